/*
 * Works out the licence status of one module for display and serializes to JSON only the fields
 * listed in JsonIncludeProperties. The constructor runs initialize once: it reads the licence info
 * from the licence manager service and derives the flags, the days left and a localized state
 * message. The getters just return these stored results. With no service, only name is set: flags
 * stay false, days stay at Integer.MAX_VALUE, and licenseState and licenseId stay null, which
 * createEmptyInfo fixes for licenseState.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.annotation.JsonIncludeProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.ready.license.LicenseExpirationStruct;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;
import com.welvitro.ready.license.util.LicenseUtil;

import javax.annotation.Nullable;

@JsonIncludeProperties({ "name", "licenseState", "isActiveProLicense", "isPro",
		"isProExpired", "isTrial", "isTrialExpired", "isNeverTrialed",
		"isRenewalTime", "daysUntilExpiration" })
public class LicensedModuleInfo {
	private static final MessageSupport messages = MessageSupport
			.getMessages(LicensedModuleInfo.class);

	private final LicensedModule licensedModule;
	private String name;
	private boolean isPro;
	private boolean isProExpiring;
	private boolean isProExpired;
	private boolean isTrial;
	private boolean isTrialExpired;
	private boolean isNeverTrialed;
	private String licenseState;
	private String licenseId;

	// Integer.MAX_VALUE is kept when there is no service; with a service but no licence info, the
	// value becomes -1.
	private int daysUntilExpiration = Integer.MAX_VALUE;

	public LicensedModuleInfo(LicensedModule licensedModule,
			LicenseManagerService licenseManagerService) {
		this.licensedModule = licensedModule;

		initialize(licenseManagerService);
	}

	private void initialize(LicenseManagerService licenseManagerService) {
		name = licensedModule.getModernName();

		if (licenseManagerService == null) {
			return;
		}

		ModuleLicenseInfo licenseInfo = licenseManagerService.getLicenseInfo();
		// Flags and days must be set before getLicenseStateInternal and isActiveProLicense read
		// them below.
		daysUntilExpiration = getDaysUntilExpiration(licenseInfo);
		isPro = licenseInfo != null && licenseInfo.isProfessional();
		isProExpired = isPro && licenseInfo.isExpired();
		isProExpiring = LicenseUtil.proLicenseExpires(licenseManagerService);
		isNeverTrialed = licenseInfo == null
				&& LicenseUtil.isTrialActivationAvailable(licensedModule);
		// Any licence info that is not professional counts as a trial.
		isTrial = !isPro && licenseInfo != null;
		isTrialExpired = licenseManagerService.hasTrialExpiredRecently();

		licenseState = getLicenseStateInternal();
		licenseId = licenseInfo != null ? licenseInfo.getLicenseId() : "";
		// isActiveProLicense also counts an active trial, so a live trial gets the Pro suffix too.
		if (isActiveProLicense()) {
			name += " " + messages.get("LicensedModuleInfo.LicenseType.Pro");
		}
	}

	private String getLicenseStateInternal() {
		String result = "";
		// Expired messages come first, pro before trial. Expiring messages follow only when days
		// are not negative. A trial with 1 day left gets TrialExpiring filled with 1 and
		// maybePlural("day", 1). An active pro licence that is not expiring gets "".
		if (isProExpired) {
			result = messages.get("LicensedModuleInfo.LicenseState.ProExpired");
		} else if (isTrialExpired) {
			result = messages.get("LicensedModuleInfo.LicenseState.TrialExpired");
		} else {
			// Without licence info the days are -1, so both expiring messages are skipped and the
			// state stays "".
			if (daysUntilExpiration >= 0) {
				String messageId = null;
				if (isProExpiring) {
					messageId = "LicensedModuleInfo.LicenseState.ProExpiring";
				} else if (!isPro) {
					messageId = "LicensedModuleInfo.LicenseState.TrialExpiring";
				}
				if (messageId != null) {
					result = messages.get(
							messageId,
							daysUntilExpiration,
							StringUtils.maybePlural("day", daysUntilExpiration));
				}
			}
		}
		return result;
	}

	public String getLicenseId() {
		return licenseId;
	}

	private int getDaysUntilExpiration(@Nullable
		ModuleLicenseInfo licenseInfo)
	{
		return licenseInfo != null ? (int) LicenseUtil
				.getDaysUntilExpiration(licenseInfo) : -1;
	}

	public LicensedModule getLicensedModule() {
		return licensedModule;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("licenseState")
	public String getLicenseState() {
		return licenseState;
	}

	@JsonProperty("isActiveProLicense")
	public boolean isActiveProLicense() {
		return (isPro && !isProExpired) || (isTrial && !isTrialExpired);
	}

	public boolean isLicenseExpired() {
		return isProExpired || isTrialExpired;
	}

	@JsonProperty("isPro")
	public boolean isPro() {
		return isPro;
	}

	@JsonProperty("isProExpired")
	public boolean isProExpired() {
		return isProExpired;
	}

	public boolean isProExpiring() {
		return isProExpiring;
	}

	@JsonProperty("isTrial")
	public boolean isTrial() {
		return isTrial;
	}

	@JsonProperty("isTrialExpired")
	public boolean isTrialExpired() {
		return isTrialExpired;
	}

	@JsonProperty("isNeverTrialed")
	public boolean isNeverTrialed() {
		return isNeverTrialed;
	}

	public LicenseExpirationStruct getLicenseExpirationStruct() {
		return new LicenseExpirationStruct(licensedModule, daysUntilExpiration,
				isPro, licenseId);
	}

	@JsonProperty("isRenewalTime")
	public boolean isRenewalTime() {
		return isProExpiring || isProExpired;
	}

	@JsonProperty("daysUntilExpiration")
	public int getDaysUntilExpiration() {
		return daysUntilExpiration;
	}

	public static LicensedModuleInfo createEmptyInfo(LicensedModule licensedModule) {
		LicensedModuleInfo info = new LicensedModuleInfo(licensedModule, null);
		// A null service makes initialize stop after setting name, which leaves licenseState null,
		// so it is set to "" here.
		info.licenseState = "";
		return info;
	}
}
