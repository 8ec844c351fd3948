package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;

/**
 * Base class for actions: id, name, description and an enabled flag.
 */
public abstract class AbstractSoapUIAction<T extends ModelItem> implements SoapUIAction<T> {
    private final String id;
    private final String name;
    private final String description;
    /**
     * Actions start enabled.
     */
    private boolean enabled = true;

    /**
     * An action whose id is its class's simple name.
     */
    protected AbstractSoapUIAction(String name, String description) {
        this(null, name, description);
    }

    protected AbstractSoapUIAction(String id, String name, String description) {
        // A null id falls back to the runtime class's simple name, so all instances of one class
        // share an id; a subclass CloneAction gets "CloneAction".
        this.id = id == null ? getClass().getSimpleName() : id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether the licence needed by this action is held; actions that need a licence override this.
     */
    public boolean isLicenseValid() {
        // Default for actions that need no licence.
        return true;
    }
}
