/*
 * Builds a modal Swing dialog whose only content is an embedded browser page where the user picks
 * an assertion, with subclasses supplying the Java object the page calls back into. The
 * constructor calls buildContent, which binds Escape to release, creates the browser and asks the
 * subclass for that object through buildFacade. It then registers the object under the script name
 * "assertionsFacade" and only afterwards loads the page. release hides the dialog and closes the
 * browser, and it is the common exit for Escape and for the subclass add and cancel paths.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class AbstractAddAssertionDialog extends BaseAddAssertionDialog {

    /**
     * System property that, when set, replaces the page URL; when unset, the page bundled at
     * DEFAULT_ASSERTIONS_URL on the classpath is loaded.
     */
    public static final String READYAPI_ASSERTIONS_URL_PROPERTY = "readyapi.assertions.page.url";

    /**
     * The leading slash makes Class.getResource resolve this from the classpath root, not from
     * this class's package.
     */
    private static final String DEFAULT_ASSERTIONS_URL = "/assertions-dialog/frontend/index.html";
    /**
     * The dialog opens at 900x800 and the user can shrink it to no less than 600x500.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(900, 800);
    private static final Dimension MINIMUM_DIALOG_SIZE = new Dimension(600, 500);

    private final Assertable assertable;
    // this is JsAccessible - see subclasses
    private Object assertionsFacade;
    /**
     * Assigned in buildContent and null before that, which is why release checks it.
     */
    private WebViewBasedBrowserComponent browserComponent;

    public AbstractAddAssertionDialog(Assertable assertable) {
        // The third argument makes the dialog modal over the application's main frame.
        super(UISupport.getMainFrame(), "Add Assertion", true);

        this.assertable = assertable;

        setLayout(new BorderLayout());
        // buildContent, and with it the subclass's buildFacade, runs inside this constructor,
        // before any subclass constructor body, so subclass fields assigned there are still unset
        // when buildFacade runs.
        Component content = buildContent();
        if (content != null) {
            add(content, BorderLayout.CENTER);
        }

        setSize(DIALOG_SIZE);
        setMinimumSize(MINIMUM_DIALOG_SIZE);
        // Centering comes after setSize so the position is computed from the final 900x800 size.
        UISupport.centerDialog(this);
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public WebViewBasedBrowserComponent getBrowserComponent() {
        return browserComponent;
    }

    @Override
    protected Component buildContent() {
        // Escape anywhere in the focused window takes the same exit as the page's cancel: the
        // dialog is hidden and the browser closed.
        getRootPane().registerKeyboardAction(e -> {
                    release();
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        browserComponent = WebViewBasedBrowserComponentFactory
                .createBrowserComponent(true, false, false, WebViewBasedBrowserComponent.PopupStrategy.DISABLED);

        assertionsFacade = buildFacade();
        // The property value wins when present; otherwise the bundled resource's URL string is
        // used.
        String url = System.getProperty(READYAPI_ASSERTIONS_URL_PROPERTY, this.getClass().getResource(DEFAULT_ASSERTIONS_URL).toString());

        // The facade is exposed before navigate so the page's scripts can already reach it while
        // the page is loading.
        browserComponent.addJavaScriptEventHandlerBeforeLoad("assertionsFacade", assertionsFacade);
        browserComponent.navigate(url);

        return browserComponent.getComponent();
    }

    /**
     * Returns the object the page scripts call; it is built once per dialog, during construction.
     */
    protected abstract Object buildFacade();

    @Override
    public void release() {
        setVisible(false);
        if (browserComponent != null) {
            browserComponent.close(true);
        }
    }

    /**
     * No-op by default, so subclasses that do not override it ignore requests for a checker.
     */
    @Override
    public void setUseRequestChecker(boolean useRequestChecker) {
        // by default there is no request checker we should use
    }
}
