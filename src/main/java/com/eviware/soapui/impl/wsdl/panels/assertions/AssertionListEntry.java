/*
 * Holds one row of the Add Assertion dialog. Ordering and equality use different keys: compareTo
 * uses the name and then the type id, while equals and hashCode use the type id alone. A sorted
 * set and a hash set can therefore treat two entries with one type id and different names
 * differently.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.util.Comparator;
import java.util.Objects;

/**
 * An assertion type as listed in the Add Assertion dialog; entries sort by name and are equal when
 * their type is.
 */
public class AssertionListEntry implements Comparable<AssertionListEntry> {
    /**
     * For example, Schema Compliance sorts before script, because h comes before r once case is
     * ignored. Equal names fall back to the type id, so two distinct types with the same name both
     * stay in a TreeSet.
     */
    private static final Comparator<AssertionListEntry> ORDER = Comparator
            .comparing(AssertionListEntry::getName, String.CASE_INSENSITIVE_ORDER)
            .thenComparing(AssertionListEntry::getTypeId);

    private final String typeId;
    private final String name;
    private final String description;
    private final boolean deprecated;
    private final boolean isNew;

    public AssertionListEntry(String typeId, String name, String description) {
        // Entries made this way are neither deprecated nor new.
        this(typeId, name, description, false, false);
    }

    public AssertionListEntry(String typeId, String name, String description, boolean deprecated, boolean isNew) {
        this.typeId = typeId;
        this.name = name;
        this.description = description;
        this.deprecated = deprecated;
        this.isNew = isNew;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTooltipText() {
        // A null description shows as the word null, by Java string concatenation.
        return name + ": " + description;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public int compareTo(AssertionListEntry other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object other) {
        // Entries need a non-null type id, because equals dereferences it.
        return other instanceof AssertionListEntry && typeId.equals(((AssertionListEntry) other).typeId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(typeId);
    }
}
