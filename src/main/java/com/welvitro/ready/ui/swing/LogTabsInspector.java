/*
 * The monitor fills the panel's center, and factories add or remove their tabs on it. Escape is
 * bound through the input and action maps, and the Escape handler does nothing until
 * setToggleAction has been called.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.ready.ToggleSplitPaneComponentAction;
import com.eviware.soapui.support.log.TabbedLog4JMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The log area of the main window: a {@link TabbedLog4JMonitor} with the program's log and the
 * tabs of the {@link LogTabFactory}s. Escape inside it hides the log area through the toggle
 * action.
 */
public class LogTabsInspector extends JPanel {

    private static final String HIDE_LOGS_KEY = "hideLogs";
    private final TabbedLog4JMonitor monitor = new TabbedLog4JMonitor();
    private ToggleSplitPaneComponentAction toggleAction;

    public LogTabsInspector(List<LogTabFactory> factories) {
        super(new BorderLayout());
        add(monitor, BorderLayout.CENTER);
        addLogAreas(factories);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while focus is on any child of the
        // panel, such as a log tab, not only on the panel itself.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), HIDE_LOGS_KEY);
        getActionMap().put(HIDE_LOGS_KEY, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape acts only when a toggle action is set and its state is true, so a press
                // never flips the toggle back from false.
                if (toggleAction != null && toggleAction.getState()) {
                    toggleAction.actionPerformed(e);
                }
            }
        });
    }

    public void setToggleAction(ToggleSplitPaneComponentAction toggleAction) {
        this.toggleAction = toggleAction;
    }

    public void addLogAreas(List<LogTabFactory> factories) {
        factories.forEach(factory -> factory.createLogArea(monitor));
    }

    public void removeLogAreas(List<LogTabFactory> factories) {
        factories.forEach(factory -> factory.disposeLogArea(monitor));
    }
}
