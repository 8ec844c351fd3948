package com.eviware.soapui.model.util;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.SoapUIFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the desktop panel shown for model items of one type.
 */
public interface PanelBuilderFactory<T extends ModelItem> extends SoapUIFactory {

    Class<T> getTargetModelItem();

    DesktopPanel buildDesktopPanel(T modelItem);

    /**
     * Every panel builder registers under this one type, whatever item it targets, so the registry
     * finds all of them together.
     */
    @Override
    default Class<?> getFactoryType() {
        return PanelBuilderFactory.class;
    }
}
