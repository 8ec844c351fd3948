/*
 * Builds Swing toolbars for a module out of registered component groups, and keeps the toolbar's
 * actions enabled or disabled as selection and license events arrive. buildToolBar creates a
 * styled toolbar and walks the group ids in order. For each id it looks up the registry, filters
 * items against the currently selected model item, adds license checks to items that hold a single
 * button, then sizes and adds each component. Each item that is a SwingToolbarActionDelegate goes
 * into the shared actions set, which the event handlers re-evaluate. The constructor registers
 * with the event bus, so release must be called to unregister and drop the collected actions.
 */
package com.welvitro.ready.ui.toolbar;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.SwingToolbarActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Inject;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.events.ReserveLicenseInstalledMessage;
import com.welvitro.ready.license.ui.action.BuyOrTrialAction;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.ModuleLicenseMapper;
import com.welvitro.ready.ui.ModuleLicenseState;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.style.disabled.LicenseValidator;
import com.welvitro.ready.ui.swinginvoke.SwingInvoke;
import com.welvitro.servicev.event.VirtItemsSelectedMessage;
import com.welvitro.soapui.ui.components.border.ReadyApiBorderFactory;
import com.welvitro.soapui.ui.components.toolbar.DualModeComponent;
import com.welvitro.soapui.ui.components.toolbar.MainToolbar;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;

public class ReadyApiToolbarBuilder {
    /**
     * Initial toolbar size; setComponentSize reads toolBar.getHeight() while the toolbar is still
     * being built, so this height becomes the height given to each component.
     */
    private static final int TOOLBAR_WIDTH = 500;
    private static final int TOOLBAR_HEIGHT = 40;

    @Inject
    private ReadyApiToolbarComponentRegistry readyApiToolbarComponentRegistry;

    // Actions enabled or disabled on model item selection and license changes
    private Set<SwingToolbarActionDelegate> actions = new HashSet<>();

    @Inject
    private ModuleLicenseMapper moduleLicenseMapper;

    @Inject
    private LicenseFacade licenseFacade;

    /**
     * The handlers only touch the actions set, which field initialisation fills in before this
     * body runs, so registering here is usable at once.
     */
    public ReadyApiToolbarBuilder() {
        EventBus.getEventBus().register(this);
    }

