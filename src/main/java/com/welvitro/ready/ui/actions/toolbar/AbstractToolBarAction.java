package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.ui.SelectedModelItemProvider;

/**
 * A global toolbar action whose target is the selected model item, or the nearest of its parents,
 * of the action's target type.
 */
public abstract class AbstractToolBarAction<T extends ModelItem> extends AbstractSoapUIAction<T> {

	private final Class<T> targetType;

	protected AbstractToolBarAction(String name, String description, Class<T> targetType) {
		super(name, description);
		this.targetType = targetType;
	}

	/**
	 * Walks from the selected item up through its parents and returns the first one of the target
	 * type. Returns null when nothing is selected or no item on the path has that type.
	 */
	public T getTargetModelItem() {
		for (ModelItem item = SelectedModelItemProvider.getInstance().getSelectedModelItem(); item != null; item = item.getParent()) {
			if (targetType.isInstance(item)) {
				return targetType.cast(item);
			}
		}
		return null;
	}

	/**
	 * The action is enabled exactly when getTargetModelItem found a target.
	 */
	public boolean shouldBeEnabledFor(T modelItem) {
		return modelItem != null;
	}
}
