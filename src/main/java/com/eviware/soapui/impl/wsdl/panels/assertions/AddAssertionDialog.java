/*
 * Adds an assertion chosen in the browser page to a request or other assertable and records the
 * result. When the page calls handleAddAssertion, work moves to the Swing thread. The dialog is
 * hidden, then the optional checker is consulted and the registry's multiplicity rule applied.
 * After that the assertion is added, recorded as recent, configured (and removed if the user
 * declines) and reported to analytics before the dialog is released. Cancel only releases.
 * setUseRequestChecker(true) installs a checker that gates one named assertion on a license
 * prompt.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.LicensedModule;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

/**
 * This dialog is used for adding Assertions to a Request (as opposed to a TestStep).
 */
public class AddAssertionDialog extends AbstractAddAssertionDialog {
    /**
     * Null means no extra gate: every selected assertion goes on to the registry checks.
     */
    @Nullable
    private AssertionChecker assertionChecker = null;

    /**
     * May be null, in which case only DataAndMetadataAssertion results produce an analytics event.
     */
    private final ReadyApiActions addAction;

    public AddAssertionDialog(Assertable assertable, final ReadyApiActions addAction) {
        super(assertable);
        this.addAction = addAction;
    }

    /**
     * This will be used to check if we can add assertions, e.g. to disallow certain assertions without a license
     */
    public void setAssertionChecker(@Nullable AssertionChecker assertionChecker) {
        this.assertionChecker = assertionChecker;
    }

    @Override
    protected Object buildFacade() {
        // Runs from the superclass constructor before addAction is assigned; the inner facade
        // reads addAction and assertionChecker only when an add happens, by which time both are
        // set.
        return new AssertableFacade(getAssertable());
    }

