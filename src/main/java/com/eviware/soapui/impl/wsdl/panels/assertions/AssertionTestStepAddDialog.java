/*
 * Backs a browser-rendered dialog that adds a new assertion entry either straight to an assertion
 * test step or into a group assertion inside it. The facade gives the page the candidate sources
 * and the properties of the chosen source. Choosing a source and then a property sets the target
 * being asserted, and both the category lists and the recently used section are filtered against
 * that target. Calls must come in the order selectSource, then selectProperty, because choosing a
 * source clears the target and nothing is applicable until a property is chosen. Adding an
 * assertion runs on the Swing thread, makes sure the name is unique, builds and configures the
 * entry, attaches it to the parent and releases the dialog.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.JsAccessibleList;
import com.welvitro.analytics.Analytics;
import com.teamdev.jxbrowser.js.JsAccessible;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.CollectionUtils;

public class AssertionTestStepAddDialog extends AbstractAddAssertionDialog
{
    /**
     * Receives the new entry: either the AssertionTestStep itself or an AssertionEntry whose
     * assertion is a GroupAssertion. It is also passed to buildAssertionEntry.
     */
    private final AssertionEntryMarker parentEntry;

    public AssertionTestStepAddDialog( Assertable assertable, AssertionEntryMarker parentEntry )
    {
        super( assertable );
        this.parentEntry = parentEntry;
    }

    @Override
    protected Object buildFacade()
    {
        return new AssertionTestStepFacade( getAssertable() );
    }

    @JsAccessible
    public class AssertionTestStepFacade extends AbstractAssertionsFacade
    {
        /**
         * Set by selectSource and then read by selectProperty, by buildAssertionEntry and by the
         * applicability check.
         */
        private TestModelItem source;
        private String property;
        /**
         * Null until a property is selected after a source, and null again whenever a new source
         * is picked.
         */
        private Assertable currentAssertable;

        AssertionTestStepFacade( Assertable assertable )
        {
            super( assertable );
        }

        @Override
        public void handleAddAssertion( Object assertion )
        {
            // The whole add runs later on the Swing thread. The dialog is hidden first, and the
            // finally block releases it on every exit path: success, configure cancelled,
            // cancelled name prompt or any exception.
            SwingUtilities.invokeLater( () -> {
                AssertionTestStepAddDialog.this.setVisible( false );
                try
                {
                    AssertionTestStep assertionTestStep = (AssertionTestStep)getAssertable();
                    AssertionItem assertionObject = (AssertionItem)assertion;
                    String assertionName = assertionObject.getName();
                    String assertionType = TestAssertionRegistry.getInstance().getAssertionTypeForName( assertionName );
                    String name = assertionName;
                    // Tries the picked name first and prompts again while it is taken. For
                    // example, if "Contains" exists, the prompt offers "Contains" followed by
                    // suggestNumberAfterName's number. A null reply (cancel) ends the loop and
                    // leads to the thrown exception, shown as "Cannot add assertion: It is
                    // required to specify Assertion's name".
                    do
                    {
                        if( assertionTestStep.checkForUniqueName( name ) )
                        {
                            AssertionEntry newEntry = AssertionEntry.buildAssertionEntry( assertionType, name, false,
                                    assertionTestStep, source, property, parentEntry );
                            WsdlMessageAssertion entryAssertion = newEntry.getAssertion();
                            // The type is recorded as recently used before configuration, so it is
                            // recorded even if the user then cancels configure.
                            getRecentAssertionHandler().add( assertionName );
                            // A declined configuration returns before the entry is attached to the
                            // parent here.
                            if( entryAssertion.isConfigurable() && !entryAssertion.configure() )
                            {
                                return;
                            }
                            // Any parentEntry that is not an AssertionTestStep is cast to an
                            // AssertionEntry holding a GroupAssertion. A failed cast lands in the
                            // catch block as an error message.
                            if( parentEntry instanceof AssertionTestStep )
                            {
                                ( (AssertionTestStep)parentEntry ).addAssertionEntry( newEntry );
                            }
                            else
                            {
                                ( (GroupAssertion)( (AssertionEntry)parentEntry ).getAssertion() )
                                        .addAssertionEntry( newEntry, parentEntry );
                            }
                            // Only data-and-metadata assertions send their own add event.
                            if( entryAssertion instanceof DataAndMetadataAssertion )
                            {
                                DataAndMetadataAssertion dataAndMetadataAssertion = (DataAndMetadataAssertion)entryAssertion;
                                Analytics.getAnalyticsManager()
                                        .trackEvent( dataAndMetadataAssertion.buildSpecificAddAssertionEvent() );
                            }
                            return;
                        }
                        else
                        {
                            name = UISupport.prompt( "Specify unique name of Assertion", "Create Assertion", assertionName
                                    + assertionTestStep.suggestNumberAfterName( assertionType ) );
                        }
                    } while( name != null );
                    throw new Exception( "It is required to specify Assertion's name" );
                }
                catch( Exception e )
                {
                    UISupport.showErrorMessage( "Cannot add assertion: " + e.getMessage() );
                }
                finally
                {
                    AssertionTestStepAddDialog.this.release();
                }
            } );
        }

        @Override
        public void handleCancel()
        {
            // Release is deferred to the Swing thread, as on the add path.
            SwingUtilities.invokeLater( AssertionTestStepAddDialog.this::release );
        }

        /**
         * Returns null, not an empty list, when the assertable is not an AssertionTestStep.
         * Otherwise it wraps each candidate from getAssertableSources in the same order.
         */
        public JsAccessibleList<SourceItem> getSources()
        {
            Assertable assertable = getAssertable();
            if( assertable instanceof AssertionTestStep )
            {
                JsAccessibleList<SourceItem> sources = new JsAccessibleList<>();
                sources.addAll( getAssertableSources( (AssertionTestStep)assertable ).stream()
                        .map( modelItem -> new SourceItem( modelItem ) ).collect( Collectors.toList() ) );
                return sources;
            }
            return null;
        }

        public JsAccessibleList<PropertyItem> getProperties()
        {
            if( source != null )
            {
                JsAccessibleList<PropertyItem> propertyItems = new JsAccessibleList<>();
                propertyItems.addAll( source.getProperties().values().stream()
                        .map( property -> new PropertyItem( property.getName() ) ).collect( Collectors.toList() ) );

                // An empty property list is reported as null, as is a missing source.
                return propertyItems.size() == 0 ? null : propertyItems;
            }
            return null;
        }

        /**
         * A null selection is ignored. A real one clears currentAssertable because the earlier
         * property no longer belongs to the new source.
         */
        public void selectSource( Object source )
        {
            SourceItem sourceObject = (SourceItem)source;
            if( sourceObject != null )
            {
                this.source = sourceObject.getModelItem();
                this.currentAssertable = null;
            }
        }

        public void selectProperty( Object property )
        {
            PropertyItem propertyObject = (PropertyItem)property;
            if( propertyObject != null )
            {
                this.property = propertyObject.getName();
                // Resolves the target from the source that is currently selected. If no source was
                // selected yet, null is passed as the source.
                this.currentAssertable = AssertionEntrySupport
                        .getAssertable( source, this.property, (AssertionTestStep)this.getAssertable() );
            }
        }

        /**
         * Order is project, test suite, test case, then every step above this one that is neither
         * an assertion step nor disabled. For example, with steps [request, assertion, disabled
         * request, this step], the sources are the project, the suite, the case and the first
         * request.
         */
        private List<TestModelItem> getAssertableSources( AssertionTestStep assertionTestStep )
        {
            List<TestStep> testStepsList = assertionTestStep.getTestCase().getTestStepList();
            List<TestModelItem> sources = new ArrayList<>();
            sources.add( assertionTestStep.getTestCase().getTestSuite().getProject() );
            sources.add( assertionTestStep.getTestCase().getTestSuite() );
            sources.add( assertionTestStep.getTestCase() );

            int indexOfAssertionStep = assertionTestStep.getTestCase().getIndexOfTestStep( assertionTestStep );
            for( int i = 0; i < indexOfAssertionStep; i++ )
            {
                TestStep step = testStepsList.get( i );
                if( !( step instanceof AssertionTestStep ) && !step.isDisabled() )
                {
                    sources.add( step );
                }
            }

            return sources;
        }

        @Override
        public RecentSectionItem getRecent()
        {
            // Tells the page whether the set holds examples instead of real history.
            boolean isShowingExamples = false;
            Set<AssertionListEntry> assertionListEntries = AssertionCategoryMapping
                    .createRecentlyUsedSet( currentAssertable, getRecentAssertionHandler() );
            // With no recent history, the shared examples set stands in. It is filtered the same
            // way below.
            if( assertionListEntries.size() == 0 )
            {
                isShowingExamples = true;
                assertionListEntries = examples;
            }
            Set<AssertionListEntry> filteredRecent = assertionListEntries.stream()
                    .filter( assertionListEntry -> isAssertionApplicable( assertionListEntry.getTypeId() ) )
                    .collect( Collectors.toSet() );
            // Returns null when nothing survives filtering. That is always the case while
            // currentAssertable is null, because nothing is then applicable.
            return filteredRecent.size() == 0 ? null : new RecentSectionItem( "Recently used", filteredRecent, isShowingExamples );
        }

        @Override
        protected Map<String, SortedSet<AssertionListEntry>> getFilteredAssertionsMap()
        {
            // Sets the thread context class loader to SoapUIProCore's loader before the category
            // mapping is queried.
            Thread.currentThread().setContextClassLoader( SoapUIProCore.class.getClassLoader() );
            Map<String, SortedSet<AssertionListEntry>> filteredMap = new LinkedHashMap<>();
            Map<String, SortedSet<AssertionListEntry>> unfilteredMap = AssertionCategoryMapping
                    .getCategoriesAssertionsMap( currentAssertable );

            // Keeps the category order of the source map, because the result is a LinkedHashMap.
            // Categories that are empty before or after filtering are dropped. Each kept set is
            // rebuilt as a TreeSet in its natural order.
            for( Map.Entry<String, SortedSet<AssertionListEntry>> entry : unfilteredMap.entrySet() )
            {
                SortedSet<AssertionListEntry> assertions = entry.getValue();
                if( CollectionUtils.isNotEmpty( assertions ) )
                {
                    SortedSet<AssertionListEntry> filteredSet = assertions.stream()
                            .filter( ( assertion ) -> this.isAssertionApplicable( assertion.getTypeId() ) )
                            .collect( Collectors.toCollection( TreeSet::new ) );
                    if( CollectionUtils.isNotEmpty( filteredSet ) )
                    {
                        filteredMap.put( entry.getKey(), filteredSet );
                    }
                }
            }

            return filteredMap;
        }

        @Override
        protected boolean isAssertionApplicable( String assertionType )
        {
            // No target selected yet, so no assertion type is offered.
            if( this.currentAssertable == null )
            {
                return false;
            }
            else
            {
                // An AssertionEntrySource target is checked by source item and property name. Any
                // other target is checked directly.
                return this.currentAssertable instanceof AssertionEntrySource ?
                        TestAssertionRegistry.getInstance().canAssert( assertionType, this.source, this.property ) :
                        TestAssertionRegistry.getInstance().canAssert( assertionType, this.currentAssertable );
            }
        }

        @JsAccessible
        public class SourceItem
        {
            private final TestModelItem modelItem;

            SourceItem( TestModelItem modelItem )
            {
                this.modelItem = modelItem;
            }

            public String getName()
            {
                return modelItem.getName();
            }

            public TestModelItem getModelItem()
            {
                return modelItem;
            }
        }

        @JsAccessible
        public class PropertyItem
        {
            private final String name;

            PropertyItem( String name )
            {
                this.name = name;
            }

            public String getName()
            {
                return name;
            }
        }
    }
}
