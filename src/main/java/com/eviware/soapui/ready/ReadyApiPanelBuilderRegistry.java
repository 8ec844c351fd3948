package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.util.PanelBuilderFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The panel builder factories of one module. A module's own factories come before the global ones
 * of the factory registry.
 */
public class ReadyApiPanelBuilderRegistry {
    /**
     * A copy-on-write list lets factories be added while buildDesktopPanel iterates over a
     * snapshot.
     */
    private final List<PanelBuilderFactory> factories = new CopyOnWriteArrayList<>();

    public void addPanelBuilderFactory(PanelBuilderFactory factory) {
        factories.add(factory);
    }

    /**
     * @return the panel of the first factory whose target type the item has, or null when none has
     */
    @SuppressWarnings("unchecked")
    public DesktopPanel buildDesktopPanel(ModelItem modelItem) {
        // The module's own factories come first, so they win over global ones for the same type.
        // Within each list, insertion order decides.
        for (List<PanelBuilderFactory> candidates : List.of(factories,
                SoapUIProCore.getInstance().getFactoryRegistry().getFactories(PanelBuilderFactory.class))) {
            for (PanelBuilderFactory factory : candidates) {
                if (factory.getTargetModelItem().isInstance(modelItem)) {
                    // The first matching factory's result is returned even when it is null. No
                    // later factory is tried.
                    return factory.buildDesktopPanel(modelItem);
                }
            }
        }
        return null;
    }
}
