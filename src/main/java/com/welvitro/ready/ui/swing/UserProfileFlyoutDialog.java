/*
 * Builds a popup flyout that shows the signed-in account, an optional license-server warning, and
 * one row per licensed module with trial, buy, renew, manage and email actions. The constructor
 * builds all content once, from a ProfileLicensedModulesInfo snapshot and from the current user
 * and connection state of the LicenseStateManager at that moment, so later license changes appear
 * only in a newly built flyout. Every button action extends LicenseActionBase, which hides the
 * popup before running its module-specific step. Login and logout share a single mouse listener
 * that decides what to do only when it is clicked.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.x.dialogs.XDialogs;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.slm.tokens.user.UserProfile;
import com.welvitro.ready.license.state.LogoutRequestEvent;
import com.welvitro.ready.license.ui.action.ComposeEmailAction;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelForegroundColor;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

/**
 * Popup menu rather than a window, so showing and dismissing it follow JPopupMenu rules.
 */
public class UserProfileFlyoutDialog extends JPopupMenu {
    protected static final MessageSupport messages = MessageSupport.getMessages(UserProfileFlyoutDialog.class);

    private static final String
        PRODUCT_LABEL_TEXT = "ReadyAPI Tools";

    private static final Color
        WARNING_BORDER_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;
    private static final int
        WARNING_PANEL_HEIGHT = ScreenHelper.getScaledValue(32);
    private static final Icon
        WARNING_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/exclamation_triangle_icon.svg"));

    private static final Color
        BORDER_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;
    /**
     * Widths and heights are scaled once when the class loads, so a 620 logical width becomes
     * larger on a high-DPI screen.
     */
    private static final int
            MAIN_PANEL_WIDTH = ScreenHelper.getScaledValue(620),
            MODULE_PANEL_WIDTH = ScreenHelper.getScaledValue(580),
            MODULE_PANEL_COMPONENT_HEIGHT = ScreenHelper.getScaledValue(24),
        BUY_BUTTON_WIDTH = ScreenHelper.getScaledValue(60);

    private static final String
        GET_TRIAL_BUTTON_TEXT = "Get Trial";

    /**
     * Used only when an action runs, never while building, which is why it can be assigned after
     * build() in the constructor.
     */
    private final JComponent parentComponent;
    private final LicenseStateManager licenseStateManager;

