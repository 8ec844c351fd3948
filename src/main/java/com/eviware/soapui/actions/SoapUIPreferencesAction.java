/*
 * Only one instance exists. Its page list is built on first use and reused, and each page caches
 * its form, so the same form components are shown on every opening. Each opening builds a new
 * modal dialog, reloads every form from the settings, and shows one card per page, chosen through
 * the side list. OK writes every page's form values back into the in-memory settings; Cancel only
 * closes, so the settings keep their old values.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.actions.ai.SmartbearAIPrefs;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.ui.VersionUpdateAction;
import com.welvitro.ready.ui.actions.preferences.UIPrefsPro;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Shows the global preferences dialog: a list of pages beside the selected page's form. OK stores
 * every page's values into the settings; Save Preferences or exit writes them to the settings file.
 */
public class SoapUIPreferencesAction extends AbstractAction {
    public static final String UI_SETTINGS = "UI Settings";
    private static SoapUIPreferencesAction instance;
    /**
     * Built once by getPrefs; the list order is also the order of the side list.
     */
    private List<Prefs> prefs;

    private SoapUIPreferencesAction() {
        super("Preferences");
        putValue(SHORT_DESCRIPTION, "Sets global preferences");
    }

    public static synchronized SoapUIPreferencesAction getInstance() {
        if (instance == null) {
            instance = new SoapUIPreferencesAction();
        }
        return instance;
    }

    private List<Prefs> getPrefs() {
        if (prefs == null) {
            // List.of gives a fixed, immutable list. The first page comes from the injector; the
            // others are built here.
            prefs = List.of(
                    ReadyApiServiceLocator.getInstance().getInjector().getInstance(UIPrefsPro.class),
                    new Prefs("Proxy Settings", "Proxy") {
                        @Override
                        protected void buildForm() {
                            // These ids are the same ones the toolbar toggle uses, so the dialog
                            // and the toggle edit one shared setting.
                            addBoolean("Enable proxy", "Send HTTP requests through the proxy", ApplyProxyToolbarButton.ENABLE_PROXY);
                            addString("Host", ApplyProxyToolbarButton.PROXY_HOST, "");
                            addString("Port", ApplyProxyToolbarButton.PROXY_PORT, "8080");
                        }

                        @Override
                        public void storeValues(StringToStringMap values, Settings settings) {
                            super.storeValues(values, settings);
                            // Applies the proxy system properties as soon as OK is pressed. If the
                            // box is ticked but the host is blank, applyProxy clears the
                            // properties.
                            ApplyProxyToolbarButton.applyProxy(settings);
                        }
                    },
                    new SmartbearAIPrefs(),
                    new Prefs("Version Updates", "Updates") {
                        @Override
                        protected void buildForm() {
                            addString("Update source URL", VersionUpdateAction.UPDATE_SOURCE_URL, VersionUpdateAction.DEFAULT_UPDATE_SOURCE_URL);
                        }
                    },
                    new Prefs("Zephyr Settings", "Zephyr") {
                        @Override
                        protected void buildForm() {
                            addString("Jira Cloud URL", ZephyrSettings.JIRA_CLOUD_URL, "");
                            addString("Zephyr base URL", ZephyrSettings.ZEPHYR_BASE_URL, "");
                            addString("User name", ZephyrSettings.USER_NAME, "");
                            // Both secrets use masked fields but are stored with setString like
                            // the other fields.
                            addSecret("Password", ZephyrSettings.PASSWORD);
                            addString("Access key", ZephyrSettings.ACCESS_KEY, "");
                            addSecret("Secret key", ZephyrSettings.SECRET_KEY);
                        }
                    });
        }
        return prefs;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Settings settings = SoapUIProCore.getInstance().getSettings();
        JDialog dialog = new JDialog(UISupport.getMainFrame(), "Preferences", true);
        CardLayout cards = new CardLayout();
        JPanel pages = new JPanel(cards);
        // Group names serve both as list entries and as card names, so each page needs a distinct
        // group to be reachable.
        String[] groups = new String[getPrefs().size()];
        for (int i = 0; i < groups.length; i++) {
            Prefs page = getPrefs().get(i);
            groups[i] = page.getGroup();
            // Reloading on every opening discards edits left in the cached forms by an earlier
            // cancelled opening.
            page.getForm().setValues(page.getValues(settings));
            JPanel panel = new JPanel(new BorderLayout());
            JLabel title = new JLabel(page.getTitle());
            title.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
            panel.add(title, BorderLayout.NORTH);
            // The cached form is added to a new panel each time; Swing moves a component out of
            // its previous parent when it is added again.
            panel.add(page.getForm(), BorderLayout.CENTER);
            pages.add(new JScrollPane(panel), groups[i]);
        }
        JList<String> list = new JList<>(groups);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Selecting index 0 fires this listener, so the first page shows on opening.
        list.addListSelectionListener(event -> cards.show(pages, list.getSelectedValue()));
        list.setSelectedIndex(0);

        JButton ok = new JButton("OK");
        ok.addActionListener(event -> {
            // Every page is stored, not only the visible one. Nothing is written to the settings
            // file here.
            getPrefs().forEach(page -> page.storeValues(page.getForm().getValues(), settings));
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(event -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.WEST);
        dialog.getContentPane().add(pages, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter triggers OK.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setSize(700, 450);
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
    }
}
