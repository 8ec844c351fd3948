package com.eviware.soapui.plugins.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation named Plugin&lt;X&gt; whose annotated classes get a factory of the class
 * Auto&lt;X&gt;Factory in the subpackage factories, built by the module scan.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface AutoFactory {
}
