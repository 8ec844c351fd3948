/*
 * Drives the endpoint explorer dialog end to end. A loopback HTTP server records each request it
 * gets as one line and sends that line back as the response body. The dialog is opened by clicking
 * its button in the main frame, and the tests fill the page's form through JavaScript run in the
 * embedded WebView. Setup in open must finish before any test, because both tests reach the
 * server, dialog and view through static fields. SEEN keeps every request for the whole class.
 */
package com.welvitro.ready.ui.actions.explorer;

import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.swing.SwingUtils;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import javax.swing.*;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;
import org.junit.jupiter.api.*;

import static org.junit.jupiter.api.Assertions.*;

class ShowEndpointExplorerActionTest {
    /**
     * JavaScript expression for the text of the page's response element; send both clears it and
     * reads it through this expression.
     */
    private static final String OUT = "document.getElementById('response').textContent";
    /**
     * Server handler threads add to this list while the test thread reads it, so it must be a
     * concurrent list.
     */
    private static final List<String> SEEN = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static Window dialog;
    private static WebView view;

    @BeforeAll
    static void open() throws Exception {
        TestApp.start();
        // Port 0 lets the system pick a free port; the tests read it back through
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // getFirst gives null when the header is absent, and concatenation turns it into
            // "null". For example, a GET of /hello?a=1 with no body records "GET /hello?a=1
            // X-Test=null body=".
            String seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " X-Test=" + ex.getRequestHeaders().getFirst("X-Test")
                    + " body=" + new String(ex.getRequestBody().readAllBytes());
            SEEN.add(seen);
            // POST is answered with 201 and everything else with 200, so the status line shows
            // which method the page sent. A length of 0 lets the body be of any length.
            ex.sendResponseHeaders("POST".equals(ex.getRequestMethod()) ? 201 : 200, 0);
            ex.getResponseBody().write(seen.getBytes());
            ex.close();
        });
        server.start();
        // The button is found and clicked on the event thread; orElseThrow fails setup if no
        // button has that text.
        SwingUtilities.invokeAndWait(() -> SwingUtils.findAllComponentsRecursively(TestApp.mainFrame(), AbstractButton.class).stream()
                .map(AbstractButton.class::cast).filter(b -> "Endpoint Explorer".equals(b.getText())).findFirst().orElseThrow().doClick());
        dialog = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog
                && "Endpoint Explorer".equals(((JDialog) w).getTitle())).findFirst().orElseThrow();
        JFXPanel panel = (JFXPanel) SwingUtils.findAllComponentsRecursively(dialog, JFXPanel.class).get(0);
        // The JFXPanel gets its scene later, so the code waits before reading the root.
        waitFor(() -> panel.getScene() != null);
        view = (WebView) panel.getScene().getRoot();
        // Waits until the page has loaded and defined window.endpointExplorer. String() turns the
        // boolean into text because js returns String.valueOf of the result.
        waitFor(() -> "true".equals(js("String(document.readyState == 'complete' && !!window.endpointExplorer)")));
    }

    @AfterAll
    static void close() throws Exception {
        // Sends WINDOW_CLOSING as a user close would, so the dialog's window listeners run.
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        server.stop(0);
    }

    @Test
    void sendsTheFormsGetAndPostAndShowsTheResponses() throws Exception {
        assertTrue(ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_ENDPOINT_EXPLORER_HINT, true), "slide needs a licence");
        // The argument completes a getElementById(' call in send; here it points the endpoint
        // field at the recording server.
        String response = send("methodEndpoint').value = 'http://127.0.0.1:" + server.getAddress().getPort() + "/hello?a=1';");
        assertEquals("GET /hello?a=1 X-Test=null body=", SEEN.get(0));
        // The expected response text is "HTTP <status>", then header lines including date, a blank
        // line, and the echoed request record as the body.
        assertTrue(response.startsWith("HTTP 200\n") && response.contains("\ndate: ") && response.endsWith("\n\n" + SEEN.get(0)), response);
        // The endpoint from the previous send stays in the field. The header value holds < and
        // quotes so the record shows they reach the server unchanged.
        response = send("methodList').value = 'POST'; addHeader(); document.getElementsByClassName('headerName')[0].value = 'X-Test';"
                + "document.getElementsByClassName('headerValue')[0].value = 'a<b \"c\"';"
                + "document.getElementById('requestPayload').value = '{\"name\":\"demo\"}';");
        assertEquals("POST /hello?a=1 X-Test=a<b \"c\" body={\"name\":\"demo\"}", SEEN.get(1));
        assertTrue(response.startsWith("HTTP 201\n") && response.endsWith(SEEN.get(1)), response);
    }

    @Test
    void refusesAnEmptyEndpointAndShowsAFailedRequest() throws Exception {
        int before = SEEN.size();
        // A whitespace-only endpoint must give the NO_ENDPOINT text instead of sending a request.
        assertEquals(ShowEndpointExplorerAction.NO_ENDPOINT, send("methodEndpoint').value = '  ';"));
        String response = send("methodEndpoint').value = 'ftp://127.0.0.1/';");
        assertTrue(response.startsWith("Request failed: java.lang.IllegalArgumentException"), response);
        // Neither request above may reach the server, so SEEN keeps its size.
        assertEquals(before, SEEN.size());
    }

    private static String send(String fill) throws Exception {
        // For fill "methodEndpoint').value = '  ';" the script becomes
        // document.getElementById('methodEndpoint').value = '
        // ';document.getElementById('response').textContent = ''; followed by a click on the first
        // button. Clearing the response first lets the wait tell the new answer apart from the old
        // one.
        js("document.getElementById('" + fill + OUT + " = ''; document.querySelector('button').click();");
        // matches covers the whole string, so this waits until the text is neither empty nor
        // "Sending...".
        waitFor(() -> !js(OUT).matches("|Sending\\.\\.\\."));
        return js(OUT);
    }

    private static String js(String script) throws Exception {
        // executeScript must run on the JavaFX thread; the FutureTask carries its result back, and
        // get waits with no timeout.
        FutureTask<Object> task = new FutureTask<>(() -> view.getEngine().executeScript(script));
        Platform.runLater(task);
        return String.valueOf(task.get());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The sleep sits in the update clause, so it runs only after a false check; the loop fails
        // after 300 checks, about 15 seconds.
        for (int i = 0; !condition.call(); i++, Thread.sleep(50)) {
            assertTrue(i < 300, "timed out");
        }
    }
}
