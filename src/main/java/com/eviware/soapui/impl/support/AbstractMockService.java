/*
 * Runs a virtual service as an HTTP server on the loopback address and keeps its mock operations
 * in step with the &lt;mockOperation&gt; children of its config. start creates the server once and
 * routes requests under getPath to handle; handle reads the body, asks the subclass's dispatch for
 * an operation, and sends that operation's first mock response or a 404 text. The server field is
 * shared by start, stop, getPort and isRunning, and start and stop are synchronized on the
 * service.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Base of SOAP and REST virtual services. Started, it answers HTTP on localhost at its port and
 * path with the first response of the mock operation that matches the request.
 */
public abstract class AbstractMockService extends AbstractModelItem implements MockService {
    private final List<MockOperation> mockOperations = new ArrayList<>();
    private final List<MockServiceListener> listeners = new ArrayList<>();
    /**
     * Null while stopped; start sets it and stop clears it.
     */
    private HttpServer server;

    protected AbstractMockService(XmlConfig config, WsdlProject project) {
        super(config, project);
        for (Element element : config.children("mockOperation")) {
            mockOperations.add(new MockOperation(new XmlConfig(element), this));
        }
    }

    /**
     * Finds the operation that answers the request, null when none does.
     */
    protected abstract MockOperation dispatch(HttpExchange exchange, String body);

    public abstract String getDefaultMediaType();

    public abstract String getAnalyticsTypeString();

    public int getPort() {
        if (server != null) {
            // While running, the bound port is reported, which differs from the configured one
            // when the configured port is 0 and the system picks one.
            return server.getAddress().getPort();
        }
        String port = config.get("port");
        // No port attribute means 8080; a value that is not a number throws NumberFormatException.
        return port == null ? 8080 : Integer.parseInt(port);
    }

    public String getPath() {
        String path = config.get("path");
        // No path attribute means the root context, which receives every request path.
        return path == null ? "/" : path;
    }

    public List<MockOperation> getMockOperationList() {
        return mockOperations;
    }

    @Override
    public List<MockOperation> getChildren() {
        return mockOperations;
    }

    protected MockOperation addMockOperation(XmlConfig operationConfig) {
        MockOperation mockOperation = new MockOperation(operationConfig, this);
        mockOperations.add(mockOperation);
        new ArrayList<>(listeners).forEach(listener -> listener.mockOperationAdded(mockOperation));
        return mockOperation;
    }

    public void removeMockOperation(MockOperation mockOperation) {
        if (mockOperations.remove(mockOperation)) {
            mockOperation.getConfig().remove();
            new ArrayList<>(listeners).forEach(listener -> listener.mockOperationRemoved(mockOperation));
        }
    }

    public void fireMockResponseRemoved(MockResponse mockResponse) {
        new ArrayList<>(listeners).forEach(listener -> listener.mockResponseRemoved(mockResponse));
    }

    public void addMockServiceListener(MockServiceListener listener) {
        listeners.add(listener);
    }

    public void removeMockServiceListener(MockServiceListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() throws IOException {
        // A second start while running does nothing.
        if (server == null) {
            // A backlog of 0 leaves the queue length to the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), getPort()), 0);
            server.createContext(getPath(), this::handle);
            server.start();
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public boolean isRunning() {
        return server != null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        MockOperation mockOperation = dispatch(exchange, body);
        // An operation with no responses is answered the same as no match.
        MockResponse response = mockOperation == null || mockOperation.getMockResponseList().isEmpty()
                ? null : mockOperation.getMockResponseList().get(0);
        byte[] bytes;
        int status;
        if (response == null) {
            status = 404;
            // The 404 text names the method and the full request URI, e.g. No mock response for
            // GET /api/pets.
            bytes = ("No mock response for " + exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
        } else {
            status = response.getStatus();
            bytes = response.getResponseContent().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", response.getMediaType());
        }
        // A length of -1 tells HttpServer that no body follows, used when the content is empty.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Closing the stream ends the exchange.
            out.write(bytes);
        }
    }
}
