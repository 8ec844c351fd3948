/*
 * Picks the mock operation that answers a request to a REST virtual service; the base class runs
 * the server, calls dispatch and sends the chosen operation's first response.
 */
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.mock.MockOperation;
import com.sun.net.httpserver.HttpExchange;

/**
 * A REST virtual service: a request is answered by the mock action with its HTTP method and its
 * path below the service's path.
 */
public class RestMockService extends AbstractMockService {

    public RestMockService(XmlConfig config, WsdlProject project) {
        super(config, project);
    }

    @Override
    protected MockOperation dispatch(HttpExchange exchange, String body) {
        // Cuts off the service path, then leading and trailing slashes: with service path /api and
        // request /api/pets/, the path compared is pets.
        String path = trim(exchange.getRequestURI().getPath().substring(getPath().length()));
        // The first match in list order wins; the HTTP method is compared ignoring case, the path
        // exactly.
        for (MockOperation mockOperation : getMockOperationList()) {
            if (exchange.getRequestMethod().equalsIgnoreCase(mockOperation.getMethod())
                    && path.equals(trim(mockOperation.getPath()))) {
                return mockOperation;
            }
        }
        return null;
    }

    private static String trim(String path) {
        // Null becomes empty, so an operation without a path matches a request for the service
        // path itself.
        return path == null ? "" : path.replaceAll("^/+|/+$", "");
    }

    @Override
    public String getDefaultMediaType() {
        return "application/json";
    }

    @Override
    public String getAnalyticsTypeString() {
        return "REST";
    }
}
