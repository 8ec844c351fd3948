package com.eviware.soapui;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.EventBus;

import java.io.File;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Keeps the recently used workspaces and the recently removed projects in the settings and lists
 * them in the Workspaces and Removed Projects menus, both placed in the Recent menu. Choosing an
 * entry switches to that workspace or adds the project back.
 */
public class RecentItemsTracker extends WorkspaceListenerAdapter {
    public static final String RECENT_WORKSPACES = "RecentWorkspaces";
    public static final String RECENTLY_REMOVED_PROJECTS = "RecentlyRemovedProjects";

    private final JMenu recentWorkspacesMenu;
    private final JMenu recentlyRemovedProjectsMenu;
    private String currentWorkspacePath;

    public RecentItemsTracker(JMenu recentWorkspacesMenu, JMenu recentProjectsMenu, JMenu recentlyRemovedProjectsMenu) {
        this.recentWorkspacesMenu = recentWorkspacesMenu;
        this.recentlyRemovedProjectsMenu = recentlyRemovedProjectsMenu;
        recentProjectsMenu.add(recentlyRemovedProjectsMenu);
        recentProjectsMenu.add(recentWorkspacesMenu);
        currentWorkspacePath = getWorkspace().getPath();
        updateMenus();
    }

    private static WorkspaceImpl getWorkspace() {
        return (WorkspaceImpl) SoapUIProCore.getInstance().getWorkspace();
    }

    private static Settings getSettings() {
        return SoapUIProCore.getInstance().getSettings();
    }

    private static StringToStringMap read(String key) {
        String xml = getSettings().getString(key, null);
        return xml == null ? new StringToStringMap() : StringToStringMap.fromXml(xml);
    }

    private static void write(String key, StringToStringMap map) {
        getSettings().setString(key, map.toXml());
    }

    @Override
    public void projectRemoved(Project project) {
        if (project.getPath() != null) {
            StringToStringMap removed = read(RECENTLY_REMOVED_PROJECTS);
            removed.put(project.getPath(), project.getName());
            write(RECENTLY_REMOVED_PROJECTS, removed);
            updateMenus();
        }
        EventBus.getEventBus().post(new ProjectRemovedMessage(project));
    }

    @Override
    public void projectAdded(Project project) {
        StringToStringMap removed = read(RECENTLY_REMOVED_PROJECTS);
        if (project.getPath() != null && removed.remove(project.getPath()) != null) {
            write(RECENTLY_REMOVED_PROJECTS, removed);
            updateMenus();
        }
    }

    @Override
    public void workspaceSwitched(Workspace workspace) {
        String newPath = ((WorkspaceImpl) workspace).getPath();
        StringToStringMap workspaces = read(RECENT_WORKSPACES);
        if (currentWorkspacePath != null) {
            workspaces.put(currentWorkspacePath, new File(currentWorkspacePath).getName());
        }
        workspaces.remove(newPath);
        write(RECENT_WORKSPACES, workspaces);
        getSettings().setString(SoapUICore.CURRENT_WORKSPACE, newPath);
        currentWorkspacePath = newPath;
        updateMenus();
    }

    private void updateMenus() {
        recentWorkspacesMenu.removeAll();
        for (Map.Entry<String, String> entry : read(RECENT_WORKSPACES).entrySet()) {
            JMenuItem item = new JMenuItem(entry.getValue());
            item.setToolTipText(entry.getKey());
            item.addActionListener(e -> switchTo(entry.getKey()));
            recentWorkspacesMenu.add(item);
        }
        recentWorkspacesMenu.setEnabled(recentWorkspacesMenu.getMenuComponentCount() > 0);

        recentlyRemovedProjectsMenu.removeAll();
        for (Map.Entry<String, String> entry : read(RECENTLY_REMOVED_PROJECTS).entrySet()) {
            JMenuItem item = new JMenuItem(entry.getValue());
            item.setToolTipText(entry.getKey());
            item.addActionListener(e -> reAdd(entry.getKey()));
            recentlyRemovedProjectsMenu.add(item);
        }
        recentlyRemovedProjectsMenu.setEnabled(recentlyRemovedProjectsMenu.getMenuComponentCount() > 0);
    }

    private void switchTo(String path) {
        if (!new File(path).exists()) {
            UISupport.showErrorMessage("Workspace file [" + path + "] does not exist");
            StringToStringMap workspaces = read(RECENT_WORKSPACES);
            workspaces.remove(path);
            write(RECENT_WORKSPACES, workspaces);
            updateMenus();
            return;
        }
        try {
            getWorkspace().switchWorkspace(new File(path));
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }

    private void reAdd(String path) {
        try {
            getWorkspace().importProject(path);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
