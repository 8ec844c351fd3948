/*
 * An immutable set of browser creation options, filled in through the nested Builder and read by a
 * component provider. The Builder starts from a fixed type, each with-method sets one option and
 * returns the same builder for chaining, and build copies the current values into a new object.
 * Later changes to the builder do not reach objects already built, so one builder can produce
 * several option sets.
 */
package com.eviware.soapui.support.components.browser;

import com.eviware.soapui.support.components.WebViewBasedBrowserComponent.PopupStrategy;

/**
 * What kind of browser component to create and with which options.
 */
public final class BrowserCreateData {
    private final BrowserComponentType type;
    private final boolean navigationBar;
    private final boolean contextMenu;
    private final boolean dragDrop;
    private final PopupStrategy popupStrategy;
    /**
     * Off unless the builder turns it on.
     */
    private final boolean initDisabledBrowser;

    private BrowserCreateData(Builder builder) {
        type = builder.type;
        navigationBar = builder.navigationBar;
        contextMenu = builder.contextMenu;
        dragDrop = builder.dragDrop;
        popupStrategy = builder.popupStrategy;
        initDisabledBrowser = builder.initDisabledBrowser;
    }

    public BrowserComponentType getType() {
        return type;
    }

    public boolean withNavigationBar() {
        return navigationBar;
    }

    public boolean withContextMenu() {
        return contextMenu;
    }

    public boolean withDragDrop() {
        return dragDrop;
    }

    public PopupStrategy getPopupStrategy() {
        return popupStrategy;
    }

    /**
     * Whether a JxBrowser that fails to start gives the disabled browser instead of the WebView one.
     */
    public boolean isInitDisabledBrowser() {
        return initDisabledBrowser;
    }

    /**
     * Defaults: no navigation bar, no context menu, no drag and drop, popups disabled.
     */
    public static final class Builder {
        /**
         * Fixed when the builder is created; no other method changes it, and it is not checked for
         * null.
         */
        private final BrowserComponentType type;
        private boolean navigationBar;
        private boolean contextMenu;
        private boolean dragDrop;
        /**
         * Starts as DISABLED, but withPopupStrategy stores whatever it is given, null included.
         */
        private PopupStrategy popupStrategy = PopupStrategy.DISABLED;
        private boolean initDisabledBrowser;

        public Builder(BrowserComponentType type) {
            this.type = type;
        }

        public Builder withNavigationBar(boolean navigationBar) {
            this.navigationBar = navigationBar;
            return this;
        }

        public Builder withContextMenu(boolean contextMenu) {
            this.contextMenu = contextMenu;
            return this;
        }

        public Builder withDragDrop(boolean dragDrop) {
            this.dragDrop = dragDrop;
            return this;
        }

        public Builder withPopupStrategy(PopupStrategy popupStrategy) {
            this.popupStrategy = popupStrategy;
            return this;
        }

        public Builder initDisabledBrowser(boolean initDisabledBrowser) {
            this.initDisabledBrowser = initDisabledBrowser;
            return this;
        }

        /**
         * Each call returns a new object holding the builder's values at that moment.
         */
        public BrowserCreateData build() {
            return new BrowserCreateData(this);
        }
    }
}
