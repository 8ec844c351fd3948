package com.welvitro.swagger;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.testsuite.Assertable;

/**
 * Checks that the response complies with the API definition (Swagger or OpenAPI) found at a URL.
 */
public class SwaggerComplianceAssertion extends WsdlMessageAssertion {
    public static final String ID = "SwaggerComplianceAssertion";
    public static final String LABEL = "Swagger Compliance Assertion";
    private static final String SWAGGER_URL = "swaggerUrl";
    private static final String STRICT_MODE = "strictMode";

    public SwaggerComplianceAssertion(TestAssertionConfig config, Assertable assertable) {
        // The URL property is named here together with its label.
        super(config, assertable, SWAGGER_URL, "URL of the API definition");
    }

    /**
     * @param strictMode whether anything the definition does not declare fails the check
     */
    public void setSwaggerUrl(String swaggerUrl, boolean strictMode) {
        // The URL and the mode are written together; the URL is stored as given, without any
        // check.
        getConfig().set(SWAGGER_URL, swaggerUrl);
        // Stored as the text "true" or "false".
        getConfig().set(STRICT_MODE, String.valueOf(strictMode));
    }
}
