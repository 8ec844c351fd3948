package com.eviware.soapui.plugins;

import com.eviware.soapui.model.ModelItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One entry of an {@link ActionGroup}: an action (a SoapUIAction or a plain Swing Action), a
 * separator, or the entries of another group inserted by id. Empty strings mean "not set".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ActionMapping {

    enum Type {
        ACTION, SEPARATOR, INSERT
    }

    Type type() default Type.ACTION;

    // Read only for ACTION; Object.class is the not-set value.
    Class<?> actionClass() default Object.class;

    // Read only for INSERT: id of the group whose entries are inserted.
    String groupId() default "";

    String name() default "";

    String description() default "";

    String keyStroke() default "";

    String iconPath() default "";

    String param() default "";

    boolean isToolbarAction() default false;

    // Passed to the mapping as given; -1 is the default.
    int toolbarIndex() default -1;

    Class<? extends ModelItem>[] exceptForModelItems() default {};
}
