/*
 * Measures how long the application took to start and reports it to analytics, together with a
 * snapshot of the workspace contents and the integrations in use. markStartup records a timestamp.
 * logStartupTime later computes the elapsed time on the caller's thread, then starts a background
 * thread that walks every project, suite, case and step. That thread builds an OpenEventData
 * through collectData, sends it as an OpenEvent via startSession, and tracks a StartupTime action.
 * The singleton holds the start timestamp and the last collected data, which getUserStatistics
 * returns; it is null until the background task has assigned it.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.UserSpecificProperties;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.LoadUIProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.events.application.OpenEvent;
import com.welvitro.analytics.impl.events.application.OpenEventData;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class StartupTimeLogger {

    /**
     * Matched as substrings of plugin ids in isPluginInstalled, not as exact ids.
     */
    private static String ALERT_SITE_NAME = "AlertSite";
    private static String QACOMPLETE_NAME = "QAComplete";
    /**
     * Keys of the map built by getIntegrationsStatistics; collectData reads both back, so both
     * must always be put.
     */
    private static String SMARTBEAR_INTEGRATIONS = "SmartBearIntegrations";
    private static String THIRD_PARTY_INTEGRATIONS = "ThirdPartyIntegrations";
    private static final StartupTimeLogger INSTANCE = new StartupTimeLogger();
    /**
     * Stays zero until markStartup runs; if logStartupTime runs first, the reported time is the
     * whole epoch time in milliseconds.
     */
    private long startTimeStampMillis;
    /**
     * Written by the background thread started in logStartupTime and read by getUserStatistics.
     */
    private OpenEventData openEventData;

    public static StartupTimeLogger getInstance() {
        return INSTANCE;
    }

    public void logStartupTime() {
        // Computed before the thread starts, so the measured time excludes the workspace traversal
        // below.
        long startupTimeMs = System.currentTimeMillis() - startTimeStampMillis;
        String startupTime = String.valueOf(startupTimeMs);
        // String.valueOf turns an absent property into the text "null" rather than failing.
        String jvmArchitecture = String.valueOf(System.getProperty("sun.arch.data.model"));
        String osArchitecture = getOsArchitecture();
        String defaultModule = ApplicationEnvironment.getDefaultModuleId();

        // The lists are flattened one nesting level at a time, so each level's size is available
        // both for collectData and for the counts tracked below.
        Runnable trackActionTask = () -> {
            Workspace workspace = ApplicationEnvironment.getWorkspace();
            String workspaceSize = getWorkspaceSize(workspace);
            List<? extends Project> projects = workspace.getProjectList();
            List<? extends TestSuite> testSuites = projects
                    .stream()
                    .flatMap(project -> project.getTestSuiteList().stream())
                    .collect(Collectors.toList());
            List<? extends TestCase> testCases = testSuites.stream()
                    .flatMap(testSuite -> testSuite.getTestCaseList().stream())
                    .collect(Collectors.toList());
            List<TestStep> testSteps = testCases.stream()
                    .flatMap(testCase -> testCase.getTestStepList().stream())
                    .collect(Collectors.toList());
            // Assigns the shared field before reporting, so getUserStatistics can return it even
            // when startSession sends nothing.
            openEventData = collectData(projects, testSuites, testCases, testSteps);
            // startSession may return without sending, but the trackAction call below does not
            // check those settings here.
            startSession(startupTimeMs, defaultModule, openEventData);

            // Arguments after the action name alternate key and value.
            Analytics.trackAction(AnalyticsManager.Category.ACTION, "StartupTime",
                    "ms", startupTime,
                    "jvm_architecture", jvmArchitecture,
                    "os_architecture", osArchitecture,
                    "WorkspaceSize", workspaceSize,
                    "ProjectCount", Integer.toString(workspace.getProjectCount()),
                    "TestSuiteCount", Integer.toString(testSuites.size()),
                    "TestCaseCount", Integer.toString(testCases.size()),
                    "TestStepCount", Integer.toString(testSteps.size()),
                    "DefaultModule", defaultModule);
        };

        // The thread is not joined, so logStartupTime returns before any workspace data is
        // collected.
        Thread thread = new Thread(trackActionTask);
        thread.start();
    }

    /**
     * Sends the OpenEvent only when analytics are not disabled in settings and the license
     * activation check returns false.
     */
    public void startSession(long startupTimeMs, String defaultModule, OpenEventData openEventData) {
        Settings settings = ApplicationEnvironment.getSettings();
        if (settings.getBoolean(UISettings.DISABLE_ANALYTICS) || LicenseUtil.hasActivationWithSBemail()) {
            return;
        }

        Analytics.getAnalyticsManager().trackEvent(new OpenEvent(startupTimeMs, defaultModule, openEventData));
    }

    private String getOsArchitecture() {
        // On Windows, PROCESSOR_ARCHITEW6432 is set for 32-bit processes on a 64-bit system, so
        // checking both variables reports the OS rather than the process bitness. For example,
        // "x86" plus "AMD64" gives "64". defaultString turns a missing variable into an empty
        // string.
        if (System.getProperty("os.name").contains("Windows")) {
            return (StringUtils.defaultString(System.getenv("PROCESSOR_ARCHITECTURE")).contains("64") || StringUtils
                    .defaultString(System.getenv("PROCESSOR_ARCHITEW6432")).contains("64")) ? "64" : "32";
        } else {
            // On other systems the first line of uname -m decides: "x86_64" or "aarch64" gives
            // "64", and "armv7l" gives "32". Any failure, including no output line, yields
            // "unknown".
            try (BufferedReader in = new BufferedReader(new InputStreamReader(Runtime.getRuntime()
                    .exec("uname -m")
                    .getInputStream()))) {
                return (in.readLine().contains("64")) ? "64" : "32";
            } catch (Exception e) {
                return "unknown";
            }
        }
    }

    private String getWorkspaceSize(Workspace workspace) {
        // Integer division truncates, so 2047 bytes reports "1 KB". A missing file has length 0
        // and reports "0 KB".
        File workspaceFile = new File(workspace.getPath());
        //length() method returns the file size in bytes so we need to divide it by 1024 to have it in kilobytes.
        return workspaceFile.length() / 1024 + " KB";
    }

    /**
     * Must be called before logStartupTime for the elapsed time to be meaningful.
     */
    public void markStartup() {
        this.startTimeStampMillis = System.currentTimeMillis();
    }

    public OpenEventData getUserStatistics() {
        return openEventData;
    }

    /**
     * Each project is cast to WsdlProject and WsdlProjectPro, so every project passed in must be
     * of those types.
     */
    private OpenEventData collectData(List<? extends Project> projects,
                                      List<? extends TestSuite> testSuites,
                                      List<? extends TestCase> testCases,
                                      List<? extends TestStep> testSteps) {
        OpenEventData openEventData = new OpenEventData();
        Map<String, Integer> integrationsStatistics = getIntegrationsStatistics(testSteps);
        openEventData.setTotalNumberOfSmartBearIntegrations(integrationsStatistics.get(SMARTBEAR_INTEGRATIONS));
        // Both map entries are always present, so the unboxed sum cannot meet a null.
        openEventData.setTotalNumberOfIntegrations(integrationsStatistics.get(SMARTBEAR_INTEGRATIONS) +
                integrationsStatistics.get(THIRD_PARTY_INTEGRATIONS));
        openEventData.setTotalNumberOfWorkspaces(getTotalNumberOfWorkspaces());
        openEventData.setTotalNumberOfProjects(projects.size());
        Map<String, Long> apisStatistics = getApisStatistics(projects);
        // Sums every interface type, including types not broken out in the counts below.
        openEventData.setTotalNumberOfApis(apisStatistics.values().stream().reduce(0L, Long::sum));
        // Both the "rest" and "rest_ex" interface types count as REST; missing types contribute 0.
        openEventData.setTotalNumberOfRestApis(apisStatistics.getOrDefault("rest", 0L) +
                apisStatistics.getOrDefault("rest_ex", 0L));
        openEventData.setTotalNumberOfGraphQLApis(apisStatistics.getOrDefault("graphql", 0L));
        openEventData.setTotalNumberOfSoapApis(apisStatistics.getOrDefault("wsdl", 0L));
        openEventData.setTotalNumberOfTestSuites(testSuites.size());
        openEventData.setTotalNumberOfSecurityTests(projects.stream()
                .mapToLong(project -> ((WsdlProject) project).getSecurityTests().values().size())
                .sum()
        );
        openEventData.setTotalNumberOfPerformanceTests(projects.stream()
                .mapToLong(LoadUIProject::getLoadUITestCount)
                .sum()
        );
        openEventData.setTotalNumberOfVirtualApis(projects.stream()
                .mapToLong(project -> project.getAllMockServices().values().size())
                .sum());
        // The zero checks avoid NaN. For example, 3 suites holding 10 cases give about 3.33.
        openEventData.setAverageNumberOfTestCases(testSuites.size() == 0 ? 0.0 : (double) testCases.size() / testSuites.size());
        openEventData.setAverageNumberOfTestSteps(testCases.size() == 0 ? 0.0 : (double) testSteps.size() / testCases.size());
        // Averages only over steps that implement Assertable; averagingDouble yields 0.0 when
        // there are none.
        openEventData.setAverageNumberOfAssertions(testSteps.stream()
                .filter(testStep -> testStep instanceof Assertable)
                .map(testStep -> (Assertable) testStep)
                .collect(Collectors.averagingDouble(Assertable::getAssertionCount))
        );
        // Gives the average number of environments per project, or 0.0 when the workspace has no
        // projects.
        openEventData.setAverageNumberOfEnvironments(projects.stream()
                .map(project -> (WsdlProjectPro) project)
                .collect(Collectors.averagingDouble(WsdlProjectPro::getEnvironmentCount))
        );
        openEventData.setTotalNumberOfUnsavedProperties(UserSpecificProperties.instance().getTotalNumberOfUnsavedProperties());
        return openEventData;
    }

    private int getTotalNumberOfWorkspaces() {
        Settings settings = ApplicationEnvironment.getSettings();
        // Recent workspaces are stored as an XML map. The +1 counts the current workspace, so two
        // recent entries give 3.
        String recent = settings.getString("RecentWorkspaces", null);
        StringToStringMap history = recent == null ? new StringToStringMap() : StringToStringMap.fromXml(recent);
        return history.size() + 1;
    }

    private Map<String, Long> getApisStatistics(List<? extends Project> projects) {
        // Groups interfaces by their type string. For example, two WSDL and one REST interface
        // give {wsdl=2, rest=1}.
        return projects.stream()
                .flatMap(project -> project.getInterfaceList().stream())
                .collect(Collectors.groupingBy(Interface::getInterfaceType, Collectors.counting()));
    }

    private Map<String, Integer> getIntegrationsStatistics(List<? extends TestStep> testSteps) {
        Collection<Plugin> plugins = SoapUIProCore.getInstance()
                .getPluginManager()
                .getInstalledPlugins();
        // Every installed plugin starts as third-party, and the AlertSite and QAComplete plugins
        // are moved to the SmartBear count. Each name moves at most one, even if several ids
        // match. For example, 5 plugins including one AlertSite plugin give 4 third-party and 1
        // SmartBear.
        int thirdPartyIntegrations = plugins.size();
        int smartBearIntegrations = 0;
        if (isAlertSitePluginInstalled(plugins)) {
            thirdPartyIntegrations--;
            smartBearIntegrations++;
        }
        if (isQACompletePluginInstalled(plugins)) {
            thirdPartyIntegrations--;
            smartBearIntegrations++;
        }

        // Integrations that are not plugins each add at most one to the SmartBear count.
        smartBearIntegrations += isSwaggerHubIntegrationActive() ? 1 : 0;
        smartBearIntegrations += isZephyrIntegrationActive() ? 1 : 0;
        smartBearIntegrations += isTestCompleteIntegrationActive(testSteps) ? 1 : 0;

        // Git is the only non-plugin integration counted as third-party.
        thirdPartyIntegrations += isGitIntegrationActive() ? 1 : 0;

        Map<String, Integer> integrationsStatistics = new HashMap<>();
        integrationsStatistics.put(SMARTBEAR_INTEGRATIONS, smartBearIntegrations);
        integrationsStatistics.put(THIRD_PARTY_INTEGRATIONS, thirdPartyIntegrations);
        return integrationsStatistics;
    }

    /**
     * True if any step anywhere in the workspace is a TestComplete integration step.
     */
    private boolean isTestCompleteIntegrationActive(List<? extends TestStep> testSteps) {
        return testSteps.stream()
                .anyMatch(testStep -> testStep instanceof TCIntegrationTestStep);
    }

    private boolean isGitIntegrationActive() {
        // Counts as active once at least one credential profile is stored.
        if (GitCredentialStorage.instance().getTotalProfilesCount() > 0) {
            return true;
        }

        return false;
    }

    private boolean isZephyrIntegrationActive() {
        Settings settings = ApplicationEnvironment.getSettings();
        // All six settings must be non-blank; a single empty or whitespace-only value makes the
        // integration count as inactive.
        if (
                StringUtils.isNotBlank(settings.getString(ZephyrSettings.JIRA_CLOUD_URL, ""))
                        && StringUtils.isNotBlank(settings.getString(ZephyrSettings.ZEPHYR_BASE_URL, ""))
                        && StringUtils.isNotBlank(settings.getString(ZephyrSettings.USER_NAME, ""))
                        && StringUtils.isNotBlank(settings.getString(ZephyrSettings.PASSWORD, ""))
                        && StringUtils.isNotBlank(settings.getString(ZephyrSettings.ACCESS_KEY, ""))
                        && StringUtils.isNotBlank(settings.getString(ZephyrSettings.SECRET_KEY, ""))
        ) {
            return true;
        }

        return false;
    }

    private boolean isSwaggerHubIntegrationActive() {
        if (SwaggerHubCredentialsStorage.instance().getTotalProfilesCount() > 0) {
            return true;
        }

        return false;
    }

    private boolean isAlertSitePluginInstalled(Collection<Plugin> plugins) {
        return isPluginInstalled(plugins, ALERT_SITE_NAME);
    }

    private boolean isQACompletePluginInstalled(Collection<Plugin> plugins) {
        return isPluginInstalled(plugins, QACOMPLETE_NAME);
    }

    /**
     * Matches on the text of the plugin id, so any id containing the name counts.
     */
    private boolean isPluginInstalled(Collection<Plugin> plugins, String feature) {
        return plugins.stream()
                .anyMatch(plugin -> {
                    return plugin.getInfo()
                            .getId()
                            .toString()
                            .contains(feature);
                });
    }


}
