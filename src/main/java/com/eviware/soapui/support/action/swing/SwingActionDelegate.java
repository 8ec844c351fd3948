/*
 * Wraps one action mapping as a Swing action bound to a model item. The constructor copies the
 * mapping's name, description, icon, accelerator and enabled state into the Swing action once.
 * Firing it calls the mapped action's perform with getTarget() and the mapping's parameter, so a
 * subclass can supply the target at fire time by overriding getTarget.
 */
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.SwingActionWrapper;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Swing action that performs a mapped SoapUIAction on its target with the mapping's parameter.
 */
public class SwingActionDelegate extends AbstractAction {
    private final SoapUIActionMapping mapping;
    private final ModelItem target;

    public SwingActionDelegate(SoapUIActionMapping mapping, ModelItem target) {
        super(mapping.getName());
        this.mapping = mapping;
        this.target = target;
        putValue(SHORT_DESCRIPTION, mapping.getDescription());
        if (mapping.getIconPath() != null) {
            putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(mapping.getIconPath()));
        }
        // The mapping's own key stroke takes precedence; otherwise a wrapped Swing action lends
        // its accelerator, which may be null.
        if (mapping.getKeyStroke() != null) {
            putValue(ACCELERATOR_KEY, UISupport.getKeyStroke(mapping.getKeyStroke()));
        } else if (mapping.getAction() instanceof SwingActionWrapper) {
            putValue(ACCELERATOR_KEY, ((SwingActionWrapper) mapping.getAction()).getSwingAction().getValue(ACCELERATOR_KEY));
        }
        // The enabled state is read only here, and a mapping without an action counts as enabled.
        setEnabled(mapping.getAction() == null || mapping.getAction().isEnabled());
    }

    public SoapUIAction getAction() {
        return mapping.getAction();
    }

    public SoapUIActionMapping getMapping() {
        return mapping;
    }

    public ModelItem getTarget() {
        return target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getAction().perform(getTarget(), mapping.getParam());
    }
}
