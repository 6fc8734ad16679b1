/*
 * Shows a URL in a WebView and forwards page events to one static callback registered by
 * WebViewUnityWrapper. onCreate marks the window secure, enables JavaScript and syncs cookies. It
 * then attaches a WebViewClient that reports page start, page finish and errors, and loads the
 * "Url" extra. Links whose scheme is not http or https leave the WebView and start an activity
 * instead. onDestroy sends OnClosed and clears the callback, which is also the field isShown
 * reads.
 */
package alnorex.unitywebview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

public class WebViewActivity extends Activity {

    /**
     * Static so the wrapper can register it before the activity exists; a new registration
     * replaces the old one.
     */
    private static WebViewCallback sCallbacks;
    private WebViewClient mWebViewClient;

    public static boolean isShown() {
        // True from addCallback until onDestroy clears the field.
        return sCallbacks != null;
    }

    public static void addCallback(WebViewCallback callback) {
        sCallbacks = callback;
    }

    private void syncCookies(WebView webView) {
        // The legacy CookieSyncManager is created before use; sync flushes cookies to persistent
        // storage now rather than waiting for its timer.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        Log.d("UnityWebView", "constructor: create cookie sync manager = " + cookieSyncManager);
        cookieSyncManager.startSync();
        cookieSyncManager.sync();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent = getIntent();
        String url = intent.getStringExtra("Url");

        setContentView(R.layout.layout);

        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        syncCookies(webView);
        try {
            // Blocks the main thread for 500 ms after the cookie sync, before loading; an
            // interrupt just ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        if (mWebViewClient == null)
            mWebViewClient = new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Cookies set by the finished page are flushed again.
                    syncCookies(webView);
                    Log.d("UnityWebView", "onPageFinished. Url: " + url);
                    if (sCallbacks != null)
                        sCallbacks.OnPageFinished(url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("UnityWebView", "onPageStarted. Url: " + url);
                    if (sCallbacks != null)
                        sCallbacks.OnPageStarted(url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("UnityWebView", "onReceivedError. Url: " + failingUrl + ". Error : " + description);
                    // The two false flags mark a page load error, as opposed to a failed
                    // external-link launch.
                    if (sCallbacks != null)
                        sCallbacks.OnErrorReceived(failingUrl, errorCode, description, false, false);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("UnityWebView", "shouldOverrideUrlLoading. Url: " + url);
                    String lowcaseUrl = url.toLowerCase(Locale.ROOT);
                    if (lowcaseUrl.startsWith("http:") || lowcaseUrl.startsWith("https:"))
                        return super.shouldOverrideUrlLoading(view, url);
                    Log.i("WebViewActivity", "Should override custom url scheme " + url);
                    try {
                        // parseUri reads intent: URIs fully and turns other schemes, such as
                        // mailto:, into a VIEW intent with the URI as data.
                        Intent intent = Intent.parseUri(url, 0);
                        // Web content may only open browsable activities, never a chosen component.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        // A URI that cannot be parsed, or that no app can handle, is reported with
                        // code 0 and the last flag set to true.
                        String message = " got exception when tried to create intent: " + e.getMessage();
                        Log.i("WebViewActivity", url + message);
                        if (sCallbacks != null)
                            sCallbacks.OnErrorReceived(url, 0, message, false, true);
                    }
                    // Returning true in both cases keeps the WebView from loading a non-web scheme
                    // itself.
                    return true;
                }

                @Override
                @TargetApi(Build.VERSION_CODES.N)
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // For a main-frame request super calls the older form, which reports the error.
                    super.onReceivedError(view, request, error);
                    Log.d("UnityWebView", "onReceivedError. Url: " + request.getUrl().toString() + ". Error : " + error.getDescription().toString());
                    // Main-frame errors are left to the older overload reached through super, so
                    // only sub-frame errors are reported here and none is reported twice.
                    if (sCallbacks != null && !request.isForMainFrame())
                        sCallbacks.OnErrorReceived(request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString(), false, false);
                }


            };
        webView.setWebViewClient(mWebViewClient);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        Log.d("UnityWebView", "onDestroy. scallbacks == null: " + (sCallbacks == null));
        // OnClosed fires before the field is cleared, so isShown still reads true during the
        // callback and false afterwards.
        if (sCallbacks != null) {
            sCallbacks.OnClosed();
            sCallbacks = null;
        }
        super.onDestroy();
    }
}
