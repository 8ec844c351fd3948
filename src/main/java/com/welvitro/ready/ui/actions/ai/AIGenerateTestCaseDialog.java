/*
 * Collects an API definition and a plain-language prompt, sends both to a remote test-generation
 * service, and turns the returned steps into HTTP request test steps inside a new test suite. The
 * definition comes from the constructor or from the import action; either way
 * initApiDefinitionSettings converts its first part to JSON and works out the base URL kept in
 * endpoint. updateGenerateButtonState enables the generate button only when a definition is set
 * and the prompt holds real text rather than the hint. Generating disposes the dialog, then a
 * background thread builds a JSON body, posts it with license headers, parses the reply and
 * inserts one step per returned setting, each with the assertions that were checked. The project
 * field is shared by all of this: getProject may create it lazily, and cancelling or closing
 * removes a project created here, or else the imported interface.
 */
package com.welvitro.ready.ui.actions.ai;

import com.eviware.soapui.actions.ai.AIEnabledChangeStateNotification;
import com.eviware.soapui.actions.ai.SmartbearAIPrefs;
import com.eviware.soapui.ai.AIRelatedVMOption;
import com.eviware.soapui.config.HttpRequestConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.InterfaceDefinitionPart;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.slm.tokens.auth.AuthToken;
import com.welvitro.ready.license.slm.tokens.license.LicenseToken;
import com.welvitro.ready.ui.project.importapi.BaseApiDialog;
import com.welvitro.ready.ui.project.importapi.ImportApiDialogModel;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpRequest.Builder;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes a fixed title, size and feedback link to the base dialog; buildContent supplies the body
 * and the button bar entries.
 */
public class AIGenerateTestCaseDialog extends ReadyApiBaseDialog {

    private static final Logger log = LoggerFactory.getLogger(AIGenerateTestCaseDialog.class);
    private static final String AI_GENERATE_TEST_CASE_DIALOG_TITLE = "Generate Tests with SmartBear AI [Beta]";
    private static final String GENERATE_TEST_CASE = "Generate Test Case";
    private static final String IMPORT_API_DEFINITION = "Import";
    private static final String CANCEL = "Cancel";
    /**
     * isAITestingEnvironment picks this staging base over the production one below when the
     * environment system property is "true".
     */
    private static final String TESTING_PROXY_URL = "https://ai-proxy-staging.example";
    private static final String PRODUCTION_PROXY_URL = "https://ai-proxy.example";
    /**
     * Appended to whichever proxy base is chosen to form the URL that the generate action posts
     * to.
     */
    private static final String AAA_ENDPOINT = "/test-management/api-tests";
    private static final String X_SLM_PRODUCT_ID_HEADER = "x-slm-product-id";
    /**
     * Sent as the product id header value, but only on requests that getResponse builds with
     * addHeader set.
     */
    private static final String X_SLM_PRODUCT_ID_VALUE = "3";
    private static final String X_SLM_LICENSE_HEADER = "x-slm-license";
    private static final String AUTHORIZATION_HEADER = "authorization";
    private static final String API_DEFINITION_ENDPOINT = "/openapi.json";
    /**
     * Type name written into every step config that createConfig builds.
     */
    public static final String HTTP_REQUEST_TYPE = "httprequest";
    private static final String PROMPT_LABEL = "Prompt:";
    private static final String CONTEXT_LABEL = "Context:";
    private static final String GENERATED_RESPONSE_LABEL = "Generated Response";
    private static final String OPTIMIZE_FOR_LABEL = "Optimize for:";
    private static final String PERFORMANCE_BUTTON_LABEL = "Performance";
    private static final String ACCURACY_BUTTON_LABEL = "Accuracy";
    private static final String PERFORMANCE_BUTTON_DESCRIPTION =
            "<html>Generates faster with lighter processing.<br>Best when you need quick results or form most use cases.</html>";
    private static final String ACCURACY_BUTTON_DESCRIPTION =
            "<html>Generates more detailed tests with deeper analysis.<br>Takes a bit longer, but delivers more precise results.</html>";
    /**
     * Assigned in the static block below. The prompt area counts as empty while its text equals
     * this exact string, so any edit to the wording still works with the placeholder checks.
     */
    private static final String HINT_TEXT;
    private static final String NO_URL_MESSAGE = "Could not resolve base URL for the API. Please use \"baseUrl\" project property or replace base URL in the generated test steps.";

    static {
        HINT_TEXT = "Write in plain English. For best results, list the steps you wish to test in sequence and explain what you want to check. \n" +
                " - Example 1: Create a test that creates a pet, updates it and deletes it.\n" +
                " - Example 2: After login, purchase pet, verify stock shows pet has sold, logout\n"
                +
                " - Example 3: Login, Create pet=”Fido”, sell “fido”, update status to “sold”, verify pet status is sold, logout";
    }

