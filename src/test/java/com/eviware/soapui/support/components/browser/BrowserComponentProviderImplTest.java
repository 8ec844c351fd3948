/*
 * Creates browser components through the shared provider and checks the class each request yields.
 * For both enabled types, a temporary page reports its title through a handler bound before load,
 * and a script adds a second entry. After close, nothing more may be added. The second test covers
 * the disabled type, the system property that disables browsers, and the fallback when the engine
 * is closed, resetting the engine field by reflection afterwards.
 */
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

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BrowserComponentProviderImplTest {
    private static final BrowserComponentProviderImpl PROVIDER = BrowserComponentProviderImpl.getInstance();

    @Test
    void eachComponentShowsPageBindsHandlerRunsScriptAndIsReleased() throws Exception {
        TestApp.start();
        Path page = Files.createTempFile("page", ".html");
        // The page polls every 20 ms until window.handler exists, then stops polling and adds the
        // title once, so "Test page" is recorded exactly once.
        Files.writeString(page, "<title>Test page</title><script>var timer = setInterval(() => window.handler"
                + " && (clearInterval(timer), handler.add(document.title)), 20)</script>");
        for (BrowserComponentType type : List.of(BrowserComponentType.JXBROWSER, BrowserComponentType.WEB_VIEW_BROWSER)) {
            WebViewBasedBrowserComponent component = PROVIDER.create(type);
            assertEquals(type == BrowserComponentType.JXBROWSER ? JxBrowserComponent.class : EnabledWebViewBasedBrowserComponent.class, component.getClass());
            List<Object> calls = new CopyOnWriteArrayList<>();
            // The list is exposed to page scripts as handler before the page loads, so the page's
            // first poll can already find it.
            component.addJavaScriptEventHandlerBeforeLoad("handler", calls);
            component.navigate(page.toUri().toString());
            waitFor(() -> calls.contains("Test page"));
            component.executeJavaScript("handler.add('script')");
            waitFor(() -> calls.contains("script"));
            component.close(true);
            // This call comes after close; the 500 ms pause gives it time to land, and the list
            // must still hold only the two earlier entries.
            component.executeJavaScript("handler.add('after close')");
            Thread.sleep(500);
            assertEquals(List.of("Test page", "script"), calls);
        }
    }

    @Test
    void disabledWhenAskedOrBySettingAndFailingJxBrowserFallsBack() throws Exception {
        TestApp.start();
        Class<?> disabled = DisabledWebViewBasedBrowserComponent.class;
        assertEquals(disabled, PROVIDER.create(BrowserComponentType.DISABLED_WEB_VIEW_BROWSER).getClass());
        // The property yields the disabled component even when JXBROWSER is requested; it is
        // cleared before the next case.
        System.setProperty(SoapUICore.BROWSER_DISABLED_PROPERTY, "true");
        assertEquals(disabled, PROVIDER.create(BrowserComponentType.JXBROWSER).getClass());
        System.clearProperty(SoapUICore.BROWSER_DISABLED_PROPERTY);
        // With the shared engine closed, a JXBROWSER request yields the enabled web view unless
        // the builder asks for a disabled browser.
        UIManager.getOrCreateJxBrowserEngine().close();
        try {
            BrowserCreateData.Builder builder = new BrowserCreateData.Builder(BrowserComponentType.JXBROWSER);
            assertEquals(EnabledWebViewBasedBrowserComponent.class, PROVIDER.create(builder.build()).getClass());
            assertEquals(disabled, PROVIDER.create(builder.initDisabledBrowser(true).build()).getClass());
        } finally {
            // Sets the private static jxBrowserEngine field back to null through reflection,
            // whatever the assertions did.
            Field engine = UIManager.class.getDeclaredField("jxBrowserEngine");
            engine.setAccessible(true);
            engine.set(null, null);
        }
    }

    /**
     * Polls every 50 ms, failing once 15 seconds pass.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long until = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < until);
        }
    }
}
