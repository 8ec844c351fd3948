/*
 * Toggles one component of a JSplitPane as a Swing action, hiding it together with the divider and
 * restoring the remembered divider location when it is shown again.
 */
package com.eviware.soapui.ready;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Shows or hides one side of a split pane. Hiding remembers the divider location, showing puts it
 * back (or at the default proportion the first time).
 */
public class ToggleSplitPaneComponentAction extends AbstractAction {
    private final JComponent component;
    private final JSplitPane splitPane;
    /**
     * Proportion of the split pane's size used when no location is remembered, e.g. 0.3 places the
     * divider at 30%.
     */
    private final float defaultDividerLocation;
    private int dividerSize;
    /**
     * -1 means no location remembered yet.
     */
    private int lastDividerLocation = -1;
    /**
     * Starts from the component's visibility at construction.
     */
    private boolean state;

    public ToggleSplitPaneComponentAction(String name, JComponent component, JSplitPane splitPane, float defaultDividerLocation) {
        super(name);
        this.component = component;
        this.splitPane = splitPane;
        this.defaultDividerLocation = defaultDividerLocation;
        this.dividerSize = splitPane.getDividerSize();
        this.state = component.isVisible();
    }

    /**
     * @return true while the component is shown
     */
    public boolean getState() {
        return state;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
        // While hidden the divider stays at size 0; the new size is only applied when the
        // component is shown again.
        splitPane.setDividerSize(state ? dividerSize : 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        state = !state;
        if (state) {
            component.setVisible(true);
            splitPane.setDividerSize(dividerSize);
            // A remembered location of 0 also falls back to the default proportion.
            if (lastDividerLocation > 0) {
                splitPane.setDividerLocation(lastDividerLocation);
            } else {
                splitPane.setDividerLocation(defaultDividerLocation);
            }
        } else {
            // Location is read before hiding, while it still reflects the visible layout.
            lastDividerLocation = splitPane.getDividerLocation();
            component.setVisible(false);
            splitPane.setDividerSize(0);
        }
        splitPane.revalidate();
    }
}
