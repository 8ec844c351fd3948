/*
 * Drives the running application's top bar through real Swing components. It checks the
 * notification bell with its list panel, and the user profile flyout with its licence requests.
 * Widgets are located with find, services come from the Guice injector through get, and mouse
 * input is mostly dispatched straight to a component on the event thread. List cells are inspected
 * by asking the list's renderer for the component it would paint, so each check sees the element's
 * current state.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.swing.SwingUtils;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.usernotification.*;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.*;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TopBarTest {
    /**
     * Adds two notifications and checks the dot and the newest-first list with unchecked titles in
     * bold. It then checks that a click checks and expands a row and a second click collapses it,
     * that Clear All moves both to postponed, and that Close hides the panel.
     */
    @Test
    void bellShowsNewNotificationsNewestFirstAndClearsThem() throws Exception {
        TestApp.start();
        UserNotificationService service = get(UserNotificationService.class);
        // Only the timestamps order the pair: 2000 ms is later than 1000 ms, so newer must be row
        // 0.
        UserNotification older = new UserNotification("Older", "Older text", new Date(1000));
        UserNotification newer = new UserNotification("Newer", "Newer text", new Date(2000));
        Component bell = find(TestApp.mainFrame(), JPanel.class, c -> "NotificationButton".equals(c.getName()));
        Component dot = find(bell, JPanel.class, c -> new Dimension(10, 10).equals(c.getPreferredSize()));
        service.addUserNotification(older);
        service.addUserNotification(newer);
        assertTrue(dot.isVisible());
        SwingUtilities.invokeAndWait(() -> mouse(bell, MouseEvent.MOUSE_PRESSED, new Point()));
        assertFalse(dot.isVisible());
        SwingUtilities.invokeLater(() -> mouse(bell, MouseEvent.MOUSE_RELEASED, new Point()));
        Window panel = null;
        // Polls up to 100 times, sleeping 100 ms after each pass, so about 10 seconds; the sleep
        // also runs once after the panel is found, because the update part runs before the
        // condition is checked again.
        for (int i = 0; panel == null && i < 100; i++, Thread.sleep(100)) {
            panel = Arrays.stream(Window.getWindows()).filter(w -> w instanceof UserNotificationPanel && w.isShowing()).findFirst().orElse(null);
        }
        JList<?> list = find(panel, JList.class, c -> true);
        assertEquals(List.of("Newer", "Older", true), List.of(title(list, 0).getText(), title(list, 1).getText(), title(list, 1).getFont().isBold()));
        // indexToLocation gives the top-left corner of row 1, and mouse adds 2 pixels each way so
        // the click lands inside that row rather than on its edge.
        SwingUtilities.invokeAndWait(() -> mouse(list, MouseEvent.MOUSE_CLICKED, list.indexToLocation(1)));
        assertTrue(older.isChecked() && !newer.isChecked() && !title(list, 1).getFont().isBold());
        assertEquals("Older text", find(rendered(list, 1), SBTextArea.class, c -> true).getText());
        SwingUtilities.invokeAndWait(() -> mouse(list, MouseEvent.MOUSE_CLICKED, list.indexToLocation(1)));
        assertTrue(SwingUtils.findAllComponentsRecursively(rendered(list, 1), SBTextArea.class).isEmpty());
        click(panel, "Clear All");
        assertTrue(service.getActiveUserNotifications().isEmpty() && service.getPostponedUserNotifications().containsAll(List.of(older, newer)));
        assertEquals(0, list.getModel().getSize());
        click(panel, "Close");
        assertFalse(panel.isShowing());
    }

    /**
     * With no licence, each module reports its title as its name, an empty state and -1 days. The
     * flyout must show three panels named for ReadyAPI modules and close on a second real click,
     * and Buy and Log In must both end in refused requests.
     */
    @Test
    void profileFlyoutListsUnlicensedModulesAndEachLicenceRequestIsRefused() throws Exception {
        TestApp.start();
        ProfileLicensedModulesInfo info = new ProfileLicensedModulesInfo(get(ModuleLicenseMapper.class), get(LicenseStateManager.class));
        assertFalse(info.isAnyLicenseExpired());
        assertEquals(Integer.MAX_VALUE, info.getMinDaysUntilExpiration());
        for (ProfileModuleLicenseInfo module : info.getInfoList()) {
            assertEquals(List.of(module.getTitle(), "", -1), List.of(module.getName(), module.getLicenseState(), module.getLicenseExpirationStruct().getDaysUntilExpiration()));
            assertTrue(!module.isActiveProLicense() && !module.isRenewalTime());
        }
        AbstractButton profile = find(TestApp.mainFrame(), AbstractButton.class, b -> "User Profile".equals(((AbstractButton) b).getToolTipText()));
        assertEquals(3, SwingUtils.findAllComponentsRecursively(openFlyout(profile), JPanel.class).stream().filter(p -> String.valueOf(p.getName()).startsWith("ReadyAPI ")).count());
        Point at = profile.getLocationOnScreen();
        // A Robot sends real input at screen coordinates 4 pixels inside the button; waitForIdle
        // and the 300 ms sleep let the flyout close before the selection path is read.
        Robot robot = new Robot();
        robot.mouseMove(at.x + 4, at.y + 4);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Thread.sleep(300);
        assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length, "a second click closes the flyout");
        click(openFlyout(profile), "Buy");
        TestApp.DIALOGS.answers.add(true);
        Component login = find(openFlyout(profile), AbstractButton.class, b -> "Log In".equals(((AbstractButton) b).getText()));
        SwingUtilities.invokeAndWait(() -> mouse(login, MouseEvent.MOUSE_CLICKED, new Point()));
        for (String request : List.of("Purchase request for ReadyAPI Test", "Activation request for any module")) {
            assertTrue(TestApp.DIALOGS.shown.contains(request + " refused: no license service is available."), request);
        }
    }

    private static <T> T get(Class<T> type) {
        return ReadyApiServiceLocator.getInstance().getInjector().getInstance(type);
    }

    /**
     * The flyout is taken as the first element of the menu selection path; the cast throws if
     * another element is first.
     */
    private static Component openFlyout(AbstractButton profile) throws Exception {
        SwingUtilities.invokeAndWait(profile::doClick);
        Component flyout = (UserProfileFlyoutDialog) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertTrue(flyout.isVisible());
        return flyout;
    }

    private static SBLabel title(JList<?> list, int index) {
        return (SBLabel) SwingUtils.findAllComponentsRecursively(rendered(list, index), SBLabel.class).get(1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Component rendered(JList list, int index) {
        return list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
    }

    /**
     * Sends a left-button event, offset 2 pixels right and down, straight to the target with
     * dispatchEvent, bypassing the event queue, so callers run it on the event thread.
     */
    private static void mouse(Component target, int id, Point at) {
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, at.x + 2, at.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    private static void click(Component container, String text) throws Exception {
        SwingUtilities.invokeAndWait(find(container, AbstractButton.class, b -> text.equals(((AbstractButton) b).getText()))::doClick);
    }

    /**
     * Returns the first match in findAllComponentsRecursively order, or throws
     * NoSuchElementException when none passes the predicate; the cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T> T find(Component container, Class<T> type, Predicate<Component> test) {
        return (T) SwingUtils.findAllComponentsRecursively(container, type).stream().filter(test).findFirst().orElseThrow();
    }
}
