/*
 * Holds a project as one XML element tree read from and saved to its file, with a list per kind of
 * child kept in step with the tree. The constructor loads or creates the tree and builds
 * interfaces, test suites, SOAP and REST mock services from their elements; the add and remove
 * methods change the tree and the matching list together, then notify project or mock-service
 * lifecycle listeners over a copy of the listener list. New interfaces go last, except adopted
 * configs and imported OpenAPI definitions, which go first.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.XmlSettings;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.support.definition.InterfaceDefinitionPart;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.SoapUIException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A project and its file: the &lt;project&gt; element holds properties, &lt;interface&gt;,
 * &lt;testSuite&gt;, &lt;mockService&gt; and &lt;restMockService&gt; elements.
 */
public class WsdlProject extends AbstractModelItem implements Project {
    /**
     * Written to the file's version attribute; files with another value are rewritten on start.
     */
    public static final String FILE_VERSION = "1";
    /**
     * Only these lower-case keys of an OpenAPI path item become methods; keys such as parameters
     * or summary are skipped, and so is a key written in upper case.
     */
    private static final List<String> HTTP_METHODS = List.of("get", "put", "post", "delete", "options", "head", "patch", "trace");
    /**
     * Absolute path of the project file, or null when no file was given; save needs it.
     */
    private String path;
    private XmlSettings settings;
    private final List<AbstractInterface<?, ?>> interfaces = new ArrayList<>();
    private final List<WsdlTestSuite> testSuites = new ArrayList<>();
    private final List<WsdlMockService> mockServices = new ArrayList<>();
    private final List<RestMockService> restMockServices = new ArrayList<>();
    private final List<ProjectListener> projectListeners = new ArrayList<>();
    private final List<MockServiceLifecycleListener> mockServiceListeners = new ArrayList<>();

    /**
     * Loads the project from its file when the file exists, otherwise starts an empty project with
     * the given name.
     */
    public WsdlProject(Workspace workspace, File file, String name) throws SoapUIException {
        // A file that does not exist, or a directory, starts a fresh project, so the name is used
        // only then; load failures leave the constructor as SoapUIException.
        super(file != null && file.isFile() ? load(file) : newConfig(name), workspace);
        this.path = file == null ? null : file.getAbsolutePath();
        // Within each kind, children keep the order of their elements: interfaces, then test
        // suites, SOAP mock services and REST mock services.
        for (Element element : config.children("interface")) {
            interfaces.add(buildInterface(new InterfaceConfig(element)));
        }
        for (Element element : config.children("testSuite")) {
            testSuites.add(new WsdlTestSuite(new XmlConfig(element), this));
        }
        for (Element element : config.children("mockService")) {
            mockServices.add(new WsdlMockService(new XmlConfig(element), this));
        }
        for (Element element : config.children("restMockService")) {
            restMockServices.add(new RestMockService(new XmlConfig(element), this));
        }
    }

    private static XmlConfig load(File file) throws SoapUIException {
        try {
            // Files.readString reads the file as UTF-8.
            Element element = XmlConfig.parse(Files.readString(file.toPath()));
            if (!"project".equals(element.getLocalName())) {
                throw new SoapUIException("Not a project file: " + file);
            }
            return new XmlConfig(element);
        } catch (SoapUIException e) {
            // Rethrown unchanged, so the not-a-project message is not wrapped in the general load
            // failure below.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as an unreadable file or malformed XML, is wrapped with the
            // file named.
            throw new SoapUIException("Failed to load project from " + file, e);
        }
    }

    private static XmlConfig newConfig(String name) {
        XmlConfig config = new XmlConfig("project");
        config.set("name", name);
        config.set("version", FILE_VERSION);
        return config;
    }

    public String getPath() {
        return path;
    }

    /**
     * Project-level settings, kept in the project file as &lt;setting id=".."&gt; elements.
     */
    public synchronized Settings getSettings() {
        // Created once; synchronized so concurrent first calls share one instance.
        if (settings == null) {
            settings = new XmlSettings() {
                @Override
                public synchronized void setString(String id, String value) {
                    // The in-memory value is set first, then each setting element with this id is
                    // removed and, unless the value is null, one new element is appended, so an id
                    // keeps at most one element and null deletes it.
                    super.setString(id, value);
                    config.children("setting").stream().filter(element -> id.equals(element.getAttribute("id")))
                            .forEach(element -> config.getElement().removeChild(element));
                    if (value != null) {
                        Element element = config.addChild("setting");
                        element.setAttribute("id", id);
                        element.setTextContent(value);
                    }
                }
            };
            // Stored values load through the overridden setString, so loading also removes and
            // re-appends each setting element.
            config.children("setting").forEach(element -> settings.setString(element.getAttribute("id"), element.getTextContent()));
        }
        return settings;
    }

