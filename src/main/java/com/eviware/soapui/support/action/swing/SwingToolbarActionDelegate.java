package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;
import com.welvitro.ready.ui.toolbar.ToolbarItem;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButton;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * A toolbar mapping shown as a toolbar button (or a separator); its target is the toolbar action's target, or else the selected
 * model item.
 */
public class SwingToolbarActionDelegate extends SwingActionDelegate implements ToolbarItem {
    private final JComponent component;

    public SwingToolbarActionDelegate(SoapUIActionMapping<?> mapping) {
        // No fixed target: getTarget resolves one each time the action runs.
        super(mapping, null);
        // Separator mappings become toolbar separators; every other mapping becomes a button bound
        // to this delegate.
        component = mapping.getType() == SoapUIActionMapping.Type.SEPARATOR ? new JToolBar.Separator() : new ToolbarButton(this);
    }

    @Override
    public ModelItem getTarget() {
        // A toolbar action names its own target. Other actions act on whichever model item is
        // selected when they run.
        if (getAction() instanceof AbstractToolBarAction) {
            return ((AbstractToolBarAction<?>) getAction()).getTargetModelItem();
        }
        return SelectedModelItemProvider.getInstance().getSelectedModelItem();
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Model item classes listed by the mapping; empty unless set.
     */
    public Class<?>[] exceptForModelItems() {
        return getMapping().getExceptForModelItems();
    }

    /**
     * Actions are plain buttons; a separator comes before them when they follow components that need a margin.
     */
    public boolean needsMargin() {
        return false;
    }

    public int getToolbarIndex() {
        return getMapping().getToolbarIndex();
    }
}
