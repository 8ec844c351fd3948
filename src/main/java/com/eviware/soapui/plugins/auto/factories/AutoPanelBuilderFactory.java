/*
 * Builds desktop panels by reflection for one class marked PluginPanelBuilder. The annotation's
 * targetModelItem serves both as the factory's target type and as the constructor's parameter
 * type.
 */
package com.eviware.soapui.plugins.auto.factories;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.lang.reflect.InvocationTargetException;

/**
 * Panel builder factory for a class marked {@link PluginPanelBuilder}: builds the panel through
 * the class's constructor that takes the target model item.
 */
public class AutoPanelBuilderFactory implements PanelBuilderFactory<ModelItem> {
    private final PluginPanelBuilder annotation;
    private final Class<?> panelClass;

    public AutoPanelBuilderFactory(PluginPanelBuilder annotation, Class<?> panelClass) {
        this.annotation = annotation;
        this.panelClass = panelClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<ModelItem> getTargetModelItem() {
        return (Class<ModelItem>) annotation.targetModelItem();
    }

    @Override
    public DesktopPanel buildDesktopPanel(ModelItem modelItem) {
        try {
            // Needs a public constructor whose single parameter type is exactly targetModelItem;
            // for example, with Project as the target, a constructor taking ModelItem is not
            // found.
            return (DesktopPanel) panelClass.getConstructor(annotation.targetModelItem()).newInstance(modelItem);
        } catch (InvocationTargetException e) {
            // The constructor's own exception is unwrapped, so the IllegalStateException carries
            // what the panel threw; other reflective failures keep the reflection exception as the
            // cause.
            throw new IllegalStateException("Could not build panel " + panelClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not build panel " + panelClass.getName(), e);
        }
    }
}