    public String getFileVersion() {
        return config.get("version");
    }

    public void save() throws Exception {
        if (path == null) {
            throw new SoapUIException("Project [" + getName() + "] has no file");
        }
        // The version attribute is set to FILE_VERSION on each save, so a project loaded from a
        // file with another version is written back with the current one.
        config.set("version", FILE_VERSION);
        config.save(new File(path));
    }

    @Override
    public List<ModelItem> getChildren() {
        // A new list on each call, so changing it leaves the project as is; the order is
        // interfaces, test suites, SOAP then REST mock services.
        List<ModelItem> children = new ArrayList<>(interfaces);
        children.addAll(testSuites);
        children.addAll(mockServices);
        children.addAll(restMockServices);
        return children;
    }

    public List<AbstractInterface<?, ?>> getInterfaceList() {
        return interfaces;
    }

    private AbstractInterface<?, ?> buildInterface(InterfaceConfig interfaceConfig) {
        // A missing type also gives a WsdlInterface.
        return "rest".equals(interfaceConfig.get("type")) ? new RestService(interfaceConfig, this)
                : new WsdlInterface(interfaceConfig, this);
    }

    /**
     * Type "rest" gives a RestService, anything else a WsdlInterface; it is added last.
     */
    public AbstractInterface<?, ?> addNewInterface(String name, String type) {
        return addInterface(newInterfaceConfig(name, type), false);
    }

    /**
     * Adds an interface from a copy of its config, e.g. one taken before it was removed, as the
     * first interface.
     */
    public AbstractInterface<?, ?> addNewInterface(InterfaceConfig interfaceConfig) {
        return addInterface(new InterfaceConfig(config.adopt(interfaceConfig, null)), true);
    }

    private InterfaceConfig newInterfaceConfig(String name, String type) {
        // The element gets its type before the interface object exists, so buildInterface can
        // choose the class from it.
        InterfaceConfig interfaceConfig = new InterfaceConfig(config.addChild("interface"));
        interfaceConfig.set("name", name);
        interfaceConfig.set("type", type);
        return interfaceConfig;
    }

    private AbstractInterface<?, ?> addInterface(InterfaceConfig interfaceConfig, boolean first) {
        // Moves the element ahead of the current first interface's element so file order matches
        // list order; with no interfaces there is nothing to place it before.
        if (first && !interfaces.isEmpty()) {
            config.getElement().insertBefore(interfaceConfig.getElement(), interfaces.get(0).getConfig().getElement());
        }
        AbstractInterface<?, ?> iface = buildInterface(interfaceConfig);
        interfaces.add(first ? 0 : interfaces.size(), iface);
        // Listeners see the interface before a caller such as importOpenApiDefinition adds a
        // definition or operations to it.
        new ArrayList<>(projectListeners).forEach(listener -> listener.interfaceAdded(iface));
        return iface;
    }

    /**
     * Adds an OpenAPI 3 or Swagger 2 definition (JSON or YAML) as the first interface: a REST
     * service named after its title, with a resource per path and the path's methods.
     */
    public void importOpenApiDefinition(String url) throws Exception {
        InterfaceDefinitionPart part = InterfaceDefinitionPart.load(url);
        // The YAML parser also accepts JSON text, so both forms go through one reader.
        JsonNode root = new ObjectMapper(new YAMLFactory()).readTree(part.getContent());
        // Accepted when openapi starts with 3 or swagger is exactly 2.0; path gives a missing node
        // rather than null, so an absent field reads as empty text and fails the check.
        if (root == null || !(root.path("openapi").asText().startsWith("3") || "2.0".equals(root.path("swagger").asText()))) {
            throw new SoapUIException("Not an OpenAPI 3 or Swagger 2 definition: " + url);
        }
        // Without info.title the name is the file name: everything up to the last slash or
        // backslash is cut, so specs/petstore.yaml gives petstore.yaml.
        String name = root.path("info").path("title").asText(url.replaceAll(".*[/\\\\]", ""));
        // The cast holds because type rest makes buildInterface return a RestService.
        RestService service = (RestService) addInterface(newInterfaceConfig(name, "rest"), true);
        // The document is stored under the URL resolved by load, which for a local file is its
        // file URI rather than the argument.
        service.setDefinition(part.getUrl(), part.getContent());
        root.path("paths").fields().forEachRemaining(path -> {
            // One resource per path key, named by the key itself, e.g. /pets/{id}, in the order
            // the document lists them; each addition also fires the service's own listeners.
            RestResource resource = service.addNewOperation(path.getKey());
            path.getValue().fields().forEachRemaining(method -> {
                if (HTTP_METHODS.contains(method.getKey())) {
                    String httpMethod = method.getKey().toUpperCase();
                    // operationId names the method when present; otherwise the upper-cased key
                    // does, e.g. get gives GET for both the name and the HTTP method.
                    resource.addNewMethod(method.getValue().path("operationId").asText(httpMethod), httpMethod);
                }
            });
        });
    }

