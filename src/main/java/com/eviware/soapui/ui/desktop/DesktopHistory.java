package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.google.inject.ProvidedBy;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * The panels shown in the desktop, in order, with a current position for going back and forward.
 * While locked, shown panels are not recorded.
 */
@ProvidedBy(DesktopHistory.InstanceProvider.class)
public class DesktopHistory {
	private static final DesktopHistory INSTANCE = new DesktopHistory();

	private final List<Entry> entries = new ArrayList<>();
	private int current = -1;
	/**
	 * Nesting count: each lock needs a matching unlock before recording resumes.
	 */
	private int locks;

	public static DesktopHistory instance() {
		return INSTANCE;
	}

	/**
	 * Records an entry after the current one, dropping the entries that were ahead of it. The
	 * current panel shown again is not recorded twice.
	 */
	public synchronized void add(Entry entry) {
		// The same panel object as the current entry is skipped, so showing it again adds no step.
		if (locks > 0 || (current >= 0 && entries.get(current).desktopPanel == entry.desktopPanel)) {
			return;
		}
		// Example: with entries A, B, C and current at A, adding D leaves A, D with current at D.
		entries.subList(current + 1, entries.size()).clear();
		entries.add(entry);
		current = entries.size() - 1;
	}

	/**
	 * False on an empty history (current is -1) and at the first entry.
	 */
	public synchronized boolean canGoBack() {
		return current > 0;
	}

	public synchronized boolean canGoForward() {
		return current < entries.size() - 1;
	}

	/**
	 * back and forward only move the position; they show nothing themselves.
	 */
	public synchronized void back() {
		if (canGoBack()) {
			current--;
		}
	}

	public synchronized void forward() {
		if (canGoForward()) {
			current++;
		}
	}

	public synchronized Entry getCurrentEntry() {
		return current < 0 ? null : entries.get(current);
	}

	public synchronized void lock() {
		locks++;
	}

	public synchronized void unlock() {
		locks--;
	}

	public static class Entry {
		private final DesktopPanel desktopPanel;
		private final ModelItem modelItem;
		private final String moduleId;

		public Entry(DesktopPanel desktopPanel, ModelItem modelItem, String moduleId) {
			this.desktopPanel = desktopPanel;
			this.modelItem = modelItem;
			this.moduleId = moduleId;
		}

		public DesktopPanel getDesktopPanel() {
			return desktopPanel;
		}

		public ModelItem getModelItem() {
			return modelItem;
		}

		public String getModuleId() {
			return moduleId;
		}
	}

	public static class InstanceProvider implements Provider<DesktopHistory> {
		@Override
		public DesktopHistory get() {
			return INSTANCE;
		}
	}
}
