/*
 * Starts the test application and checks the main frame: its title, its File, Edit, View and Help
 * menus and key File items, and that closing the window asks before exiting.
 */
package com.welvitro.ready.ui;

import com.welvitro.ready.core.ReadyApiCoreModule;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainWindowTest {

    @Test
    void startOpensTheMainWindowWithItsMenus() throws Exception {
        TestApp.start();
        JFrame frame = TestApp.mainFrame();
        // The title joins the version constant with " - Projects".
        assertEquals("ReadyAPI " + ReadyApiCoreModule.READY_API_VERSION + " - Projects", frame.getTitle());
        JMenuBar bar = frame.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            menus.add(bar.getMenu(i).getText());
        }
        assertTrue(menus.containsAll(List.of("File", "Edit", "View", "Help")), menus.toString());
        List<String> fileItems = new ArrayList<>();
        JMenu file = bar.getMenu(menus.indexOf("File"));
        // getItem returns null for separators and other components that are not items, so those
        // are skipped.
        for (int i = 0; i < file.getItemCount(); i++) {
            JMenuItem item = file.getItem(i);
            if (item != null) {
                fileItems.add(item.getText());
            }
        }
        // containsAll only requires these items to be present; order and extra entries are not
        // checked, and the actual list is printed on failure.
        assertTrue(fileItems.containsAll(List.of("New Empty Project", "Preferences", "Recent", "Workspace", "Exit")), fileItems.toString());
    }

    @Test
    void closingTheWindowAsksBeforeExiting() throws Exception {
        TestApp.start();
        JFrame frame = TestApp.mainFrame();
        // Declining the exit prompt must leave the frame showing after the closing event.
        TestApp.DIALOGS.answers.add(false);
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(TestApp.DIALOGS.shown.contains("Exit ReadyAPI?"));
        assertTrue(frame.isShowing());
    }
}
