/*
 * Opens a PDF guide bundled on the classpath in a dialog with an embedded browser. perform defers
 * the work to the Swing event thread, copies the resource to a temporary file that is deleted on
 * JVM exit, and passes that file's URI to showPdfDialog. If the resource is missing, nothing is
 * shown, and IO errors are only logged. Closing the dialog disposes it and closes the browser, so
 * the two go away together.
 */
package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetStartedIn5MinutesAction extends AbstractSoapUIAction<Workspace> {

    public static final Logger logger = LoggerFactory.getLogger(GetStartedIn5MinutesAction.class);
    private static final String ACTION_NAME = "Get Started in 5 Minutes";
    private static final String DESCRIPTION = "Opens the Quick Start PDF guide";
    private static final String PDF_RESOURCE_PATH = "/starter-pages/offline/ReadyAPI-Quick-Start-Guide.pdf";

    public static final String FILE_NAME = "ReadyAPI-Quick-Start-Guide";

    public GetStartedIn5MinutesAction() {

        super("GetStartedIn5MinutesAction", ACTION_NAME, DESCRIPTION);
    }

    @Override
    public void perform(Workspace workspace, Object param) {
        // invokeLater runs the copy and the dialog creation on the event dispatch thread, after
        // the current event has finished.
        SwingUtilities.invokeLater(() -> {
            // try-with-resources closes the stream even when creating or copying the file throws.
            try (InputStream inputStream = getClass().getResourceAsStream(PDF_RESOURCE_PATH)) {
                if (inputStream == null) {
                    return;
                }
                // createTempFile puts a unique part between the prefix and ".pdf", so each run
                // gets a fresh file and repeated opens don't collide.
                File tempFile = File.createTempFile(FILE_NAME, ".pdf");
                tempFile.deleteOnExit();
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file, and Files.copy would otherwise fail on it.
                Files.copy(inputStream, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // A file URI lets the browser load the local copy instead of the classpath
                // resource.
                showPdfDialog(tempFile.toURI().toString());
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        });
    }

    private void showPdfDialog(String url) {
        // The dialog is owned by the main frame and titled with the action name.
        JDialog dialog = new JDialog(UISupport.getMainFrame(), ACTION_NAME);
        WebViewBasedBrowserComponent browser = WebViewBasedBrowserComponentFactory.createBrowserComponent(true, false, false, WebViewBasedBrowserComponent.PopupStrategy.DISABLED);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(GlobalStyles.growFillLayout());
        contentPane.add(browser.getComponent());
        browser.navigate(url);
        // The size is fixed at 900 by 700 pixels and is not derived from the document.
        dialog.setSize(900, 700);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                // The dialog is disposed first, then the browser is closed as well.
                dialog.dispose();
                browser.close(true);
            }
        });
        // Centring on the main frame happens before the dialog is made visible, so it first
        // appears in place.
        UISupport.centerDialog(dialog, UISupport.getMainFrame());
        dialog.setVisible(true);
    }

}
