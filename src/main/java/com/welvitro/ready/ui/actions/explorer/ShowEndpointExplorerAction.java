/*
 * Opens a non-modal dialog with an embedded browser showing the endpoint explorer page, and binds
 * a Sender object to that page. When the page calls send, the form data is read from the browser.
 * The HTTP request runs on its own thread, and the response text, or an error text, is handed back
 * to the page's showResponse function. Each call to actionPerformed makes a new browser and a new
 * dialog, and closing the dialog closes that browser.
 */
package com.welvitro.ready.ui.actions.explorer;

import com.eviware.soapui.model.explorer.EndpointExplorerData;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JxBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.browser.BrowserComponentProviderImpl;
import com.eviware.soapui.support.components.browser.BrowserComponentType;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the endpoint explorer: a page (/endpoint-explorer/index.html) where the user fills in a
 * method, endpoint, headers and body; Send makes the HTTP request and shows the response there.
 */
public class ShowEndpointExplorerAction extends AbstractAction {
    private static final String PAGE = "/endpoint-explorer/index.html";
    /**
     * Shown in the page in place of a response when the endpoint field is blank, so no request is
     * made.
     */
    static final String NO_ENDPOINT = "Enter an endpoint to send the request to.";

    public ShowEndpointExplorerAction() {
        super("Endpoint Explorer");
        putValue(SHORT_DESCRIPTION, "Sends a request to any endpoint and shows the response");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The instanceof test also fails when the provider returns null, so both a missing browser
        // and another browser type end with the info message.
        WebViewBasedBrowserComponent component = BrowserComponentProviderImpl.getInstance().create(BrowserComponentType.JXBROWSER);
        if (!(component instanceof JxBrowserComponent)) {
            UISupport.showInfoMessage("The endpoint explorer needs the embedded browser, which is not available.");
            return;
        }
        JxBrowserComponent browser = (JxBrowserComponent) component;
        // Registered before navigate is called; the Sender Javadoc says it becomes
        // window.endpointExplorer of the page.
        browser.addJavaScriptEventHandlerBeforeLoad("endpointExplorer", new Sender(browser));
        browser.navigate(getClass().getResource(PAGE).toExternalForm());
        JDialog dialog = new JDialog(UISupport.getMainFrame(), "Endpoint Explorer");
        dialog.getContentPane().add(browser.getComponent());
        // The dialog is non-modal, so actionPerformed returns at once. Closing it disposes the
        // dialog and closes this browser, which the dialog is the only holder of.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                dialog.dispose();
                browser.close(true);
            }
        });
        dialog.setSize(900, 700);
        UISupport.centerDialog(dialog);
        dialog.setVisible(true);
    }

    /**
     * Bound as window.endpointExplorer of the page.
     */
    @JsAccessible
    public static class Sender {
        private final JxBrowserComponent browser;

        Sender(JxBrowserComponent browser) {
            this.browser = browser;
        }

        /**
         * A blank endpoint is answered at once on the calling thread. Otherwise the request runs
         * on a new thread, so the page is not held for up to the 30 second timeout.
         * JSONObject.quote turns the text into a quoted, escaped literal, so quotes and line
         * breaks in a response cannot break the showResponse call.
         */
        public void send() {
            EndpointExplorerData data = new EndpointExplorerData(browser);
            if (data.getEndpoint().isBlank()) {
                browser.executeJavaScript("showResponse(" + JSONObject.quote(NO_ENDPOINT) + ")");
                return;
            }
            new Thread(() -> browser.executeJavaScript("showResponse(" + JSONObject.quote(request(data)) + ")"),
                    "EndpointExplorer").start();
        }

        /**
         * Never throws: any exception becomes "Request failed: " plus the exception's text. On
         * success the result looks like "HTTP 200", then one line per header, a blank line and the
         * body.
         */
        private static String request(EndpointExplorerData data) {
            try {
                String payload = data.getPayload();
                // The endpoint is trimmed; a malformed URI makes URI.create throw, which the catch
                // reports. An empty payload sends no body.
                HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(data.getEndpoint().trim()))
                        .timeout(Duration.ofSeconds(30))
                        .method(data.getMethod(), payload.isEmpty() ? HttpRequest.BodyPublishers.noBody()
                                : HttpRequest.BodyPublishers.ofString(payload));
                // The headers are a JSON array of objects with headerName and headerValue, both
                // HTML-unescaped, so "a&amp;b" is sent as "a&b". A missing key throws and ends as
                // "Request failed".
                if (data.getHeadersAsJSONArray() != null) {
                    JSONArray headers = new JSONArray(data.getHeadersAsJSONArray());
                    for (int i = 0; i < headers.length(); i++) {
                        JSONObject header = headers.getJSONObject(i);
                        builder.header(StringEscapeUtils.unescapeHtml4(header.getString("headerName")),
                                StringEscapeUtils.unescapeHtml4(header.getString("headerValue")));
                    }
                }
                HttpResponse<String> response = HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString());
                StringBuilder text = new StringBuilder("HTTP ").append(response.statusCode()).append('\n');
                // Each header name is written once, with its values joined by ", ", for example
                // "accept: a, b".
                response.headers().map().forEach((name, values) -> text.append(name).append(": ")
                        .append(String.join(", ", values)).append('\n'));
                return text.append('\n').append(response.body()).toString();
            } catch (Exception e) {
                return "Request failed: " + e;
            }
        }
    }
}
