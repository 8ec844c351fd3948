/*
 * Adds display data to a module's license info: a title taken from the module's modern name, a
 * subtitle, a description and a colour for the license state text.
 */
package com.welvitro.ready.ui.swing;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.ui.LicensedModuleInfo;

import java.awt.Color;

public class ProfileModuleLicenseInfo extends LicensedModuleInfo {

	private static final Color MODULE_NAME_ENABLED_COLOR = Color.decode("#2C282C");
	private static final Color LICENSE_STATE_TEXT_COLOR = Color.decode("#E6A400");
	private static final Color LICENSE_STATE_EXPIRED_TEXT_COLOR = Color.decode("#BB0000");

	private final String description;
	private final String title;
	private final String subTitle;

	public ProfileModuleLicenseInfo(LicensedModule licensedModule, String description, String subTitle, LicenseManagerService licenseManagerService) {
		super(licensedModule, licenseManagerService);
		this.description = description;
		this.title = licensedModule.getModernName();
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Uses the normal state colour while neither isTrialExpired nor isProExpired is true, and the
	 * expired colour once either of them is.
	 */
	public Color getLicenseStateColor() {
		return !isTrialExpired() && !isProExpired() ? LICENSE_STATE_TEXT_COLOR : LICENSE_STATE_EXPIRED_TEXT_COLOR;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}
}