    public UserProfileFlyoutDialog(ModuleLicenseMapper licenseMapper,LicenseStateManager licenseStateManager, JComponent parentComponent) {
        // Must be assigned before build(), because building the account panel and the warning
        // panel both query licenseStateManager.
        this.licenseStateManager = licenseStateManager;

        setName("UserProfileFlyoutDialog");
        setBorder(BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor()));
        add(build(new ProfileLicensedModulesInfo(licenseMapper, licenseStateManager)));
        this.parentComponent = parentComponent;
    }

    /**
     * Returns the scaled width of the main panel, not the measured popup width, so it ignores the
     * border added in the constructor.
     */
    public int getWindowWidth() {
        return MAIN_PANEL_WIDTH;
    }

    /**
     * Stacks the account panel above a product label and one module row per info entry, in the
     * order getInfoList returns them; an empty list leaves only the label.
     */
    private JPanel build(ProfileLicensedModulesInfo licensedModulesInfo) {
        // The column spec gives 18 px side insets, and the row spec gives 20 px above the account
        // panel and between it and the module list.
        JPanel mainPanel = new SBPanel(new MigLayout("", "18[]18", "20[]20[]0"));
        mainPanel.add(buildAccountSettingsPanel(licensedModulesInfo), "wrap");
        JPanel innerPanel = new SBPanel(new MigLayout("", "0[]0", "0[]10"));
        innerPanel.add(SBLabelFactory.createSemiboldH5BodyTextNeutral1Label(PRODUCT_LABEL_TEXT).build(), "wrap");
        licensedModulesInfo.getInfoList().forEach(info -> {
            innerPanel.add(buildModulePanel(info), "wrap");
        });
        mainPanel.add(innerPanel);
        return mainPanel;
    }

    /**
     * Builds one bordered row from four cells; MigLayout fills columns in add order, so the calls
     * below must stay as title, description, trial or state, and buttons.
     */
    private JPanel buildModulePanel(ProfileModuleLicenseInfo moduleLicenseInfo) {
        JPanel modulePanel = new SBPanel(new MigLayout(
                "aligny center",
                "7[154!, left, grow]30[112!, fill, grow]10[133!, fill, grow]8[114!, fill, grow]12",
                "4[fill, grow]4"));

        modulePanel.setBorder(BorderFactory.createLineBorder(BORDER_COLOR));
        // Naming the panel after the module lets it be found by name, for example in UI tests.
        modulePanel.setName(moduleLicenseInfo.getName());
        modulePanel.add(buildModuleTitlePanel(moduleLicenseInfo));

        // The description cell is forced to exactly 36 px high, so two lines of large text fit but
        // more are clipped.
        modulePanel.add(SBLabelFactory.createDefaultLabelNoUppercase(moduleLicenseInfo.getDescription()).labelSize(LabelSize.LARGE).enabled(false).build(), "h 36!");

        modulePanel.add(buildModuleTrialPanel(moduleLicenseInfo));

        modulePanel.add(buildModuleButtonsPanel(moduleLicenseInfo));

        return modulePanel;
    }

    private JPanel buildModuleTitlePanel(ProfileModuleLicenseInfo moduleLicenseInfo){
        JPanel panel = new SBPanel(new MigLayout("wrap", "0[]0", "0[]0[]0"));

        panel.add(SBLabelFactory.createBoldLabel(moduleLicenseInfo.getTitle())
                .labelSize(LabelSize.H6)
                .foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_1)
                .build());
        panel.add(SBLabelFactory.createDefaultLabelNoUppercase(moduleLicenseInfo.getSubTitle())
                .labelSize(LabelSize.LARGE)
                .enabled(false).build());

        return panel;
    }

    private JPanel buildModuleButtonsPanel(ProfileModuleLicenseInfo moduleLicenseInfo) {
        JPanel buttonsPanel = new SBPanel(new MigLayout("", "0[fill, grow]0", "0[fill, grow]0"));

        // Only a Pro license outside its renewal window gets Manage License; every other state,
        // including trial, expired and never trialed, falls to the email and trial, buy or renew
        // pair.
        if (moduleLicenseInfo.isPro() && !moduleLicenseInfo.isRenewalTime()) {
            buttonsPanel.add(buildManageLicenseButton(moduleLicenseInfo.getLicensedModule()), "span, gapleft push, h 24!");
        } else {
            buttonsPanel.add(buildPanelWithEmailAndProButtons(moduleLicenseInfo), "gapleft push, h 24!");
        }

        return buttonsPanel;
    }

    /**
     * Either block, both, or neither may add content; a module that is Pro and neither expiring
     * nor expired leaves this cell empty.
     */
    private JPanel buildModuleTrialPanel(ProfileModuleLicenseInfo moduleLicenseInfo) {
        JPanel trialPanel = new SBPanel(new MigLayout("", "0[fill, grow]0", "0[fill, grow]0"));

        if (moduleLicenseInfo.isNeverTrialed()) {
            trialPanel.add(buildBuyButton(moduleLicenseInfo.getLicensedModule()), "align right, h 24!");
        }

        // The label shows the state text and color supplied by the info object, for trial, expired
        // trial, expiring Pro and expired Pro.
        if (moduleLicenseInfo.isTrial() || moduleLicenseInfo.isTrialExpired() || moduleLicenseInfo.isProExpiring() || moduleLicenseInfo.isProExpired()) {
            trialPanel.add(buildLicenseStateLabel(moduleLicenseInfo.getLicenseState(), moduleLicenseInfo.getLicenseStateColor()), "h 35!");
        }

        return trialPanel;
    }

    private JButton buildBuyButton(LicensedModule licensedModule) {
        JButton buyButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new BuyProLicenseAction(licensedModule))
                .setText(messages.get("UserProfileFlyoutWindow.BuyButton.Text"))
                .build();

        // Sets only the minimum size, so the layout can still widen the button within its column
        // but never shrinks it below 60 by 24 logical pixels.
        Dimension buyButtonSize = new Dimension(
                BUY_BUTTON_WIDTH,
                MODULE_PANEL_COMPONENT_HEIGHT
        );
        buyButton.setMinimumSize(buyButtonSize);

        return buyButton;
    }

    /**
     * Foreground is set after build, so the given state color replaces whatever color the label
     * factory applied.
     */
    private SBLabel buildLicenseStateLabel(String licenseState, Color licenseStateColor) {
        SBLabel licenseStateLabel = SBLabelFactory.createDefaultLabelNoUppercase(licenseState)
                .labelSize(LabelSize.LARGE)
                .build();
        licenseStateLabel.setForeground(licenseStateColor);
        return licenseStateLabel;
    }

    private JButton buildManageLicenseButton(LicensedModule licensedModule) {
        return SBButtonBuilder.createSecondaryButton()
                .setText(messages.get("UserProfileFlyoutWindow.ManageLicenseButton.Text"))
                .setAction(new ManageLicenseAction(licensedModule))
                .build();
    }

    /**
     * Left cell is a fixed 24 px email icon button, right cell a fixed 60 px primary button, both
     * 24 px high.
     */
    private JPanel buildPanelWithEmailAndProButtons(ProfileModuleLicenseInfo moduleLicenseInfo) {
        JPanel panel = new SBPanel(new MigLayout("", "0[24!, fill, grow]8[60!, fill, grow]0", "0[24!, fill, grow]0"));

        ImagePath emailIcon = ImagePath.themed("/email.svg");
        JButton emailButton = SBButtonBuilder.createIconButton(emailIcon, messages.get( "UserProfileFlyoutDialog.EmailButton.TooltipText"))
                .setAction(new UserProfileFlyoutDialog.SendLicenseExpirationEmailAction(moduleLicenseInfo))
                .build();
        panel.add(emailButton);

        // Stays null in the trial and renew cases, so those buttons get no tooltip.
        String tooltipText = null;
        LicenseActionBase proButtonAction;
        String proButtonText;
        // Choice of action and label: never trialed gives Get Trial with TryProLicenseAction;
        // otherwise BuyProLicenseAction, labelled Renew during renewal time or Buy with a tooltip.
        if(moduleLicenseInfo.isNeverTrialed() ) {
            proButtonAction = new TryProLicenseAction(moduleLicenseInfo.getLicensedModule() );
            proButtonText = GET_TRIAL_BUTTON_TEXT;
        } else {
            proButtonAction = new BuyProLicenseAction(moduleLicenseInfo.getLicensedModule() );
            if (moduleLicenseInfo.isRenewalTime()) {
                proButtonText = messages.get("UserProfileFlyoutWindow.RenewButton.Text");
            } else {
                proButtonText = messages.get("UserProfileFlyoutWindow.BuyButton.Text");
                tooltipText = messages.get( "UserProfileFlyoutDialog.BuyProButton.TooltipText");
            }
        }

        JButton proButton = SBButtonBuilder.
                createPrimaryButton()
                .setAction(proButtonAction)
                .setText(proButtonText).build();

        // Overrides the font chosen by the primary button style with the regular font.
        proButton.setFont(FontFactory.createRegular());

        if( tooltipText != null){
            proButton.setToolTipText(tooltipText);
        }

        Dimension proButtonSize = new Dimension(
                BUY_BUTTON_WIDTH,
                MODULE_PANEL_COMPONENT_HEIGHT
        );
        proButton.setMinimumSize(proButtonSize);

        panel.add(proButton);

        return panel;
    }

    /**
     * Uses a mouse listener rather than an Action, so the click goes straight to LoginAction,
     * which decides login or logout from the user state at click time.
     */
    private JButton buildLoginLogoutButton(String text, MouseListener mouseListener) {
        JButton result = SBButtonBuilder.createSecondaryButton().setText(text).build();
        result.addMouseListener(mouseListener);

        return result;
    }

    /**
     * Returns null when the license server is reachable; the caller adds the panel only when it is
     * non-null.
     */
    private JPanel buildNoConnectionPanel(ProfileLicensedModulesInfo licensedModulesInfo) {
        if ( !licenseStateManager.hasConnectionIssues()) {
            return null;
        }

        // Two columns: a 24 px icon cell and a growing text cell, with 4 px left and 12 px right
        // insets.
        JPanel result = new SBPanel(new MigLayout("", "4[24!, fill, grow]8[fill, grow]12", "[center]"));

        RoundedCornerBorder roundedCornerBorder = new RoundedCornerBorder(WARNING_BORDER_COLOR, 3, 1);
        result.setBorder(roundedCornerBorder);

        result.setPreferredSize(new Dimension(MODULE_PANEL_WIDTH, WARNING_PANEL_HEIGHT));

        SBLabel warningIcon = SBLabelFactory.createLabelWithIcon(WARNING_ICON).build();

        // The smallest remaining token lifetime across modules, so the warning reflects the
        // session that will expire first.
        int hoursTillExpiration = licensedModulesInfo.getMinHoursUntilTokenExpiration();

        SBLabel warningTitle = SBLabelFactory.createBoldLabel("Unable to connect to the SmartBear license server.").build();

        SBLabel warningLabel = SBLabelFactory.createDefaultLabelNoUppercase(
                String.format("Your license session will expire in %s hour(s).", hoursTillExpiration)
        ).build();

        result.add(warningIcon, "");
        result.add(warningTitle, "wrap");
        // skip 1 leaves the icon column empty on the second row, so the message lines up under the
        // title; for example, 5 hours reads as expiring in 5 hour(s).
        result.add(warningLabel, "skip 1");

        return result;
    }

    /**
     * hidemode 3 makes hidden components take no space, and the preferred height of 0 lets the
     * layout compute the real height from the content.
     */
    private JPanel buildAccountSettingsPanel(ProfileLicensedModulesInfo licensedModulesInfo) {

        JPanel result = new SBPanel(new MigLayout("hidemode 3", "0[grow, fill]0[shrink, right]0", "0[]4"));
        result.setPreferredSize(new Dimension(MODULE_PANEL_WIDTH, 0));

        // Login state is judged from the SoapUIPro module's user only, for both the layout here
        // and the later click.
        UserProfile currentUser = licenseStateManager.getCurrentUser(LicensedModule.SoapUIPro);

        MouseListener loginLogoutMouseListener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                LoginAction loginAction = new LoginAction();
                // A null event is acceptable because LicenseActionBase.actionPerformed never reads
                // it; it hides the popup and then runs onAction.
                loginAction.actionPerformed(null);
            }
        };

        JPanel noConnectionPanel = buildNoConnectionPanel(licensedModulesInfo);
        if(noConnectionPanel != null) {
            // Docked north with a fixed 16 px gap, so the warning sits above the user details and
            // the login button.
            result.add(noConnectionPanel, "dock north, gapbottom 16!");
        }

        // Without a user, only a login button docked to the top right is shown; with a user, the
        // name and logout button share the first row and the email sits below.
        if (currentUser == null) {
            JButton logInButton = buildLoginLogoutButton(messages.get("UserProfileFlyoutWindow.Login.Text"), loginLogoutMouseListener);
            result.add(logInButton, "dock east, top");
        } else {
            JButton logOutButton = buildLoginLogoutButton(messages.get("UserProfileFlyoutWindow.Logout.Text"), loginLogoutMouseListener);

            String currentUserName = currentUser.getDisplayName();
            SBLabel userNameLabel = SBLabelFactory.createSemiboldH5BodyTextNeutral1Label(currentUserName).build();
            SBLabel userMailLabel = SBLabelFactory.createNoUppercaseBodyTextNeutral1Label(currentUser.getEmail()).build();

            result.add(userNameLabel, "");
            result.add(logOutButton, "wrap, top");
            result.add(userMailLabel, "");
        }

        return result;
    }


    /**
     * Base for every flyout action; it holds the module, which may be null as in LoginAction, and
     * passes it to onAction.
     */
    private abstract class LicenseActionBase extends AbstractAction {
        private final LicensedModule licensedModule;

        public LicenseActionBase(String name, LicensedModule licensedModule) {
            super(name);
            this.licensedModule = licensedModule;
        }

        protected abstract void onAction(LicensedModule licensedModule);

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closes the flyout before the action runs, so any dialog, browser or prompt the
            // action opens appears with the popup already dismissed.
            UserProfileFlyoutDialog.this.setVisible(false);
            onAction( licensedModule );
        }
    }

    private class ManageLicenseAction extends LicenseActionBase {
        public ManageLicenseAction(LicensedModule licensedModule) {
            super(messages.get("UserProfileFlyoutWindow.ManageLicenseButton.Text"), licensedModule);
        }

        @Override
        protected void onAction(LicensedModule licensedModule) {
            LicenseManagerAction licenseManagerAction = LicenseManagerAction.getInstance();
            // Requires parentComponent to be an SBButton; any other component type fails with a
            // ClassCastException when this action is clicked.
            licenseManagerAction.setProfileIcon((SBButton) parentComponent);
            licenseManagerAction.perform(null, licensedModule);
        }
    }

    /**
     * Keeps the whole info object, because the email needs its expiration details and not just the
     * module.
     */
    private class SendLicenseExpirationEmailAction extends LicenseActionBase {

        private final ProfileModuleLicenseInfo moduleLicenseInfo;

        public SendLicenseExpirationEmailAction(ProfileModuleLicenseInfo moduleLicenseInfo) {
            super(null, moduleLicenseInfo.getLicensedModule());
            this.moduleLicenseInfo = moduleLicenseInfo;
        }

        @Override
        protected void onAction(LicensedModule licensedModule) {
            ComposeEmailAction action = new ComposeEmailAction();
            // Wraps the single module's expiration data in a one-element list and opens the email
            // composer anchored to the parent component.
            action.perform(null, Collections.singletonList(moduleLicenseInfo.getLicenseExpirationStruct()), parentComponent);

            // Recorded only after perform returns normally, so an exception there skips the
            // analytics event.
            Analytics.trackAction(ReadyApiActions.OPEN_EMAIL_CLIENT, "Source", "UserProfileFlyoutDialog");
        }
    }

    private class TryProLicenseAction extends LicenseActionBase{
        public TryProLicenseAction(LicensedModule licensedModule) {
            super(null, licensedModule);
        }

        @Override
        protected void onAction(LicensedModule licensedModule) {
            // The second argument is a fixed tag naming where the request came from.
            LicenseUtil.tryToGetLicense(licensedModule, "TryProLicenseAction");
        }
    }

    private class BuyProLicenseAction extends LicenseActionBase {
        public BuyProLicenseAction(LicensedModule licensedModule) {
            super(null, licensedModule);
        }

        @Override
        protected void onAction(LicensedModule licensedModule) {
            LicenseUtil.acquirePro( licensedModule, "BuyProLicenseAction" );
        }
    }

    /**
     * Serves both login and logout; it has no module, so onAction ignores its argument and reads
     * the current user itself.
     */
    private class LoginAction extends LicenseActionBase {
        LoginAction() {
            super(null, null);
        }

        @Override
        protected void onAction(LicensedModule licensedModule) {
            // Re-reads the user at click time rather than using the user the panel was built with.
            UserProfile currentUser = licenseStateManager.getCurrentUser(LicensedModule.SoapUIPro);

            if (currentUser != null) {
                XDialogs dialogs = UISupport.getDialogs();
                boolean shouldLogout = dialogs.confirm(
                        messages.get("UserProfileFlyoutWindow.Logout.Confirmation"),
                        messages.get("UserProfileFlyoutWindow.Logout.Title"));

                if (shouldLogout) {
                    // Posts a logout request on the shared event bus with this action as the
                    // source, and only if the user confirmed the dialog.
                    EventBus.getEventBus().post(new LogoutRequestEvent(this));

                    // After logout, the license prompt opens right away, with the no-reason value
                    // converted to text.
                    LicenseManagerAction.promptForLicense(LicenseLostMessage.Reason.NO_REASON.toString());
                }
            } else {
                // Calls the enclosing popup's setVisible, since an AbstractAction has no
                // visibility of its own.
                setVisible(false);
                LicenseManagerAction.promptForLicense(LicenseLostMessage.Reason.NO_REASON.toString());
            }
        }
    }
}
