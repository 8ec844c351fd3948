package com.welvitro.ready.ui.actions.explorer;

import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.swing.SwingUtils;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShowEndpointExplorerActionTest {
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static JDialog dialog;
    private static WebView view;

    @BeforeAll
    static void open() throws Exception {
        TestApp.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " X-Test=" + exchange.getRequestHeaders().getFirst("X-Test")
                    + " body=" + new String(exchange.getRequestBody().readAllBytes());
            REQUESTS.add(seen);
            exchange.getResponseHeaders().add("X-Echo", "yes");
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 201 : 200, 0);
            exchange.getResponseBody().write(seen.getBytes());
            exchange.close();
        });
        server.start();
        SwingUtilities.invokeAndWait(() -> SwingUtils.findAllComponentsRecursively(TestApp.mainFrame(), AbstractButton.class).stream()
                .map(AbstractButton.class::cast).filter(b -> "Endpoint Explorer".equals(b.getText())).findFirst().orElseThrow().doClick());
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JDialog && "Endpoint Explorer".equals(((JDialog) window).getTitle())) {
                dialog = (JDialog) window;
            }
        }
        JFXPanel panel = (JFXPanel) SwingUtils.findAllComponentsRecursively(dialog, JFXPanel.class).get(0);
        waitFor(() -> panel.getScene() != null);
        view = (WebView) panel.getScene().getRoot();
        waitFor(() -> "true".equals(js("String(document.readyState == 'complete' && !!window.endpointExplorer)")));
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        server.stop(0);
    }

    @Test
    void sendsTheFormsGetAndPostAndShowsTheResponses() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello?a=1";
        String response = send("document.getElementById('methodEndpoint').value = '" + url + "';");
        assertEquals("GET /hello?a=1 X-Test=null body=", REQUESTS.get(0));
        assertTrue(response.startsWith("HTTP 200\n") && response.contains("x-echo: yes\n") && response.endsWith("\n\nGET /hello?a=1 X-Test=null body="), response);

        response = send("document.getElementById('methodList').value = 'POST'; addHeader();"
                + "document.getElementsByClassName('headerName')[0].value = 'X-Test';"
                + "document.getElementsByClassName('headerValue')[0].value = 'a<b \"c\"';"
                + "document.getElementById('requestPayload').value = '{\"name\":\"demo\"}';");
        assertEquals("POST /hello?a=1 X-Test=a<b \"c\" body={\"name\":\"demo\"}", REQUESTS.get(1));
        assertTrue(response.startsWith("HTTP 201\n") && response.endsWith(REQUESTS.get(1)), response);
    }

    @Test
    void refusesAnEmptyEndpointAndShowsAFailedRequest() throws Exception {
        int before = REQUESTS.size();
        assertEquals(ShowEndpointExplorerAction.NO_ENDPOINT, send("document.getElementById('methodEndpoint').value = '  ';"));
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        String response = send("document.getElementById('methodEndpoint').value = 'http://127.0.0.1:" + freePort + "/';");
        assertTrue(response.startsWith("Request failed: java.net.ConnectException"), response);
        assertEquals(before, REQUESTS.size());
    }

    @Test
    void featureSlideStaysBehindTheLicenceCheck() {
        assertTrue(ApplicationEnvironment.getSettings().getBoolean(UISettings.SHOW_ENDPOINT_EXPLORER_HINT, true));
    }

    private static String send(String fill) throws Exception {
        js(fill + "document.getElementById('response').textContent = ''; document.querySelector('button').click();");
        waitFor(() -> !js("document.getElementById('response').textContent").matches("|Sending\\.\\.\\."));
        return js("document.getElementById('response').textContent");
    }

    private static String js(String script) {
        FutureTask<Object> task = new FutureTask<>(() -> view.getEngine().executeScript(script));
        Platform.runLater(task);
        try {
            return String.valueOf(task.get());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 300, "timed out");
            Thread.sleep(50);
        }
    }
}
