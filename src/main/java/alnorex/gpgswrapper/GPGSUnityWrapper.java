/*
 * Entry point Unity calls to start Play Games sign-in. Sign stores the callback in a static field
 * that GPGSActivity reads, finds Unity's current activity by reflection, and launches GPGSActivity
 * from it with the app id as an extra.
 */
package alnorex.gpgswrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GPGSUnityWrapper  {
    public static GPGSAuthCallback callback;

    private static Class<?> _unityPlayer;
    private Activity _baseActivity;

    public static Activity getUnityActivity() {
        Log.e("GPGSWrapper", "get unity activity");
        try {
            if (_unityPlayer == null)
                _unityPlayer = UnityPlayer.class;
            // Reads the public static currentActivity field of UnityPlayer; any reflection error
            // is logged and yields null.
            Activity a = (Activity) _unityPlayer.getField("currentActivity").get(null);
            if (a == null)
                Log.d("GPGSWrapper", "Current unity activity is null");
            return a;
        } catch (Exception e) {
            Log.d("GPGSWrapper", e.toString());
            return null;
        }
    }

    public void Sign(String appId, GPGSAuthCallback callback) {
        GPGSUnityWrapper.callback = callback;
        // The Unity activity is looked up once per wrapper instance and reused on later calls.
        if (_baseActivity == null)
            _baseActivity = getUnityActivity();
        Intent intent = new Intent(_baseActivity, GPGSActivity.class);
        intent.putExtra("appId", appId);
        _baseActivity.startActivityForResult(intent, /* requestCode= */ 9005);
        Log.e("GPGSWrapper", "return from init");
    }

    public void testfunc() {
        Log.e("GPGSWrapper", "testfunc");
    }
}
