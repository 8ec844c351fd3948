/*
 * Enumerates the AI model identifiers offered for selection. Each constant carries the exact name
 * string, and the helpers expose those strings in declaration order and name gemini-2.5-flash as
 * the default.
 */
package com.welvitro.ready.ui.actions.ai;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum AiModel {

    GPT_40_MINI("gpt-4o-mini"),
    GPT_40("gpt-4o"),
    GPT_5("gpt-5"),
    GPT_5_MINI("gpt-5-mini"),
    GPT_5_NANO("gpt-5-nano"),
    GEMINI_25_FLASH("gemini-2.5-flash"),
    GEMINI_25_FLASH_LITE("gemini-2.5-flash-lite"),
    GEMINI_25_PRO("gemini-2.5-pro"),
    LLAMA3_70B("llama3.3-70b"),
    LLAMA3_8B("llama3.1-8b");

    private final String modelName;

    AiModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * The order follows declaration order, starting with gpt-4o-mini.
     */
    static List<String> getAvailableModels() {
        return Arrays.stream(values())
                .map(AiModel::getModelName)
                .collect(Collectors.toList());
    }

    static String getDefaultModel() {
        return GEMINI_25_FLASH.getModelName();
    }
}
