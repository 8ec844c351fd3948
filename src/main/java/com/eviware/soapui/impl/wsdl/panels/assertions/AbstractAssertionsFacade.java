/*
 * Supplies the data the assertion-picker page reads and receives the page's add and cancel
 * actions. Section getters turn a subclass-supplied map of category names to sorted assertion
 * entries into SectionItem objects that wrap each entry in an AssertionItem. Subclasses decide the
 * recent section, what adding and cancelling do, which assertions belong in the map and which
 * apply to the target. Getters return null rather than an empty section, and the description
 * toggle reads and writes a shared application setting.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.recent.RecentAssertionHandler;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.settings.AssertionDescriptionSettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.JsAccessibleList;
import com.eviware.soapui.ui.WebUICallback;
import com.google.common.collect.Sets;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * This base implementation expects to be running in JxBrowser - hence all getters must be part of the JsAccessible facade
 */
@JsAccessible
public abstract class AbstractAssertionsFacade implements WebUICallback {
    /**
     * The target that assertions are added to, handed to subclasses through getAssertable.
     */
    private final Assertable assertable;
    /**
     * One handler per facade, created in the constructor; subclasses record added assertion names
     * in it.
     */
    private final RecentAssertionHandler recentAssertionHandler;

    /**
     * Fallback entries for the recent section when nothing has been used yet. The set is public,
     * static and shared by every facade, and subclasses still filter it by applicability before
     * showing it.
     */
    public static final Set<AssertionListEntry> examples = Sets.newHashSet(
            new AssertionListEntry(
                    "Valid HTTP Status Codes",
                    "Valid HTTP Status Codes",
                    "Checks that the target Test Step received an HTTP result with a status code in the list of defined codes. Applicable to any Test Step that receives HTTP messages."
            ),
            new AssertionListEntry(
                    "Simple Contains",
                    "Contains",
                    "Searches for the existence of a string token in the property value, supports regular expressions. Applicable to any property. "
            ),
            new AssertionListEntry(
                    "GroovyScriptAssertion",
                    "Script Assertion",
                    "Runs a custom script to perform arbitrary validations. Applicable to any Property."
            )
    );

    /**
     * Package-private, so only classes in this package can subclass the facade.
     */
    AbstractAssertionsFacade(Assertable assertable) {
        this.assertable = assertable;
        this.recentAssertionHandler = new RecentAssertionHandler();
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public RecentAssertionHandler getRecentAssertionHandler() {
        return recentAssertionHandler;
    }

    /**
     * Each map entry becomes one section named by its key, in the map's iteration order, with the
     * entries wrapped as AssertionItem objects.
     */
    public JsAccessibleList<SectionItem> getSections() {
        JsAccessibleList<SectionItem> sections = new JsAccessibleList<>();
        sections.addAll(getFilteredAssertionsMap()
                .entrySet()
                .stream()
                .map(entry -> new SectionItem(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList()));

        // An empty map yields null, not an empty list, so the page receives no sections at all.
        return sections.size() == 0 ? null : sections;
    }

    /**
     * This setting is of negative choice, so False means show description
     */
    public boolean isHideDescription() {
        // Returns the stored setting unchanged, with no negation applied here.
        return ApplicationEnvironment.getSettings().getBoolean(AssertionDescriptionSettings.SHOW_ASSERTION_DESCRIPTION);
    }

    public void toggleHideDescription() {
        // Reads the current value and stores its negation, so each call flips what
        // isHideDescription returns.
        boolean old = ApplicationEnvironment.getSettings().getBoolean(AssertionDescriptionSettings.SHOW_ASSERTION_DESCRIPTION);
        ApplicationEnvironment.getSettings().setBoolean(AssertionDescriptionSettings.SHOW_ASSERTION_DESCRIPTION, !old);
    }

    public boolean isMac() {
        return UISupport.isMac();
    }

    public SectionItem getRecommended() {
        // Recommended entries are derived from the same filtered map as the category sections, so
        // they only include assertions that pass the subclass's filtering.
        Set<AssertionListEntry> recommendedAssertions = AssertionCategoryMapping.getRecommendedAssertions(getFilteredAssertionsMap());
        // No recommended entries gives null instead of an empty "Recommended" section.
        return recommendedAssertions.size() == 0 ? null : new SectionItem("Recommended", recommendedAssertions);
    }

    /**
     * Called by the page for the recent section; the subclass chooses between history and
     * examples.
     */
    public abstract RecentSectionItem getRecent();

    /**
     * Receives the item the page selected; the subclass casts and adds it.
     */
    public abstract void handleAddAssertion(Object assertionName);

    public abstract void handleCancel();

    /**
     * Get assertions map that could consist of several categories (SoapUI Pro), or only of recommended assertions (SoapUI OS)
     */
    protected abstract Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionsMap();

    /**
     * An assertion is applicable if it can be added to the current "Assertable".
     * For example, if the assertion is only for mock responses and we are adding to a request - return false
     */
    protected abstract boolean isAssertionApplicable(String assertionType);

    /**
     * Read-only wrapper that forwards every getter to its entry, so the page can read entry data
     * through the facade's script interface.
     */
    @JsAccessible
    public class AssertionItem {
        private final AssertionListEntry assertionListEntry;

        AssertionItem(AssertionListEntry assertionListEntry) {
            this.assertionListEntry = assertionListEntry;
        }

        public String getName() {
            return assertionListEntry.getName();
        }

        public String getDescription() {
            return assertionListEntry.getDescription();
        }

        public String getTooltipText() {
            return assertionListEntry.getTooltipText();
        }

        public boolean isDeprecated() {
            return assertionListEntry.isDeprecated();
        }

        public boolean isNew() {
            return assertionListEntry.isNew();
        }

        public AssertionListEntry getAssertionListEntry() {
            return assertionListEntry;
        }
    }

    @JsAccessible
    public class SectionItem {
        private final String name;
        private final JsAccessibleList<AssertionItem> assertionListEntries;
        private final String id;

        /**
         * The entries are copied into a new list here, in the set's iteration order, so later
         * changes to the passed set do not reach the section.
         */
        SectionItem(String name, Set<AssertionListEntry> assertionListEntries) {
            this.name = name;
            // Only spaces are removed, so "Recently used" gets the id "Recentlyused", and two
            // names differing only in spaces share an id.
            this.id = name.replace(" ", "");
            this.assertionListEntries = new JsAccessibleList<>();
            this.assertionListEntries.addAll(assertionListEntries.stream().map(entry -> new AssertionItem(entry)).collect(Collectors.toList()));
        }

        public String getName() {
            return name;
        }

        public JsAccessibleList<AssertionItem> getAssertions() {
            return assertionListEntries;
        }

        /**
         * Required by ReadyAPI frontend
         */
        public String getID() {
            return id;
        }

    }

    /**
     * Adds a flag telling the page whether its entries are the fallback examples rather than real
     * history.
     */
    @JsAccessible
    public class RecentSectionItem extends SectionItem {
        private final boolean showingExamples;

        RecentSectionItem(String name, Set<AssertionListEntry> assertionListEntries, boolean showingExamples) {
            super(name, assertionListEntries);
            this.showingExamples = showingExamples;
        }

        public boolean showingExamples() {
            return this.showingExamples;
        }
    }

}
