/*
 * Checks that the main toolbar is rebuilt for the selected tree item and that its action buttons
 * follow licence state. It also checks that a toolbar builder stops following licence messages
 * once it is released. parts renders the toolbar as a string of class names, so a whole layout can
 * be compared in one assertion; the other helpers come from ToolbarTestSupport.
 */
package com.welvitro.ready.ui.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.actions.GitPanelFromToolbarAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.swing.SwingToolbarActionDelegate;
import com.google.inject.Injector;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.actions.toolbar.JmsFromToolbarAction;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButton;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.actions.toolbar.ToolbarTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class ReadyApiToolbarBuilderTest {

    /**
     * A ToolbarButton is named by the action inside its SwingToolbarActionDelegate, and any other
     * component by its own class, each with a leading space; a button holding another action type
     * throws ClassCastException.
     */
    private static String parts() {
        String parts = "";
        for (Component c : mainToolbar().getComponents()) {
            parts += " " + (c instanceof ToolbarButton b ? ((SwingToolbarActionDelegate) b.getAction()).getAction() : c).getClass().getSimpleName();
        }
        return parts;
    }

    @Test
    void theMainToolbarHoldsTheGroupsForTheSelectedItemWithLicenceChecksAndTheViewMenuHidesIt() throws Exception {
        WsdlProjectPro project = openProject();
        try {
            select(ApplicationEnvironment.getWorkspace());
            assertEquals(" BackAction ForwardAction Separator Filler EnvironmentsToolbarComboBox ApplyProxyToolbarButton Filler", parts());
            // A project's first child adds four action buttons between the first Filler and the
            // environments box.
            select(project.getChildren().get(0));
            assertEquals(" BackAction ForwardAction Separator Filler GitPanelFromToolbarAction EventsFromToolbarAction "
                    + "JdbcFromToolbarAction JmsFromToolbarAction EnvironmentsToolbarComboBox ApplyProxyToolbarButton Filler", parts());
            ToolbarButton git = button(GitPanelFromToolbarAction.class);
            assertTrue(git.isEnabled() && git.getText().equals("Git"));
            // Without a licence a click runs the buy-or-trial request, which the licence stand-in refuses, instead of the action.
            TestApp.DIALOGS.shown.clear();
            // shown was cleared just before, so the equality below sees only the output of this
            // click.
            SwingUtilities.invokeLater(git::doClick);
            flush();
            assertEquals(List.of("Purchase request for ReadyAPI Test refused: no license service is available."), TestApp.DIALOGS.shown);
            select(ApplicationEnvironment.getWorkspace());
            // The same button object stays reachable after the selection change, and it is now
            // disabled.
            assertFalse(git.isEnabled());
            // Each value is the expected visibility after one click on the Toolbar item of menu 2:
            // the first click hides the toolbar and the second shows it again, so it ends visible.
            for (boolean visible : new boolean[] {false, true}) {
                SwingUtilities.invokeAndWait(() -> click(TestApp.mainFrame().getJMenuBar().getMenu(2).getPopupMenu(), "Toolbar"));
                flush();
                assertEquals(visible, mainToolbar().isVisible());
            }
        } finally {
            // Closing in finally keeps the project from staying open when an assertion fails.
            close(project);
        }
    }

    /**
     * Registers a one-item group and builds it, then checks that a licence update disables the JMS
     * action while a lost licence after release leaves it alone.
     */
    @Test
    void aBuilderFollowsLicenceMessagesUntilItIsReleased() throws Exception {
        TestApp.start();
        Injector injector = ReadyApiServiceLocator.getInstance().getInjector();
        ReadyApiToolbarBuilder builder = injector.getInstance(ReadyApiToolbarBuilder.class);
        SwingToolbarActionDelegate jms = new SwingToolbarActionDelegate(SoapUIActionMapping.action(new JmsFromToolbarAction()));
        DefaultToolbarComponentGroup group = new DefaultToolbarComponentGroup("LicenceTest");
        group.addToolbarItem(jms);
        injector.getInstance(ReadyApiToolbarComponentRegistry.class).addToolbarComponentGroup(group);
        select(ApplicationEnvironment.getWorkspace());
        SwingUtilities.invokeAndWait(() -> builder.buildToolBar(null, "LicenceTest"));
        EventBus.getEventBus().post(new LicenseUpdatedMessage("ReadyAPI Test"));
        assertFalse(jms.isEnabled());
        builder.release();
        // Re-enabled by hand so the final check can show that the lost-licence message, sent after
        // release, no longer changed it.
        jms.setEnabled(true);
        EventBus.getEventBus().post(new LicenseLostMessage("ReadyAPI Test", LicenseLostMessage.Reason.values()[0]));
        assertTrue(jms.isEnabled());
    }
}