    /**
     * Does nothing for null or an interface of another project.
     */
    public void removeInterface(AbstractInterface<?, ?> iface) {
        if (interfaces.remove(iface)) {
            iface.getConfig().remove();
            new ArrayList<>(projectListeners).forEach(listener -> listener.interfaceRemoved(iface));
        }
    }

    public List<WsdlTestSuite> getTestSuiteList() {
        return testSuites;
    }

    public WsdlTestSuite addNewTestSuite(String name) {
        XmlConfig suiteConfig = new XmlConfig(config.addChild("testSuite"));
        suiteConfig.set("name", name);
        WsdlTestSuite testSuite = new WsdlTestSuite(suiteConfig, this);
        testSuites.add(testSuite);
        new ArrayList<>(projectListeners).forEach(listener -> listener.testSuiteAdded(testSuite));
        return testSuite;
    }

    public void removeTestSuite(WsdlTestSuite testSuite) {
        if (testSuites.remove(testSuite)) {
            testSuite.getConfig().remove();
            new ArrayList<>(projectListeners).forEach(listener -> listener.testSuiteRemoved(testSuite));
        }
    }

    public List<WsdlMockService> getMockServiceList() {
        return mockServices;
    }

    public List<RestMockService> getRestMockServiceList() {
        return restMockServices;
    }

    public WsdlMockService getMockServiceByName(String name) {
        // The first service with exactly that name, or null when none has it.
        return mockServices.stream().filter(service -> service.getName().equals(name)).findFirst().orElse(null);
    }

    public RestMockService getRestMockServiceByName(String name) {
        return restMockServices.stream().filter(service -> service.getName().equals(name)).findFirst().orElse(null);
    }

    public Map<String, GenericMockService> getAllMockServices() {
        // Keyed by id in insertion order, SOAP services before REST ones; a REST service sharing
        // an id with a SOAP one replaces its value in the map.
        Map<String, GenericMockService> all = new LinkedHashMap<>();
        mockServices.forEach(service -> all.put(service.getId(), service));
        restMockServices.forEach(service -> all.put(service.getId(), service));
        return all;
    }

    public WsdlMockService addNewMockService(String name) {
        XmlConfig serviceConfig = new XmlConfig(config.addChild("mockService"));
        serviceConfig.set("name", name);
        WsdlMockService mockService = new WsdlMockService(serviceConfig, this);
        mockServices.add(mockService);
        new ArrayList<>(mockServiceListeners).forEach(listener -> listener.mockServiceAdded(mockService));
        return mockService;
    }

    /**
     * Stops the service if it runs.
     */
    public void removeMockService(AbstractMockService mockService) {
        // The || stops at the first list that held the service, so it is removed from one list
        // only.
        if (mockServices.remove(mockService) || restMockServices.remove(mockService)) {
            // Stopping first keeps a running server from outliving the service's removal.
            mockService.stop();
            mockService.getConfig().remove();
            new ArrayList<>(mockServiceListeners).forEach(listener -> listener.mockServiceRemoved(mockService));
        }
    }

    /**
     * Security tests of all test cases, by id.
     */
    public Map<String, SecurityTest> getSecurityTests() {
        // Insertion order follows the suites, then their test cases; a repeated id keeps the last
        // test under it but the position where the id was first seen.
        Map<String, SecurityTest> securityTests = new LinkedHashMap<>();
        for (WsdlTestSuite testSuite : testSuites) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                testCase.getSecurityTestList().forEach(test -> securityTests.put(test.getId(), test));
            }
        }
        return securityTests;
    }

    public int getLoadUITestCount() {
        // Counts load tests over every test case of every suite; a project without suites gives 0.
        return testSuites.stream().flatMap(testSuite -> testSuite.getTestCaseList().stream())
                .mapToInt(testCase -> testCase.getLoadTestList().size()).sum();
    }

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    public void removeProjectListener(ProjectListener listener) {
        projectListeners.remove(listener);
    }

    public void addMockServiceLifecycleListener(MockServiceLifecycleListener listener) {
        mockServiceListeners.add(listener);
    }

    public void removeMockServiceLifecycleListener(MockServiceLifecycleListener listener) {
        mockServiceListeners.remove(listener);
    }
}
