package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUIException;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The project type the workspace creates; adds the project's environments (&lt;environment&gt;
 * elements).
 */
public class WsdlProjectPro extends WsdlProject {

    public WsdlProjectPro(Workspace workspace, File file, String name) throws SoapUIException {
        super(workspace, file, name);
    }

    public int getEnvironmentCount() {
        return config.children("environment").size();
    }

    public List<String> getEnvironmentNames() {
        return config.children("environment").stream().map(element -> element.getAttribute("name")).collect(Collectors.toList());
    }

    /**
     * The chosen environment, else the first one; null when the project has none.
     */
    public String getActiveEnvironmentName() {
        String active = config.get("activeEnvironment");
        List<String> names = getEnvironmentNames();
        // A stored name that matches no environment falls back to the first one, as does having
        // none stored; null comes only when there are no environments.
        return active != null && names.contains(active) ? active : names.isEmpty() ? null : names.get(0);
    }

    public void setActiveEnvironment(String name) {
        // The name is not checked here; getActiveEnvironmentName ignores a name that matches no
        // environment.
        config.set("activeEnvironment", name);
    }
}
