package com.eviware.soapui.model.support;

import com.eviware.soapui.model.ModelItem;

/**
 * Lookups over the model tree.
 */
public class ModelSupport {

    /**
     * Depth-first search below and including the root; null when no item has the id.
     */
    public static ModelItem findModelItemById(String id, ModelItem root) {
        if (id == null || root == null) {
            return null;
        }
        // The root itself is checked before its children.
        if (id.equals(root.getId())) {
            return root;
        }
        // The first match in depth-first order wins, so a repeated id hides later items.
        for (ModelItem child : root.getChildren()) {
            ModelItem found = findModelItemById(id, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * True when the item is an instance of any of the classes; a null item or null classes gives
     * false.
     */
    public static boolean isOneOf(Object item, Class<?>... classes) {
        if (item != null && classes != null) {
            for (Class<?> clazz : classes) {
                if (clazz.isInstance(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
