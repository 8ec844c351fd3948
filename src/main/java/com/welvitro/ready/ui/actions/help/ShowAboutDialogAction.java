package com.welvitro.ready.ui.actions.help;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.DefaultHyperlinkListener;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.DarkThemePalette;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.ModalDialogStyle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowAboutDialogAction extends AbstractSoapUIAction<Workspace> {
    private static final Logger log = LoggerFactory.getLogger(ShowAboutDialogAction.class);

    /**
     * Border width in pixels. The splash is shifted by this amount and shrunk by twice it, so one
     * pixel is cut from each edge of the image.
     */
    private static final int THICKNESS = 1;
    private static final int DOUBLE_THICKNESS = 2;
    private static final String BLANK_SPLASH = "/ready-api-splash-blank.png";
    private static final String BLANK_SPLASH_DARK = "/ready-api-splash-blank-dark.png";
    /**
     * These sizes are used for the pane when the splash image cannot be found.
     */
    private static final int DEFAULT_WIDTH = 485;
    private static final int DEFAULT_HEIGHT = 299;

    public ShowAboutDialogAction() {
        super("ShowAboutDialogAction", "About " + ReadyApiCoreModule.READY_API_NAME, "Shows information about " + ReadyApiCoreModule.READY_API_NAME);
    }

    public void perform(Workspace workspace, Object param) {
        // The URL is null when the resource is not on the classpath; then no icon is loaded and
        // the default size applies.
        URL splashURI = ShowAboutDialogAction.class.getResource(getSplashPath());
        ImageIcon imageIcon = splashURI == null ? null :
                ImageLoaderSingleton.INSTANCE.load(splashURI.getPath());

        // The width is the image width less one border on each side, so a 500-pixel image gives
        // 498; the height is worked out the same way.
        int splashWidth = imageIcon == null ?
                DEFAULT_WIDTH :
                imageIcon.getIconWidth() - DOUBLE_THICKNESS;
        int splashHeight = imageIcon == null ?
                DEFAULT_HEIGHT :
                imageIcon.getIconHeight() - DOUBLE_THICKNESS;

        Properties buildInfoProperties = new Properties();
        String buildTimestamp;
        String gitInfo = "";
        // A missing resource makes load throw, which lands in the catch and sets the date to
        // UNKNOWN.
        try (InputStream buildInfo = ShowAboutDialogAction.class.getResourceAsStream("/readyApiBuildinfo.properties")) {
            buildInfoProperties.load(buildInfo);
            buildTimestamp = buildInfoProperties.getProperty("build.date");
        } catch (Exception e) {
            log.error("Couldn't load build info", e);
            buildTimestamp = "UNKNOWN";
        }

        try {
            // The commit is placed on its own line after the build date and build number.
            String commit = buildInfoProperties.getProperty("build.commit");
            gitInfo = commit + "<br>";
        } catch (Exception e) {
            log.error("Couldn't load build info", e);
        }

        // The range ends at the current year, read from the system clock each time the dialog
        // opens.
        String copyright = "Example Corp. 2007-" + new GregorianCalendar().get(GregorianCalendar.YEAR);

        Font font = UISupport.getEditorFont();
        String fontFamily = font.getFamily();

        String info = "<html><body style=\"margin:0;padding:0;\">"
                + "<div style=\"flex: 1;"
                + "background-image: url(" + splashURI + ");"
                + " background-repeat: no-repeat;"
                + "background-position: " + -THICKNESS + "px " + -THICKNESS + "px;"
                + "width: " + splashWidth + "px;"
                + "height: " + splashHeight + "px;"
                + "\">"
                + "<p style=\"margin-top: 90px;margin-left: 30px;color:"
                + getTextColor()
                + ";\">"
                + "<font size=\"13px\" face=\"" + fontFamily + "\">" + ReadyApiCoreModule.READY_API_NAME
                + " " + ReadyApiCoreModule.READY_API_VERSION
                + "<br>\u00a9 " + copyright + "<br>"
                + "<a href=\"http://www.vendor.example\" style='"
                + "color:" + getLinkColor() + "'>"
                + "http://www.vendor.example".split("www\\.")[1] + "</a>"
                + "<br><br>Build Date: " + buildTimestamp + "(" + ReadyApiCoreModule.READY_API_BUILD_NUMBER + ")<br>" + gitInfo
                + "<a href=\"https://support.vendor.example/readyapi/docs/general-info/copyright/libraries/index.html\""
                + " style='color:" + getLinkColor() + "'>"
                + "Information about 3rd party libraries</a>"
                + "<br>"
                + "</font></p></div></body></html>";

        // The dialog has no owner window, and the window's close button disposes it.
        JDialog dialog = new JDialog();
        dialog.setIconImage(ImageLoaderSingleton.INSTANCE.load("/ready-api-icon-16.png").getImage());
        dialog.setTitle("About ReadyAPI");
        dialog.setModal(true);
        dialog.setResizable(false);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // This panel becomes the content pane with the button bar at SOUTH; the editor pane is
        // added later without a constraint, so it takes the BorderLayout centre.
        JPanel buttonPanel = new SBPanel(new BorderLayout());
        JEditorPane editorInfoPane = new JEditorPane("text/html", info);
        // A one-pixel line along the top edge only.
        editorInfoPane.setBorder(BorderFactory.createMatteBorder(THICKNESS, 0, 0, 0, ModalDialogStyle.BORDER_COLOR));
        // Putting the caret at zero keeps the content scrolled to its start.
        editorInfoPane.setCaretPosition(0);
        editorInfoPane.setEditable(false);
        // The listener handles clicks on the two links in the read-only pane.
        editorInfoPane.addHyperlinkListener(new DefaultHyperlinkListener(editorInfoPane));
        // A fixed size keeps the pane exactly as large as the trimmed splash, so the absolute text
        // margins line up with the image.
        UISupport.setFixedSize(editorInfoPane, splashWidth, splashHeight);

        OkAction okAction = new OkAction("OK", dialog);

        JButton okButton = SBButtonBuilder.createPrimaryButton().setAction(okAction).build();

        JPanel buttonBar = ButtonBarFactory.buildRightAlignedBar(okButton);

        // The same top line as the info pane, plus 12 pixels of padding above and below and 20
        // pixels at the sides.
        Border buttonBarMatteBorder = BorderFactory.createMatteBorder(THICKNESS, 0, 0, 0, ModalDialogStyle.BORDER_COLOR);
        Border buttonBarEmptyBorder = BorderFactory.createEmptyBorder(12, 20, 12, 20);

        buttonBar.setBorder(BorderFactory.createCompoundBorder(buttonBarMatteBorder, buttonBarEmptyBorder));

        buttonPanel.add(buttonBar, BorderLayout.SOUTH);
        dialog.getRootPane().setContentPane(buttonPanel);
        dialog.add(editorInfoPane);
        // Escape runs the same OK action, so both ways of closing dispose the dialog.
        UISupport.addOnEscapeAction(dialog.getRootPane(), okAction);
        // pack sizes the dialog from the fixed pane and the button bar, and because it is not
        // resizable it keeps that size.
        dialog.pack();
        UISupport.showDialog(dialog);
    }

    /**
     * In the light theme the CSS value auto is returned; in the dark theme the palette's
     * external-link colour is encoded for CSS.
     */
    private static String getLinkColor() {
        if (ThemeUtils.isLightTheme()) {
            return "auto";
        } else {
            return ThemeUtils.encodeColor(DarkThemePalette.EXTERNAL_LINK);
        }
    }

    /**
     * The choice must match getTextColor, so that the text colour contrasts with the light or dark
     * splash.
     */
    private static String getSplashPath() {
        if (ThemeUtils.isLightTheme()) {
            return BLANK_SPLASH;
        } else {
            return BLANK_SPLASH_DARK;
        }
    }

    /**
     * Black on the light splash; in the dark theme the common enabled-text colour is encoded for
     * CSS.
     */
    private static String getTextColor() {
        if (ThemeUtils.isLightTheme()) {
            return "black";
        } else {
            return ThemeUtils.encodeColor(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        }
    }

    /**
     * Keeps a reference to the dialog it closes, so one instance can serve both the OK button and
     * the Escape key.
     */
    private static final class OkAction extends AbstractAction {
        private final JDialog dialog;

        public OkAction(String name, JDialog dialog) {
            super(name);
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Disposing the dialog ends the modal show and releases its window.
            dialog.dispose();
        }
    }
}
