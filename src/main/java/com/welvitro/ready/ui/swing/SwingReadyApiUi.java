package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.onboarding.IntroScreen;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.ModuleLicenseState;
import com.welvitro.ready.ui.actions.file.ExitAction;
import com.welvitro.ready.ui.toolbar.ReadyApiToolbarBuilder;

/**
 * The Swing UI of the application: the main window with the top bar of modules.
 */
@Singleton
public class SwingReadyApiUi extends CommonSwingReadyApiUi {
	private final LicenseStateManager licenseStateManager;

	@Inject
	public SwingReadyApiUi(ProductInfo productInfo, ReadyApiDisplayDispatcher displayDispatcher, ReadyApiToolbarBuilder readyApiToolbarBuilder,
			ExitAction exitAction, ModuleLicenseMapper licenseMapper, LicenseStateManager licenseStateManager) {
		super(productInfo, displayDispatcher, readyApiToolbarBuilder, exitAction, licenseMapper);
		this.licenseStateManager = licenseStateManager;
	}

	@Override
	protected CommonUiBuilder createUiBuilder() {
		return new SwingUiBuilder(modules, displayDispatcher, workspace, readyApiToolbarBuilder, licenseMapper, licenseStateManager);
	}

	/**
	 * Shows the first module that needs no licence.
	 */
	@Override
	protected void showNonLicensedModule() {
		// Modules are tried in list order; if every one needs a licence, nothing is activated and
		// the current module stays.
		for (ReadyApiModule module : modules) {
			if (!licenseMapper.requiresLicense(module)) {
				displayDispatcher.setActiveModule(module);
				return;
			}
		}
	}

	/**
	 * Activates the default module, or the first one when there is no default; a module that needs a
	 * licence that is not held gives way to one that needs none.
	 */
	@Override
	protected void selectDefaultModule() {
		// Without this check an empty list would make modules.get(0) below throw.
		if (modules.isEmpty()) {
			return;
		}
		ReadyApiModule module = displayDispatcher.getModule(getDefaultModuleId());
		// An unknown or unset default id falls back to the first module.
		if (module == null) {
			module = modules.get(0);
		}
		// A module that needs a licence is shown only in the LICENSED state; any other state sends
		// the user to the first module needing none.
		if (licenseMapper.requiresLicense(module) && licenseMapper.getLicenseStateForModule(module.getId()) != ModuleLicenseState.LICENSED) {
			showNonLicensedModule();
		} else {
			displayDispatcher.setActiveModule(module);
		}
	}

	@Override
	protected IntroScreen getIntroScreen(ReadyApiModule readyApiModule, boolean shouldDisplayEditingForAgentBasedLoadTestIntroScreen) {
		// The flag is ignored here; every module gets the plain intro screen.
		return new IntroScreen(readyApiModule);
	}

	@Override
	protected LicenseManagerService getLicenseManagerService(ReadyApiModule readyApiModule) {
		LicensedModule licensedModule = licenseMapper.getFirstLicensedModuleForReadyApiModule(readyApiModule.getId());
		// Null when no licensed module maps to this module, so callers must allow for null.
		return licensedModule == null ? null : licenseMapper.getLicenseService(licensedModule.getModernName());
	}
}