    /**
     * The gray 9pt hint style and the black 11pt normal style are swapped by the prompt area's
     * focus listener.
     */
    private static final Color HINT_TEXT_COLOR = Color.GRAY;
    private static final Color NORMAL_TEXT_COLOR = Color.BLACK;
    private static final float HINT_FONT_SIZE = 9f;
    private static final float NORMAL_FONT_SIZE = 11f;
    /**
     * These style names are turned into parameter style enums by createParameter, so they must
     * match the enum's string forms.
     */
    private static final String TEMPLATE_STYLE = "TEMPLATE";
    private static final String QUERY_STYLE = "QUERY";
    private static final String HEADER_STYLE = "HEADER";
    private static final String GET_METHOD = "GET";
    private static final String POST_METHOD = "POST";

    private static final String HELP_LINK_TEXT = "Give us feedback";
    private static final String HELP_LINK_URL = "https://www.surveymonkey.com/r/M32D3G5";
    private static final int DIALOG_WIDTH = 400;
    private static final int DIALOG_HEIGHT = 560;
    /**
     * Added to the base height only in AI testing mode, where the context area and the model
     * configuration row are also shown.
     */
    private static final int TESTING_PURPOSES_EXTRA_HEIGHT = 130;
    private static final int VERTICAL_STRUT_SIZE = 10;

    /**
     * Project property that step URLs and the compliance URL fall back to, through an expansion,
     * when the definition yields no base URL.
     */
    private static final String BASE_URL_PROPERTY_NAME = "baseUrl";

    private JLabel apiDefinitionLabel = new JLabel("API Definition:");
    private JButton importApiDefinitionButton;
    /**
     * Disabled in the constructor, so it only displays the name of the current definition.
     */
    private JTextField apiDefinitionTextField = new JTextField(20);
    private JTextArea promptTextArea = new JTextArea(6, 20);
    private JTextArea contextTextArea = new JTextArea(4, 20);
    private JScrollPane promptScrollPane;
    /**
     * Read in createRequestBody and parsed as doubles. Non-numeric text makes that method throw,
     * and the generate action reports the error and removes the new suite.
     */
    JTextField temperatureField = new JTextField("0", 2);
    JTextField topPField = new JTextField("0", 2);
    /**
     * Sent as the bypassCache flag in the request configuration.
     */
    JCheckBox bypassCacheCheckBox = new JCheckBox("Bypass Cache", true);
    /**
     * These three checkboxes are read by addAssertions for every generated step, so all steps get
     * the same set of assertions.
     */
    JCheckBox validateHttpStatusCheckBox = new JCheckBox("Validate HTTP Response Status", false);
    JCheckBox validateSwaggerComplianceCheckBox = new JCheckBox("Validate Swagger Compliance", false);
    JCheckBox validateResponseSLACheckBox = new JCheckBox("Validate Response SLA", false);
    JLabel validateResponseSLALabel = new JLabel("Max Response Time (ms):");
    /**
     * Parsed as a long only when the SLA checkbox is selected. Invalid text is logged and the SLA
     * assertion is skipped.
     */
    JTextField validateResponseSLAField = new JTextField("500", 2);
    /**
     * Disabled in the constructor; from then on updateGenerateButtonState toggles it.
     */
    Button generateButton = ButtonFactory.createDefaultActionButton().withAction(new GenerateTestCaseAction());
    private JPanel rootPanel = new JPanel(new BorderLayout());

    private Workspace workspace;
    /**
     * Interface whose definition is sent for generation. It is set by the constructor or by
     * updateApiDefinitionState, and it must be non-null before the generate button can be enabled.
     */
    private Interface<? extends Operation> apiDefinition;
    /**
     * May stay null until getProject creates a project. The import action, step creation and the
     * baseUrl fallback all rely on it.
     */
    private WsdlProject project;
    /**
     * True only when getProject created the project here, which tells removeNotUsedProject to
     * delete the whole project.
     */
    private boolean isProjectCreated = false;
    /**
     * Set after an import completes. A later import uses it to find and swap the first interface,
     * and closing uses it to remove that interface.
     */
    private boolean isApiDefinitionImported = false;
    /**
     * JSON text of the definition's first part, produced by initApiDefinitionSettings and
     * converted back to YAML in the request body.
     */
    private String jsonApiDefinition;
    /**
     * Base URL with one trailing slash removed, or null when the definition gives none. Null makes
     * steps and the compliance URL fall back to the baseUrl expansion.
     */
    private String endpoint;
    /**
     * Model name chosen with the radio buttons; createAiModelSelectionPanel sets the default.
     */
    private String selectedAIModel;
    private LicenseStateManager licenseStateManager;

