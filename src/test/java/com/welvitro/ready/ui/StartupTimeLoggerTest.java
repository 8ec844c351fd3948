/*
 * Drives StartupTimeLogger and ReadyApiInitializer.destroy inside the running application and
 * checks the analytics events they track. Each test first switches to a workspace built from
 * project XML in a temp dir. logStartup then installs a plugin, applies settings and collects only
 * the events added to the shared tracked list after a recorded size. Loaded plugins, written
 * setting ids and the workspace switch are undone after each test, with the first workspace path
 * kept statically so a switch can be reverted. Workspace and plugin changes run on the Swing event
 * thread through onEdt.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.plugins.*;
import com.welvitro.analytics.*;
import com.welvitro.analytics.impl.events.application.OpenEventData;
import com.welvitro.ready.core.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings.*;
import static com.eviware.soapui.settings.UISettings.DISABLE_ANALYTICS;
import static org.junit.jupiter.api.Assertions.*;

public class StartupTimeLoggerTest {
    /**
     * One list for the whole run; tests never clear it, they note its size before an action and
     * skip that many entries.
     */
    private static final List<AnalyticsEvent> EVENTS = Analytics.getAnalyticsManager().getTrackedEvents();
    /**
     * Set by the first switchTo only, so later switches still return to the workspace the
     * application started with.
     */
    private static File original;
    private final List<String> settings = new ArrayList<>();
    private final List<Plugin> plugins = new ArrayList<>();
    @TempDir
    Path dir;

    /**
     * The component accessor getInfo implements Plugin.getInfo; the plugin adds no factories.
     */
    record TestPlugin(PluginInfo getInfo) implements Plugin {
        public List<SoapUIFactory> getFactories() {
            return List.of();
        }
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * invokeAndWait takes a Runnable that cannot throw checked exceptions, so they are wrapped;
     * invokeAndWait then hands the failure to the caller as an InvocationTargetException.
     */
    static void onEdt(Call call) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                call.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static WorkspaceImpl switchTo(Path dir, String... projects) throws Exception {
        TestApp.start();
        WorkspaceImpl ws = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // Keeps the first path seen; a second switchTo must not overwrite it with a temp
        // workspace.
        original = original == null ? new File(ws.getPath()) : original;
        String xml = "<workspace>";
        for (int i = 0; i < projects.length; i++) {
            // Files.writeString returns the written path, so project i is saved as i.xml and that
            // path goes straight into the workspace entry; three projects give 0.xml, 1.xml and
            // 2.xml.
            xml += "<project path='" + Files.writeString(dir.resolve(i + ".xml"), projects[i]) + "'/>";
        }
        Path file = Files.writeString(dir.resolve("w.xml"), xml + "</workspace>");
        onEdt(() -> ws.switchWorkspace(file.toFile()));
        return ws;
    }

    public static void switchBack() throws Exception {
        WorkspaceImpl ws = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // Skips the switch when the workspace is already the original one.
        if (!original.getPath().equals(ws.getPath())) {
            onEdt(() -> ws.switchWorkspace(original));
        }
    }

    @AfterEach
    void restore() throws Exception {
        switchBack();
        // Writing null for each recorded id undoes settings made through logStartup or recorded by
        // a test.
        settings.forEach(id -> ApplicationEnvironment.getSettings().setString(id, null));
        for (Plugin plugin : plugins) {
            onEdt(() -> SoapUIProCore.getInstance().getPluginManager().unloadPlugin(plugin));
        }
    }

    /** Installs a plugin, applies the settings (id, value, ...) and runs the logger as the start does. */
    private List<AnalyticsEvent> logStartup(String pluginId, String... values) throws Exception {
        // The plugin is kept in plugins so restore unloads it; plugins from earlier calls in the
        // same test stay loaded.
        plugins.add(new TestPlugin(new PluginInfo(pluginId)));
        onEdt(() -> SoapUIProCore.getInstance().getPluginManager().loadPlugin(plugins.get(plugins.size() - 1)));
        // values come in id/value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < values.length; i += 2) {
            ApplicationEnvironment.getSettings().setString(values[i], values[i + 1]);
            settings.add(values[i]);
        }
        // Only events tracked after this size count, so events from earlier calls and tests are
        // ignored.
        int before = EVENTS.size();
        StartupTimeLogger.getInstance().logStartupTime();
        // Polls every 100 ms for up to 100 rounds, about ten seconds, for the StartupTime event
        // among the new events; on timeout it returns whatever arrived, and the caller's find then
        // gives null.
        for (int i = 0; i < 100 && find(EVENTS.stream().skip(before).toList(), "ACTION:StartupTime") == null; i++) {
            Thread.sleep(100);
        }
        return EVENTS.stream().skip(before).toList();
    }

    private static Map<String, Object> find(List<AnalyticsEvent> events, String name) {
        // The first event with the name wins; null when there is none, which the tests use to
        // check that an event is absent.
        return events.stream().filter(e -> e.getName().equals(name)).map(AnalyticsEvent::getParameters).findFirst().orElse(null);
    }

    /**
     * List.equals compares element types too, so the expectations use int, long and double
     * literals in the positions whose getters return those types.
     */
    private static List<Number> statistics(OpenEventData d) {
        return List.of(d.getTotalNumberOfIntegrations(), d.getTotalNumberOfSmartBearIntegrations(), d.getTotalNumberOfWorkspaces(),
                d.getTotalNumberOfProjects(), d.getTotalNumberOfTestSuites(), d.getTotalNumberOfUnsavedProperties(), d.getTotalNumberOfApis(),
                d.getTotalNumberOfRestApis(), d.getTotalNumberOfGraphQLApis(), d.getTotalNumberOfSoapApis(), d.getTotalNumberOfSecurityTests(),
                d.getTotalNumberOfPerformanceTests(), d.getTotalNumberOfVirtualApis(), d.getAverageNumberOfTestCases(),
                d.getAverageNumberOfTestSteps(), d.getAverageNumberOfAssertions(), d.getAverageNumberOfEnvironments());
    }

    @Test
    void theOpenEventCountsTheWorkspaceAndItsIntegrationsUnlessAnalyticsIsDisabled() throws Exception {
        String step = "<testStep type='httprequest'><assertion type='Simple Contains'/><assertion type='Simple Contains'/></testStep>";
        // Across the three projects: 2 suites, 3 test cases, 5 test steps, 4 assertions (the
        // shared step is used twice), 2 user-specific properties, 4 interfaces (wsdl, graphql and
        // two rest kinds), 2 load tests, 1 security test, 2 mock services and 4 environments.
        switchTo(dir, "<project><property userSpecific='true'/><environment/><environment/><environment/><interface type='wsdl'/>"
                + "<interface type='graphql'/><testSuite><testCase><property userSpecific='true'/>" + step + "<testStep type='tcintegration'/>"
                + "<testStep/><loadTest/><loadTest/><securityTest/></testCase><testCase><testStep type='httprequest'/></testCase>"
                + "</testSuite><mockService/></project>", "<project><environment/><interface type='rest'/><interface type='rest_ex'/>"
                + "<testSuite><testCase>" + step + "</testCase></testSuite><restMockService/></project>", "<project/>");
        logStartup("org.example.plugin");
        List<AnalyticsEvent> events = logStartup("com.vendor.AlertSite-plugin", "RecentWorkspaces",
                "<map><entry key='/a' value='a'/><entry key='/b' value='b'/></map>", "SwaggerHubCredentialsStorage@profiles", "1\n2",
                "GitCredentialStorage@profiles", "git", JIRA_CLOUD_URL, "j", ZEPHYR_BASE_URL, "z", USER_NAME, "u", PASSWORD, "p",
                ACCESS_KEY, "a", SECRET_KEY, "s");
        // Averages trace as 3 test cases / 2 suites = 1.5, 5 steps / 3 = 5/3, 4 assertions / 3 =
        // 4/3 and 4 environments / 3 projects = 4/3.
        assertEquals(List.of(6, 4, 3, 3, 2, 2, 4L, 2L, 1L, 1L, 1L, 2L, 2L, 1.5, 5 / 3.0, 4 / 3.0, 4 / 3.0),
                statistics((OpenEventData) find(events, "Open").get("Statistics")));
        // TestStepCount is the same five steps, reported as a string.
        assertEquals("5", find(events, "ACTION:StartupTime").get("TestStepCount"));

        // Settings from the previous call stay set; this call adds a third plugin, turns analytics
        // off and blanks the access key.
        events = logStartup("com.vendor.QAComplete", DISABLE_ANALYTICS, "true", ACCESS_KEY, " ");
        // With analytics disabled no Open event is tracked, yet StartupTime still is and the
        // statistics stay readable through getUserStatistics.
        assertNull(find(events, "Open"));
        assertEquals("3", find(events, "ACTION:StartupTime").get("ProjectCount"));
        // The integration counts are still 6 and 4 after these changes.
        assertEquals(List.of(6, 4), statistics(StartupTimeLogger.getInstance().getUserStatistics()).subList(0, 2));
    }

    @Test
    void endSessionTracksTheProfileWithoutLicencesAndTheStatisticsAndStopUnlessDisabled() throws Exception {
        switchTo(dir, "<project/>");
        logStartup("org.example.plugin");
        // The initializer the application runs is fetched, so destroy is called twice on one
        // instance, once for each setting value.
        ReadyApiInitializer initializer = ReadyApiServiceLocator.getInstance().getInjector().getInstance(ReadyApiInitializer.class);
        // Recorded only so restore clears it; the loop writes it directly.
        settings.add(DISABLE_ANALYTICS);
        for (String disabled : List.of("false", "true")) {
            ApplicationEnvironment.getSettings().setString(DISABLE_ANALYTICS, disabled);
            int before = EVENTS.size();
            initializer.destroy();
            List<AnalyticsEvent> tracked = EVENTS.stream().skip(before).toList();
            // UserProfile is tracked even with analytics disabled; only the session stop event
            // depends on the setting.
            assertEquals(disabled.equals("true") ? List.of("UserProfile") : List.of("UserProfile", "SessionStop: ReadyAPI close"),
                    tracked.stream().map(AnalyticsEvent::getName).toList());
            Map<String, Object> profile = tracked.get(0).getParameters();
            // Without a licence the profile carries these placeholder values in both rounds.
            assertEquals(List.of("NONE", "No licenses available", "NONE", "NONE", "0"), List.of(profile.get("SmartBear ID"),
                    profile.get("ReadyAPI Test Type"), profile.get("ReadyAPI Test Id"), profile.get("ReadyAPI Performance Fix/Float"),
                    profile.get("LoadUI Tiers")));
            // One empty project gives a project total of 1 and an average of 0.0 steps. With
            // analytics disabled both keys are absent, so get returns null, and Arrays.asList is
            // used because List.of rejects nulls.
            assertEquals(disabled.equals("true") ? Arrays.asList(null, null) : List.of(1, 0.0),
                    Arrays.asList(profile.get("Total Number Of Projects"), profile.get("Average Number Of Test Steps")));
        }
    }
}
