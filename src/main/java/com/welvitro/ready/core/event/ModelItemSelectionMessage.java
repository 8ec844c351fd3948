package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Posted when the user selects a model item, for example in the navigator; the item may be null
 * when the selection is cleared.
 */
public class ModelItemSelectionMessage {
    private final ModelItem modelItem;

    public ModelItemSelectionMessage(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        // May be null; SelectedModelItemProvider then reports the workspace instead.
        return modelItem;
    }
}
