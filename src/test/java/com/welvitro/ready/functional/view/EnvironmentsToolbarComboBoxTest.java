/*
 * Opens a test project and checks the environment combo on the main toolbar. It lists the selected
 * project's environments, and choosing one sets that project's active environment. With the
 * workspace selected, the combo is disabled and empty.
 */
package com.welvitro.ready.functional.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.actions.toolbar.ToolbarTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

class EnvironmentsToolbarComboBoxTest {

    @Test
    void theComboListsTheSelectedProjectsEnvironmentsAndSwitchesTheActiveOne() throws Exception {
        WsdlProjectPro project = openProject();
        try {
            // A grandchild of the project is selected, so the combo follows the project that owns
            // the selection.
            select(project.getChildren().get(0).getChildren().get(1));
            EnvironmentsToolbarComboBox combo = find(mainToolbar(), EnvironmentsToolbarComboBox.class);
            assertEquals(List.of("Dev", "QA", "Prod"), List.of(combo.getItemAt(0), combo.getItemAt(1), combo.getItemAt(2)));
            assertEquals("Dev", combo.getSelectedItem());
            SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("QA"));
            assertEquals("QA", project.getActiveEnvironmentName());
            select(ApplicationEnvironment.getWorkspace());
            assertFalse(combo.isEnabled() || combo.getItemCount() > 0);
            select(project);
            // Reselecting the project shows QA, the environment made active above.
            assertEquals("QA", combo.getSelectedItem());
        } finally {
            close(project);
        }
    }
}
