/*
 * Reads a WADL from a file path or URL and turns it into resources of the given RestService.
 * importDefinition loads and parses the text, checks that the root element is application, stores
 * the document on the service, then walks each resources element; addResources recurses into
 * nested resource elements, passing the joined path down so every level becomes its own resource
 * with its methods.
 */
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.definition.InterfaceDefinitionPart;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Fills a REST service from a WADL: one resource per WADL resource (nested paths joined) and the
 * resources' methods.
 */
public class WadlImporter {
    private final RestService service;

    public WadlImporter(RestService service) {
        this.service = service;
    }

    public void importDefinition(String url) throws Exception {
        InterfaceDefinitionPart part = InterfaceDefinitionPart.load(url);
        Element application;
        try {
            application = XmlConfig.parse(part.getContent());
        } catch (Exception e) {
            // Parse failures are rethrown with the source named; nothing has been stored on the
            // service at this point.
            throw new ReadyApiXmlException("Failed to parse WADL from " + url, e);
        }
        if (!"application".equals(application.getLocalName())) {
            throw new ReadyApiXmlException("Not a WADL document: " + url, null);
        }
        service.setDefinition(part.getUrl(), part.getContent());
        for (Element resources : children(application, "resources")) {
            addResources(resources, "");
        }
    }

    private void addResources(Element parent, String parentPath) {
        for (Element resource : children(parent, "resource")) {
            // Runs of slashes collapse to one: parent /users and path /{id} give /users//{id} and
            // then /users/{id}, and the top level starts from an empty parent so every path begins
            // with a slash.
            String path = (parentPath + "/" + resource.getAttribute("path")).replaceAll("/+", "/");
            RestResource restResource = service.addNewOperation(path);
            for (Element method : children(resource, "method")) {
                String httpMethod = method.getAttribute("name");
                // The method's id attribute names it when present, otherwise the HTTP method name
                // does.
                restResource.addNewMethod(method.hasAttribute("id") ? method.getAttribute("id") : httpMethod, httpMethod);
            }
            addResources(resource, path);
        }
    }

    private static List<Element> children(Element parent, String localName) {
        return new XmlConfig(parent).children(localName);
    }
}
