/*
 * Test helper. Creating one builds a Robolectric activity and publishes it as
 * UnityPlayer.currentActivity, so the wrappers start their activities from it. Every call into the
 * callback proxies is appended to the shared calls list, which tests compare with expected
 * strings.
 */
package alnorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part for the tests and the example: sets UnityPlayer.currentActivity, hands in
 * callback proxies (as Unity's AndroidJavaProxy does) that record each call, and does what Android
 * does with the requests that Robolectric only records.
 */
public class UnityHost {
    public final List<String> calls = new ArrayList<>();
    public final UnityActivity activity = Robolectric.setupActivity(UnityActivity.class);
    public boolean print;

    public UnityHost() {
        UnityPlayer.currentActivity = activity;
    }

    public <T> T callback(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object methods such as toString and equals run on the host and are not recorded, so
            // a proxy can be printed or compared.
            if (method.getDeclaringClass() == Object.class)
                return method.invoke(this, args);
            // Arrays.toString gives entries such as OnClosed[] for a call with no arguments and
            // OnError[message] for a call with one.
            String call = method.getName() + (args == null ? "[]" : Arrays.toString(args));
            calls.add(call);
            if (print)
                System.out.println("  " + type.getSimpleName() + "." + call);
            // Every shown callback method returns void, so null is the only answer needed.
            return null;
        }));
    }

    /** Starts the activity that the library last asked the Unity activity to start. */
    public <A extends Activity> ActivityController<A> startNext(Class<A> type) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed only
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Unity's activity; it keeps the request code of finishActivity so that the host can act on it. */
    public static class UnityActivity extends Activity {
        /**
         * -1 means finishActivity has not been called yet.
         */
        public int finishedRequestCode = -1;

        @Override
        public void finishActivity(int requestCode) {
            // No super call, so nothing is finished here; the host reads the code and ends the
            // started activity's lifecycle itself.
            finishedRequestCode = requestCode;
        }
    }
}
