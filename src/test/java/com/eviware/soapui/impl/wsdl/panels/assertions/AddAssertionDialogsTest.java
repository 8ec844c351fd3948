package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.recent.RecentAssertionHandler;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.settings.AssertionDescriptionSettings;
import com.eviware.soapui.support.components.JxBrowserComponent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddAssertionDialogsTest {
    private static final AddAssertionDialogsProviderImpl PROVIDER = AddAssertionDialogsProviderImpl.getInstance();
    private final TestApp.ScriptedDialogs dialogs = TestApp.DIALOGS;
    private final RecentAssertionHandler recent = new RecentAssertionHandler();
    private WsdlProject project;
    private WsdlTestCase testCase;
    private HttpTestRequestStep http;
    private AssertionTestStep assertionStep;

    @BeforeEach
    void setUp() throws Exception {
        TestApp.start();
        ApplicationEnvironment.getSettings().setString("RecentAssertionHandler@recent_assertions", "");
        dialogs.shown.clear();
        dialogs.answers.clear();
        SwingUtilities.invokeAndWait(() -> {
            try {
                project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Project", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
            testCase.addProperty("Token");
            http = (HttpTestRequestStep) testCase.insertTestStep(step(HttpTestRequestStep.TYPE, "GET users"), 0);
            testCase.insertTestStep(step(HttpTestRequestStep.TYPE, "Disabled"), 1).getConfig().set("disabled", "true");
            testCase.insertTestStep(step(AssertionTestStep.TYPE, "Other assertions"), 2);
            assertionStep = (AssertionTestStep) testCase.insertTestStep(step(AssertionTestStep.TYPE, "Assertions"), 3);
            testCase.insertTestStep(step(HttpTestRequestStep.TYPE, "Later"), 4);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
    }

    @Test
    void requestDialogAddsConfiguredAssertionsOnceAndRemembersThem() throws Exception {
        AbstractAddAssertionDialog dialog = open(() -> PROVIDER.createRequestDialog(http, null));
        assertEquals("Recently used (examples)|Recommended|Property Content|Compliance, Status, and Standards|SLA", texts(dialog, "h2"));
        dialogs.answers.add("200");
        click(dialog, "Recentlyused", "Valid HTTP Status Codes");
        waitClosed(dialog);
        assertEquals("200", ((WsdlMessageAssertion) http.getAssertionList().get(0)).getConfig().get("codes"));

        dialog = open(() -> PROVIDER.createRequestDialog(http, null));
        assertEquals("Valid HTTP Status Codes", texts(dialog, "#Recentlyused .name"));
        click(dialog, "Recentlyused", "Valid HTTP Status Codes");
        waitClosed(dialog);
        assertTrue(dialogs.shown.contains("Cannot add assertion: This assertion can only be added once"));

        dialog = open(() -> PROVIDER.createRequestDialog(http, null));
        click(dialog, "Recommended", "Contains");
        waitClosed(dialog);
        assertEquals(1, http.getAssertionCount());
        assertEquals(List.of("Contains", "Valid HTTP Status Codes"), recent.get());
    }

    @Test
    void messageContentAssertionNeedsALicenceThatIsRefused() throws Exception {
        AbstractAddAssertionDialog dialog = open(() -> {
            BaseAddAssertionDialog requestDialog = PROVIDER.createRequestDialog(http, null);
            requestDialog.setUseRequestChecker(true);
            return requestDialog;
        });
        dialogs.answers.add(true);
        click(dialog, "PropertyContent", "Message Content Assertion");
        waitFor(() -> dialogs.shown.stream().anyMatch(message -> message.startsWith("Activation request for ReadyAPI Test refused")));
        waitFor(dialog::isVisible);
        assertEquals(0, http.getAssertionCount());
        js(dialog, "document.getElementById('cancel').click()");
        waitClosed(dialog);
    }

    @Test
    void pageTogglesDescriptionsClosesOnEscapeAndMayComeFromElsewhere() throws Exception {
        AbstractAddAssertionDialog dialog = open(() -> PROVIDER.createRequestDialog(http, null));
        boolean hidden = ApplicationEnvironment.getSettings().getBoolean(AssertionDescriptionSettings.SHOW_ASSERTION_DESCRIPTION);
        js(dialog, "document.getElementById('hideDescription').click()");
        assertNotEquals(hidden, ApplicationEnvironment.getSettings().getBoolean(AssertionDescriptionSettings.SHOW_ASSERTION_DESCRIPTION));
        assertEquals(!hidden, js(dialog, "document.body.classList.contains('hide-descriptions')"));
        js(dialog, "document.getElementById('hideDescription').click()");
        js(dialog, "document.dispatchEvent(new KeyboardEvent('keydown', {key: 'Escape'}))");
        waitClosed(dialog);

        Path page = Files.createTempFile("assertions", ".html");
        Files.writeString(page, "<script>function go() { if (!window.assertionsFacade) { setTimeout(go, 20); return; }"
                + " assertionsFacade.handleCancel(); } go();</script>");
        System.setProperty(AbstractAddAssertionDialog.READYAPI_ASSERTIONS_URL_PROPERTY, page.toUri().toString());
        AtomicBoolean closed = new AtomicBoolean();
        try {
            SwingUtilities.invokeLater(() -> {
                PROVIDER.createRequestDialog(http, null).setVisible(true);
                closed.set(true);
            });
            waitFor(closed::get);
        } finally {
            System.clearProperty(AbstractAddAssertionDialog.READYAPI_ASSERTIONS_URL_PROPERTY);
        }
    }

    @Test
    void testStepDialogAddsEntriesWithUniqueNamesUnderTheStepOrAGroup() throws Exception {
        AbstractAddAssertionDialog dialog = open(() -> PROVIDER.createTestStepDialog(assertionStep, assertionStep));
        assertEquals("-- select --|Project|Suite|Case|GET users", texts(dialog, "#sources option"));
        addEntry(dialog, "Case", "Token", "PropertyContent", "Assertion Group");
        AssertionEntry group = assertionStep.getAssertionEntryList().get(0);
        assertInstanceOf(GroupAssertion.class, group.getAssertion());
        assertEquals(testCase, group.getSource());
        assertEquals("Token", group.getProperty());

        dialogs.answers.addAll(List.of("Assertion Group", "Assertion Group 2"));
        addEntry(open(() -> PROVIDER.createTestStepDialog(assertionStep, assertionStep)), "Case", "Token", "PropertyContent", "Assertion Group");
        assertEquals("Assertion Group 2", assertionStep.getAssertionEntryList().get(1).getAssertion().getName());
        assertEquals(2, dialogs.shown.stream().filter("Specify unique name of Assertion"::equals).count());
        addEntry(open(() -> PROVIDER.createTestStepDialog(assertionStep, assertionStep)), "Case", "Token", "PropertyContent", "Assertion Group");
        assertTrue(dialogs.shown.contains("Cannot add assertion: It is required to specify Assertion's name"));

        dialogs.answers.add("500");
        addEntry(open(() -> PROVIDER.createTestStepDialog(assertionStep, group)), "GET users", "Response", "SLA", "Response SLA");
        assertEquals(2, assertionStep.getAssertionCount());
        assertEquals("500", group.getAssertion().getConfig().children("assertion").get(0).getAttribute("SLA"));
    }

    @Test
    void recentlyUsedKeepsOrderAndOnlyWhatApplies() throws Exception {
        recent.add("Contains");
        recent.add("No such assertion");
        recent.add("Valid HTTP Status Codes");
        assertEquals(List.of("Valid HTTP Status Codes", "Contains"), AssertionCategoryMapping.createRecentlyUsedSet(http, recent)
                .stream().map(AssertionListEntry::getName).toList());
        AbstractAddAssertionDialog dialog = open(() -> PROVIDER.createTestStepDialog(assertionStep, assertionStep));
        assertEquals("Select a source and a property to see the assertions that apply.", texts(dialog, "#empty"));
        select(dialog, "sources", "Case");
        select(dialog, "properties", "Token");
        assertEquals("Contains", texts(dialog, "#Recentlyused .name"));
        js(dialog, "document.getElementById('cancel').click()");
        waitClosed(dialog);
    }

    private void addEntry(AbstractAddAssertionDialog dialog, String source, String property, String section, String name) throws Exception {
        select(dialog, "sources", source);
        select(dialog, "properties", property);
        click(dialog, section, name);
        waitClosed(dialog);
    }

    private static AbstractAddAssertionDialog open(Supplier<BaseAddAssertionDialog> factory) throws Exception {
        AtomicReference<BaseAddAssertionDialog> created = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            created.set(factory.get());
            created.get().setVisible(true);
        });
        waitFor(() -> created.get() != null && created.get().isVisible());
        AbstractAddAssertionDialog dialog = (AbstractAddAssertionDialog) created.get();
        waitFor(() -> Boolean.TRUE.equals(js(dialog, "!!(window.facade && document.getElementById('sections').hasChildNodes())")));
        return dialog;
    }

    private static Object js(AbstractAddAssertionDialog dialog, String script) {
        return ((JxBrowserComponent) dialog.getBrowserComponent()).getBrowser().mainFrame().get().executeJavaScript(script);
    }

    private static String texts(AbstractAddAssertionDialog dialog, String selector) {
        return (String) js(dialog, "Array.prototype.map.call(document.querySelectorAll('" + selector + "'), function (e) { return e.textContent; }).join('|')");
    }

    private static void click(AbstractAddAssertionDialog dialog, String section, String name) {
        js(dialog, "Array.prototype.filter.call(document.querySelectorAll('#" + section + " .item'), function (row) {"
                + " return row.querySelector('.name').textContent === '" + name + "'; })[0].click()");
    }

    private static void select(AbstractAddAssertionDialog dialog, String id, String text) {
        js(dialog, "var s = document.getElementById('" + id + "'); for (var i = 0; i < s.options.length; i++)"
                + " if (s.options[i].text === '" + text + "') s.selectedIndex = i; s.onchange()");
    }

    private static void waitClosed(AbstractAddAssertionDialog dialog) throws Exception {
        waitFor(() -> !dialog.isVisible());
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < until, "timed out");
            Thread.sleep(50);
        }
    }

    private static TestStepConfig step(String type, String name) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(type);
        config.setName(name);
        return config;
    }
}
