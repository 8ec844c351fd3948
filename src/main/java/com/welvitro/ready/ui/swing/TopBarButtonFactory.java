/*
 * Plugin contract for supplying the top bar button. Implementations receive lookup functions that
 * map a licensed module to its license token and to its user profile, and the annotation marks the
 * build call for the plugin class loader.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.plugins.SoapUIFactory;
import com.eviware.soapui.plugins.UsePluginClassloader;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.tokens.license.LicenseToken;
import com.welvitro.ready.license.slm.tokens.user.UserProfile;

import java.util.function.Function;

import javax.swing.JButton;

public interface TopBarButtonFactory extends SoapUIFactory {

	@Override
	default Class<?> getFactoryType() {
		return TopBarButtonFactory.class;
	}

	@UsePluginClassloader
	JButton buildTopBarButton(Function<LicensedModule, LicenseToken> getLicenseToken, Function<LicensedModule, UserProfile> getUserProfile);
}
