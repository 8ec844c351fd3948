package com.eviware.soapui.impl.support.definition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One document of an interface's definition (a WSDL, WADL or OpenAPI file) and where it came from.
 */
public class InterfaceDefinitionPart {
    private final String url;
    private final String content;

    public InterfaceDefinitionPart(String url, String content) {
        this.url = url;
        this.content = content;
    }

    /**
     * Reads a definition from a file path or a URL.
     */
    public static InterfaceDefinitionPart load(String url) throws IOException {
        File file = new File(url);
        // An existing file takes precedence, so a plain path like defs/api.wadl is read from disk;
        // anything else must be a well-formed URL or URI.create throws.
        URL location = file.exists() ? file.toURI().toURL() : URI.create(url).toURL();
        try (InputStream in = location.openStream()) {
            // Content is always decoded as UTF-8; the stored url is the resolved location, a file:
            // URL for local paths.
            return new InterfaceDefinitionPart(location.toString(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
