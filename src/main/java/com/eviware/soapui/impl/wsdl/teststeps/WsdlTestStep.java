package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A step of a test case, kept in its &lt;testStep&gt; element; the base of the typed steps.
 */
public class WsdlTestStep extends AbstractModelItem implements TestStep {

    public WsdlTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(config, testCase);
    }

    public WsdlTestCase getTestCase() {
        return (WsdlTestCase) getParent();
    }

    public boolean isDisabled() {
        // A missing attribute reads as false; only "true", in any case, marks the step disabled.
        return Boolean.parseBoolean(config.get("disabled"));
    }

    /**
     * The last response saved with the step (its &lt;response&gt; element), null when none was.
     */
    public String getAssertableContent() {
        List<Element> responses = config.children("response");
        // Only the first response element is read; getTextContent joins the text of any nested
        // nodes.
        return responses.isEmpty() ? null : responses.get(0).getTextContent();
    }

    public WsdlTestStep getTestStep() {
        return this;
    }
}
