/*
 * Collects license display data for three licensed modules in a fixed order and answers summary
 * questions over them. Each entry pairs a module with a description from the message bundle, a
 * subtitle and the license service from the state manager. The list is filled once in the
 * constructor and returned directly rather than as a copy.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.ModuleLicenseMapper;

import java.util.ArrayList;
import java.util.List;

public class ProfileLicensedModulesInfo {

	protected static final MessageSupport messages = MessageSupport.getMessages(ProfileLicensedModulesInfo.class);

	private static final String SOAP_UI_SUBTITLE = "formerly SoapUI Pro";
	private static final String LOAD_UI_SUBTITLE = "formerly LoadUI Pro";
	private static final String SERVICEV_UI_SUBTITLE = "formerly ServiceV Pro";

	private final List<ProfileModuleLicenseInfo> infoList = new ArrayList<>();
	private final LicenseStateManager licenseStateManager;

	public ProfileLicensedModulesInfo(ModuleLicenseMapper licenseMapper, LicenseStateManager licenseStateManager) {
		this.licenseStateManager = licenseStateManager;

		addLicensedModule(infoList, LicensedModule.SoapUIPro, messages.get("LicensedModuleInfoList.Module.SoapUI.Description"), SOAP_UI_SUBTITLE);
		addLicensedModule(infoList, LicensedModule.LoadUI, messages.get("LicensedModuleInfoList.Module.LoadUI.Description"), LOAD_UI_SUBTITLE);
		addLicensedModule(infoList, LicensedModule.ServiceV, messages.get("LicensedModuleInfoList.Module.ServiceV.Description"), SERVICEV_UI_SUBTITLE);
	}

	private void addLicensedModule(List<ProfileModuleLicenseInfo> moduleLicenseInfo, LicensedModule licensedModule, String description, String subTitle) {
		// The module's license service is looked up once here and stored inside the info object.
		moduleLicenseInfo.add(new ProfileModuleLicenseInfo(licensedModule, description, subTitle, licenseStateManager.getForModule(licensedModule)));
	}

	public List<ProfileModuleLicenseInfo> getInfoList() {
		return infoList;
	}

	/**
	 * True as soon as one module reports an expired license; false when none does or the list is
	 * empty.
	 */
	public boolean isAnyLicenseExpired() {
		for (ProfileModuleLicenseInfo moduleLicenseInfo : infoList) {
			if (moduleLicenseInfo.isLicenseExpired()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the smallest non-negative day count across modules; negative counts are ignored, and
	 * Integer.MAX_VALUE means none qualified. For example, counts -1, 12 and 5 give 5, while -1,
	 * -3 and -2 give Integer.MAX_VALUE.
	 */
	public int getMinDaysUntilExpiration() {
		int minDaysUntilExpiration = Integer.MAX_VALUE;
		for (ProfileModuleLicenseInfo moduleLicenseInfo : infoList) {
			int daysUntilExpiration = moduleLicenseInfo.getDaysUntilExpiration();
			if (daysUntilExpiration >= 0 && daysUntilExpiration < minDaysUntilExpiration) {
				minDaysUntilExpiration = daysUntilExpiration;
			}
		}
		return minDaysUntilExpiration;
	}

	/**
	 * Delegated straight to the state manager rather than computed from the list.
	 */
	public int getMinHoursUntilTokenExpiration() {
		return licenseStateManager.getMinHoursTillExpiration();
	}
}
