package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Posted when a model item is removed from the workspace model.
 */
public class ModelItemDeletionMessage {
    /**
     * Final, so every handler of one message sees the same item.
     */
    private final ModelItem modelItem;

    public ModelItemDeletionMessage(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }
}
