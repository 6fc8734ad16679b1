/*
 * Runs every wrapper entry point in turn on one printing UnityHost: GPGS sign-in, Google sign-in
 * and sign-out, the web view and cookie clearing. Where no Play services screen or web renderer
 * runs, it supplies their answers by hand. Each step prints the call first, then what came back
 * through the callbacks.
 */
package alnorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import alnorex.gpgswrapper.GPGSActivity;
import alnorex.gpgswrapper.GPGSAuthCallback;
import alnorex.gpgswrapper.GPGSUnityWrapper;
import alnorex.signinwrapper.SignInActivity;
import alnorex.signinwrapper.SignInUnityWrapper;
import alnorex.signinwrapper.SignInWrapperCallback;
import alnorex.unitywebview.R;
import alnorex.unitywebview.WebViewActivity;
import alnorex.unitywebview.WebViewCallback;
import alnorex.unitywebview.WebViewUnityWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * The library's start: plays Unity's part under Robolectric and calls every entry point as Unity's
 * C# does, printing what comes back. Run it with the README's command; -Durl=, -DappId= and
 * -DclientId= set the inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Each default applies only when its property is absent.
        String url = System.getProperty("url", "https://example.com/");
        String appId = System.getProperty("appId", "123456789");
        String clientId = System.getProperty("clientId", "123-example.apps.googleusercontent.com");
        UnityHost host = new UnityHost();
        // With print set, every callback proxy echoes its calls to stdout, which is the example's
        // output.
        host.print = true;

        System.out.println("GPGSUnityWrapper.testfunc()");
        GPGSUnityWrapper gpgs = new GPGSUnityWrapper();
        gpgs.testfunc();
        // get(0) takes the first entry logged under that tag and fails if testfunc logged nothing
        // there.
        System.out.println("  logged: " + ShadowLog.getLogsForTag("GPGSWrapper").get(0).msg);

        System.out.println("GPGSUnityWrapper.Sign(\"" + appId + "\")");
        gpgs.Sign(appId, host.callback(GPGSAuthCallback.class));
        // Sign only asks the Unity activity to start GPGSActivity; startNext creates that
        // activity, and idling the main looper lets its tasks deliver the result to the callback.
        host.startNext(GPGSActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("SignInUnityWrapper.authorize(\"" + clientId + "\", {\"email\"})");
        SignInUnityWrapper signIn = new SignInUnityWrapper();
        signIn.authorize(host.callback(SignInWrapperCallback.class), clientId, new String[] {"email"});
        Activity signInActivity = host.startNext(SignInActivity.class).get();
        // SignInActivity starts Google's screen for a result; holding that request lets the next
        // step answer it.
        IntentForResult screen = shadowOf(signInActivity).getNextStartedActivityForResult();
        // Google's sign-in screen lives in the Play services app, absent here: it answers as when
        // the user backs out.
        shadowOf(signInActivity).receiveResult(screen.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));

        System.out.println("SignInUnityWrapper.signOut(\"" + clientId + "\")");
        // signOut also goes through SignInActivity, so the host builds it, and printing
        // isFinishing shows whether it ended on its own.
        signIn.signOut(clientId);
        System.out.println("  SignInActivity finished: " + host.startNext(SignInActivity.class).get().isFinishing());

        System.out.println("WebViewUnityWrapper.show(\"" + url + "\")");
        WebViewUnityWrapper webView = new WebViewUnityWrapper();
        webView.show(url, host.callback(WebViewCallback.class));
        // show starts WebViewActivity; once the host has built it, isShown prints true.
        ActivityController<WebViewActivity> page = host.startNext(WebViewActivity.class);
        System.out.println("  isShown: " + webView.isShown());
        WebView view = page.get().findViewById(R.id.webView);
        // This is the client the activity set on its own view, so calling it runs the same code a
        // renderer would.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The web view's renderer, absent here, calls the client for the URL it loads.
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        // Both events report the URL the view last loaded, which is the one passed to show.
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());

        System.out.println("a link to mailto:someone@example.com inside the page");
        // A non-http link: the client hands it to another app by starting an activity from the
        // page.
        client.shouldOverrideUrlLoading(view, "mailto:someone@example.com");
        // Reading the started intent consumes it; it prints null if no hand-off was started.
        System.out.println("  handed off: " + shadowOf(page.get()).getNextStartedActivity());

        System.out.println("WebViewUnityWrapper.hide()");
        webView.hide();
        // hide reaches the Unity activity's finishActivity with code 1, which only records it, so
        // the host ends the page's lifecycle itself; after that, isShown turns false.
        if (host.activity.finishedRequestCode == 1)
            page.pause().stop().destroy();
        System.out.println("  isShown: " + webView.isShown());

        CookieManager cookies = CookieManager.getInstance();
        // A cookie is set first so that the before and after lines show what clearCookies did.
        cookies.setCookie(url, "session=1");
        System.out.println("WebViewUnityWrapper.clearCookies(), cookie before: " + cookies.getCookie(url));
        webView.clearCookies();
        System.out.println("  cookie after: " + cookies.getCookie(url));
    }
}