    @Override
    public void setUseRequestChecker(boolean useRequestChecker) {
        // Passing false leaves any existing checker in place.
        if (useRequestChecker) {
            setAssertionChecker(new AssertionChecker() {
                @Override
                public boolean canAddAssertion(AbstractAssertionsFacade.AssertionItem assertionItem) {
                    // Only "Message Content Assertion" is gated; it is refused when
                    // promptForLicenseIfNotPresent returns false, and every other name passes.
                    if (assertionItem.getName().equals("Message Content Assertion")
                            && !EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro) ) {
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Hook consulted before each add; returning false keeps the dialog open and adds nothing.
     */
    public interface AssertionChecker {
        boolean canAddAssertion(AbstractAssertionsFacade.AssertionItem assertionItem);
    }

    @JsAccessible
    public class AssertableFacade extends AbstractAssertionsFacade {

        AssertableFacade(Assertable assertable) {
            super(assertable);
        }

        @Override
        public RecentSectionItem getRecent() {
            boolean isShowingExamples = false;
            // History comes first; the examples replace it only when it is empty.
            Set<AssertionListEntry> assertionListEntries = AssertionCategoryMapping.createRecentlyUsedSet(this.getAssertable(), this.getRecentAssertionHandler());

            if (assertionListEntries.size() == 0) {
                isShowingExamples = true;
                assertionListEntries = examples;
            }

            // Filtering happens after the fallback choice. If history holds only entries that
            // cannot be asserted on this target, the result is null, not the examples, because
            // examples are used only when history itself is empty.
            Set<AssertionListEntry> filteredRecent = assertionListEntries.stream().filter(assertionListEntry -> isAssertionApplicable(assertionListEntry.getTypeId())).collect(Collectors.toSet());

            return filteredRecent.size() == 0 ? null : new RecentSectionItem("Recently used", filteredRecent, isShowingExamples);
        }

        @Override
        public void handleAddAssertion(Object assertion) {
            // Page callbacks may arrive off the Swing event thread, and the dialog, the configure
            // dialogs and the error dialog below all need that thread.
            SwingUtilities.invokeLater(() -> {
                // The first queued call hides the dialog, so any repeated selection queued behind
                // it returns here without adding a second assertion.
                if (!AddAssertionDialog.this.isVisible()) {
                    return;
                }
                // Hiding first keeps this modal dialog out of the way of any configure or error
                // dialog shown below.
                AddAssertionDialog.this.setVisible(false);

                boolean isReleaseDialog = true;
                try {
                    Assertable assertable = this.getAssertable();
                    // The page is expected to pass back an AssertionItem from one of the section
                    // getters; any other object throws ClassCastException, which the catch below
                    // reports.
                    AssertionItem assertionObject = (AssertionItem) assertion;

                    if (assertionChecker != null && !assertionChecker.canAddAssertion(assertionObject)) {
                        // A refusal reopens the dialog and clears the flag so the finally block
                        // does not release it.
                        isReleaseDialog = false;
                        AddAssertionDialog.this.setVisible(true);

                        return;
                    }

                    String assertionName = assertionObject.getName();
                    // Exceptions thrown here end in the catch block's error message, and the
                    // dialog is still released.
                    if (!TestAssertionRegistry.getInstance().canAddMultipleAssertions(assertionName, assertable)) {
                        throw new Exception("This assertion can only be added once");
                    }

                    TestAssertion result = assertable.addAssertion(assertionName);
                    if (result == null) {
                        throw new Exception("Failed to add assertion");
                    }
                    // The name is recorded as soon as the add succeeds, before configuration, so
                    // it stays in history even if the user then declines the configuration.
                    this.getRecentAssertionHandler().add(assertionName);

                    boolean assertionRemoved = false;
                    if (result.isConfigurable()) {
                        // A false result means the user did not confirm, so the just-added
                        // assertion is taken off the target again.
                        boolean addingConfirmed = result.configure();
                        if (!addingConfirmed) {
                            assertable.removeAssertion(result);
                            assertionRemoved = true;
                        }
                    }

                    // Analytics runs only for kept assertions: data-and-metadata assertions send
                    // their own event, and the others send one only when addAction is set, tagged
                    // by the kind of target.
                    if (!assertionRemoved) {
                        if (result instanceof DataAndMetadataAssertion) {
                            DataAndMetadataAssertion dataAndMetadataAssertion = (DataAndMetadataAssertion) result;
                            Analytics.getAnalyticsManager().trackEvent(dataAndMetadataAssertion.buildSpecificAddAssertionEvent());
                        } else if (addAction != null) {
                            if (assertable instanceof AbstractMockService) {
                                com.eviware.soapui.analytics.Analytics.trackAction(addAction, "Virtual Service",
                                        ((AbstractMockService) assertable).getAnalyticsTypeString(),
                                        "Type", assertionName, "CurrentAssertionType", assertionName);
                            } else if (assertable instanceof AbstractHttpRequest) {
                                com.eviware.soapui.analytics.Analytics.trackAction(addAction,
                                        "Type", assertionName, "CurrentAssertionType", assertionName,
                                        "Target", assertable.getTestStep().getClass().getSimpleName(),
                                        "TestStepHasResponse", String.valueOf(assertable.getAssertableContent() != null));
                            } else {
                                com.eviware.soapui.analytics.Analytics.trackAction(addAction, "Type", assertionName, "CurrentAssertionType", assertionName);
                            }
                        }
                    }
                } catch (Exception e) {
                    UISupport.showErrorMessage("Cannot add assertion: " + e.getMessage());
                } finally {
                    // Runs after success, errors and a declined configuration alike; only a
                    // checker refusal skips it.
                    if (isReleaseDialog) {
                        AddAssertionDialog.this.release();
                    }
                }
            });
        }

        @Override
        public void handleCancel() {
            // Queued on the Swing thread like adds, so a cancel cannot close the browser while an
            // earlier add is still running.
            SwingUtilities.invokeLater(AddAssertionDialog.this::release);
        }

        @Override
        protected Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionsMap() {
            // Categories come from the mapping for this target, so the page only lists assertions
            // grouped for it.
            return AssertionCategoryMapping.getCategoriesAssertionsMap(getAssertable());
        }

        @Override
        protected boolean isAssertionApplicable(String assertionType) {
            // The registry decides per type id and target; the recent section uses this to drop
            // entries the target cannot take.
            return TestAssertionRegistry.getInstance().canAssert(assertionType, getAssertable());
        }

    }
}
