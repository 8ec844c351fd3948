/*
 * Groups assertion type ids into named categories for the Add Assertion dialog and narrows them to
 * what one assertable accepts. Each method asks TestAssertionRegistry whether a type applies to
 * the assertable (canAssert) and for that type's list entry. getRecommendedAssertions works on a
 * map that getCategoriesAssertionsMap produced. createRecentlyUsedSet starts instead from the
 * names the recent-assertion handler returns.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.MessageContentAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.recent.RecentAssertionHandler;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Sorts the assertion types into the categories of the Add Assertion dialog.
 */
public final class AssertionCategoryMapping {
    /**
     * Insertion order is kept, and it is the order in which categories come out of
     * getCategoriesAssertionsMap.
     */
    private static final Map<String, List<String>> CATEGORIES = new LinkedHashMap<>();
    /**
     * Set.of is immutable and throws at class loading if an id were listed twice.
     */
    private static final Set<String> RECOMMENDED = Set.of(ValidHttpStatusCodesAssertion.ID,
            SimpleContainsAssertion.ID, ResponseSLAAssertion.ID);

    static {
        CATEGORIES.put("Property Content", List.of(SimpleContainsAssertion.ID, MessageContentAssertion.ID, GroupAssertion.ID));
        CATEGORIES.put("Compliance, Status, and Standards", List.of(ValidHttpStatusCodesAssertion.ID, SwaggerComplianceAssertion.ID));
        CATEGORIES.put("SLA", List.of(ResponseSLAAssertion.ID));
    }

    private AssertionCategoryMapping() {
    }

    /**
     * Each category (in the mapping's order) with the sorted assertions that can be added to the
     * assertable; categories with none are left out.
     */
    public static Map<String, SortedSet<AssertionListEntry>> getCategoriesAssertionsMap(Assertable assertable) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        Map<String, SortedSet<AssertionListEntry>> result = new LinkedHashMap<>();
        CATEGORIES.forEach((category, typeIds) -> {
            // A TreeSet orders entries by AssertionListEntry.compareTo, which compares the name
            // case-insensitively and then the type id, so the dialog lists each category
            // alphabetically.
            SortedSet<AssertionListEntry> entries = typeIds.stream()
                    .filter(typeId -> registry.canAssert(typeId, assertable))
                    .map(registry::getAssertionListEntry)
                    .collect(Collectors.toCollection(TreeSet::new));
            // Without this check a category with no applicable type would appear as an empty
            // heading.
            if (!entries.isEmpty()) {
                result.put(category, entries);
            }
        });
        return result;
    }

    public static Set<AssertionListEntry> getRecommendedAssertions(Map<String, SortedSet<AssertionListEntry>> assertionsMap) {
        // Entries from every category are merged into one set sorted by name, not by category
        // order; entries that compare equal are kept once.
        return assertionsMap.values().stream()
                .flatMap(Set::stream)
                .filter(entry -> RECOMMENDED.contains(entry.getTypeId()))
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * The recently used assertions (most recent first) that can be added to the assertable.
     */
    public static Set<AssertionListEntry> createRecentlyUsedSet(Assertable assertable, RecentAssertionHandler recentAssertionHandler) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        // Names the registry cannot resolve become null and are dropped. The LinkedHashSet keeps
        // the handler's order and drops repeats by type id, so two names for the same type give
        // one entry, at the first one's position.
        return recentAssertionHandler.get().stream()
                .map(registry::getAssertionTypeForName)
                .filter(Objects::nonNull)
                .filter(typeId -> registry.canAssert(typeId, assertable))
                .map(registry::getAssertionListEntry)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
