/*
 * Opens the add-assertion dialogs for a request step and for an assertion test step, drives their
 * embedded page with JavaScript and checks what is added, which messages are shown and which
 * assertions are remembered as recently used. setUp starts the application, clears the remembered
 * assertions and the scripted dialogs, and builds a project with one suite, one case and five
 * steps on the event thread; tearDown removes that project. Dialogs are shown through invokeLater
 * and polled until they are visible and the page has built its sections. Every click on an
 * assertion is followed by waiting for the dialog to close.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.recent.RecentAssertionHandler;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.components.JxBrowserComponent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.TestApp;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddAssertionDialogsTest {
    /**
     * A single provider creates both kinds of dialog for all tests.
     */
    private static final AddAssertionDialogsProviderImpl PROVIDER = AddAssertionDialogsProviderImpl.getInstance();
    private final TestApp.ScriptedDialogs dialogs = TestApp.DIALOGS;
    /**
     * Steps in insertion order: index 0 is the request step that http returns, and index 3 is the
     * assertion step that owns the step dialogs.
     */
    private final List<Object> steps = new ArrayList<>();
    private WsdlProject project;

    @BeforeEach
    void setUp() throws Exception {
        TestApp.start();
        // Storing an empty list makes each test start with no recently used assertions.
        ApplicationEnvironment.getSettings().setString("RecentAssertionHandler@recent_assertions", "");
        dialogs.shown.clear();
        dialogs.answers.clear();
        SwingUtilities.invokeAndWait(() -> {
            try {
                project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Project", null);
            } catch (SoapUIException e) {
                throw new IllegalStateException(e);
            }
            var testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
            testCase.addProperty("Token");
            // The first step is named "GET users" and the rest "Step n", n being the list size at
            // insertion, so Step 1 to Step 4. Step 1 is then marked disabled through its
            // configuration.
            String[] types = {HttpTestRequestStep.TYPE, HttpTestRequestStep.TYPE, AssertionTestStep.TYPE, AssertionTestStep.TYPE, HttpTestRequestStep.TYPE};
            for (String type : types) {
                TestStepConfig config = TestStepConfig.Factory.newInstance();
                config.setType(type);
                config.setName(steps.isEmpty() ? "GET users" : "Step " + steps.size());
                // Inserting at steps.size() appends, so list index and step position stay equal.
                steps.add(testCase.insertTestStep(config, steps.size()));
            }
            ((HttpTestRequestStep) steps.get(1)).getConfig().set("disabled", "true");
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
    }

    @Test
    void requestDialogAddsConfiguredAssertionsOnceAndRemembersThem() throws Exception {
        AbstractAddAssertionDialog dialog = requestDialog();
        // t joins the text of all matching elements with '|', so the five headings are compared as
        // one string.
        assertEquals("Recently used (examples)|Recommended|Property Content|Compliance, Status, and Standards|SLA", js(dialog, "t('h2')"));
        // Answer to the status-code prompt raised by Valid HTTP Status Codes.
        dialogs.answers.add("200");
        System.gc();
        Thread.sleep(1000);
        click(dialog, "Valid HTTP Status Codes");
        // The request's first assertion keeps the answered codes in its configuration.
        assertEquals("200", ((WsdlMessageAssertion) http().getAssertionList().get(0)).getConfig().get("codes"));

        dialog = requestDialog();
        // After being added once, the assertion is listed under Recently used.
        assertEquals("Valid HTTP Status Codes", js(dialog, "t('#Recentlyused .name')"));
        click(dialog, "Valid HTTP Status Codes");
        // A second copy is refused with this message. The Contains click that follows still leaves
        // the request with one assertion.
        assertTrue(dialogs.shown.contains("Cannot add assertion: This assertion can only be added once"));
        click(requestDialog(), "Contains");
        assertEquals(1, http().getAssertionCount());
        // The recent list puts the latest choice first.
        assertEquals(List.of("Contains", "Valid HTTP Status Codes"), new RecentAssertionHandler().get());
    }

    @Test
    void messageContentAssertionNeedsALicenceThatIsRefused() throws Exception {
        AbstractAddAssertionDialog dialog = requestDialog();
        // Turns the request check on. The queued true answers the prompt that the click raises,
        // and the activation request is then refused.
        dialog.setUseRequestChecker(true);
        dialogs.answers.add(true);
        js(dialog, "item('Message Content Assertion').click()");
        waitFor(() -> dialogs.shown.stream().anyMatch(message -> message.startsWith("Activation request for ReadyAPI Test refused")));
        // After the refusal, the dialog stays open and nothing has been added; Cancel then closes
        // it.
        waitFor(dialog::isVisible);
        assertEquals(0, http().getAssertionCount());
        js(dialog, "document.getElementById('cancel').click()");
        waitClosed(dialog);
    }

    @Test
    void pageFollowsThemeTogglesDescriptionsAndCloses() throws Exception {
        Object background = UIManager.get("Panel.background");
        // The dark background is set only while the dialog is created and restored straight after,
        // yet the page must still show the dark class.
        UIManager.put("Panel.background", Color.DARK_GRAY);
        AbstractAddAssertionDialog dialog = requestDialog();
        UIManager.put("Panel.background", background);
        assertEquals(true, js(dialog, "document.body.classList.contains('dark')"));
        // Toggling hideDescription flips the facade flag and the body class together; the second
        // click restores the starting state.
        boolean hidden = (Boolean) js(dialog, "facade.isHideDescription()");
        js(dialog, "document.getElementById('hideDescription').click()");
        assertEquals(!hidden, js(dialog, "facade.isHideDescription() && document.body.classList.contains('hide-descriptions')"));
        js(dialog, "document.getElementById('hideDescription').click()");
        // Escape on the page closes the dialog as well.
        js(dialog, "document.dispatchEvent(new KeyboardEvent('keydown', {key: 'Escape'}))");
        waitClosed(dialog);

        // Replaces the default page, through the URL property, with a temporary page that calls
        // assertionsFacade.handleCancel every 20 ms.
        Path page = Files.writeString(Files.createTempFile("page", ".html"), "<script>setInterval(() => assertionsFacade.handleCancel(), 20)</script>");
        System.setProperty(AbstractAddAssertionDialog.READYAPI_ASSERTIONS_URL_PROPERTY, page.toUri().toString());
        try {
            AtomicReference<BaseAddAssertionDialog> closed = new AtomicReference<>();
            // closed is set only after setVisible returns, so the wait ends only once the page's
            // cancel call has ended the dialog.
            SwingUtilities.invokeLater(() -> closed.set(visible(PROVIDER.createRequestDialog(http(), null))));
            waitFor(() -> closed.get() != null);
        } finally {
            // Clears the property so later dialogs load the default page again.
            System.clearProperty(AbstractAddAssertionDialog.READYAPI_ASSERTIONS_URL_PROPERTY);
        }
    }

    @Test
    void testStepDialogAddsEntriesWithUniqueNamesUnderTheStepOrAGroup() throws Exception {
        AssertionTestStep step = (AssertionTestStep) steps.get(3);
        AbstractAddAssertionDialog dialog = stepDialog(step);
        // The sources are the project, suite, case and GET users; disabled Step 1, assertion Step
        // 2 and Step 4, which comes after this step, are absent.
        assertEquals("-- select --|Project|Suite|Case|GET users", js(dialog, "t('#sources option')"));
        // Choosing a source and a property narrows the sections to these three.
        js(dialog, "select('sources', 'Case'); select('properties', 'Token')");
        assertEquals("Recently used (examples)|Recommended|Property Content", js(dialog, "t('h2')"));
        click(dialog, "Assertion Group");
        // The group becomes the step's first entry, tied to the chosen case and property.
        AssertionEntry group = step.getAssertionEntryList().get(0);
        assertEquals(List.of("GroupAssertion", "Case", "Token"),
                List.of(group.getAssertion().getType(), group.getSource().getName(), group.getProperty()));

        // The first answer repeats the existing group name and is refused with a request for a
        // unique name; the second answer is accepted.
        dialogs.answers.addAll(List.of("Assertion Group", "Assertion Group 2"));
        addEntry(stepDialog(step), "Case", "Token", "Assertion Group");
        assertEquals("Assertion Group 2", step.getAssertionEntryList().get(1).getAssertion().getName());
        assertTrue(dialogs.shown.contains("Specify unique name of Assertion"));
        // Both queued answers are used up, so this add fails for lack of a name.
        addEntry(stepDialog(step), "Case", "Token", "Assertion Group");
        assertTrue(dialogs.shown.contains("Cannot add assertion: It is required to specify Assertion's name"));

        dialogs.answers.add("500");
        // A dialog whose parent is the group adds Response SLA inside that group. The step keeps
        // two entries, and the group's first child assertion has SLA 500.
        addEntry(stepDialog(group), "GET users", "Response", "Response SLA");
        assertEquals(2, step.getAssertionCount());
        assertEquals("500", group.getAssertion().getConfig().children("assertion").get(0).getAttribute("SLA"));
    }

    /**
     * Returns the first step, GET users, which the request dialogs target.
     */
    private HttpTestRequestStep http() {
        return (HttpTestRequestStep) steps.get(0);
    }

    private AbstractAddAssertionDialog requestDialog() throws Exception {
        return open(() -> PROVIDER.createRequestDialog(http(), null));
    }

    /**
     * The dialog always belongs to step 3; parent decides where the new entry goes, either the
     * step itself or a group entry.
     */
    private AbstractAddAssertionDialog stepDialog(Object parent) throws Exception {
        return open(() -> PROVIDER.createTestStepDialog((AssertionTestStep) steps.get(3), parent));
    }

    private static void addEntry(AbstractAddAssertionDialog dialog, String source, String property, String name) throws Exception {
        js(dialog, "select('sources', '" + source + "'); select('properties', '" + property + "')");
        click(dialog, name);
    }

    /**
     * The factory runs on the event thread. updateAndGet stores the dialog before setVisible, so
     * the test thread can reach it even if showing does not return. The method then waits for
     * visibility, for window.facade and for a non-empty sections element.
     */
    private static AbstractAddAssertionDialog open(Supplier<BaseAddAssertionDialog> factory) throws Exception {
        AtomicReference<BaseAddAssertionDialog> created = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> visible(created.updateAndGet(none -> factory.get())));
        waitFor(() -> created.get() != null && created.get().isVisible());
        AbstractAddAssertionDialog dialog = (AbstractAddAssertionDialog) created.get();
        waitFor(() -> Boolean.TRUE.equals(js(dialog, "!!(window.facade && document.getElementById('sections').hasChildNodes())")));
        return dialog;
    }

    /**
     * Runs the script in the main frame after defining helpers: q lists elements by selector, t
     * joins their text with '|', and item returns the parent of the .name element with exactly
     * that text. select picks an option by its text and calls onchange itself, because setting
     * selectedIndex fires no change event; text that is not found gives index -1.
     */
    private static Object js(AbstractAddAssertionDialog dialog, String script) {
        return ((JxBrowserComponent) dialog.getBrowserComponent()).getBrowser().mainFrame().get().executeJavaScript(
                "var q = s => Array.from(document.querySelectorAll(s)), t = s => q(s).map(e => e.textContent).join('|');"
                        + "var item = n => q('.name').find(e => e.textContent === n).parentNode;"
                        + "var select = (id, text) => { var s = document.getElementById(id);"
                        + " s.selectedIndex = Array.from(s.options).findIndex(o => o.text === text); s.onchange(); };" + script);
    }

    /**
     * Clicks the named assertion and blocks until the dialog has closed.
     */
    private static void click(AbstractAddAssertionDialog dialog, String name) throws Exception {
        js(dialog, "item('" + name + "').click()");
        waitClosed(dialog);
    }

    /**
     * Shows the dialog and returns it, so the call fits inside a lambda.
     */
    private static BaseAddAssertionDialog visible(BaseAddAssertionDialog dialog) {
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Once the dialog is hidden, an empty invokeAndWait lets event-thread work queued until then
     * run first.
     */
    private static void waitClosed(AbstractAddAssertionDialog dialog) throws Exception {
        waitFor(() -> !dialog.isVisible());
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    /**
     * Polls every 50 ms; the assertion fails once 15 seconds pass without the condition holding.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long until = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < until);
        }
    }
}
