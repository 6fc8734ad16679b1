/*
 * Tests the web view wrapper. Before each test, show starts WebViewActivity through the host, and
 * the test takes the WebViewClient from its view so that it can play the renderer. The checks
 * cover page events and both error forms, link handling, recreation, rotation, hide and cookie
 * clearing, all read from the calls the callback proxy records.
 */
package alnorex.unitywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import alnorex.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewUnityWrapperTest {
    private static final String URL = "https://example.com/";

    private UnityHost host;
    private WebViewUnityWrapper wrapper;
    private ActivityController<WebViewActivity> page;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void show() {
        host = new UnityHost();
        wrapper = new WebViewUnityWrapper();
        wrapper.show(URL, host.callback(WebViewCallback.class));
        page = host.startNext(WebViewActivity.class);
        webView = page.get().findViewById(R.id.webView);
        // This is the client the activity installed, so calling it drives the wrapper's own
        // handling.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void showLoadsThePageAndReportsItsEvents() {
        assertTrue(wrapper.isShown());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The page must have JavaScript turned on.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        // The newer form, as a recent platform calls it for a failed main-frame load.
        client.onReceivedError(webView, mainFrameRequest(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_TIMEOUT;
            }

            @Override
            public CharSequence getDescription() {
                return "timed out";
            }
        });

        // ERROR_HOST_LOOKUP is -2 and ERROR_TIMEOUT is -8, so both error forms reach
        // OnErrorReceived with the same argument layout and both flags false.
        assertEquals(List.of("OnPageStarted[" + URL + "]", "OnPageFinished[" + URL + "]",
                "OnErrorReceived[" + URL + ", -2, no host, false, false]",
                "OnErrorReceived[" + URL + ", -8, timed out, false, false]"), host.calls);
    }

    /**
     * getUrl answers the test URL; any other method answers whether its name is isForMainFrame, so
     * isForMainFrame gives true and other boolean queries false.
     */
    private static WebResourceRequest mainFrameRequest() {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(URL) : method.getName().equals("isForMainFrame"));
    }

    @Test
    public void httpLinksStayAndOtherLinksAreHandedToAnotherApp() {
        // Uppercase HTTP still stays in the view, so the scheme check ignores case; false lets the
        // view load the link itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "HTTP://example.com/next"));
        assertNull(shadowOf(page.get()).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));
        Intent handedOff = shadowOf(page.get()).getNextStartedActivity();
        // The hand-off carries the link as data, with CATEGORY_BROWSABLE and no component or
        // selector set.
        assertEquals("mailto:someone@example.com", handedOff.getDataString());
        assertTrue(handedOff.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(handedOff.getComponent());
        assertNull(handedOff.getSelector());

        // This intent: link still returns true, and is reported once with code 0 and
        // isExternalLaunchError true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent:#Intent;bad"));
        assertEquals(1, host.calls.size());
        assertTrue(host.calls.get(0), host.calls.get(0).startsWith("OnErrorReceived[intent:#Intent;bad, 0, "));
        assertTrue(host.calls.get(0).endsWith(", false, true]"));

        // Recreated (say, for a new locale) after onDestroy has cleared the callback.
        page.recreate();
        WebView recreated = page.get().findViewById(R.id.webView);
        // The recreated page's client must still take the link, returning true, with its callback
        // gone.
        assertTrue(shadowOf(recreated).getWebViewClient().shouldOverrideUrlLoading(recreated, "intent:#Intent;bad"));
    }

    @Test
    public void rotatingKeepsThePageOpen() {
        Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height are swapped along with orientation so the new configuration reads as
        // landscape throughout.
        landscape.screenWidthDp = 800;
        landscape.screenHeightDp = 400;
        page.configurationChange(landscape);

        // No callback and isShown still true show that a rotation neither closes the page nor
        // sends OnClosed.
        assertTrue(host.calls.isEmpty());
        assertTrue(wrapper.isShown());
    }

    @Test
    public void hideFinishesThePageAndReportsOnClosedOnce() {
        wrapper.hide();
        // hide ends at finishActivity(1) on the Unity activity, which only records the code, so
        // the test runs the page's lifecycle to destroy itself.
        assertEquals(1, host.activity.finishedRequestCode);
        page.pause().stop().destroy();

        // After destroy, OnClosed has been reported exactly once.
        assertEquals(List.of("OnClosed[]"), host.calls);
        assertFalse(wrapper.isShown());
    }

    @Test
    public void clearCookiesEmptiesTheCookieStore() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(URL, "session=1");
        // A second host shows that every cookie goes, not only those of the shown URL.
        cookies.setCookie("https://other.example.org/", "id=2");

        wrapper.clearCookies();

        assertFalse(cookies.hasCookies());
    }
}
