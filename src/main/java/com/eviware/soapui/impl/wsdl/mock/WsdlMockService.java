/*
 * Answers SOAP requests with mock operations: dispatch returns the first operation, in list order,
 * whose name matches the SOAPAction header or appears as an element name in the body, and null
 * when none matches. New operations get their config element added first and are then registered
 * through addMockOperation.
 */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.mock.MockOperation;
import com.sun.net.httpserver.HttpExchange;

import java.util.regex.Pattern;

/**
 * A SOAP virtual service: a request is answered by the mock operation named by its SOAPAction
 * header or by the element in its body.
 */
public class WsdlMockService extends AbstractMockService {

    public WsdlMockService(XmlConfig config, WsdlProject project) {
        super(config, project);
    }

    public MockOperation addNewMockOperation(String name) {
        XmlConfig operationConfig = new XmlConfig(config.addChild("mockOperation"));
        operationConfig.set("name", name);
        return addMockOperation(operationConfig);
    }

    @Override
    protected MockOperation dispatch(HttpExchange exchange, String body) {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        // Quotes are stripped so that "urn:svc/GetQuote" compares as urn:svc/GetQuote; a missing
        // header becomes empty, which turns off the header test.
        action = action == null ? "" : action.replace("\"", "");
        for (MockOperation mockOperation : getMockOperationList()) {
            String name = mockOperation.getName();
            // The header must equal the name or end with a slash and the name, so urn:svc/GetQuote
            // picks GetQuote. In the body the name needs a preceding < or : and a following space,
            // slash or >, so <ns:GetQuote> matches but <GetQuoteResponse> does not. Pattern.quote
            // keeps dots in names literal.
            if ((!action.isEmpty() && (action.equals(name) || action.endsWith("/" + name)))
                    || Pattern.compile("[<:]" + Pattern.quote(name) + "[\\s/>]").matcher(body).find()) {
                return mockOperation;
            }
        }
        return null;
    }

    @Override
    public String getDefaultMediaType() {
        return "text/xml; charset=utf-8";
    }

    @Override
    public String getAnalyticsTypeString() {
        return "SOAP";
    }
}
