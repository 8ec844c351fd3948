/*
 * Inspects OpenAPI specification JSON text. It detects version 2 or 3 from the top-level version
 * field, reads single top-level fields from version 2 documents, and takes the base URL of a
 * version 3 document from its first server entry. Each method parses the text afresh with its own
 * ObjectMapper.
 */
package com.welvitro.ready.ui.actions.ai;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import static com.welvitro.ready.ui.actions.ai.OpenApiSpecification.OPENAPI_2;
import static com.welvitro.ready.ui.actions.ai.OpenApiSpecification.OPENAPI_3;

public class DefinitionApiFinder {
    /** Returned by {@link #extractBaseUrlV3} when no servers are listed, instead of null. */
    public static final String NO_SERVER_PROVIDED = "noServerProvided";

    /**
     * The swagger field is checked before openapi, so a document having both is treated as version
     * 2. Example: openapi 3.0.1 gives OPENAPI_3, while swagger 1.2 is rejected as unsupported.
     */
    public static OpenApiSpecification detectOpenApiVersion(String specJson) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(specJson);

        // Check for OpenAPI 2.0 (Swagger)
        if (root.has(OPENAPI_2.getVersionField())) {
            String version = root.get(OPENAPI_2.getVersionField()).asText();
            if (version.startsWith("2.")) {
                return OPENAPI_2;
            } else {
                throw new IllegalArgumentException("Unsupported OpenAPI version: " + version);
            }
        }

        // Check for OpenAPI 3.x
        if (root.has(OPENAPI_3.getVersionField())) {
            String version = root.get(OPENAPI_3.getVersionField()).asText();
            if (version.startsWith("3.")) {
                return OPENAPI_3;
            } else {
                throw new IllegalArgumentException("Unsupported OpenAPI version: " + version);
            }
        }

        throw new IllegalArgumentException("Invalid OpenAPI specification: missing 'swagger' or 'openapi' field");
    }

    /**
     * Returns the field as text, or null when it is absent. Every failure, including the missing
     * swagger check, is rethrown as a RuntimeException.
     */
    public static String extractFieldFromSwaggerJson(String jsonString, String fieldName) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(jsonString);

            if (!root.has("swagger")) {
                throw new IllegalArgumentException("Invalid Swagger JSON: there is no 'swagger' field");
            }

            JsonNode fieldValue = root.get(fieldName);
            return fieldValue != null ? fieldValue.asText() : null;
        } catch (Exception e) {
            throw new RuntimeException("Error during parsing JSON: " + e.getMessage(), e);
        }
    }

    public static String extractBaseUrlV3(String jsonSpec) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(jsonSpec);

        JsonNode servers = root.path("servers");
        if (servers.isArray() && servers.size() > 0) {
            // A first server without a url gives an empty string.
            return servers.get(0).path("url").asText();
        } else {
            return NO_SERVER_PROVIDED;
        }
    }
}
