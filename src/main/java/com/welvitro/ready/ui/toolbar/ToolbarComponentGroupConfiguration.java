package com.welvitro.ready.ui.toolbar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the toolbar items that the module loader creates (through Guice) and adds to the annotated
 * {@link ToolbarComponentGroup}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ToolbarComponentGroupConfiguration {
    Class<? extends ToolbarItem>[] components();
}
