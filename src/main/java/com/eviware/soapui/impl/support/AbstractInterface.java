/*
 * Keeps an interface's operations and definition document in step with its &lt;interface&gt;
 * config element. The constructor builds one operation per stored &lt;operation&gt; child through
 * the subclass's buildOperation; addNewOperation and removeOperation change the element and the
 * list together and then tell the registered listeners, and setDefinition replaces the stored
 * &lt;definitionPart&gt;.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.XmlConfig;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.support.AbstractModelItem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Base of WSDL interfaces and REST services: the &lt;interface&gt; element with its definition
 * parts and operations.
 */
public abstract class AbstractInterface<T extends InterfaceConfig, O extends Operation> extends AbstractModelItem
        implements Interface<O> {
    private final List<O> operations = new ArrayList<>();
    private final List<InterfaceListener> listeners = new ArrayList<>();

    protected AbstractInterface(T config, WsdlProject project) {
        super(config, project);
        for (Element element : config.children("operation")) {
            // buildOperation runs from this constructor, before the subclass constructor body, so
            // an implementation must not rely on subclass fields being set.
            operations.add(buildOperation(new XmlConfig(element)));
        }
    }

    protected abstract O buildOperation(XmlConfig config);

    @SuppressWarnings("unchecked")
    @Override
    public T getConfig() {
        return (T) config;
    }

    public String getInterfaceType() {
        return config.get("type");
    }

    /**
     * Keeps the definition's url and text, replacing the earlier one.
     */
    public void setDefinition(String url, String content) {
        // All existing parts are removed first, so the element keeps only the part added below.
        config.children("definitionPart").forEach(element -> element.getParentNode().removeChild(element));
        XmlConfig part = new XmlConfig(config.addChild("definitionPart"));
        part.set("url", url);
        part.setStringValue(content);
    }

    public AbstractDefinitionContext getDefinitionContext() {
        return new AbstractDefinitionContext(this);
    }

    public List<O> getOperationList() {
        return operations;
    }

    @Override
    public List<O> getChildren() {
        return operations;
    }

    public O addNewOperation(String name) {
        XmlConfig operationConfig = new XmlConfig(config.addChild("operation"));
        operationConfig.set("name", name);
        O operation = buildOperation(operationConfig);
        operations.add(operation);
        // Listeners are called over a copy, so one may add or remove listeners while being
        // notified.
        new ArrayList<>(listeners).forEach(listener -> listener.operationAdded(operation));
        return operation;
    }

    public void removeOperation(O operation) {
        // An operation not in the list is ignored: its element stays and no event fires.
        if (operations.remove(operation)) {
            ((AbstractModelItem) operation).getConfig().remove();
            new ArrayList<>(listeners).forEach(listener -> listener.operationRemoved(operation));
        }
    }

    public void fireRequestRemoved(Request request) {
        // WsdlOperation calls this after dropping a request, so interface listeners hear of
        // request removals too.
        new ArrayList<>(listeners).forEach(listener -> listener.requestRemoved(request));
    }

    public void addInterfaceListener(InterfaceListener listener) {
        listeners.add(listener);
    }

    public void removeInterfaceListener(InterfaceListener listener) {
        listeners.remove(listener);
    }
}
