package com.eviware.soapui.support.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Swing component helpers.
 */
public class SwingUtils {

    /**
     * The component and all components inside it that are of the given type, in depth-first order.
     */
    public static List<Component> findAllComponentsRecursively(Component component, Class<?> type) {
        List<Component> found = new ArrayList<>();
        // The starting component is included itself when it matches.
        if (type.isInstance(component)) {
            found.add(component);
        }
        // Children are visited in their container's order. Recursion goes as deep as the
        // components are nested.
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(findAllComponentsRecursively(child, type));
            }
        }
        return found;
    }
}
