package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.usernotification.UserNotification;
import com.welvitro.ready.core.usernotification.UserNotificationService;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TopBarTest {
    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    @Test
    void bellShowsNewNotificationsNewestFirstAndClearsThem() throws Exception {
        UserNotificationService service = ReadyApiServiceLocator.getInstance().getInjector().getInstance(UserNotificationService.class);
        UserNotification older = new UserNotification("Older", "Older text", new Date(1000));
        UserNotification newer = new UserNotification("Newer", "Newer text", new Date(2000));
        Component bell = find(TestApp.mainFrame(), JComponent.class, c -> "NotificationButton".equals(c.getName()));
        Component dot = find(bell, JComponent.class, c -> new Dimension(10, 10).equals(c.getPreferredSize()));
        service.addUserNotification(older);
        service.addUserNotification(newer);
        assertTrue(dot.isVisible());

        SwingUtilities.invokeAndWait(() -> mouse(bell, MouseEvent.MOUSE_PRESSED, new Point(1, 1)));
        assertFalse(dot.isVisible());
        SwingUtilities.invokeLater(() -> mouse(bell, MouseEvent.MOUSE_RELEASED, new Point(1, 1)));
        UserNotificationPanel panel = (UserNotificationPanel) window(UserNotificationPanel.class);
        JList<?> list = find(panel, JList.class, c -> true);
        assertEquals(List.of("Newer", "Older"), List.of(row(list, 0).get(1).getText(), row(list, 1).get(1).getText()));
        assertTrue(row(list, 1).get(1).getFont().isBold());

        SwingUtilities.invokeAndWait(() -> mouse(list, MouseEvent.MOUSE_CLICKED, list.indexToLocation(1)));
        assertTrue(older.isChecked() && !newer.isChecked());
        assertFalse(row(list, 1).get(1).getFont().isBold());
        assertEquals("Older text", ((SBTextArea) find(rendered(list, 1), SBTextArea.class, c -> true)).getText());
        SwingUtilities.invokeAndWait(() -> mouse(list, MouseEvent.MOUSE_CLICKED, list.indexToLocation(1)));
        assertTrue(SwingUtils.findAllComponentsRecursively(rendered(list, 1), SBTextArea.class).isEmpty());

        click(panel, "Clear All");
        assertTrue(service.getActiveUserNotifications().isEmpty());
        assertTrue(service.getPostponedUserNotifications().containsAll(List.of(older, newer)));
        assertEquals(0, list.getModel().getSize());
        click(panel, "Close");
        assertFalse(panel.isShowing());
    }

    @Test
    void profileFlyoutListsModulesAndEachLicenceRequestIsRefused() throws Exception {
        AbstractButton profile = find(TestApp.mainFrame(), AbstractButton.class, b -> "User Profile".equals(((AbstractButton) b).getToolTipText()));
        UserProfileFlyoutDialog flyout = openFlyout(profile);
        assertEquals(List.of("ReadyAPI Test", "ReadyAPI Performance", "ReadyAPI Virtualization"), SwingUtils.findAllComponentsRecursively(flyout, JComponent.class)
                .stream().map(Component::getName).filter(n -> n != null && n.startsWith("ReadyAPI")).collect(Collectors.toList()));
        SwingUtilities.invokeAndWait(profile::doClick);
        assertFalse(flyout.isVisible());

        click(openFlyout(profile), "Buy");
        assertTrue(TestApp.DIALOGS.shown.contains("Purchase request for ReadyAPI Test refused: no license service is available."));
        click(openFlyout(profile), "Get Trial");
        assertTrue(TestApp.DIALOGS.shown.contains("Trial request for ReadyAPI Test refused: no license service is available."));
        TestApp.DIALOGS.answers.add(true);
        AbstractButton login = find(openFlyout(profile), AbstractButton.class, b -> "Log In".equals(((AbstractButton) b).getText()));
        SwingUtilities.invokeAndWait(() -> mouse(login, MouseEvent.MOUSE_CLICKED, new Point(1, 1)));
        assertTrue(TestApp.DIALOGS.shown.contains("Activation request for any module refused: no license service is available."));
    }

    @Test
    void modulesWithoutLicenceOfferATrialAndHaveNoExpiry() {
        LicenseStateManager manager = ReadyApiServiceLocator.getInstance().getInjector().getInstance(LicenseStateManager.class);
        ProfileLicensedModulesInfo info = new ProfileLicensedModulesInfo(ReadyApiServiceLocator.getInstance().getInjector().getInstance(ModuleLicenseMapper.class), manager);
        assertFalse(info.isAnyLicenseExpired());
        assertEquals(Integer.MAX_VALUE, info.getMinDaysUntilExpiration());
        for (ProfileModuleLicenseInfo module : info.getInfoList()) {
            assertEquals(module.getTitle(), module.getName());
            assertEquals("", module.getLicenseState());
            assertTrue(module.isNeverTrialed() && !module.isActiveProLicense() && !module.isRenewalTime());
            assertEquals(-1, module.getLicenseExpirationStruct().getDaysUntilExpiration());
        }
    }

    private static UserProfileFlyoutDialog openFlyout(AbstractButton profile) throws Exception {
        SwingUtilities.invokeAndWait(profile::doClick);
        UserProfileFlyoutDialog flyout = (UserProfileFlyoutDialog) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertTrue(flyout.isVisible());
        return flyout;
    }

    private static List<SBLabel> row(JList<?> list, int index) {
        return SwingUtils.findAllComponentsRecursively(rendered(list, index), SBLabel.class).stream().map(SBLabel.class::cast).collect(Collectors.toList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Component rendered(JList list, int index) {
        return list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
    }

    private static void mouse(Component target, int id, Point at) {
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, at.x + 1, at.y + 1, 1, false, MouseEvent.BUTTON1));
    }

    private static void click(Container container, String text) throws Exception {
        AbstractButton button = find(container, AbstractButton.class, b -> text.equals(((AbstractButton) b).getText()));
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static Window window(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return window;
                }
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Component container, Class<T> type, java.util.function.Predicate<Component> test) {
        return (T) SwingUtils.findAllComponentsRecursively(container, type).stream().filter(test).findFirst().orElseThrow();
    }
}
