/*
 * Exercises AIGenerateTestCaseDialog inside the running application: its layout and enabling
 * rules, importing and dropping definitions, generation without a licence, turning a model reply
 * into HTTP test steps, and the reference converter and definition finder. Helpers write an inline
 * definition to the user's home directory and import it into a project. Others create the dialog
 * on the event thread, find components by walking the Swing tree, drive the import window and
 * capture stderr until a given message appears. Waiting polls a condition and then flushes the
 * event queue. Tests remove the projects they create.
 */
package com.welvitro.ready.ui.actions.ai;

import com.eviware.soapui.actions.ai.*;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.*;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.*;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.project.importapi.BaseApiDialog;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.*;

import net.engio.mbassy.listener.Handler;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class AIGenerateTestCaseDialogTest {
    /**
     * One path, /pets, and a server URL ending in /api/; the endpoint and compliance URL
     * expectations below are built from this base.
     */
    static final String OAS3 = "openapi: 3.0.1\ninfo: {title: Pet Store}\nservers: [{url: 'http://localhost:8089/api/'}]\npaths: {/pets: {get: {}}}\n";
    /**
     * A Swagger 2 document titled Shop, used to replace an imported OpenAPI 3 definition.
     */
    static final String SWAGGER2 = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"Shop\"},\"host\":\"localhost:9090\"}";
    /**
     * Three steps in the reply format: url is a list of literal and ref segments, headers and body
     * are JSON strings of such lists, and queryParams is a query string whose values may be such
     * lists. The last step has an absolute URL and no status code.
     */
    static final String REPLY = """
            {"test":{"steps":[
             {"request":{"url":[{"type":"lit","value":"/pets"}],
               "headers":"{\\"Accept\\":[{\\"type\\":\\"lit\\",\\"value\\":\\"text/plain\\"}]}",
               "body":"{\\"owner\\":[{\\"type\\":\\"ref\\",\\"value\\":\\"step0.response.items[1].id\\"}]}"},
              "expectedResponse":{"statusCode":201}},
             {"request":{"url":[{"type":"lit","value":"/pets/"},{"type":"ref","value":"step0.response.id"}],
               "queryParams":"?verbose=true&flag&owner=[{\\"type\\":\\"ref\\",\\"value\\":\\"step0.request.owner\\"}]"},
              "expectedResponse":{"statusCode":200}},
             {"request":{"url":[{"type":"lit","value":"http://localhost:8089/api/pets/1"}]},"expectedResponse":{}}]}}""";
    /**
     * Captured when the test instance is created and used by every helper that adds or removes
     * projects.
     */
    final Workspace ws = ApplicationEnvironment.getWorkspace();
    final List<Boolean> aiStates = new ArrayList<>();

    static String file(String name, String text) throws Exception {
        // Writes into the user's home directory, overwriting any file of that name, and returns
        // the full path for the import field.
        return Files.writeString(Path.of(System.getProperty("user.home"), name), text).toString();
    }

    WsdlProject project(String definition) throws Exception {
        TestApp.start();
        WsdlProject project = (WsdlProject) ws.createProject("AI test project", null);
        if (definition != null) {
            // The definition is imported straight into the project, not through the dialog, so the
            // first test can check that it survives Cancel.
            project.importOpenApiDefinition(file("ai-def.txt", definition));
        }
        return project;
    }

    AIGenerateTestCaseDialog dialog(WsdlProject p, boolean show) throws Exception {
        // The first interface is passed to the dialog, or null when there is no project or it has
        // no interfaces.
        Interface iface = p == null || p.getInterfaceList().isEmpty() ? null : p.getInterfaceList().get(0);
        // A one-element array lets the lambda run on the event thread hand back the dialog it
        // creates.
        AIGenerateTestCaseDialog[] d = new AIGenerateTestCaseDialog[1];
        onEdt(() -> d[0] = new AIGenerateTestCaseDialog(ws, iface, p, ReadyApiServiceLocator.getInstance().getInjector().getInstance(LicenseStateManager.class)));
        if (show) {
            // invokeLater rather than invokeAndWait keeps the test thread free if setVisible
            // blocks, as it does for a modal dialog; waitFor then watches for it to show.
            SwingUtilities.invokeLater(() -> d[0].setVisible(true));
            waitFor(d[0]::isShowing);
        }
        return d[0];
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 150 checks 100 ms apart, about fifteen seconds, then one assertion on the final
        // value.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
        // An empty event-thread task runs after the events queued before it, so the state the test
        // reads next is settled.
        onEdt(() -> { });
    }

    static void onEdt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    /**
     * Depth-first over the children; the root itself is never included, and a matching container
     * is listed before its own matches.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    static List<String> labels(Container root) {
        return all(root, JLabel.class).stream().map(JLabel::getText).toList();
    }

    static AbstractButton button(Container root, String text) {
        // Exact text match; Optional.get throws NoSuchElementException when no button has that
        // text.
        return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    static void prompt(Container root, String text) throws Exception {
        // Assumes the prompt is the first JTextArea in component order.
        onEdt(() -> all(root, JTextArea.class).get(0).setText(text));
    }

    static Window importer() {
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof BaseApiDialog && w.isShowing()).findFirst().orElse(null);
    }

    static String importDefinition(AIGenerateTestCaseDialog dialog, String path) throws Exception {
        // Clicked through invokeLater so that a blocking import window does not stall this thread.
        SwingUtilities.invokeLater(button(dialog, "Import")::doClick);
        waitFor(() -> importer() != null);
        Window importer = importer();
        onEdt(() -> {
            all(importer, JTextField.class).get(0).setText(path);
            // A null path clicks Cancel instead of Import, leaving the earlier definition in
            // place.
            button(importer, path == null ? "Cancel" : "Import").doClick();
        });
        waitFor(() -> importer() == null);
        // The dialog's first text field shows the name of the current definition, for example Pet
        // Store for OAS3.
        return all(dialog, JTextField.class).get(0).getText();
    }

    static String logOf(Callable<?> action, String awaited) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Capture starts before the action, and stderr is restored in finally even when the
        // awaited text never comes and waitFor fails.
        System.setErr(new PrintStream(out, true));
        try {
            action.call();
            waitFor(() -> out.toString().contains(awaited));
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    void dialogRowsAndGenerateNeedsDefinitionAndPrompt() throws Exception {
        WsdlProject project = project(OAS3);
        var d = dialog(project, true);
        assertEquals("Generate Tests with SmartBear AI [Beta]", d.getTitle());
        assertEquals(new Dimension(400, 560), d.getSize());
        assertEquals(0, SwingUtilities.convertPoint(all(d, JLabel.class).get(0), 0, 0, d.getContentPane()).x, "nothing cut off");
        assertTrue(labels(d).containsAll(List.of("API Definition:", "Prompt:", "Optimize for:", "Assertions:")));
        assertFalse(labels(d).contains("Context:"));
        assertFalse(d.generateButton.isEnabled(), "hint text is no prompt");
        assertFalse(d.validateResponseSLAField.isEnabled());
        onEdt(button(d, "Validate Response SLA")::doClick);
        assertTrue(d.validateResponseSLAField.isEnabled());
        // A prompt of two spaces counts as empty; any non-blank text, with a definition present,
        // enables Generate.
        prompt(d, "  ");
        assertFalse(d.generateButton.isEnabled());
        prompt(d, "Create a pet");
        assertTrue(d.generateButton.isEnabled());
        onEdt(button(d, "Cancel")::doClick);
        // Cancel disposes the dialog, so it is no longer displayable.
        assertFalse(d.isDisplayable());
        assertEquals(1, project.getInterfaceList().size(), "a definition the dialog did not import stays");
        ws.removeProject(project);

        // The property is set only while this dialog is built and shown, which is enough for it to
        // add the Context, Temperature and Top P rows.
        System.setProperty("ai.testing", "true");
        var testing = dialog(null, true);
        System.clearProperty("ai.testing");
        assertTrue(labels(testing).containsAll(List.of("Context:", "Temperature:", "Top P:")));
        prompt(testing, "Create a pet");
        assertFalse(testing.generateButton.isEnabled(), "no definition");
        onEdt(button(testing, "Cancel")::doClick);
    }

    @Test
    void importCreatesReplacesRestoresAndCancelRemoves() throws Exception {
        TestApp.start();
        // The count before the dialog; the dialog's first import adds a project at this index, and
        // Cancel must take it away again.
        int projects = ws.getProjectCount();
        var d = dialog(null, true);
        assertEquals("Pet Store", importDefinition(d, file("pets.yaml", OAS3)));
        WsdlProject created = (WsdlProject) ws.getProjectAt(projects);
        assertEquals("Shop", importDefinition(d, file("shop.json", SWAGGER2)));
        // Cancelling the import window keeps Shop.
        assertEquals("Shop", importDefinition(d, null));
        // Importing Shop replaced Pet Store in the created project rather than adding a second
        // interface.
        assertEquals(List.of("Shop"), created.getInterfaceList().stream().map(i -> i.getName()).toList());
        onEdt(button(d, "Cancel")::doClick);
        assertEquals(projects, ws.getProjectCount());

        WsdlProject own = project(null);
        var second = dialog(own, true);
        importDefinition(second, file("pets.yaml", OAS3));
        // Closing goes through WINDOW_CLOSING, as a title-bar close does, not through the Cancel
        // button; the project stays and only its imported interface goes.
        onEdt(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
        assertTrue(own.getInterfaceList().isEmpty(), "closing removes the dialog's import");
        ws.removeProject(own);
    }

    @Test
    void generateWithoutLicenceSendsNothing() throws Exception {
        WsdlProject project = project(OAS3);
        var d = dialog(project, true);
        // A Vector, because the AWT listener fills it on the event thread while the test thread
        // reads it.
        List<Integer> loading = new Vector<>();
        // Records only window events from LoadingDialog, to check that it opened and later closed.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getSource() instanceof LoadingDialog) {
                loading.add(e.getID());
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        prompt(d, "Create a pet");
        onEdt(button(d, "Accuracy")::doClick);
        // With Accuracy selected, the JSON definition goes out as YAML text under oas, with the
        // prompt as objective and a config holding a fixed model, zero temperature and top P,
        // bypassCache true and an empty context.
        var create = AIGenerateTestCaseDialog.class.getDeclaredMethod("createRequestBody", String.class, String.class, String.class);
        create.setAccessible(true);
        assertEquals("{\"oas\":\"---\\nopenapi: \\\"3\\\"\\n\",\"objective\":\"Create a pet\",\"config\":{\"model\":\"gemini-2.5-pro\","
                + "\"temperature\":0.0,\"topP\":0.0,\"bypassCache\":true,\"context\":\"\"}}", create.invoke(d, "{\"openapi\":\"3\"}", "Create a pet", ""));
        String log = logOf(() -> {
            // Generate runs while stderr is captured until the connection error appears; the
            // licence message must be in the same log.
            onEdt(d.generateButton::doClick);
            return null;
        }, "Error generating test case: Connection with the AI server failed");
        assertTrue(log.contains("No valid license for test module"));
        // The loading dialog may close after the error is logged, so its close is awaited before
        // checking that it also opened.
        waitFor(() -> loading.contains(WindowEvent.WINDOW_CLOSED));
        assertTrue(loading.contains(WindowEvent.WINDOW_OPENED));
        assertFalse(d.isShowing());
        assertTrue(project.getTestSuiteList().isEmpty(), "a failed generation leaves no suite");
        // The error also reaches the scripted dialogs from TestApp.
        assertTrue(TestApp.DIALOGS.shown.contains("Error generating test case: Connection with the AI server failed"));
        ws.removeProject(project);
    }

    @SuppressWarnings("unchecked")
    static HttpResponse<String> reply(String body) {
        // Only body() answers. Every other method returns null, and one with a primitive return
        // type such as statusCode() would throw NullPointerException, so the parser is given just
        // the body.
        return (HttpResponse<String>) Proxy.newProxyInstance(HttpResponse.class.getClassLoader(), new Class<?>[] {HttpResponse.class},
                (proxy, method, args) -> "body".equals(method.getName()) ? body : null);
    }

    static String value(WsdlTestCase tc, int step, String assertion, String attribute) {
        // Steps are read back by index. With a null assertion name the attribute comes from the
        // step's first config child; otherwise it comes from the named assertion's config, or is
        // null when that assertion is absent.
        HttpTestRequestStep s = (HttpTestRequestStep) tc.getTestStepList().get(step);
        if (assertion == null) {
            return new XmlConfig(s.getConfig().children("config").get(0)).get(attribute);
        }
        return s.getAssertionList().stream().filter(a -> assertion.equals(a.getName())).findFirst()
                .map(a -> ((WsdlMessageAssertion) a).getConfig().get(attribute)).orElse(null);
    }

    @Handler
    public void on(AIEnabledChangeStateNotification notification) {
        aiStates.add(notification.isEnabled());
    }

    @Test
    void replyBecomesStepsAnd403SwitchesAiOff() throws Exception {
        WsdlProject project = project(OAS3);
        var d = dialog(project, false);
        var steps = AiResponseParser.parseAiResponse(reply(REPLY));
        // A ref segment becomes a {name} placeholder in the URL, and the path parameter of that
        // name maps to a property expansion in which step0 is Step 1.
        assertEquals("/pets/{step0.response.id}", steps.get(1).getUrl());
        assertEquals(List.of("${Step 1#Response#$['id']}"), steps.get(1).getPathParameters().get("step0.response.id"));
        // A bare flag gets an empty value, and a ref value becomes an expansion of the earlier
        // step's request.
        assertEquals(Map.of("verbose", List.of("true"), "flag", List.of(""), "owner", List.of("${Step 1#Request#$['owner']}")), steps.get(1).getQueryParameters());
        assertEquals(Map.of("Accept", List.of("text/plain")), steps.get(0).getRequestHeaders());
        // items[1].id becomes $['items'][1]['id'], and the body is pretty-printed with spaces
        // around the colon.
        assertTrue(steps.get(0).getRequestBody().contains("\"owner\" : \"${Step 1#Response#$['items'][1]['id']}\""));
        // With no statusCode in expectedResponse the code is 0.
        assertEquals(0, steps.get(2).getResponseStatusCode());

        // The dialog is never shown; its checkboxes are set directly before createConfig is
        // called.
        d.validateHttpStatusCheckBox.setSelected(true);
        d.validateSwaggerComplianceCheckBox.setSelected(true);
        d.validateResponseSLACheckBox.setSelected(true);
        WsdlTestCase tc = project.addNewTestSuite("AI Generated Test Suite 1").addNewTestCase("AI Generated Test Case 1");
        for (int i = 0; i < steps.size(); i++) {
            // Each config is inserted at its own index, so step i of the reply is step i of the
            // test case.
            tc.insertTestStep(d.createConfig(tc, steps.get(i)), i);
        }
        assertEquals("http://localhost:8089/api/pets/{step0.response.id}", value(tc, 1, null, "endpoint"));
        assertEquals("http://localhost:8089/api/pets/1", value(tc, 2, null, "endpoint"));
        // The status assertion takes 200 from the step's expectedResponse, the compliance URL is
        // the base plus openapi.json, and the untouched SLA field gives 500.
        assertEquals("200", value(tc, 1, "Valid HTTP Status Codes", "codes"));
        assertEquals("http://localhost:8089/api/openapi.json", value(tc, 1, "Swagger Compliance Assertion", "swaggerUrl"));
        assertEquals("500", value(tc, 1, "Response SLA", "SLA"));

        // A non-numeric SLA is logged and the fourth step gets no SLA value; value returns null
        // both when the assertion is missing and when its attribute is.
        d.validateResponseSLAField.setText("fast");
        logOf(() -> tc.insertTestStep(d.createConfig(tc, steps.get(0)), 3), "Invalid number format for Max Response Time: fast");
        assertNull(value(tc, 3, "Response SLA", "SLA"));
        ws.removeProject(project);

        // a 403 reply
        ApplicationEnvironment.getSettings().setBoolean(SmartbearAIPrefs.ENABLE_AI_INTEGRATION, true);
        // Registered only around the call, so aiStates holds just the change that this call
        // causes.
        EventBus.getEventBus().register(this);
        Action generate = d.generateButton.getAction();
        // The private handler on the generate action's class is invoked directly, so no real
        // server reply is needed.
        var handle = generate.getClass().getDeclaredMethod("handleSlmAiFeatureDisabled");
        handle.setAccessible(true);
        handle.invoke(generate);
        EventBus.getEventBus().unregister(this);
        // Exactly one notification, disabling AI, and the setting itself is switched off.
        assertEquals(List.of(false), aiStates);
        assertFalse(ApplicationEnvironment.getSettings().getBoolean(SmartbearAIPrefs.ENABLE_AI_INTEGRATION));
        assertTrue(TestApp.DIALOGS.shown.stream().anyMatch(m -> m.contains("SmartBear AI is disabled")));
    }

    @Test
    void referenceParserAndFinderRules() throws Exception {
        // Upper-case STEP is accepted, step 2 becomes Step 3, and a queryParams reference keeps
        // only the parameter name.
        assertEquals("${Step 3#limit}", AIPropertyExpansionConverter.convertToPropertyExpansion("STEP2.queryParams.limit"));
        // Each malformed reference throws with its own message: a prefix other than step, a
        // missing part, a non-numeric step number and an unknown second part.
        Map.of("pet0.response", "Input must start with 'step'", "step0", "Input must be in the format 'stepX.request...'",
                "stepX.response", "Invalid step number in input", "step0.header.x", "Second part must be 'request', 'response' or 'queryParams'")
                .forEach((input, reason) -> assertEquals(reason, assertThrows(IllegalArgumentException.class,
                        () -> AIPropertyExpansionConverter.convertToPropertyExpansion(input)).getMessage()));
        // A url given as a plain string instead of a segment list is rejected.
        assertThrows(RuntimeException.class, () -> AiResponseParser.parseAiResponse(reply("{\"test\":{\"steps\":[{\"request\":{\"url\":\"/a\"}}]}}")));
        // When both keys are present, the swagger key decides the version.
        assertEquals(OpenApiSpecification.OPENAPI_2, DefinitionApiFinder.detectOpenApiVersion("{\"swagger\":\"2.0\",\"openapi\":\"3.0.0\"}"));
        // A definition with no servers gets the literal noServerProvided as its base URL.
        assertEquals("noServerProvided", DefinitionApiFinder.extractBaseUrlV3("{}"));
    }
}
