/*
 * Converts an AI service's HTTP reply into a list of AiTestStepSettings, one per entry of
 * test.steps. Values in each step are written as arrays of {type, value} pairs, where lit is a
 * literal and ref points to an earlier step; every ref is passed through
 * AIPropertyExpansionConverter and replaced by the resulting expansion. The URL, headers, query
 * string and bodies each have their own helper, and parseStep assembles the results through the
 * builder. Body problems show an error dialog and yield an empty body, while other failures end
 * the whole parse with an exception.
 */
package com.welvitro.ready.ui.actions.ai;

import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class AiResponseParser {
    private static final String TEST = "test";
    private static final String STEPS = "steps";
    private static final String REQUEST = "request";
    private static final String EXPECTED_RESPONSE = "expectedResponse";
    private static final String METHOD = "method";
    private static final String BODY = "body";
    private static final String URL = "url";
    private static final String HEADERS = "headers";
    private static final String QUERY_PARAMS = "queryParams";
    private static final String STATUS_CODE = "statusCode";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String LITERAL_TYPE = "lit";
    private static final String REFERENCE_TYPE = "ref";
    /**
     * Matches one single-element array such as [{"type": "ref", "value": "step0.response.id"}]
     * inside a body. Group 1 is the type and group 2 is everything up to the first closing brace,
     * so a value containing } does not match.
     */
    private static final Pattern JSON_VALUE_PATTERN = Pattern.compile("\\[\\{\\s*\"type\"\\s*:\\s*\"(lit|ref)\"\\s*,\\s*\"value\"\\s*:\\s*([^}]+)\\}]");
    private static final String PARSING_ERROR_MESSAGE = "Error parsing step: ";
    private static final String URL_FORMAT_ERROR_MESSAGE = "Unexpected url format: ";
    private static final String RESOLVING_ERROR_MESSAGE = "Error resolving value: ";
    private static final String ERROR_TITLE = "Error";
    private static final String BODY_MESSAGE = "\nBody: ";

    /**
     * Malformed JSON fails at the first read with an IOException. Conversion stops at the first
     * failing step, and its exception is wrapped in a RuntimeException with the step error prefix.
     */
    public static List<AiTestStepSettings> parseAiResponse(HttpResponse<String> response) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        Object json = objectMapper.readValue(response.body(), Object.class);
        String formattedJson = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(json);
        JsonNode root = objectMapper.readTree(formattedJson);
        List<JsonNode> steps = extractSteps(root);
        return steps.stream()
                .map(stepNode -> {
                    try {
                        return parseStep(stepNode, objectMapper);
                    } catch (Exception e) {
                        throw new RuntimeException(PARSING_ERROR_MESSAGE + e.getMessage(), e);
                    }
                })
                .toList();
    }

    /**
     * path() never returns null, so a missing test or steps key, or a steps value that is not an
     * array, gives an empty list.
     */
    public static List<JsonNode> extractSteps(JsonNode root) {
        JsonNode stepsNode = root.path(TEST).path(STEPS);
        List<JsonNode> stepsList = new ArrayList<>();
        if (stepsNode.isArray()) {
            for (JsonNode step : stepsNode) {
                stepsList.add(step);
            }
        } else {
            return stepsList;
        }

        return stepsList;
    }

    /**
     * Both request and expectedResponse must be present, since get returns null for an absent key.
     * A missing method reads as an empty string and a missing status code reads as 0.
     */
    public static AiTestStepSettings parseStep(JsonNode stepNode, ObjectMapper mapper) throws Exception {
        JsonNode request = stepNode.get(REQUEST);
        JsonNode expectedResponse = stepNode.get(EXPECTED_RESPONSE);
        String method = request.path(METHOD).asText();
        // Starts empty and is filled by resolveUrl, so it must exist before that call.
        StringToStringsMap pathParameters = new StringToStringsMap();
        StringToStringsMap queryParameters = getQueryParameters(request, mapper);
        String url = resolveUrl(request, pathParameters);
        StringToStringsMap requestHeaders = getHeaders(request, mapper);
        String requestBody = resolveBody(request.path(BODY).asText(), mapper);
        Integer responseStatusCode = expectedResponse.path(STATUS_CODE).asInt();
        String responseBody = resolveBody(expectedResponse.path(BODY).asText(), mapper);

        // Response headers are always set to null here.
        return new AiTestStepSettings.Builder()
                .method(method)
                .url(url)
                .pathParameters(pathParameters)
                .queryParameters(queryParameters)
                .requestHeaders(requestHeaders)
                .requestBody(requestBody)
                .responseHeaders(null)
                .responseBody(responseBody)
                .responseStatusCode(responseStatusCode)
                .build();
    }

    /**
     * Example: [{"type":"lit","value":"/users/"},{"type":"ref","value":"step0.response.id"}] gives
     * /users/{step0.response.id} and maps step0.response.id to ${Step 1#Response#$['id']}.
     * Elements of other types are dropped, and a url that is not an array raises
     * IllegalArgumentException.
     */
    private static String resolveUrl(JsonNode request, StringToStringsMap pathParameters) {
        List<String> urlParts = new ArrayList<>();
        JsonNode urlArray = request.path(URL);

        if (urlArray.isArray()) {
            int size = urlArray.size();
            for (int i = 0; i < size; i++) {
                JsonNode urlElement = urlArray.get(i);
                String type = urlElement.get(TYPE).asText();
                String value = urlElement.get(VALUE).asText();

                if (LITERAL_TYPE.equals(type)) {
                    urlParts.add(value);
                } else if (REFERENCE_TYPE.equals(type)) {
                    String resolvedValue = AIPropertyExpansionConverter.convertToPropertyExpansion(value);
                    // The raw reference serves as the path-parameter name, matching the braces
                    // placeholder added next.
                    pathParameters.put(value, resolvedValue);
                    urlParts.add("{" + value + "}");
                }
            }
            return String.join("", urlParts);
        } else {
            throw new IllegalArgumentException(URL_FORMAT_ERROR_MESSAGE + urlArray);
        }
    }

    /**
     * Expects the body as JSON text, and an empty body returns an empty string at once. Any
     * failure, including a bad reference, is shown in a modal error dialog and becomes an empty
     * body, so the step is still built.
     */
    private static String resolveBody(String bodyString, ObjectMapper mapper) {
        try {
            if (bodyString == null || bodyString.isEmpty()) {
                return "";
            }
            String formattedBody = replaceJsonWithValues(bodyString);
            Object jsonObject = mapper.readValue(formattedBody, Object.class);
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    RESOLVING_ERROR_MESSAGE + e.getMessage() + BODY_MESSAGE + bodyString,
                    ERROR_TITLE,
                    JOptionPane.ERROR_MESSAGE);
            return "";
        }
    }

    /**
     * Example: {"id": [{"type":"ref","value":"step0.response.id"}]} becomes {"id": "${Step
     * 1#Response#$['id']}"}, and [{"type":"lit","value":5}] becomes 5. Literal values are inserted
     * verbatim, so quoted strings keep their quotes.
     */
    private static String replaceJsonWithValues(String input) {
        Matcher matcher = JSON_VALUE_PATTERN.matcher(input);
        StringBuilder result = new StringBuilder();

        while (matcher.find()) {
            String type = matcher.group(1);
            String rawValue = matcher.group(2).trim();
            String replacement;

            if (LITERAL_TYPE.equals(type)) {
                replacement = rawValue;
            } else if (REFERENCE_TYPE.equals(type)) {
                // Strips one surrounding pair of quotes and wraps the expansion in new ones so
                // that it stays a JSON string.
                String key = rawValue.replaceAll("^\"|\"$", "");
                replacement = "\"" + AIPropertyExpansionConverter.convertToPropertyExpansion(key) + "\"";
            } else {
                replacement = "";
            }

            // quoteReplacement is required because every expansion contains $, which
            // appendReplacement would otherwise read as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }

        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Headers come as JSON text mapping each name to an array of {type, value} pairs, and each
     * pair adds one value with refs converted. An empty or absent field gives an empty map, and
     * invalid JSON throws JsonProcessingException.
     */
    private static StringToStringsMap getHeaders(JsonNode request, ObjectMapper mapper) throws JsonProcessingException {
        StringToStringsMap requestHeaders = new StringToStringsMap();
        String headersString = request.path(HEADERS).asText();
        if (!headersString.isEmpty()) {
            JsonNode headersJson = mapper.readTree(headersString);
            headersJson.fields().forEachRemaining(entry -> {
                List<String> values = new ArrayList<>();
                for (JsonNode node : entry.getValue()) {
                    String type = node.get(TYPE).asText();
                    String value = node.get(VALUE).asText();

                    if (REFERENCE_TYPE.equals(type)) {
                        value = AIPropertyExpansionConverter.convertToPropertyExpansion(value);
                    }
                    values.add(value);
                }
                requestHeaders.put(entry.getKey(), values);
            });
        }
        return requestHeaders;
    }

    /**
     * Only a string starting with ? is parsed, and anything else yields an empty map. Example:
     * ?id=[{"type":"ref","value":"step0.response.id"}]&page=2 maps id to ${Step
     * 1#Response#$['id']} and page to 2.
     */
    private static StringToStringsMap getQueryParameters(JsonNode request, ObjectMapper mapper) throws JsonProcessingException {
        StringToStringsMap queryParameters = new StringToStringsMap();
        String queryParamsString = request.path(QUERY_PARAMS).asText();
        if (queryParamsString.startsWith("?")) {
            queryParamsString = queryParamsString.substring(1);

            String[] pairs = queryParamsString.split("&");
            for (String pair : pairs) {
                // Limit 2 keeps any further = inside the value, and a key with no = gets an empty
                // value.
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];

                    // Only values wrapped as [{...}] are decoded as pair arrays. Other values are
                    // stored as written.
                    if (value.startsWith("[{") && value.endsWith("}]")) {
                        JsonNode valueNode = mapper.readTree(value);
                        if (valueNode.isArray()) {
                            for (JsonNode node : valueNode) {
                                String type = node.path(TYPE).asText();
                                String rawValue = node.path(VALUE).asText();

                                if (LITERAL_TYPE.equals(type)) {
                                    queryParameters.put(key, rawValue);
                                } else if (REFERENCE_TYPE.equals(type)) {
                                    queryParameters.put(key, AIPropertyExpansionConverter.convertToPropertyExpansion(rawValue));
                                }
                            }
                        }
                    } else {
                        queryParameters.put(key, value);
                    }
                } else if (keyValue.length == 1) {
                    queryParameters.put(keyValue[0], "");
                }
            }
            return queryParameters;
        }
        return queryParameters;
    }
}
