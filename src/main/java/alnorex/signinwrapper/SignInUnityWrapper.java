/*
 * Unity-facing entry for Google Sign-In. Each public call stores its callback, server client id
 * and scopes in static fields. It then starts SignInActivity from Unity's current activity, with
 * an extra telling it whether to authorize or sign out. SignInActivity reads those statics when it
 * builds its client, so they are set before the launch.
 */
package alnorex.signinwrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SignInUnityWrapper {

    private static Class<?> _unityPlayer;
    private Activity _baseActivity;

    public static String serverClientId;
    public static String[] requiredScopes;

    public static SignInWrapperCallback callback;

    /**
     * Looks up UnityPlayer.currentActivity by reflection; any failure is logged and returns null.
     */
    private static Activity getUnityActivity() {
        Log.e("SignInWrapper", "get unity activity");
        try {
            if (_unityPlayer == null)
                _unityPlayer = UnityPlayer.class;
            Activity a = (Activity) _unityPlayer.getField("currentActivity").get(null);
            if (a == null)
                Log.d("SignInWrapper", "Current unity activity is null");
            return a;
        } catch (Exception e) {
            Log.d("SignInWrapper", e.toString());
            return null;
        }
    }

    /**
     * Overwrites all three statics on every call, so a second request replaces the callback and
     * settings of the first.
     */
    private void init(SignInWrapperCallback callback, String serverClientId, String[] requiredScopes) {

        Log.e("SignInWrapper", "init. server clientId: " + serverClientId);
        SignInUnityWrapper.callback = callback;
        _baseActivity = getUnityActivity();
        SignInUnityWrapper.serverClientId = serverClientId;
        SignInUnityWrapper.requiredScopes = requiredScopes;
    }

    public void authorize(SignInWrapperCallback callback, String serverClientId, String[] requiredScopes) {

        Log.e("SignInWrapper", "authorize");
        init(callback, serverClientId, requiredScopes);

        Intent intent = new Intent(_baseActivity, SignInActivity.class);

        intent.putExtra("IsAuthNeeded", true);

        _baseActivity.startActivityForResult(intent, 1);
    }

    public void signOut(String serverClientId) {
        Log.e("SignInWrapper", "signout");
        // With a null callback and null scopes, sign-out reports nothing and its client requests
        // no extra scopes.
        init(null, serverClientId, null);

        Intent intent = new Intent(_baseActivity, SignInActivity.class);

        intent.putExtra("IsSignOutNeeded", true);

        _baseActivity.startActivityForResult(intent, 1);
    }
}
