package com.eviware.soapui.support.components.browser;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.support.components.DisabledWebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.EnabledWebViewBasedBrowserComponent;
import com.eviware.soapui.support.components.JxBrowserComponent;
import com.eviware.soapui.support.components.WebViewBasedBrowserComponent;
import com.welvitro.ready.ui.TestApp;
import com.welvitro.ready.ui.UIManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class BrowserComponentProviderImplTest {
    private static final BrowserComponentProviderImpl PROVIDER = BrowserComponentProviderImpl.getInstance();

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
    }

    /** Called by the test page. */
    public static class Handler {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void called(String what) {
            calls.add(what);
        }
    }

    @Test
    void disabledWhenAskedForOrDisabledBySetting() {
        assertInstanceOf(DisabledWebViewBasedBrowserComponent.class, PROVIDER.create(BrowserComponentType.DISABLED_WEB_VIEW_BROWSER));
        System.setProperty(SoapUICore.BROWSER_DISABLED_PROPERTY, "true");
        try {
            assertInstanceOf(DisabledWebViewBasedBrowserComponent.class, PROVIDER.create(BrowserComponentType.JXBROWSER));
        } finally {
            System.clearProperty(SoapUICore.BROWSER_DISABLED_PROPERTY);
        }
    }

    @Test
    void eachComponentShowsPageBindsHandlerRunsScriptAndIsReleased() throws Exception {
        Path page = Files.createTempFile("page", ".html");
        Files.writeString(page, "<html><head><title>Test page</title></head><body><script>"
                + "function go() { if (!window.handler) { setTimeout(go, 20); return; } handler.called(document.title); } go();"
                + "</script></body></html>");
        for (BrowserComponentType type : List.of(BrowserComponentType.JXBROWSER, BrowserComponentType.WEB_VIEW_BROWSER)) {
            WebViewBasedBrowserComponent component = PROVIDER.create(type);
            assertEquals(type == BrowserComponentType.JXBROWSER ? JxBrowserComponent.class : EnabledWebViewBasedBrowserComponent.class, component.getClass());
            Handler handler = new Handler();
            component.addJavaScriptEventHandlerBeforeLoad("handler", handler);
            component.navigate(page.toUri().toString());
            waitFor(() -> handler.calls.contains("Test page"));
            component.executeJavaScript("handler.called('script')");
            waitFor(() -> handler.calls.contains("script"));
            component.close(true);
            component.executeJavaScript("handler.called('after close')");
            Thread.sleep(500);
            assertEquals(List.of("Test page", "script"), handler.calls, type.name());
        }
    }

    @Test
    void failingJxBrowserFallsBackToWebViewOrToDisabledWhenAsked() throws Exception {
        UIManager.getOrCreateJxBrowserEngine().close();
        try {
            BrowserCreateData.Builder builder = new BrowserCreateData.Builder(BrowserComponentType.JXBROWSER);
            assertInstanceOf(EnabledWebViewBasedBrowserComponent.class, PROVIDER.create(builder.build()));
            assertInstanceOf(DisabledWebViewBasedBrowserComponent.class, PROVIDER.create(builder.initDisabledBrowser(true).build()));
        } finally {
            Field engine = UIManager.class.getDeclaredField("jxBrowserEngine");
            engine.setAccessible(true);
            engine.set(null, null);
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < until, "timed out");
            Thread.sleep(50);
        }
    }
}
