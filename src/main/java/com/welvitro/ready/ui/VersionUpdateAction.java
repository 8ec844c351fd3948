/*
 * Runs a manual update check. perform reads the source URL from the settings and fetches it on a
 * new thread. It compares the first line of the body with the running version through
 * compareVersions, then shows one info message on the event thread. Any failure, including a
 * non-200 status, becomes a message instead of an exception.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ReadyApiCoreModule;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.swing.SwingUtilities;

/**
 * Reads the latest version from the update source (a text whose first line is the version; the
 * URL is a setting) and tells the user whether it is newer than the running version.
 */
public class VersionUpdateAction extends AbstractSoapUIAction<Workspace> {
    public static final String UPDATE_SOURCE_URL = "VersionUpdate@update_source_url";
    public static final String DEFAULT_UPDATE_SOURCE_URL = "https://updates.vendor.example/readyapi/latest-version.txt";

    public VersionUpdateAction() {
        super("VersionUpdateAction", "Check for Updates", "Checks whether a newer version is available");
    }

    @Override
    public void perform(Workspace target, Object param) {
        // A stored setting wins; the constant is used only when none is set.
        String url = SoapUIProCore.getInstance().getSettings().getString(UPDATE_SOURCE_URL, DEFAULT_UPDATE_SOURCE_URL);
        // The network call runs off the event thread so the window stays responsive. The connect
        // and request limits of ten seconds each bound the wait.
        new Thread(() -> {
            String message;
            try {
                HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build()
                        .send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).build(),
                                HttpResponse.BodyHandlers.ofString());
                // Throwing sends any non-200 status down the same path as network errors, so the
                // user sees the status code in the failure message.
                if (response.statusCode() != 200) {
                    throw new IllegalStateException("HTTP status " + response.statusCode());
                }
                // Only the first non-blank line counts. An empty body gives "", which
                // compareVersions reads as 0.
                String latest = response.body().strip().lines().findFirst().orElse("").strip();
                String running = ReadyApiCoreModule.READY_API_VERSION;
                message = compareVersions(latest, running) > 0
                        ? "Version " + latest + " is available; you are running version " + running + "."
                        : "You are running the latest version (" + running + ").";
            } catch (Exception e) {
                // Some exceptions carry no message; toString then at least names the exception
                // type.
                message = "Could not check for updates at " + url + ": " + (e.getMessage() == null ? e.toString() : e.getMessage());
            }
            // The lambda needs an effectively final variable, and message is assigned on two
            // paths.
            String text = message;
            SwingUtilities.invokeLater(() -> UISupport.showInfoMessage(text));
        }, "VersionUpdateCheck").start();
    }

    /**
     * Compares dotted versions by their numbers, e.g. 3.10.1 is newer than 3.9.
     */
    public static int compareVersions(String a, String b) {
        // Leading non-digits such as a "v" prefix are dropped, then the rest is split on any run
        // of non-digits. For example "v3.10.1" becomes [3, 10, 1].
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or empty parts count as 0, so 3.9 equals 3.9.0. With [3, 10, 1] against [3,
            // 9], the second part decides: 10 > 9 gives a positive result.
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }
}