    /**
     * Without this call the event bus keeps a reference to the builder and its actions, and later
     * events would still toggle them.
     */
    public void release() {
        actions.clear();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Each of the five handlers ignores its message and simply re-runs enableDisableActions over
     * every collected action.
     */
    @Handler(priority = 70)
    @SwingInvoke
    public void handleModelItemSelectionMessage(ModelItemSelectionMessage message) {
        enableDisableActions();
    }

    @Handler
    @SwingInvoke
    public void handleMiniVirtSelection(VirtItemsSelectedMessage message) {
        enableDisableActions();
    }

    @Handler
    @SwingInvoke
    public void handleLicenseUpdated(LicenseUpdatedMessage licenseUpdatedMessage) {
        enableDisableActions();
    }

    @Handler
    @SwingInvoke
    public void handleReserveLicenseInstalled(ReserveLicenseInstalledMessage reserveLicenseInstalledMessage) {
        enableDisableActions();
    }

    @Handler
    @SwingInvoke
    public void handleLicenseExpired(LicenseLostMessage licenseLostMessage) {
        enableDisableActions();
    }

    /**
     * Actions not backed by AbstractSoapUIAction are enabled exactly when they have a target. For
     * SoapUI actions, a non-null but blank tooltip is filled in from the mapping description; a
     * null one is left as is. The action is then enabled only when its license is valid and a
     * target exists.
     */
    private void enableDisableActions() {
        for (SwingToolbarActionDelegate action : actions) {
            if (!(action.getAction() instanceof AbstractSoapUIAction)) {
                action.setEnabled(action.getTarget() != null);
                continue;
            }

            Object value = action.getValue("ShortDescription");
            if (value != null) {
                String description = value.toString();
                if (StringUtils.isBlank(description)) {
                    action.putValue("ShortDescription", action.getMapping().getDescription());
                }
            }

            if (((AbstractSoapUIAction) action.getAction()).isLicenseValid()) {
                action.setEnabled(action.getTarget() != null);
            } else {
                action.setEnabled(false);
            }
        }
    }

    /**
     * Glue goes in just before the last group, pushing that group to the right edge, and a related
     * gap follows it. Example: ids a, b, c add a, then b, then glue, c and the gap. With a single
     * id the glue comes first. An empty array returns an empty styled toolbar.
     */
    public JToolBar buildToolBar(ReadyApiModule module, String... toolbarGroupIds) {
        JXToolBar toolbar = createJXToolbar();

        for (int i = 0; i < toolbarGroupIds.length; i++) {
            if (i == toolbarGroupIds.length - 1) {
                toolbar.addGlue();
            }
            addToolbarComponentsForGroup(toolbar, toolbarGroupIds[i], module);
            if (i == toolbarGroupIds.length - 1) {
                toolbar.addRelatedGap();
            }
        }
        return toolbar;
    }

    private void addToolbarComponentsForGroup(JXToolBar toolBar, String groupId, ReadyApiModule module) {
        final ToolbarComponentGroup toolbarComponentGroup = readyApiToolbarComponentRegistry.getToolbarComponentGroup(groupId);
        // Unknown or null group ids add nothing.
        if (groupId == null || toolbarComponentGroup == null) {
            return;
        }

        // With no module the id is empty, and that empty id is what selects the licensed module
        // below.
        String moduleId = module != null ? moduleLicenseMapper.getLicensedModuleIdForActionGroup(groupId, module) : "";

        boolean previousItemNeedsMargin = false;
        boolean hasPreviousItem = false;

        for (ToolbarItem toolbarItem : toolbarComponentGroup.getToolbarItems()) {
            // The selection is read again for each item. An item is shown only if the selected
            // item is one of its forModelItems and is not one of its exceptForModelItems.
            ModelItem selectedItem = SelectedModelItemProvider.getInstance().getSelectedModelItem();
            if (!ModelSupport.isOneOf(selectedItem, toolbarItem.forModelItems()) ||
                ModelSupport.isOneOf(selectedItem, toolbarItem.exceptForModelItems())) {
                continue;
            }

            JComponent mainComponent = toolbarItem.getComponent();
            if (mainComponent == null) {
                continue;
            }
            List<Component> buttons = SwingUtils.findAllComponentsRecursively(mainComponent, JButton.class);
            // Only components holding exactly one button get license wiring. isValid checks the
            // license state of the active module type at the moment it is called, while
            // licensedModule, taken from moduleId, drives the trial check and the purchase
            // callback.
            if (buttons.size() == 1) {
                final LicensedModule licensedModule = moduleLicenseMapper.getFirstLicensedModuleForReadyApiModule(moduleId);
                LicenseValidator licenseValidator = new LicenseValidator() {

                    @Override
                    public boolean isValid() {
                        ModuleType moduleType = UISupport.getLegacyActiveModuleType();
                        String moduleId = moduleType != null ? moduleType.getId() : "";
                        return moduleLicenseMapper.getLicenseStateForModule(moduleId) != ModuleLicenseState.NOT_LICENSED;

                    }

                    @Override
                    public boolean isTrialAvailable() {
                        return LicenseUtil.isTrialActivationAvailable(licensedModule);
                    }

                };


                // When run, opens the buy-or-trial flow for the licensed module.
                Runnable callback = () -> new BuyOrTrialAction(licenseFacade, licensedModule).perform();
                Component component = buttons.get(0);
                if (component instanceof ToolbarButton) {
                    ((ToolbarButton) component).setLicenseValidator(licenseValidator);
                    ((ToolbarButton) component).setTooltipCallback(callback);
                }
            }
            setComponentSize(toolBar, mainComponent);

            if (toolbarItem instanceof SwingToolbarActionDelegate) {
                actions.add((SwingToolbarActionDelegate) toolbarItem);
            }

            // A separator goes only where a margin item is followed by a non-margin item. Example:
            // margin, margin, plain puts one separator, just before the plain item.
            boolean currentNeedsMargin = toolbarItem.needsMargin();
            if (hasPreviousItem && previousItemNeedsMargin && !currentNeedsMargin) {
                toolBar.addVerticalSeparator();
            }

            toolBar.add(mainComponent);
            previousItemNeedsMargin = currentNeedsMargin;
            hasPreviousItem = true;
        }
    }

    /**
     * Dual-mode components keep their own sizing. All others get preferred, minimum and maximum
     * set to the same value, their preferred width by the toolbar height, so the layout cannot
     * stretch or shrink them.
     */
    private void setComponentSize(JXToolBar toolBar, JComponent c) {
        if (c instanceof DualModeComponent) {
            return;
        }
        Dimension size = new Dimension((int) c.getPreferredSize().getWidth(), toolBar.getHeight());
        c.setPreferredSize(size);
        c.setMaximumSize(size);
        c.setMinimumSize(size);
    }

    private JXToolBar createJXToolbar() {
        JXToolBar toolBar = new MainToolbar();
        toolBar.setSize(TOOLBAR_WIDTH, TOOLBAR_HEIGHT);
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        // The outer matte border uses the frame background colour as spacing. The inner rounded
        // border takes its colour, thickness and arc from the panel keys in the look and feel;
        // both use 8 pixels vertically and 16 horizontally.
        toolBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(
                8, 16, 8, 16, UIManager.getColor("JFrame.background")),
            ReadyApiBorderFactory.createRoundedBorder(
                new Insets(8, 16, 8, 16),
                UIManager.getColor("Panel.borderColor"),
                UIManager.getInt("Panel.borderThickness"),
                UIManager.getInt("Panel.arcRadius"))));

        return toolBar;
    }
}
