/*
 * Plugin factory contract for adding a tab area to the tabbed log monitor and removing it; it
 * reports this abstract class as its factory type.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.plugins.SoapUIFactory;
import com.eviware.soapui.support.log.TabbedLog4JMonitor;
import com.welvitro.ready.util.StableApi;

public abstract class LogTabFactory implements SoapUIFactory {

	@Override
	public Class<?> getFactoryType() {
		return LogTabFactory.class;
	}

	@StableApi
	public abstract void createLogArea(TabbedLog4JMonitor monitor);

	public abstract void disposeLogArea(TabbedLog4JMonitor monitor);
}
