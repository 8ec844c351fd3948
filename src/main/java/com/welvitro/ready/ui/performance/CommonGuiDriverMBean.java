/*
 * Declares the operations CommonGuiDriver exposes as a management bean to remote JMX clients.
 * Model items are passed by string id, and the timed operations return a serializable
 * GuiDriverResponse so a client can read status, elapsed time and error details without the
 * application's model classes.
 */
package com.welvitro.ready.ui.performance;

import java.io.Serializable;
import java.util.List;

public interface CommonGuiDriverMBean extends Serializable {
    GuiDriverResponse loadWorkspace(String filePath);

    GuiDriverResponse importProject(String filePath);

    GuiDriverResponse executeAction(String actionId, String modelItemId, String param);

    GuiDriverResponse showModelItem(String modelItemId);

    GuiDriverResponse showModelItem(String modelItemId, ReadyApiTool tool);

    boolean closeModelItemPanel(String modelItemId);

    boolean startVirt(String projectId, String virtName);

    GuiDriverResponse createNewProject(String projectLocation, String projectName, DefinitionType definitionType, String definitionUrl);

    List<String> findModelItemsByName(String parentModelItemId, String name);

    boolean removeProject(String projectId);

    void clearWorkspace();

    long getMemoryConsumption();

    void exitReadyApi();

    boolean isRIALoaded();
}
