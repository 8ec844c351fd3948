package com.eviware.soapui.plugins.auto;

import com.eviware.soapui.model.ModelItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a DesktopPanel class, with a constructor taking the target model item, as the panel shown
 * for that kind of item. A module-specific one is used only by the module whose package holds it.
 */
@AutoFactory
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginPanelBuilder {
    /**
     * The panel class needs a public constructor whose parameter type is exactly this class.
     */
    Class<? extends ModelItem> targetModelItem();

    boolean moduleSpecific() default false;
}
