/*
 * Describes one entry of an action group as a fixed kind plus display settings that can be
 * changed. The static factories set the kind: action() keeps the action, separator() keeps
 * nothing, and insert() keeps only a group id, which ActionListBuilder looks up in the registry
 * and expands in place. Setters return the mapping itself, so display details can be chained after
 * a factory call. Name and description fall back to the action's own values until they are set.
 * SwingActionDelegate reads these settings to fill in its label, tooltip, icon and accelerator,
 * and the parameter it passes to perform.
 */
package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

/**
 * One entry of an action group: an action with how it is shown, a separator, or the entries of another group
 * inserted by id.
 */
public class SoapUIActionMapping<T extends ModelItem> {

    public enum Type {
        ACTION, SEPARATOR, INSERT
    }

    private final Type type;
    private final SoapUIAction<T> action;
    private final String groupId;
    private String name;
    private String description;
    private String keyStroke;
    private String iconPath;
    private Object param;
    private boolean toolbarAction;
    /**
     * Stays -1 until setToolbarIndex is called, and this class never reads it.
     */
    private int toolbarIndex = -1;
    /**
     * Starts as an empty array rather than null, so a reader can loop over it without a null
     * check.
     */
    private Class<?>[] exceptForModelItems = new Class<?>[0];

    /**
     * Private, so the three factories are the only way to build a mapping, and the kind always
     * matches which of action and group id is set.
     */
    private SoapUIActionMapping(Type type, SoapUIAction<T> action, String groupId) {
        this.type = type;
        this.action = action;
        this.groupId = groupId;
    }

    public static <T extends ModelItem> SoapUIActionMapping<T> action(SoapUIAction<T> action) {
        return new SoapUIActionMapping<>(Type.ACTION, action, null);
    }

    public static <T extends ModelItem> SoapUIActionMapping<T> separator() {
        return new SoapUIActionMapping<>(Type.SEPARATOR, null, null);
    }

    public static <T extends ModelItem> SoapUIActionMapping<T> insert(String groupId) {
        return new SoapUIActionMapping<>(Type.INSERT, null, groupId);
    }

    public Type getType() {
        return type;
    }

    public SoapUIAction<T> getAction() {
        return action;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The mapping's own name, else the action's.
     */
    public String getName() {
        // An explicit name wins. With none set, an action mapping uses its action's name, while
        // separators and inserts, which have no action, return null.
        return name != null || action == null ? name : action.getName();
    }

    public SoapUIActionMapping<T> setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The mapping's own description, else the action's.
     */
    public String getDescription() {
        return description != null || action == null ? description : action.getDescription();
    }

    public SoapUIActionMapping<T> setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getKeyStroke() {
        return keyStroke;
    }

    public SoapUIActionMapping<T> setKeyStroke(String keyStroke) {
        this.keyStroke = keyStroke;
        return this;
    }

    public String getIconPath() {
        return iconPath;
    }

    public SoapUIActionMapping<T> setIconPath(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    public Object getParam() {
        return param;
    }

    public SoapUIActionMapping<T> setParam(Object param) {
        this.param = param;
        return this;
    }

    public boolean isToolbarAction() {
        return toolbarAction;
    }

    public SoapUIActionMapping<T> setToolbarAction(boolean toolbarAction) {
        this.toolbarAction = toolbarAction;
        return this;
    }

    public int getToolbarIndex() {
        return toolbarIndex;
    }

    public SoapUIActionMapping<T> setToolbarIndex(int toolbarIndex) {
        this.toolbarIndex = toolbarIndex;
        return this;
    }

    public Class<?>[] getExceptForModelItems() {
        return exceptForModelItems;
    }

    public SoapUIActionMapping<T> setExceptForModelItems(Class<?>[] exceptForModelItems) {
        this.exceptForModelItems = exceptForModelItems;
        return this;
    }
}
