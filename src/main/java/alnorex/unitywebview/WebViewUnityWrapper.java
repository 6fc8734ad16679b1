/*
 * Unity-facing control for WebViewActivity. show registers the callback and launches the activity
 * for a URL from Unity's current activity. hide closes that activity through the same request
 * code, and clearCookies wipes the WebView cookie store.
 */
package alnorex.unitywebview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

import com.unity3d.player.UnityPlayer;

public class WebViewUnityWrapper {

	private Activity baseActivity;
	private Intent webviewIntent;

	private static Class<?> unityPlayer;

	private static Activity getUnityActivity(){
		try{
			if(unityPlayer == null) {
				unityPlayer = UnityPlayer.class;
			}
			Activity a = (Activity)unityPlayer.getField("currentActivity").get(null);
			if(a==null) Log.d("UnityWebView", "Current unity activity is null");
			return a;
		}
		catch (Exception e){
			Log.d("UnityWebView", e.toString());
			return null;
		}
	}

	public boolean isShown() {
		return WebViewActivity.isShown();
	}

	public void show(String url, WebViewCallback callbacks) {
		Log.d("UnityWebView", "WebViewUnityWrapper.show. Url: " + url + ". callback: " + callbacks);
		// Registered before launch so that events from the first page load reach the callback.
		WebViewActivity.addCallback(callbacks);
		baseActivity = getUnityActivity();
		webviewIntent = new Intent(baseActivity, WebViewActivity.class);
		webviewIntent.putExtra("Url", url);
		baseActivity.startActivityForResult(webviewIntent, 1);
	}

	public void hide() {
		Log.d("UnityWebView", "WebViewUnityWrapper.hide");
		if (baseActivity == null)
			Log.i("UnityWebView", "WebView was already hidden");
		else {
			Log.d("UnityWebView", "WebViewUnityWrapper.hide finishactivity");
			// finishActivity(1) closes the activity that show started with request code 1 from
			// this same base activity.
			baseActivity.finishActivity(1);
		}
	}

    public void clearCookies() {
		Log.d("UnityWebView", "WebViewUnityWrapper.clearCookies");
        final CookieManager cookieManager = CookieManager.getInstance();

        if (cookieManager != null)
        {
            // Removes every cookie, session and persistent alike, from the shared WebView store.
            cookieManager.removeAllCookie();
        }
    }
}
