/*
 * Holds the settings for one generated test step: the HTTP method, the URL with its path, query
 * and header values, the request body and the expected response. Instances are built only through
 * the nested Builder, and every field is final with a getter and no setter, so a step's settings
 * are fixed once built. Fields left unset on the builder stay null.
 */
package com.welvitro.ready.ui.actions.ai;

import com.eviware.soapui.support.types.StringToStringsMap;

public class AiTestStepSettings {

    /**
     * AiResponseParser passes the text of the method field, which is empty when the field is
     * absent.
     */
    private final String method;
    /**
     * May contain {name} placeholders that are resolved through pathParameters.
     */
    private final String url;
    /**
     * Keys are the placeholder names that appear in braces in url, and values are their property
     * expansions.
     */
    private final StringToStringsMap pathParameters;
    private final StringToStringsMap queryParameters;
    private final StringToStringsMap requestHeaders;
    private final String requestBody;
    /**
     * AiResponseParser always passes null here.
     */
    private final StringToStringsMap responseHeaders;
    private final String responseBody;
    /**
     * Boxed Integer, so it is null when the builder never sets it.
     */
    private final Integer responseStatusCode;

    /**
     * Takes the builder's current values; map objects are assigned by reference, so they are
     * shared with the builder.
     */
    private AiTestStepSettings(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.pathParameters = builder.pathParameters;
        this.queryParameters = builder.queryParameters;
        this.requestHeaders = builder.requestHeaders;
        this.requestBody = builder.requestBody;
        this.responseHeaders = builder.responseHeaders;
        this.responseBody = builder.responseBody;
        this.responseStatusCode = builder.responseStatusCode;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public StringToStringsMap getPathParameters() {
        return pathParameters;
    }

    public StringToStringsMap getQueryParameters() {
        return queryParameters;
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Integer getResponseStatusCode() {
        return responseStatusCode;
    }

    /**
     * Each setter returns the builder for chaining. build may be called more than once, and each
     * call creates a new instance from the current values, sharing any map passed in.
     */
    public static class Builder {
        private String method;
        private String url;
        private StringToStringsMap pathParameters;
        private StringToStringsMap queryParameters;
        private StringToStringsMap requestHeaders;
        private String requestBody;
        private StringToStringsMap responseHeaders;
        private String responseBody;
        private Integer responseStatusCode;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder pathParameters(StringToStringsMap pathParameters) {
            this.pathParameters = pathParameters;
            return this;
        }

        public Builder queryParameters(StringToStringsMap queryParameters) {
            this.queryParameters = queryParameters;
            return this;
        }

        public Builder requestHeaders(StringToStringsMap requestHeaders) {
            this.requestHeaders = requestHeaders;
            return this;
        }

        public Builder requestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder responseHeaders(StringToStringsMap responseHeaders) {
            this.responseHeaders = responseHeaders;
            return this;
        }

        public Builder responseBody(String responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        public Builder responseStatusCode(Integer responseStatusCode) {
            this.responseStatusCode = responseStatusCode;
            return this;
        }

        public AiTestStepSettings build() {
            return new AiTestStepSettings(this);
        }
    }
}