    public AIGenerateTestCaseDialog(Workspace workspace, Interface<? extends Operation> apiDefinition,
                                    WsdlProject project, LicenseStateManager licenseStateManager) {
        super(AI_GENERATE_TEST_CASE_DIALOG_TITLE, new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT), HELP_LINK_TEXT, HELP_LINK_URL);
        this.project = project;
        this.workspace = workspace;
        this.importApiDefinitionButton = new JButton(IMPORT_API_DEFINITION);
        this.licenseStateManager = licenseStateManager;
        apiDefinitionTextField.setEnabled(false);
        importApiDefinitionButton.setAction(new ImportApiDefinitionAction());
        // With a definition supplied up front, its name is shown and its settings are parsed at
        // once. A failure is rethrown unchecked, so the dialog is never constructed.
        if (apiDefinition != null) {
            apiDefinitionTextField.setText(apiDefinition.getName());
            this.apiDefinition = apiDefinition;
            try {
                initApiDefinitionSettings();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Must run before buildContent, which adds the promptScrollPane created here.
        initPromptTextArea();
        contextTextArea.setLineWrap(true);
        contextTextArea.setWrapStyleWord(true);
        generateButton.setEnabled(false);
        if(isAITestingMode()) {
            setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT+TESTING_PURPOSES_EXTRA_HEIGHT));
        }
        // Closing the window runs the same cleanup as Cancel, so a project or interface set up
        // only for this dialog does not remain.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                removeNotUsedProject();
            }
        });
    }

    private void initApiDefinitionSettings() throws Exception {
        // Reads the content of every definition part, but only the first one is used below. An
        // empty part list makes get(0) throw.
        List<String> apiContents = new ArrayList<>();
        AbstractDefinitionContext definitionContext =
                apiDefinition.getDefinitionContext();

        try {
            List<InterfaceDefinitionPart> parts = definitionContext.getDefinitionParts();
            for (InterfaceDefinitionPart part : parts) {
                apiContents.add(part.getContent());
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        jsonApiDefinition = parseToJsonString(apiContents.get(0));
        if(DefinitionApiFinder.detectOpenApiVersion(jsonApiDefinition) == OpenApiSpecification.OPENAPI_3) {
            String baseUrl = DefinitionApiFinder.extractBaseUrlV3(jsonApiDefinition);
            endpoint = DefinitionApiFinder.NO_SERVER_PROVIDED.equals(baseUrl) ? null : removeTrailingSlash(baseUrl);
        } else {
            String definitionEndpoint = DefinitionApiFinder.extractFieldFromSwaggerJson(jsonApiDefinition, "host");
            endpoint = definitionEndpoint != null ? "http://" + definitionEndpoint : null;
        }
    }

    // JSON input is returned unchanged; anything else is treated as YAML and converted to JSON
    private String parseToJsonString(String definition) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        ObjectMapper yamlMapper = new ObjectMapper(new YAMLFactory());
        try {
            // readTree serves only as a probe and its result is discarded. If it fails, the text
            // is read as YAML and written back as compact JSON; YAML errors propagate as
            // JsonProcessingException.
            mapper.readTree(definition);
        } catch (Exception e) {
            Object yamlObject = yamlMapper.readValue(definition, Object.class);
            definition = mapper.writeValueAsString(yamlObject);
        }
        return definition;
    }

    private void initPromptTextArea() {
        promptTextArea.setLineWrap(true);
        promptTextArea.setWrapStyleWord(true);
        promptTextArea.setForeground(HINT_TEXT_COLOR);
        promptTextArea.setFont(promptTextArea.getFont().deriveFont(HINT_FONT_SIZE));
        promptTextArea.setText(HINT_TEXT);

        promptTextArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                promptScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                // Clears the field only while it still shows the hint, so text the user typed
                // before survives refocusing.
                if (promptTextArea.getText().equals(HINT_TEXT)) {
                    promptTextArea.setForeground(NORMAL_TEXT_COLOR);
                    promptTextArea.setFont(promptTextArea.getFont().deriveFont(NORMAL_FONT_SIZE));
                    promptTextArea.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Whitespace-only text counts as empty, so the hint and its small gray style come
                // back and the scroll bar is hidden.
                if (promptTextArea.getText().trim().isEmpty()) {
                    promptScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                    promptTextArea.setForeground(HINT_TEXT_COLOR);
                    promptTextArea.setFont(promptTextArea.getFont().deriveFont(HINT_FONT_SIZE));
                    promptTextArea.setText(HINT_TEXT);
                }
            }
        });

        // Every document change re-checks the button. setText with the hint also fires these
        // events, which is why updateGenerateButtonState rejects the hint text as well.
        promptTextArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateGenerateButtonState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateGenerateButtonState();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateGenerateButtonState();
            }
        });

        // Created after the listeners that refer to it. They only fire on focus, which comes once
        // the pane exists.
        promptScrollPane = new JScrollPane(promptTextArea);
        promptScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        promptScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

    }

    private String removeTrailingSlash(String input) {
        if (input != null && input.endsWith("/")) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    public JComponent buildContent() {
        // Both buttons go into the base dialog's button bar, not into the returned panel.
        addButton(generateButton);
        addButton(ButtonFactory.createWhiteButton().withAction(new CancelAction()));
        JPanel inputPanel = new JPanel();
        inputPanel.setMaximumSize(new Dimension(370, 300));
        inputPanel.setMinimumSize(new Dimension(370, 100));
        BoxLayout layout = new BoxLayout(inputPanel, BoxLayout.Y_AXIS);
        inputPanel.setLayout(layout);
        inputPanel.add(apiDefinitionLabel);
        inputPanel.add(createApiDefinitionPanel());
        inputPanel.add(Box.createVerticalStrut(VERTICAL_STRUT_SIZE));
        inputPanel.add(new JLabel(PROMPT_LABEL));
        inputPanel.add(promptScrollPane);
        inputPanel.add(Box.createVerticalStrut(VERTICAL_STRUT_SIZE));
        inputPanel.add(createAiModelSelectionPanel());
        JScrollPane contextScrollPane = new JScrollPane(contextTextArea);
        contextScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        contextScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JPanel configPanel = createConfigPanel();
        JPanel assertionPanel = createAssertionPanel();
        // The context area and the model settings appear only in testing mode. The context text is
        // still read when building the request body, where it is normally empty.
        if(isAITestingMode()) {
            inputPanel.add(Box.createVerticalStrut(VERTICAL_STRUT_SIZE));
            inputPanel.add(new JLabel(CONTEXT_LABEL));
            inputPanel.add(contextScrollPane);
            inputPanel.add(Box.createVerticalStrut(VERTICAL_STRUT_SIZE));
            inputPanel.add(configPanel);
        }
        // The assertion options are shown in every mode.
        inputPanel.add(assertionPanel);
        rootPanel.add(inputPanel, BorderLayout.NORTH);
        return rootPanel;
    }

    private JPanel createAiModelSelectionPanel() {
        JPanel aiModelPanel = new JPanel();
        aiModelPanel.setLayout(new MigLayout("wrap", "0[]5[grow, fill]0", "5[]5[]5[]5[]"));
        JRadioButton performanceButton = new JRadioButton(PERFORMANCE_BUTTON_LABEL);
        JLabel performanceDescription = new JLabel(PERFORMANCE_BUTTON_DESCRIPTION);
        JRadioButton accuracyButton = new JRadioButton(ACCURACY_BUTTON_LABEL);
        JLabel accuracyDescription = new JLabel(ACCURACY_BUTTON_DESCRIPTION);
        ButtonGroup aiModelGroup = new ButtonGroup();
        aiModelGroup.add(performanceButton);
        aiModelGroup.add(accuracyButton);
        // Performance is preselected, and selectedAIModel is assigned here as well, because
        // selecting the button in code fires no action listener. Generation therefore needs
        // buildContent to have run first.
        performanceButton.setSelected(true);
        selectedAIModel = AiModel.GEMINI_25_FLASH.getModelName();
        performanceButton.addActionListener(e -> selectedAIModel = AiModel.GEMINI_25_FLASH.getModelName());
        accuracyButton.addActionListener(e -> selectedAIModel = AiModel.GEMINI_25_PRO.getModelName());
        aiModelPanel.add(new JLabel(OPTIMIZE_FOR_LABEL), "span 2");
        aiModelPanel.add(performanceButton, "span 2");
        aiModelPanel.add(performanceDescription, "wrap");
        aiModelPanel.add(accuracyButton, "span 2");
        aiModelPanel.add(accuracyDescription, "wrap");
        return aiModelPanel;
    }

    private JPanel createApiDefinitionPanel() {
        JPanel apiDefinitionPanel = new JPanel();
        apiDefinitionPanel.setLayout(new MigLayout("wrap", "0[grow, fill]2[]0", "5[]0"));
        apiDefinitionPanel.add(apiDefinitionTextField);
        apiDefinitionPanel.add(importApiDefinitionButton);
        return apiDefinitionPanel;
    }

    private JPanel createConfigPanel() {
        JPanel configPanel = new JPanel();
        configPanel.setLayout(new MigLayout("wrap", "0[]5[grow, fill]15[]5[grow, fill]15[]0", "5[]5"));
        configPanel.add(new JLabel("Temperature:"));
        configPanel.add(temperatureField);
        configPanel.add(new JLabel("Top P:"));
        configPanel.add(topPField);
        configPanel.add(bypassCacheCheckBox);
        return configPanel;
    }

    private JPanel createAssertionPanel() {
        JPanel assertionPanel = new JPanel();
        assertionPanel.setLayout(new MigLayout("wrap", "0[]5[grow, fill]0", "5[]5[]5[]5[]5"));
        assertionPanel.add(new JLabel("Assertions:"), "span 2");
        assertionPanel.add(validateHttpStatusCheckBox, "span 2");
        assertionPanel.add(validateSwaggerComplianceCheckBox, "span 2");
        assertionPanel.add(validateResponseSLACheckBox, "span 2");
        // Keeps the SLA label and field enabled only while the checkbox is ticked.
        validateResponseSLACheckBox.addItemListener(e -> {
            boolean isSelected = validateResponseSLACheckBox.isSelected();
            validateResponseSLALabel.setEnabled(isSelected);
            validateResponseSLAField.setEnabled(isSelected);
        });
        // An item listener reacts only to later changes, so the starting enabled state is applied
        // here by hand.
        boolean isSelected = validateResponseSLACheckBox.isSelected();
        validateResponseSLALabel.setEnabled(isSelected);
        validateResponseSLAField.setEnabled(isSelected);
        assertionPanel.add(validateResponseSLALabel);
        assertionPanel.add(validateResponseSLAField);
        return assertionPanel;
    }

    private void updateGenerateButtonState() {
        // The hint text is non-empty, so it needs its own check; otherwise the placeholder alone
        // would enable generation.
        boolean isEnabled = apiDefinition != null &&
                !promptTextArea.getText().trim().isEmpty() &&
                !promptTextArea.getText().equals(HINT_TEXT);
        generateButton.setEnabled(isEnabled);
    }

    private WsdlProject getProject() {
        // Creates a uniquely named project on first use. If creation throws SoapUIException, the
        // error is only logged and the project stays null.
        if (project == null) {
            try {
                project = (WsdlProject) workspace.createProject(
                        ModelItemNamer.createName("Project", workspace.getProjectList()), null);
                isProjectCreated = true;
            } catch (SoapUIException e) {
                log.error("Error creating project", e);
            }
        }
        // Selects the project in the navigator whether or not it was just created.
        UISupport.selectAndShow(project);
        return project;
    }

    /**
     * Builds an HTTP request step config from one AI-generated step. Only the first value of each
     * path, query or header parameter is kept. Relative URLs are prefixed with the definition's base
     * URL, or without one with the project baseUrl expansion, for example "/pets" becomes
     * "${#Project#baseUrl}/pets". The step built here exists only so the assertions can be
     * attached. The config is returned for the caller to insert.
     */
    public TestStepConfig createConfig(TestCase testCase, AiTestStepSettings aiTestStepSettings) {
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        List<RestParameterConfig> parameterConfigs = new ArrayList<>();
        // Each parameter maps to a list of values and only the first is used. An empty list would
        // make get(0) throw.
        aiTestStepSettings.getPathParameters().forEach((name, value) -> {
            RestParameterConfig paramConfig = createParameter(name, value.get(0), TEMPLATE_STYLE);
            parameterConfigs.add(paramConfig);
        });
        aiTestStepSettings.getQueryParameters().forEach((name, value) -> {
            RestParameterConfig paramConfig = createParameter(name, value.get(0), QUERY_STYLE);
            parameterConfigs.add(paramConfig);
        });
        aiTestStepSettings.getRequestHeaders().forEach((name, value) -> {
            RestParameterConfig paramConfig = createParameter(name, value.get(0), HEADER_STYLE);
            parameterConfigs.add(paramConfig);
        });

        RestParametersConfig parameters = RestParametersConfig.Factory.newInstance();
        parameters.setParameterArray(parameterConfigs.toArray(new RestParameterConfig[0]));
        // A URL starting with "http" (which includes "https") is used as it is. Any other URL is
        // treated as relative and prefixed with endpoint, or with the baseUrl expansion when
        // endpoint is null.
        String effectiveEndPoint = aiTestStepSettings.getUrl().startsWith("http") ? aiTestStepSettings.getUrl() : (endpoint != null ? endpoint : createUrlPropertyExpansion())+aiTestStepSettings.getUrl();
        HttpRequestConfig httpRequestConfig = HttpRequestConfig.Factory.newInstance();
        httpRequestConfig.setEndpoint(effectiveEndPoint);
        httpRequestConfig.setMethod(aiTestStepSettings.getMethod());
        httpRequestConfig.setParameters(parameters);
        httpRequestConfig.addNewRequest().setStringValue(aiTestStepSettings.getRequestBody());
        httpRequestConfig.setMediaType("application/json");
        config.setType(HTTP_REQUEST_TYPE);
        config.setConfig(httpRequestConfig);
        // Names are checked against steps already in the test case. Because the generate action
        // inserts each config before building the next, every step gets a distinct name.
        config.setName(ModelItemNamer.createName("Step", testCase.getTestStepList()));
        HttpTestRequestStep httpStep = new HttpTestRequestStep((WsdlTestCase) testCase, config, false);
        // The expected status is turned into text for the status-code assertion, e.g. 201 becomes
        // "201".
        addAssertions(httpStep, String.valueOf(aiTestStepSettings.getResponseStatusCode()));
        return config;
    }

    // Ensures the project has a baseUrl property and returns an expansion referencing it
    private String createUrlPropertyExpansion() {
        // Adds the property only if it is missing, so repeated calls for many steps create it
        // once. A project must already exist.
        if (project.getProperty(BASE_URL_PROPERTY_NAME) == null) {
            project.addProperty(BASE_URL_PROPERTY_NAME);
        }
        return "${#Project#" + BASE_URL_PROPERTY_NAME + "}";
    }

    private void addAssertions(HttpTestRequestStep httpStep, String responseStatusCode) {
        if (validateHttpStatusCheckBox.isSelected()) {
            addValidHttpStatusCodesAssertion(httpStep, responseStatusCode);
        }
        if (validateSwaggerComplianceCheckBox.isSelected()) {
            addSwaggerComplianceAssertion(httpStep);
        }
        if (validateResponseSLACheckBox.isSelected()) {
            addResponseSLAAssertion(httpStep, validateResponseSLAField.getText());
        }
    }

    /**
     * Looks the assertion up by its display name and casts it to the expected type. The allowed
     * codes become just the single status the service predicted.
     */
    private void addValidHttpStatusCodesAssertion(HttpTestRequestStep httpStep, String code) {
        ValidHttpStatusCodesAssertion assertion = (ValidHttpStatusCodesAssertion) httpStep.addAssertion("Valid HTTP Status Codes");
        assertion.setCodes(code);
    }

    private void addSwaggerComplianceAssertion(HttpTestRequestStep httpStep) {
        SwaggerComplianceAssertion assertion = (SwaggerComplianceAssertion) httpStep.addAssertion("Swagger Compliance Assertion");
        // With no endpoint, this also ensures that the baseUrl property exists, giving
        // "${#Project#baseUrl}/openapi.json".
        assertion.setSwaggerUrl((endpoint != null ? endpoint : createUrlPropertyExpansion()) + API_DEFINITION_ENDPOINT, true);
    }

    private void addResponseSLAAssertion(HttpTestRequestStep httpStep, String maxResponseTimeString) {
        try {
            // Parsing comes before addAssertion, so invalid text such as "5s" adds no assertion,
            // while "500" adds one with SLA "500".
            long maxResponseTime = Long.parseLong(maxResponseTimeString);
            ResponseSLAAssertion assertion = (ResponseSLAAssertion) httpStep.addAssertion("Response SLA");
            assertion.setSLA(String.valueOf(maxResponseTime));
        } catch (NumberFormatException e) {
            log.error("Invalid number format for Max Response Time: " + maxResponseTimeString, e);
        } catch (Exception e) {
            log.error("Error adding Response SLA Assertion", e);
        }
    }

    private RestParameterConfig createParameter(String name, String value, String style) {
        RestParameterConfig.Style.Enum enumStyle = RestParameterConfig.Style.Enum.forString(style);
        RestParameterConfig paramConfig = RestParameterConfig.Factory.newInstance();
        paramConfig.setName(name);
        paramConfig.setValue(value);
        paramConfig.setStyle(enumStyle);
        // Path (template) parameters are marked required; query and header parameters keep the
        // default.
        if (enumStyle == RestParameterConfig.Style.Enum.forString(TEMPLATE_STYLE)) {
            paramConfig.setRequired(true);
        }
        return paramConfig;
    }

    private String createRequestBody(String jsonDefinition, String objective, String context) {
        try {
            ObjectMapper jsonMapper = new ObjectMapper();
            // Reverses the earlier YAML-to-JSON conversion, so the definition is sent as YAML text
            // in the "oas" field.
            Object yamlObject = jsonMapper.readValue(jsonDefinition, Object.class);
            ObjectMapper yamlMapper = new ObjectMapper(new YAMLFactory());
            String yamlString = yamlMapper.writeValueAsString(yamlObject);
            ObjectMapper stringMapper = new ObjectMapper();
            // Builds {"oas", "objective", "config": {"model", "temperature", "topP",
            // "bypassCache", "context"}}. Any failure, including a bad number, is rethrown
            // unchecked.
            ObjectNode root = stringMapper.createObjectNode();
            root.put("oas", yamlString);
            root.put("objective", objective);
            ObjectNode config = stringMapper.createObjectNode();
            config.put("model", selectedAIModel);
            config.put("temperature", Double.parseDouble(temperatureField.getText()));
            config.put("topP", Double.parseDouble(topPField.getText()));
            config.put("bypassCache", bypassCacheCheckBox.isSelected());
            config.put("context", context);
            root.set("config", config);
            return stringMapper.writeValueAsString(root);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private HttpResponse<String> getResponse(String url, String httpMethod, String requestBody, boolean addHeader) {
        HttpResponse<String> response = null;
        try {
            // A new client is built for each call. Only the connect phase is limited, to five
            // minutes; reading the response has no timeout set here.
            HttpClient client = HttpClient.newBuilder()
                    .version(HttpClient.Version.HTTP_1_1)
                    .connectTimeout(Duration.ofMinutes(5))
                    .build();
            BodyPublisher bodyPublisher;
            // GET sends no body. Other methods send the given body, or an empty string when it is
            // null.
            if (GET_METHOD.equals(httpMethod)) {
                bodyPublisher = BodyPublishers.noBody();
            } else {
                bodyPublisher = BodyPublishers.ofString((requestBody != null ? requestBody : ""));
            }
            Builder requestBuilder = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .method(httpMethod, bodyPublisher);
            if (addHeader) {
                // A missing valid license only logs a warning; the request is still built and
                // sent.
                if (!licenseStateManager.isValidLicensePresent(LicensedModule.SoapUIPro)) {
                    log.warn("No valid license for test module, AI feature will not work");
                }
                // Both tokens come from the license manager for the same module, and the license
                // token's string form becomes the header value.
                LicenseToken licenseToken = licenseStateManager.getLicenseToken(LicensedModule.SoapUIPro);
                Supplier<AuthToken> authTokenSupplier = licenseStateManager.getCurrentUser(LicensedModule.SoapUIPro).getAuthTokenSupplier();
                AuthToken authToken = authTokenSupplier.get();
                String authTokenString = null;
                // A missing auth token is logged.
                if (authToken == null) {
                    log.error("Auth token is null");
                } else {
                    authTokenString = authToken.getToken();
                }
                requestBuilder.header(X_SLM_PRODUCT_ID_HEADER, X_SLM_PRODUCT_ID_VALUE);
                requestBuilder.header(X_SLM_LICENSE_HEADER, licenseToken.toString());
                requestBuilder.header(AUTHORIZATION_HEADER, authTokenString);
            }
            HttpRequest request = requestBuilder.build();
            response = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private boolean isAITestingMode() {
        String aiTestingProperty = System.getProperty(AIRelatedVMOption.AI_TESTING_VM_OPTION.getOptionName());
        // Only a case-insensitive "true" turns testing mode on; a missing or different value turns
        // it off.
        if (aiTestingProperty != null && aiTestingProperty.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    private boolean isAITestingEnvironment() {
        String aiTestingEnvProperty = System.getProperty(AIRelatedVMOption.AI_TESTING_ENVIRONMENT_VM_OPTION.getOptionName());
        // Same rule as testing mode: only a case-insensitive "true" selects the staging proxy.
        if (aiTestingEnvProperty != null && aiTestingEnvProperty.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    private void hidePanel() {
        // Unlike removeNotUsedProject, this only disposes the dialog, so the project and interface
        // stay for the generated steps.
        dispose();
    }

    private final class ImportApiDefinitionAction extends AbstractAction {

        public ImportApiDefinitionAction() {
            super(IMPORT_API_DEFINITION);
        }

        /**
         * Makes sure a project exists. A previous import is copied and removed so the import
         * dialog starts without it; cancelling puts the copy back. This assumes the imported
         * interface is the project's first one.
         */
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            getProject();
            InterfaceConfig clonedConfig = null;
            AbstractInterface<?,? extends Operation> existingImportedApi = isApiDefinitionImported ? project.getInterfaceList().get(0) : null;
            if (Objects.nonNull(existingImportedApi)) {
                clonedConfig = existingImportedApi.getConfig().copy();
            }
            project.removeInterface(existingImportedApi);
            BaseApiDialog dialog = new BaseApiDialog(new ImportApiDialogModel(project));
            UISupport.showDialog(dialog);
            // The copy is restored only if there was an earlier import to restore.
            if (dialog.isCancelled() && Objects.nonNull(clonedConfig)) {
                project.addNewInterface(clonedConfig);
                updateApiDefinitionState();
            }
            // On success the first interface of the project becomes the current definition.
            if (!dialog.isCancelled()) {
                isApiDefinitionImported = true;
                updateApiDefinitionState();
            }
        }
    }

    private void updateApiDefinitionState() {
        // Always takes the first interface of the project; an empty list throws. The button is
        // refreshed before the definition is parsed again.
        apiDefinition = project.getInterfaceList().get(0);
        updateGenerateButtonState();
        apiDefinitionTextField.setText(apiDefinition.getName());
        apiDefinitionTextField.revalidate();
        apiDefinitionTextField.repaint();
        try {
            initApiDefinitionSettings();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void removeNotUsedProject() {
        // A project created here is removed whole. Otherwise, only an interface imported into the
        // given project is removed, and only if it is still there.
        if (project != null && isProjectCreated && Objects.nonNull(workspace) && workspace.getProjectList().contains(project)) {
            workspace.removeProject(project);
        } else if (isApiDefinitionImported && Objects.nonNull(project) && Objects.nonNull(apiDefinition) && project.getInterfaceList().contains(apiDefinition)) {
            project.removeInterface((AbstractInterface) apiDefinition);
        }
        dispose();
    }

    private final class CancelAction extends AbstractAction {

        public CancelAction() {
            super(CANCEL);
        }

        public void actionPerformed(ActionEvent e) {
            removeNotUsedProject();
        }
    }

    private final class GenerateTestCaseAction extends AbstractAction {
        public static final String SLM_AI_DISABLED_ERROR_MESSAGE = "AI feature on SLM side is disabled";
        public static final String AI_SERVER_CONNECTION_ERROR_MESSAGE = "Connection with the AI server failed";
        public static final String SLM_AI_DISABLED_UI_MESSAGE = "It looks like SmartBear AI is disabled for ReadyAPI for your license organisation in SLM. This was implemented at the request of your company. Please consult with your license administrator for more information.";
        public GenerateTestCaseAction() {
            super(GENERATE_TEST_CASE);
        }

        /**
         * The loading dialog is parented to this dialog's window before the dialog is disposed.
         * The request runs on a new thread so the UI stays responsive during the long call.
         */
        public void actionPerformed(ActionEvent e) {
            LoadingDialog loadingDialog = new LoadingDialog(SwingUtilities.getWindowAncestor(rootPanel));
            hidePanel();
            SwingUtilities.invokeLater(() -> loadingDialog.setVisible(true));
            new Thread(() -> {
                WsdlTestSuite testSuite = null;
                try {
                    // The suite and test case are created before the request, so the catch below
                    // can remove the suite and leave no partial result.
                    testSuite = project.addNewTestSuite(ModelItemNamer.createName("AI Generated Test Suite", project.getTestSuiteList()));
                    WsdlTestCase testCase = testSuite.addNewTestCase(ModelItemNamer.createName("AI Generated Test Case", testSuite.getTestCaseList()));
                    String proxyUrl = isAITestingEnvironment() ? TESTING_PROXY_URL : PRODUCTION_PROXY_URL;
                    String generateTestsUrl = proxyUrl + AAA_ENDPOINT;
                    String requestBody = createRequestBody(jsonApiDefinition, promptTextArea.getText(), contextTextArea.getText());
                    HttpResponse<String> aaaResponse = getResponse(generateTestsUrl, POST_METHOD, requestBody, true);
                        // Null means the connection failed. A 403 means the license organisation
                        // has AI disabled: the setting is switched off and the run aborts. Any
                        // other status goes on to parsing.
                        if (aaaResponse == null) {
                            throw new RuntimeException(AI_SERVER_CONNECTION_ERROR_MESSAGE);
                        } else if (aaaResponse.statusCode() == 403) {
                            handleSlmAiFeatureDisabled();
                            throw new RuntimeException(SLM_AI_DISABLED_ERROR_MESSAGE);
                        }
                    List<AiTestStepSettings> testStepSettings = AiResponseParser.parseAiResponse(aaaResponse);
                    // Shown only in testing mode. Because it is application-modal, setVisible
                    // blocks this worker thread until the dialog is closed.
                    JDialog responseDialog = new JDialog(SwingUtilities.getWindowAncestor(rootPanel), GENERATED_RESPONSE_LABEL, Dialog.ModalityType.APPLICATION_MODAL);
                    responseDialog.setSize(1000, 1000);
                    responseDialog.setLocationRelativeTo(SwingUtilities.getWindowAncestor(rootPanel));
                    RSyntaxTextArea jsonTextArea = new RSyntaxTextArea();
                    jsonTextArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JSON);
                    jsonTextArea.setCodeFoldingEnabled(true);
                    jsonTextArea.setEditable(false);
                    try {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Object json = objectMapper.readValue(aaaResponse.body(), Object.class);
                        String formattedJson = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(json);
                        jsonTextArea.setText(formattedJson);
                    } catch (Exception ex) {
                        jsonTextArea.setText("Failed to format JSON: " + ex.getMessage());
                    }
                    RTextScrollPane scroll = new RTextScrollPane(jsonTextArea);
                    scroll.setFoldIndicatorEnabled(true);
                    responseDialog.add(scroll, BorderLayout.CENTER);
                    // Step i is inserted at index i, which keeps the order the service returned.
                    for (int i = 0; i < testStepSettings.size(); i++) {
                        testCase.insertTestStep(createConfig(testCase, testStepSettings.get(i)), i);
                    }
                    responseDialog.setVisible(isAITestingMode());
                    if (project.getProperty(BASE_URL_PROPERTY_NAME)!=null) {
                        UISupport.showInfoMessage(NO_URL_MESSAGE);
                    }
                    UISupport.selectAndShow(project);
                }catch (Exception ex) {
                    log.error("Error generating test case: " + ex.getMessage());
                    if (testSuite != null) {
                        project.removeTestSuite(testSuite);
                    }
                    UISupport.showErrorMessage("Error generating test case: " + ex.getMessage());
                } finally {
                    // The loading dialog is disposed on the event thread whether or not generation
                    // succeeded.
                    SwingUtilities.invokeLater(() -> loadingDialog.dispose());
                }
            }).start();
        }

        /**
         * Tells the user, broadcasts a disabled notification to listeners and saves the preference
         * as false, so the integration stays off in later use.
         */
        private void handleSlmAiFeatureDisabled() {
            UISupport.showInfoMessage(SLM_AI_DISABLED_UI_MESSAGE);
            EventBus.getEventBus().post(new AIEnabledChangeStateNotification(false));
            ApplicationEnvironment.getSettings().setBoolean(SmartbearAIPrefs.ENABLE_AI_INTEGRATION, false);
        }

    }
}
