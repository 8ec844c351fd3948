/*
 * Loads a WSDL through InterfaceDefinitionPart, parses it and adds one interface per binding
 * element, falling back to port type elements when there are none. Each interface gets the same
 * definition URL and content. Each gets one operation per direct operation child.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.definition.InterfaceDefinitionPart;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.SoapUIException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports a WSDL into a project: one interface per binding (or per port type when the WSDL has no
 * bindings) with the WSDL's operations.
 */
public class WsdlInterfaceFactory {
    public static final String WSDL_TYPE = "wsdl";
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

    public static void importWsdl(WsdlProject project, String url, boolean createRequests) throws SoapUIException {
        Element definitions;
        InterfaceDefinitionPart part;
        try {
            part = InterfaceDefinitionPart.load(url);
            // Any load or parse failure is wrapped in one SoapUIException naming the URL.
            definitions = XmlConfig.parse(part.getContent());
        } catch (Exception e) {
            throw new SoapUIException("Failed to read WSDL from " + url, e);
        }
        // Matches by WSDL namespace and local name anywhere in the document, in document order,
        // which the namespace-aware parse makes possible.
        NodeList bindings = definitions.getElementsByTagNameNS(WSDL_NS, "binding");
        if (bindings.getLength() == 0) {
            bindings = definitions.getElementsByTagNameNS(WSDL_NS, "portType");
        }
        if (bindings.getLength() == 0) {
            // Thrown before any interface is added, so the project is unchanged.
            throw new SoapUIException("No bindings or port types found in " + url);
        }
        for (int i = 0; i < bindings.getLength(); i++) {
            Element binding = (Element) bindings.item(i);
            WsdlInterface iface = (WsdlInterface) project.addNewInterface(binding.getAttribute("name"), WSDL_TYPE);
            iface.setDefinition(part.getUrl(), part.getContent());
            for (Node node = binding.getFirstChild(); node != null; node = node.getNextSibling()) {
                // Example: a binding with three operation children gives an interface with three
                // operations; operations nested deeper or in another namespace are skipped.
                if (node instanceof Element && WSDL_NS.equals(node.getNamespaceURI()) && "operation".equals(node.getLocalName())) {
                    iface.addNewOperation(((Element) node).getAttribute("name"));
                }
            }
        }
    }
}
