// Stand-in for the licence library: never holds a licence; every activation, trial or purchase request is refused; no user is signed in.
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseExpirationStruct;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Opens the user's e-mail program with a message asking to renew the given licences.
 */
public class ComposeEmailAction {

    public void perform(ModelItem target, List<LicenseExpirationStruct> licenses, Component parent) {
        StringBuilder body = new StringBuilder("Please renew these licenses:\n");
        for (LicenseExpirationStruct license : licenses) {
            body.append(license.getLicensedModule().getModernName());
            if (license.getLicenseId().isEmpty()) {
                body.append(": no license\n");
                continue;
            }
            body.append(license.isPro() ? " (Pro license " : " (trial ").append(license.getLicenseId()).append("): ")
                    .append(license.getDaysUntilExpiration() < 0 ? "expired" : "expires in " + license.getDaysUntilExpiration() + " day(s)")
                    .append('\n');
        }
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            Desktop.getDesktop().mail(new URI("mailto:?subject=" + encode("License renewal") + "&body=" + encode(body.toString())));
        } catch (Exception e) {
            UISupport.showErrorMessage("Cannot open an e-mail program: " + e.getMessage());
        } finally {
            parent.setCursor(Cursor.getDefaultCursor());
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
