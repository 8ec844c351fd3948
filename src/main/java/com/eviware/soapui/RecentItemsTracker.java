/*
 * Listens to workspace events and keeps three maps of path to display name in the settings, each
 * stored as an XML string under one of the keys below. Every change reads a map fresh, edits it,
 * writes it back and then rebuilds all three menus from the settings, so the settings are the only
 * store and the menus are always derived from them. The constructor nests the removed-projects and
 * workspaces menus as the first two entries of the recent-projects menu, and updateMenus depends
 * on that layout. Menu clicks hand the stored path to switchTo or reAdd.
 */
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
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Keeps the recently used workspaces, the recently removed projects and the projects closed by a
 * workspace switch in the settings and lists them in the Workspaces and Removed Projects menus and
 * below these in the Recent menu. Choosing an entry switches to that workspace or adds the project
 * back.
 */
public class RecentItemsTracker extends WorkspaceListenerAdapter {
    public static final String RECENT_WORKSPACES = "RecentWorkspaces";
    public static final String RECENTLY_REMOVED_PROJECTS = "RecentlyRemovedProjects";
    public static final String RECENT_PROJECTS = "RecentProjects";

    private final JMenu recentWorkspacesMenu;
    private final JMenu recentProjectsMenu;
    private final JMenu recentlyRemovedProjectsMenu;
    private String currentWorkspacePath;

    /**
     * The order matters: the two submenus must be nested and currentWorkspacePath set before
     * updateMenus runs, so the first rebuild keeps the submenus and the first switch can record
     * the workspace being left.
     */
    public RecentItemsTracker(JMenu recentWorkspacesMenu, JMenu recentProjectsMenu, JMenu recentlyRemovedProjectsMenu) {
        this.recentWorkspacesMenu = recentWorkspacesMenu;
        this.recentlyRemovedProjectsMenu = recentlyRemovedProjectsMenu;
        this.recentProjectsMenu = recentProjectsMenu;
        // These must stay the first two components of recentProjectsMenu, because updateMenus
        // removes everything from index 2 onward.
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

    /**
     * A missing setting yields an empty map. Each call parses a new map, so edits are only seen by
     * later reads after write stores them.
     */
    private static StringToStringMap read(String key) {
        String xml = getSettings().getString(key, null);
        return xml == null ? new StringToStringMap() : StringToStringMap.fromXml(xml);
    }

    private static void write(String key, StringToStringMap map) {
        getSettings().setString(key, map.toXml());
    }

    @Override
    public void projectRemoved(Project project) {
        // Projects without a path are not recorded (see remember), but the message is posted
        // either way.
        remember(RECENTLY_REMOVED_PROJECTS, project);
        EventBus.getEventBus().post(new ProjectRemovedMessage());
    }

    @Override
    public void projectAdded(Project project) {
        // A project back in the workspace is dropped from both lists, so it is not offered for
        // re-adding while present.
        forget(RECENTLY_REMOVED_PROJECTS, project.getPath());
        forget(RECENT_PROJECTS, project.getPath());
    }

    @Override
    public void projectOpened(Project project) {
        forget(RECENTLY_REMOVED_PROJECTS, project.getPath());
        forget(RECENT_PROJECTS, project.getPath());
    }

    @Override
    public void projectClosed(Project project) {
        // A closed project is offered again under Recent, keyed by its path.
        remember(RECENT_PROJECTS, project);
    }

    /**
     * Keys are paths, so remembering the same path twice keeps one entry with the latest name.
     * When there is no path, nothing is written and the menus are not rebuilt.
     */
    private void remember(String key, Project project) {
        if (project.getPath() != null) {
            StringToStringMap map = read(key);
            map.put(project.getPath(), project.getName());
            write(key, map);
            updateMenus();
        }
    }

    private void forget(String key, String path) {
        StringToStringMap map = read(key);
        // The map is written and the menus rebuilt only when an entry was really removed. A null
        // or unknown path leaves the settings untouched.
        if (path != null && map.remove(path) != null) {
            write(key, map);
            updateMenus();
        }
    }

    @Override
    public void workspaceSwitched(Workspace workspace) {
        String newPath = ((WorkspaceImpl) workspace).getPath();
        StringToStringMap workspaces = read(RECENT_WORKSPACES);
        if (currentWorkspacePath != null) {
            // The workspace being left is listed under its file name, for example
            // "/ws/team-workspace.xml" as "team-workspace.xml".
            workspaces.put(currentWorkspacePath, new File(currentWorkspacePath).getName());
        }
        // This runs after the put, so switching to the same path leaves it unlisted and the
        // current workspace is never offered.
        workspaces.remove(newPath);
        write(RECENT_WORKSPACES, workspaces);
        // This setting is what SoapUICore.getWorkspace opens when it first loads a workspace.
        getSettings().setString(SoapUICore.CURRENT_WORKSPACE, newPath);
        currentWorkspacePath = newPath;
        updateMenus();
    }

    private void updateMenus() {
        recentWorkspacesMenu.removeAll();
        addItems(recentWorkspacesMenu, read(RECENT_WORKSPACES), this::switchTo);
        // An empty submenu is disabled rather than hidden.
        recentWorkspacesMenu.setEnabled(recentWorkspacesMenu.getMenuComponentCount() > 0);

        recentlyRemovedProjectsMenu.removeAll();
        addItems(recentlyRemovedProjectsMenu, read(RECENTLY_REMOVED_PROJECTS), this::reAdd);
        recentlyRemovedProjectsMenu.setEnabled(recentlyRemovedProjectsMenu.getMenuComponentCount() > 0);

        // This keeps the two nested submenus and drops the old separator and project items.
        while (recentProjectsMenu.getMenuComponentCount() > 2) {
            recentProjectsMenu.remove(2);
        }
        StringToStringMap recent = read(RECENT_PROJECTS);
        // The separator appears only when there are recent projects to divide from the submenus.
        if (!recent.isEmpty()) {
            recentProjectsMenu.addSeparator();
        }
        addItems(recentProjectsMenu, recent, this::reAdd);
    }

    /**
     * Each entry becomes an item labelled with the stored name, with the path as tooltip. A click
     * passes that path to the action.
     */
    private static void addItems(JMenu menu, StringToStringMap entries, Consumer<String> action) {
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            JMenuItem item = new JMenuItem(entry.getValue());
            item.setToolTipText(entry.getKey());
            item.addActionListener(e -> action.accept(entry.getKey()));
            menu.add(item);
        }
    }

    private void switchTo(String path) {
        // A vanished file is reported and also dropped from the list, so the dead entry does not
        // return.
        if (!new File(path).exists()) {
            UISupport.showErrorMessage("Workspace file [" + path + "] does not exist");
            forget(RECENT_WORKSPACES, path);
            return;
        }
        try {
            getWorkspace().switchWorkspace(new File(path));
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }

    /**
     * A failed import is reported in an error dialog. The entry is not removed here.
     */
    private void reAdd(String path) {
        try {
            getWorkspace().importProject(path);
        } catch (Exception e) {
            UISupport.showErrorMessage(e);
        }
    }
}
