/*
 * Turns a dotted reference such as step0.response.items[1].id into a property expansion string.
 * The zero-based step number becomes a one-based step name, the section is checked and
 * capitalised, and the rest becomes a bracketed JSON path. Query-parameter references skip the
 * path and keep the remainder as a plain name. Invalid input raises IllegalArgumentException.
 */
package com.welvitro.ready.ui.actions.ai;

import java.util.List;

public class AIPropertyExpansionConverter {
    private static final String STEP_PREFIX = "step";
    private static final String STEP_NAME_PREFIX = "Step ";
    private static final String REQUEST_SECTION = "request";
    private static final String RESPONSE_SECTION = "response";
    private static final String QUERY_PARAMETER_SECTION = "queryparams";
    private static final List<String> VALID_SECTIONS = List.of(REQUEST_SECTION, RESPONSE_SECTION, QUERY_PARAMETER_SECTION);
    private static final String STARTING_INPUT_ERROR_MESSAGE = "Input must start with 'step'";
    private static final String INVALID_SECTION_ERROR_MESSAGE = "Second part must be 'request', 'response' or 'queryParams'";
    private static final String INVALID_INPUT_FORMAT_ERROR_MESSAGE = "Input must be in the format 'stepX.request...'";
    private static final String INVALID_STEP_NUMBER_ERROR_MESSAGE = "Invalid step number in input";

    /**
     * Worked example: step0.response.data[0].id splits into step0, response and data[0].id, giving
     * ${Step 1#Response#$['data'][0]['id']}. Likewise step1.queryParams.page gives ${Step 2#page}.
     */
    public static String convertToPropertyExpansion(String input) {
        // The prefix test ignores case, so Step3.request passes too.
        if (input == null || !input.toLowerCase().startsWith(STEP_PREFIX)) {
            throw new IllegalArgumentException(STARTING_INPUT_ERROR_MESSAGE);
        }

        // Limit 3 keeps every dot after the section inside parts[2], which is split again below.
        String[] parts = input.split("\\.", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException(INVALID_INPUT_FORMAT_ERROR_MESSAGE);
        }

        int stepNum;
        try {
            // Skips the four characters of the prefix. The input step.request leaves an empty
            // string, which fails parsing and is reported as an invalid step number.
            stepNum = Integer.parseInt(parts[0].substring(4));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(INVALID_STEP_NUMBER_ERROR_MESSAGE);
        }
        // Input steps count from zero while step names count from one, so step2 becomes Step 3.
        String stepFormatted = STEP_NAME_PREFIX + (stepNum + 1);

        // Lowercasing lets queryParams match the lowercase constant.
        String rawSection = parts[1].toLowerCase();
        String sectionName = rawSection;
        String rootIndex = "";

        // A section like response[0] keeps its index for the path root, giving $[0].
        if (rawSection.contains("[")) {
            int bracketIndex = rawSection.indexOf("[");
            sectionName = rawSection.substring(0, bracketIndex);
            rootIndex = rawSection.substring(bracketIndex);
        }

        if (VALID_SECTIONS.stream().noneMatch(sectionName::equals)) {
            throw new IllegalArgumentException(INVALID_SECTION_ERROR_MESSAGE);
        }

        String sectionFormatted = capitalizeFirstLetter(sectionName);

        if (QUERY_PARAMETER_SECTION.equalsIgnoreCase(sectionName)) {
            if (parts.length == 3) {
                return "${" + stepFormatted + "#" + parts[2] + "}";
            } else {
                return "${" + stepFormatted + "}";
            }
        }

        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("$");

        if (!rootIndex.isEmpty()) {
            pathBuilder.append(rootIndex);
        }

        if (parts.length == 3) {
            String[] pathSegments = parts[2].split("\\.");
            for (String segment : pathSegments) {
                // Splits items[2] into ['items'][2]. A bare [2] has an empty field, so only the
                // index is appended, and trailing brackets as in a[0][1] are copied unchanged.
                if (segment.contains("[")) {
                    String field = segment.substring(0, segment.indexOf("["));
                    String indexPart = segment.substring(segment.indexOf("["));
                    if (!field.isEmpty()) {
                        pathBuilder.append("['").append(field).append("']");
                    }
                    pathBuilder.append(indexPart);
                } else {
                    pathBuilder.append("['").append(segment).append("']");
                }
            }
        }

        return "${" + stepFormatted + "#" + sectionFormatted + "#" + pathBuilder + "}";
    }

    private static String capitalizeFirstLetter(String str) {
        if (str == null || str.isEmpty()) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }
}
