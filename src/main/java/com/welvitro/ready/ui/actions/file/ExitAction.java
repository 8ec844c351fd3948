/*
 * Closes or restarts the application after saving work. From the menu, actionPerformed asks the
 * user to confirm, cancels load tests and calls doExit. A RestartRequestedMessage delivered
 * through the message bus reaches processRestartRequest, which calls doExit with restart set.
 * doExit marks the application as closing, stores window state, lets the workspace close its
 * projects and saves settings. If the workspace close is cancelled or fails, the closing flag is
 * undone and the application keeps running; otherwise the UI is shut down. As a Guice singleton,
 * one instance serves both paths.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.logging.ReadyApiLogger;
import com.welvitro.ready.messages.RestartRequestedMessage;
import com.welvitro.ready.ui.ReadyApiUi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;

@Singleton
@ReadyApiEventHandler
public class ExitAction extends AbstractAction {

    @ReadyApiLogger
    Logger logger;

    private final ReadyApiUi readyApiUi;
    private final TestMonitor testMonitor;
    private final SoapUICore soapUICore;

    @Inject
    public ExitAction(ReadyApiUi readyApiUi, TestMonitor testMonitor, SoapUICore soapUICore) {
        super("Exit");
        this.readyApiUi = readyApiUi;
        this.testMonitor = testMonitor;
        this.soapUICore = soapUICore;
        putValue(Action.SHORT_DESCRIPTION, "Saves all projects and exits " + ReadyApiCoreModule.READY_API_NAME + " Suite");
        putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke("menu Q"));
    }

    public void actionPerformed(ActionEvent e) {
        String question = "Exit " + ReadyApiCoreModule.READY_API_NAME + "?";
        // When tests are running, the prompt warns that projects with running tests will not be
        // saved.
        if (testMonitor.hasRunningTests()) {
            question += "\n(Projects with running tests will not be saved)";
        }

        if (UISupport.confirm(question, "Exit")) {
            // Load tests are cancelled only after the user confirms, so declining leaves them
            // running.
            testMonitor.cancelLoadTests();
            doExit(false);
        }
    }

    @Handler
    public void processRestartRequest(RestartRequestedMessage restartRequest){
        logger.info("Restarting " + ReadyApiCoreModule.READY_API_NAME+", reason: {}", restartRequest.getReason());
        doExit(true,restartRequest.getAdditionalArguments());
    }

    /**
     * Exit or restart with no extra launch arguments, so shutdown receives null for them.
     */
    public void doExit(boolean restart) {
        doExit(restart, null);
    }
    public void doExit(boolean restart, String additionalArguments) {
        try {
            // The flag is raised before the workspace closes, so code that runs while projects are
            // saved sees the application as closing.
            RuntimeEnvironment.setApplicationClosing(true);
            UISupport.saveWindowBoundsAndState();

            SaveStatus saveStatus = ApplicationEnvironment.getWorkspace().onClose();

            // Settings are saved before the close status is checked, so they are written even when
            // the exit is then abandoned.
            soapUICore.saveSettings();

            // A cancelled or failed workspace close stops the exit, and the flag is reset so the
            // application behaves normally again.
            if (saveStatus == SaveStatus.CANCELLED || saveStatus == SaveStatus.FAILED) {
                RuntimeEnvironment.setApplicationClosing(false);
                return;
            }
        }
        catch (Exception e) {
            // Any exception in the steps above is logged, and execution falls through to the
            // shutdown below.
            logger.error("Error saving settings during exit", e);
        }

        UISupport.saveWindowBoundsAndState();
        // A restart value of true asks the UI to relaunch, and additionalArguments may be null.
        readyApiUi.shutdown(restart, additionalArguments);
    }

}
