package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Properties whose values belong to the user rather than to the project; they are marked
 * userSpecific="true" in the project file.
 */
public class UserSpecificProperties {
    /**
     * One shared instance; it holds no state, and every count reads the workspace afresh.
     */
    private static final UserSpecificProperties INSTANCE = new UserSpecificProperties();

    public static UserSpecificProperties instance() {
        return INSTANCE;
    }

    /**
     * Counts the marked properties of every item of the workspace.
     */
    public int getTotalNumberOfUnsavedProperties() {
        return count(ApplicationEnvironment.getWorkspace());
    }

    private int count(ModelItem item) {
        // Only AbstractModelItem configs are read, and only a userSpecific value of exactly "true"
        // counts. Other items add zero, but their children are still visited.
        int total = item instanceof AbstractModelItem ? (int) ((AbstractModelItem) item).getConfig().children("property").stream()
                .filter(element -> "true".equals(element.getAttribute("userSpecific"))).count() : 0;
        for (ModelItem child : item.getChildren()) {
            total += count(child);
        }
        return total;
    }
}
