/*
 * Application-modal dialog with a location field, a Browse button, Import and Cancel. Browse fills
 * the field with a chosen file's absolute path. Import passes the trimmed field text to the model,
 * and only a successful import clears the cancelled flag before the dialog is disposed. A failed
 * import shows the error and keeps the dialog open, so the caller reads isCancelled after
 * setVisible returns.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * A modal dialog that asks for an API definition file or URL and imports it through an
 * {@link ImportApiDialogModel}. It counts as cancelled unless the import succeeds.
 */
public class BaseApiDialog extends JDialog {

    private static final String TITLE = "Import API Definition";
    private final ImportApiDialogModel model;
    private final JTextField locationField = new JTextField(30);
    /**
     * Stays true when the dialog is closed, when Cancel is pressed or when an import fails.
     */
    private boolean cancelled = true;

    public BaseApiDialog(ImportApiDialogModel model) {
        // Application modal, so setVisible(true) blocks the caller until the dialog is disposed.
        super(UISupport.getMainFrame(), TITLE, ModalityType.APPLICATION_MODAL);
        this.model = model;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Two columns with the first one growing, and a 20 pixel gap above the button row.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[grow, fill][]", "[][]20[]"));
        panel.add(new JLabel("OpenAPI 3 (JSON or YAML) or Swagger 2 definition, file or URL:"), "span 2");
        panel.add(locationField);
        panel.add(new JButton(new BrowseAction()));
        JButton importButton = SBButtonBuilder.createPrimaryButton().setAction(new ImportAction()).build();
        // The ok and cancel tags let MigLayout order the two buttons by the platform's button
        // order.
        panel.add(importButton, "span 2, split 2, tag ok");
        panel.add(SBButtonBuilder.createSecondaryButton().setAction(new CancelAction()).build(), "tag cancel");
        setContentPane(panel);
        // Enter in the dialog triggers Import.
        getRootPane().setDefaultButton(importButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private class BrowseAction extends AbstractAction {
        BrowseAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog is the parent of the file chooser; a null result leaves the field
            // unchanged.
            File file = UISupport.getFileDialogs().open(BaseApiDialog.this, "Select API Definition", null, null, null);
            if (file != null) {
                locationField.setText(file.getAbsolutePath());
            }
        }
    }

    private class ImportAction extends AbstractAction {
        ImportAction() {
            super("Import");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Any exception is shown and returns early, keeping the dialog open so the
                // location can be corrected.
                model.importDefinition(locationField.getText().trim());
            } catch (Exception ex) {
                UISupport.showErrorMessage("Could not import the API definition: " + ex.getMessage());
                return;
            }
            // Reached only after a successful import.
            cancelled = false;
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
}
