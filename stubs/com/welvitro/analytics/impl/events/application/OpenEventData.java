// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.impl.events.application;

/**
 * Workspace usage statistics gathered at startup.
 */
public class OpenEventData {
    private int totalNumberOfIntegrations;
    private int totalNumberOfSmartBearIntegrations;
    private int totalNumberOfWorkspaces;
    private int totalNumberOfProjects;
    private long totalNumberOfApis;
    private long totalNumberOfRestApis;
    private long totalNumberOfGraphQLApis;
    private long totalNumberOfSoapApis;
    private int totalNumberOfTestSuites;
    private long totalNumberOfSecurityTests;
    private long totalNumberOfPerformanceTests;
    private long totalNumberOfVirtualApis;
    private double averageNumberOfTestCases;
    private double averageNumberOfTestSteps;
    private double averageNumberOfAssertions;
    private double averageNumberOfEnvironments;
    private int totalNumberOfUnsavedProperties;

    public int getTotalNumberOfIntegrations() {
        return totalNumberOfIntegrations;
    }

    public void setTotalNumberOfIntegrations(int totalNumberOfIntegrations) {
        this.totalNumberOfIntegrations = totalNumberOfIntegrations;
    }

    public int getTotalNumberOfSmartBearIntegrations() {
        return totalNumberOfSmartBearIntegrations;
    }

    public void setTotalNumberOfSmartBearIntegrations(int totalNumberOfSmartBearIntegrations) {
        this.totalNumberOfSmartBearIntegrations = totalNumberOfSmartBearIntegrations;
    }

    public int getTotalNumberOfWorkspaces() {
        return totalNumberOfWorkspaces;
    }

    public void setTotalNumberOfWorkspaces(int totalNumberOfWorkspaces) {
        this.totalNumberOfWorkspaces = totalNumberOfWorkspaces;
    }

    public int getTotalNumberOfProjects() {
        return totalNumberOfProjects;
    }

    public void setTotalNumberOfProjects(int totalNumberOfProjects) {
        this.totalNumberOfProjects = totalNumberOfProjects;
    }

    public long getTotalNumberOfApis() {
        return totalNumberOfApis;
    }

    public void setTotalNumberOfApis(long totalNumberOfApis) {
        this.totalNumberOfApis = totalNumberOfApis;
    }

    public long getTotalNumberOfRestApis() {
        return totalNumberOfRestApis;
    }

    public void setTotalNumberOfRestApis(long totalNumberOfRestApis) {
        this.totalNumberOfRestApis = totalNumberOfRestApis;
    }

    public long getTotalNumberOfGraphQLApis() {
        return totalNumberOfGraphQLApis;
    }

    public void setTotalNumberOfGraphQLApis(long totalNumberOfGraphQLApis) {
        this.totalNumberOfGraphQLApis = totalNumberOfGraphQLApis;
    }

    public long getTotalNumberOfSoapApis() {
        return totalNumberOfSoapApis;
    }

    public void setTotalNumberOfSoapApis(long totalNumberOfSoapApis) {
        this.totalNumberOfSoapApis = totalNumberOfSoapApis;
    }

    public int getTotalNumberOfTestSuites() {
        return totalNumberOfTestSuites;
    }

    public void setTotalNumberOfTestSuites(int totalNumberOfTestSuites) {
        this.totalNumberOfTestSuites = totalNumberOfTestSuites;
    }

    public long getTotalNumberOfSecurityTests() {
        return totalNumberOfSecurityTests;
    }

    public void setTotalNumberOfSecurityTests(long totalNumberOfSecurityTests) {
        this.totalNumberOfSecurityTests = totalNumberOfSecurityTests;
    }

    public long getTotalNumberOfPerformanceTests() {
        return totalNumberOfPerformanceTests;
    }

    public void setTotalNumberOfPerformanceTests(long totalNumberOfPerformanceTests) {
        this.totalNumberOfPerformanceTests = totalNumberOfPerformanceTests;
    }

    public long getTotalNumberOfVirtualApis() {
        return totalNumberOfVirtualApis;
    }

    public void setTotalNumberOfVirtualApis(long totalNumberOfVirtualApis) {
        this.totalNumberOfVirtualApis = totalNumberOfVirtualApis;
    }

    public double getAverageNumberOfTestCases() {
        return averageNumberOfTestCases;
    }

    public void setAverageNumberOfTestCases(double averageNumberOfTestCases) {
        this.averageNumberOfTestCases = averageNumberOfTestCases;
    }

    public double getAverageNumberOfTestSteps() {
        return averageNumberOfTestSteps;
    }

    public void setAverageNumberOfTestSteps(double averageNumberOfTestSteps) {
        this.averageNumberOfTestSteps = averageNumberOfTestSteps;
    }

    public double getAverageNumberOfAssertions() {
        return averageNumberOfAssertions;
    }

    public void setAverageNumberOfAssertions(double averageNumberOfAssertions) {
        this.averageNumberOfAssertions = averageNumberOfAssertions;
    }

    public double getAverageNumberOfEnvironments() {
        return averageNumberOfEnvironments;
    }

    public void setAverageNumberOfEnvironments(double averageNumberOfEnvironments) {
        this.averageNumberOfEnvironments = averageNumberOfEnvironments;
    }

    public int getTotalNumberOfUnsavedProperties() {
        return totalNumberOfUnsavedProperties;
    }

    public void setTotalNumberOfUnsavedProperties(int totalNumberOfUnsavedProperties) {
        this.totalNumberOfUnsavedProperties = totalNumberOfUnsavedProperties;
    }

    /**
     * Every statistic as name=value, so that the logged event shows them.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (java.lang.reflect.Field field : getClass().getDeclaredFields()) {
            try {
                text.append(text.length() > 1 ? ", " : "").append(field.getName()).append('=').append(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return text.append('}').toString();
    }
}
