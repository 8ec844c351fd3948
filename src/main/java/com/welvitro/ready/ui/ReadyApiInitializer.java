/*
 * Loads every injected module in parallel at startup, scans the classpath for their types, and
 * then loads the UI module. It also builds the analytics user profile that is sent when the
 * session ends. setModules must run before initModules, because initModules reads the module set
 * and the injector. initReflections fills the shared reflections field before the fork-join task
 * starts, and each module load reads that field. A shared deque of module names tracks which loads
 * have not yet finished, so the startup failure message can name them. destroy and endSession send
 * the user profile and, unless analytics is disabled, a session-stop event.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.listeners.HasDestroy;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.plugins.LoaderBase;
import com.eviware.soapui.settings.UISettings;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.api.UserIdentificationInformation;
import com.welvitro.analytics.impl.events.application.OpenEventData;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.ScannableReadyApiModule;
import com.welvitro.ready.core.ThreadPools;
import com.welvitro.ready.core.UniqueUserIdentifier;
import com.welvitro.ready.core.analytics.ReadyApiAnalytics;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.LoadUILicenseInfo;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;
import com.welvitro.ready.license.slm.tokens.user.UserProfile;
import com.welvitro.ready.license.state.SlmShutdownRequestEvent;
import com.welvitro.ready.license.util.LicenseUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.RecursiveTask;
import java.util.concurrent.TimeUnit;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiInitializer implements HasDestroy {
    private static final Logger logger = LoggerFactory.getLogger(ReadyApiInitializer.class);
    /**
     * A name is added just before its module loads and removed only after that load succeeds. When
     * the wait times out, the names still here are the modules that hung or threw. This deque is
     * static and concurrent, and every forked task writes to it.
     */
    private static final Deque<String> CURRENTLY_LOADING_MODULE_NAMES = new ConcurrentLinkedDeque<>();
    /**
     * The number of seconds initModules waits for the whole fork-join load before it ends startup.
     */
    private static final int READY_STARTUP_TIMEOUT = 150;
    private Set<ScannableReadyApiModule> modules;
    private Injector injector;
    /**
     * Comes either from ReadyApiScannedReflectionsProvider or from a fresh scan, and is shared by
     * every module load and by the UI load.
     */
    private Reflections reflections;

    @Inject
    public ReadyApiInitializer() {
    }

    /**
     * Builds the analytics key for the fixed or floating license kind, as "<modern name>
     * Fix/Float".
     */
    private static String templateProTypeParameter(LicenseManagerService licenseManagerService) {
        return String.format("%s Fix/Float", licenseManagerService.getLicensedModule().getModernName());
    }

    /**
     * Injected by Guice. It must have run before initModules or initReflections is called, since
     * both read modules and injector.
     */
    @Inject
    public void setModules(Set<ScannableReadyApiModule> modules, Injector injector) {
        this.modules = modules;
        this.injector = injector;
    }

    public void initModules() {
        logger.info("Initializing modules");

        long started = System.currentTimeMillis();

        final LoadModulesTask task = new LoadModulesTask(modules);

        // Must precede execute: the task's loads read the reflections field at run time, not when
        // the task is built.
        this.initReflections();

        ThreadPools.getForkJoinPool().execute(task);

        List<ScannableReadyApiModule> modulesLoaded = null;
        try {
            // Blocks for at most 150 seconds. A timeout, an interruption or an exception inside
            // the task all take the catch branch.
            modulesLoaded = task.get(READY_STARTUP_TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            String failureMessage;
            // An empty deque means no single module was caught mid-load, so only a general message
            // is possible.
            if (CURRENTLY_LOADING_MODULE_NAMES.isEmpty()) {
                failureMessage = "Not all modules could be loaded";
            } else {
                failureMessage = "Modules " + CURRENTLY_LOADING_MODULE_NAMES + " could not be loaded";
            }

            System.err.println(failureMessage + "! Aborting ReadyAPI! startup.");
            e.printStackTrace();
            RuntimeEnvironment.exitReadyApi(1);
        }

        // A module whose load threw is logged and left out of the result rather than stopping the
        // others. With 5 modules and 1 failure, this warns "Only 4 of 5".
        if (modulesLoaded.size() != modules.size()) {
            logger.warn("Only {} of {} modules were loaded! Check the logs for errors. Modules loaded: ", modulesLoaded.size(), modules.size());
            logger.warn("Modules loaded (incomplete): {}", modulesLoaded);
        } else {
            logger.info("All modules loaded");
        }

        // The UI package is loaded last and on its own, with the same reflections. A failure here
        // is logged but does not stop startup.
        try {
            ModuleLoader moduleLoader = injector.getInstance(ModuleLoader.class);
            moduleLoader.loadModule("ReadyApiUI", ReadyApiUi.class.getPackage().getName(), reflections);
        } catch (Throwable e) {
            logger.error("Failed to load ReadyApiUi module", e);
        }

        logger.info("Loading took {} ms", System.currentTimeMillis() - started);
    }

    private void initReflections() {
        // Reuses the provider's reflections when one exists. Otherwise it scans the classpath URLs
        // of each module's package plus the UI package, with type-annotation and subtype scanners,
        // in parallel.
        if (ReadyApiScannedReflectionsProvider.getReflections() == null) {
            ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();

            for (ScannableReadyApiModule module : modules) {
                String packageName = module.getClass().getPackage().getName();
                configurationBuilder.addUrls(ClasspathHelper.forPackage(packageName));
            }

            // add the ReadyApiUi package too
            configurationBuilder.addUrls(ClasspathHelper.forPackage(ReadyApiUi.class.getPackage().getName()))
                    .setScanners(new Scanner[]{new LoaderBase.TypeAnnotationsScanner(), new SubTypesScanner()})
                    .setParallel(true);

            this.reflections = new Reflections(configurationBuilder);
        } else {
            reflections = ReadyApiScannedReflectionsProvider.getReflections();
        }
    }

    private boolean isAnalyticsDisabled() {
        Settings settings = ApplicationEnvironment.getSettings();
        return settings.getBoolean(UISettings.DISABLE_ANALYTICS);
    }

    /**
     * Builds the property map for the analytics user profile. Both "userId" and "$name" hold the
     * user id, and position and company are added only when they are non-null.
     */
    private Map<String, Object> prepareUserProfile() {
        final UserIdentificationInformation userIdentifier = UniqueUserIdentifier.getInstance();
        final Map<String, Object> props = new HashMap<>();
        props.put("userId", userIdentifier.getUserId());
        props.put("$name", userIdentifier.getUserId());
        if (userIdentifier.getPosition() != null) props.put("position", userIdentifier.getPosition());
        if (userIdentifier.getCompany() != null) props.put("company", userIdentifier.getCompany());

        LicenseStateManager licenseStateManager = injector.getInstance(LicenseStateManager.class);
        UserProfile currentUser = licenseStateManager.getCurrentUser(LicensedModule.SoapUIPro);

        // Holds "NONE" when the license state has no current user for the SoapUIPro module.
        props.put("SmartBear ID", (currentUser != null) ? currentUser.getUuid() : "NONE");

        boolean hasAtLeastOneLicense = licenseStateManager.atLeastOneLicenseAvailable();

        // Each license manager writes keys prefixed with its module's modern name. For a name "X"
        // these are "X Type", "X Id", "X ActivationID", "X SLM License" and "X Fix/Float", so
        // managers with distinct names do not overwrite each other.
        for (LicenseManagerService providerService : licenseStateManager.getLicenseManagers()) {
            String loadUITiers;
            String activationKey = "NONE";
            String type = "NONE";
            String licenseId = "NONE";
            final ModuleLicenseInfo moduleLicenseInfo = providerService.getLicenseInfo();
            // Without license info for this manager, the type records whether any other license is
            // available ("BASE") or none is ("No licenses available").
            if (moduleLicenseInfo != null) {
                type = moduleLicenseInfo.getType().name();
                licenseId = moduleLicenseInfo.getLicenseId();
            } else {
                if (hasAtLeastOneLicense) {
                    type = "BASE";
                } else {
                    type = "No licenses available";
                }
            }

            props.put(templateProTypeParameter(providerService), LicenseUtil.fixedOrFloating(providerService));
            // Only the LoadUI manager adds "LoadUI Tiers": its VU limit when the info is
            // LoadUILicenseInfo, otherwise "0".
            if (providerService.getLicensedModule() == LicensedModule.LoadUI) {
                if (moduleLicenseInfo instanceof LoadUILicenseInfo loadUILicenseInfo) {
                    loadUITiers = String.valueOf(loadUILicenseInfo.getVuLimit());
                } else {
                    loadUITiers = "0";
                }
                props.put("LoadUI Tiers", loadUITiers);
            }

            props.put(String.format("%s Type", providerService.getLicensedModule().getModernName()), type);
            props.put(String.format("%s Id", providerService.getLicensedModule().getModernName()), licenseId);
            props.put(String.format("%s ActivationID", providerService.getLicensedModule().getModernName()), activationKey);
            props.put(String.format("%s SLM License", providerService.getLicensedModule().getModernName()), "TRUE");
        }

        // Usage statistics are added only when analytics is enabled and the startup logger has
        // collected them.
        if (!isAnalyticsDisabled()) {
            OpenEventData userStatistics = StartupTimeLogger.getInstance().getUserStatistics();

            if (userStatistics != null) {
                props.put(ParameterType.TOTAL_NUMBER_OF_INTEGRATIONS.getName(), userStatistics.getTotalNumberOfIntegrations());
                props.put(ParameterType.TOTAL_NUMBER_OF_SMARTBEAR_INTEGRATIONS.getName(), userStatistics.getTotalNumberOfSmartBearIntegrations());
                props.put(ParameterType.TOTAL_NUMBER_OF_WORKSPACES.getName(), userStatistics.getTotalNumberOfWorkspaces());
                props.put(ParameterType.TOTAL_NUMBER_OF_PROJECTS.getName(), userStatistics.getTotalNumberOfProjects());
                props.put(ParameterType.TOTAL_NUMBER_OF_APIS.getName(), userStatistics.getTotalNumberOfApis());
                props.put(ParameterType.TOTAL_NUMBER_OF_REST_APIS.getName(), userStatistics.getTotalNumberOfRestApis());
                props.put(ParameterType.TOTAL_NUMBER_OF_GRAPHQL_APIS.getName(), userStatistics.getTotalNumberOfGraphQLApis());
                props.put(ParameterType.TOTAL_NUMBER_OF_SOAP_APIS.getName(), userStatistics.getTotalNumberOfSoapApis());
                props.put(ParameterType.TOTAL_NUMBER_OF_TESTSUITES.getName(), userStatistics.getTotalNumberOfTestSuites());
                props.put(ParameterType.TOTAL_NUMBER_OF_SECURITY_TESTS.getName(), userStatistics.getTotalNumberOfSecurityTests());
                props.put(ParameterType.TOTAL_NUMBER_OF_PERFORMANCE_TESTS.getName(), userStatistics.getTotalNumberOfPerformanceTests());
                props.put(ParameterType.TOTAL_NUMBER_OF_VIRTUAL_APIS.getName(), userStatistics.getTotalNumberOfVirtualApis());
                props.put(ParameterType.AVERAGE_NUMBER_OF_TESTCASES.getName(), userStatistics.getAverageNumberOfTestCases());
                props.put(ParameterType.AVERAGE_NUMBER_OF_TESTSTEPS.getName(), userStatistics.getAverageNumberOfTestSteps());
                props.put(ParameterType.AVERAGE_NUMBER_OF_ASSERTIONS.getName(), userStatistics.getAverageNumberOfAssertions());
                props.put(ParameterType.AVERAGE_NUMBER_OF_ENVIRONMENTS.getName(), userStatistics.getAverageNumberOfEnvironments());
                props.put(ParameterType.TOTAL_NUMBER_OF_UNSAVED_PROPERTIES.getName(), userStatistics.getTotalNumberOfUnsavedProperties());
            }
        }
        return props;
    }

    /**
     * Registers a JVM shutdown hook. On exit, the hook posts an SlmShutdownRequestEvent to the
     * event bus.
     */
    public void addSlmShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            EventBus.getEventBus().post(new SlmShutdownRequestEvent());
        }));
    }

    /**
     * Does nothing if the activation uses an SB email. Otherwise the user profile is always
     * tracked, and the session-stop event with an empty parameter map is sent only when analytics
     * is enabled.
     */
    public void endSession() {
        if (LicenseUtil.hasActivationWithSBemail()) return;
        ReadyApiAnalytics analytics = ReadyApiAnalytics.getInstance();
        analytics.trackUserProfile(prepareUserProfile());
        if (isAnalyticsDisabled()) return;
        Map<String, String> params = new HashMap<>();
        analytics.trackSessionStop("ReadyAPI close", params);
    }

    /**
     * Ending the analytics session is the only work done when this object is destroyed.
     */
    @Override
    public void destroy() {
        endSession();
    }

    /**
     * A divide-and-conquer fork-join task: it halves the module list until each part holds at most
     * one module, and returns the modules that loaded.
     */
    private class LoadModulesTask extends RecursiveTask<List<ScannableReadyApiModule>> {
        private List<ScannableReadyApiModule> modules;

        private LoadModulesTask(Collection<ScannableReadyApiModule> modules) {
            // Copies the list so that the subList views made in compute are backed by this task's
            // own list.
            this.modules = new ArrayList<>(modules);
        }

        @Override
        protected List<ScannableReadyApiModule> compute() {
            // The base case covers both one module and an empty list; an empty list returns an
            // empty result.
            if (modules.size() <= 1) {
                return computeSequentially();
            } else {
                // For 5 modules the split is 2: the left task gets indexes 0 to 1 and the right
                // gets 2 to 4. The left half is forked and the right runs in this thread, then the
                // results join in left-then-right order.
                int splitPoint = modules.size() / 2;
                LoadModulesTask leftTask = new LoadModulesTask(modules.subList(0, splitPoint));
                leftTask.fork();
                LoadModulesTask rightTask = new LoadModulesTask(modules.subList(splitPoint, modules.size()));
                List<ScannableReadyApiModule> rightTaskResult = rightTask.compute();
                List<ScannableReadyApiModule> leftTaskResult = leftTask.join();
                List<ScannableReadyApiModule> result = new ArrayList<>();
                result.addAll(leftTaskResult);
                result.addAll(rightTaskResult);
                return result;
            }
        }

        /**
         * Loads each module in turn. A failure is logged and the loop moves on, so one bad module
         * does not block the rest of this part.
         */
        private List<ScannableReadyApiModule> computeSequentially() {
            List<ScannableReadyApiModule> res = new ArrayList<>();
            for (ScannableReadyApiModule module : modules) {
                CURRENTLY_LOADING_MODULE_NAMES.add(module.getName());
                try {
                    // The ModuleLoader is fetched from the injector for each module, not shared
                    // across loads.
                    ModuleLoader moduleLoader = injector.getInstance(ModuleLoader.class);
                    moduleLoader.loadModule(module, reflections);
                    res.add(module);
                    CURRENTLY_LOADING_MODULE_NAMES.remove(module.getName());
                } catch (Throwable e) {
                    logger.error("Failed to load module [" + module.getName() + "]", e);
                }
            }
            return res;
        }
    }
}
