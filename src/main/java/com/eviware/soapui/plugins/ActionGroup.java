package com.eviware.soapui.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a SoapUIActionGroup whose entries are given by the listed mappings, in menu order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionGroup {
    /**
     * Each mapping becomes one entry of the group, in array order.
     */
    ActionMapping[] actions();
}
