package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.MessageContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The assertion types: their names, descriptions, where they apply and how they are built.
 */
public final class TestAssertionRegistry {
    /**
     * Created at class load; all types are registered in the constructor, so the map never changes
     * afterwards and reads need no locking.
     */
    private static final TestAssertionRegistry INSTANCE = new TestAssertionRegistry();

    /**
     * What an assertion type can check.
     */
    private enum Target {
        /** The message of a request, step or virtual service (not a property of a source). */
        MESSAGE,
        /** Any content: a message or a property. */
        CONTENT,
        /** Only a property of a source, in an assertion test step. */
        PROPERTY
    }

    /**
     * @param multiple whether an assertable may hold several assertions of the type
     */
    private record AssertionType(String id, String name, String description, Target target, boolean multiple,
                                 boolean deprecated, boolean isNew,
                                 BiFunction<TestAssertionConfig, Assertable, WsdlMessageAssertion> factory) {
    }

    /**
     * Keyed by type id and insertion-ordered, so lookups by name follow registration order; a
     * repeated id would replace the earlier type.
     */
    private final Map<String, AssertionType> types = new LinkedHashMap<>();

    private TestAssertionRegistry() {
        register(new AssertionType(ValidHttpStatusCodesAssertion.ID, ValidHttpStatusCodesAssertion.LABEL,
                "Checks that the target Test Step received an HTTP result with a status code in the list of defined codes. Applicable to any Test Step that receives HTTP messages.",
                Target.MESSAGE, false, false, false, ValidHttpStatusCodesAssertion::new));
        register(new AssertionType(SwaggerComplianceAssertion.ID, SwaggerComplianceAssertion.LABEL,
                "Validates that the response complies with the API definition (Swagger or OpenAPI) loaded from the given URL.",
                Target.MESSAGE, false, false, false, SwaggerComplianceAssertion::new));
        register(new AssertionType(ResponseSLAAssertion.ID, ResponseSLAAssertion.LABEL,
                "Checks that the response arrived within the given number of milliseconds. Applicable to any Test Step that receives a response.",
                Target.MESSAGE, false, false, false, ResponseSLAAssertion::new));
        // CONTENT type: offered for messages and properties alike, and several may sit on one
        // assertable.
        register(new AssertionType(SimpleContainsAssertion.ID, SimpleContainsAssertion.LABEL,
                "Searches for the existence of a string token in the property value. Applicable to any property.",
                Target.CONTENT, true, false, false, SimpleContainsAssertion::new));
        register(new AssertionType(MessageContentAssertion.ID, MessageContentAssertion.LABEL,
                "Checks the values of chosen elements of the message against expected values. Applicable to any Test Step that receives a message.",
                Target.MESSAGE, true, false, false, MessageContentAssertion::new));
        // PROPERTY type: offered only for an assertion test step's sources, never for a message.
        register(new AssertionType(GroupAssertion.ID, GroupAssertion.LABEL,
                "Groups assertions of an Assertion Test Step so they can be managed together.",
                Target.PROPERTY, true, false, false, GroupAssertion::new));
    }

    private void register(AssertionType type) {
        types.put(type.id(), type);
    }

    public static TestAssertionRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The assertion of the config's type, null when the type is unknown.
     */
    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        AssertionType type = types.get(config.getType());
        // An unknown or null type gives null instead of an exception, so callers must check the
        // result.
        return type == null ? null : type.factory().apply(config, assertable);
    }

    /**
     * The type id of the assertion with this name, null when there is none.
     */
    public String getAssertionTypeForName(String name) {
        // Linear scan by display name, unlike the id lookups; the first registered match wins and
        // a null name matches nothing.
        return types.values().stream().filter(type -> type.name().equals(name)).map(AssertionType::id).findFirst().orElse(null);
    }

    public AssertionListEntry getAssertionListEntry(String typeId) {
        AssertionType type = types.get(typeId);
        return new AssertionListEntry(type.id(), type.name(), type.description(), type.deprecated(), type.isNew());
    }

    public boolean canAssert(String assertionType, Assertable assertable) {
        AssertionType type = types.get(assertionType);
        if (type == null || assertable == null) {
            return false;
        }
        // An AssertionEntrySource stands for a property; any other assertable counts as a message.
        boolean property = assertable instanceof AssertionEntrySource;
        // CONTENT fits both; otherwise PROPERTY needs a property and MESSAGE a message. For
        // example, GroupAssertion on an AssertionEntrySource gives true, on a request false.
        return type.target() == Target.CONTENT || (type.target() == Target.PROPERTY) == property;
    }

    /**
     * Whether the type can check this property of the source.
     */
    public boolean canAssert(String assertionType, TestModelItem source, String property) {
        AssertionType type = types.get(assertionType);
        // Only the type's target decides; the property need not exist on the source.
        return type != null && source != null && property != null && type.target() != Target.MESSAGE;
    }

    /**
     * False when the named assertion may be added only once and the assertable has it already.
     */
    public boolean canAddMultipleAssertions(String name, Assertable assertable) {
        // Resolved by display name, not id; an unknown name gives a null type, and adding is then
        // allowed.
        AssertionType type = types.get(getAssertionTypeForName(name));
        // Existing assertions are compared by type id, so a renamed assertion still counts.
        return type == null || type.multiple()
                || assertable.getAssertionList().stream().noneMatch(assertion -> type.id().equals(assertion.getType()));
    }
}
