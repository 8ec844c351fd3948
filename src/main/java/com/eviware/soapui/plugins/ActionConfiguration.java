package com.eviware.soapui.plugins;

import com.eviware.soapui.model.ModelItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a SoapUIAction that the module scan creates and registers by its id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionConfiguration {
    /**
     * Defaults to ModelItem, the base of all model item types.
     */
    Class<? extends ModelItem> targetType() default ModelItem.class;
}
