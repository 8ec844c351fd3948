// Stand-in for the analytics library: tracked events are kept in memory and logged; nothing is sent anywhere.
package com.welvitro.analytics.api;

/**
 * Names of the usage statistics in a user profile.
 */
public enum ParameterType {
    TOTAL_NUMBER_OF_INTEGRATIONS("Total Number Of Integrations"),
    TOTAL_NUMBER_OF_SMARTBEAR_INTEGRATIONS("Total Number Of Vendor Integrations"),
    TOTAL_NUMBER_OF_WORKSPACES("Total Number Of Workspaces"),
    TOTAL_NUMBER_OF_PROJECTS("Total Number Of Projects"),
    TOTAL_NUMBER_OF_APIS("Total Number Of APIs"),
    TOTAL_NUMBER_OF_REST_APIS("Total Number Of REST APIs"),
    TOTAL_NUMBER_OF_GRAPHQL_APIS("Total Number Of GraphQL APIs"),
    TOTAL_NUMBER_OF_SOAP_APIS("Total Number Of SOAP APIs"),
    TOTAL_NUMBER_OF_TESTSUITES("Total Number Of Test Suites"),
    TOTAL_NUMBER_OF_SECURITY_TESTS("Total Number Of Security Tests"),
    TOTAL_NUMBER_OF_PERFORMANCE_TESTS("Total Number Of Performance Tests"),
    TOTAL_NUMBER_OF_VIRTUAL_APIS("Total Number Of Virtual APIs"),
    AVERAGE_NUMBER_OF_TESTCASES("Average Number Of Test Cases"),
    AVERAGE_NUMBER_OF_TESTSTEPS("Average Number Of Test Steps"),
    AVERAGE_NUMBER_OF_ASSERTIONS("Average Number Of Assertions"),
    AVERAGE_NUMBER_OF_ENVIRONMENTS("Average Number Of Environments"),
    TOTAL_NUMBER_OF_UNSAVED_PROPERTIES("Total Number Of Unsaved Properties");

    private final String name;

    ParameterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
