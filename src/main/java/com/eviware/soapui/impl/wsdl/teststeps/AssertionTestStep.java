/*
 * Loads assertion entries lazily. The first call to getAssertionEntryList turns each saved
 * assertion child into an AssertionEntry and replaces the saved element with the entry's own
 * config element. Every other method goes through getAssertionEntryList, so each behaves the same
 * before and after that first load. Sources are looked up by name among the project, the suite,
 * this test case and its steps.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A step that holds assertion entries checking properties of other items of the project; it is
 * the parent marker of its top-level entries, whose configs are its &lt;assertion&gt; children.
 */
public class AssertionTestStep extends WsdlTestStep implements Assertable, AssertionEntryMarker {
    /**
     * WsdlTestCase.buildTestStep matches this value to build this class.
     */
    public static final String TYPE = "assertionteststep";
    /**
     * This stays null until the first load; a non-null value means the saved elements have already
     * been replaced.
     */
    private List<AssertionEntry> entries;

    public AssertionTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    /**
     * Entries are rebuilt from the saved configs (with the entries saved inside groups) on first use;
     * a source that no longer exists is left null.
     */
    public List<AssertionEntry> getAssertionEntryList() {
        if (entries == null) {
            entries = new ArrayList<>();
            for (Element element : config.children("assertion")) {
                // An absent property attribute gives null rather than an empty string. This step
                // is passed both as the owning step and as the parent marker of top-level entries.
                AssertionEntry entry = AssertionEntry.buildAssertionEntry(element.getAttribute("type"), element.getAttribute("name"),
                        Boolean.parseBoolean(element.getAttribute("disabled")), this, findSource(element.getAttribute("source")),
                        element.hasAttribute("property") ? element.getAttribute("property") : null, this);
                Element entryElement = entry.getAssertion().getConfig().getElement();
                // Every saved attribute is copied onto the new element, so settings beyond the
                // ones passed above carry over. A copied attribute overwrites a same-named one the
                // entry set itself.
                for (int i = 0; i < element.getAttributes().getLength(); i++) {
                    Node attribute = element.getAttributes().item(i);
                    entryElement.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
                }
                entries.add(entry);
                // The entry's element is placed before the saved one, so it keeps the saved
                // element's position in the document.
                config.adopt(entry.getAssertion().getConfig(), element);
                // appendChild moves a node, so each pass removes the first child and the loop ends
                // when none is left; nested content such as group entries comes along.
                while (element.hasChildNodes()) {
                    entryElement.appendChild(element.getFirstChild());
                }
                // Removing the saved element last leaves exactly one element per entry.
                config.getElement().removeChild(element);
            }
        }
        return entries;
    }

    private TestModelItem findSource(String name) {
        WsdlTestCase testCase = getTestCase();
        // The search goes project, suite, test case, then steps, and the first name that matches
        // wins, so a step named like its test case is never found.
        return Stream.concat(Stream.of(testCase.getTestSuite().getProject(), testCase.getTestSuite(), testCase),
                testCase.getTestStepList().stream()).filter(item -> item.getName().equals(name)).findFirst().orElse(null);
    }

    public void addAssertionEntry(AssertionEntry entry) {
        getAssertionEntryList().add(entry);
        // A null position appends the element, which matches the entry's place at the end of the
        // list.
        config.adopt(entry.getAssertion().getConfig(), null);
    }

    public boolean checkForUniqueName(String name) {
        // Names are compared exactly, so Contains and contains count as different.
        return getAssertionEntryList().stream().noneMatch(entry -> name.equals(entry.getAssertion().getName()));
    }

    /**
     * " 2" when one entry of the type exists, and so on.
     */
    public String suggestNumberAfterName(String assertionType) {
        // Only entries in this list are counted; with two of the type it returns " 3".
        return " " + (getAssertionEntryList().stream().filter(entry -> assertionType.equals(entry.getAssertion().getType())).count() + 1);
    }

    /**
     * Adds a top-level entry on no source.
     */
    public TestAssertion addAssertion(String name) {
        return new AssertionEntrySource(null, null, this).addAssertion(name);
    }

    public void removeAssertion(TestAssertion assertion) {
        // Entries are matched by identity, and a matched entry's config element is removed
        // together with it.
        getAssertionEntryList().removeIf(entry -> {
            if (entry.getAssertion() == assertion) {
                entry.getAssertion().getConfig().remove();
                return true;
            }
            return false;
        });
    }

    public int getAssertionCount() {
        return getAssertionEntryList().size();
    }

    public List<TestAssertion> getAssertionList() {
        // A new list is built on each call, so changing it does not change the step.
        return getAssertionEntryList().stream().map(AssertionEntry::getAssertion).collect(Collectors.toList());
    }
}
