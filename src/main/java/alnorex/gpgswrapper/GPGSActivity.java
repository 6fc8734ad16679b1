/*
 * Runs one Play Games sign-in round for a Unity caller and hands back a server auth code through
 * the static callback held by GPGSUnityWrapper. onCreate initializes the SDK and asks whether the
 * player is already authenticated. If not, it first runs an interactive sign-in. Either way it
 * then requests server-side access for the "appId" extra. The outcome goes to the callback as
 * OnSuccessAuth or OnError, the callback is cleared so one stored value fires at most once, and
 * the activity finishes.
 */
package alnorex.gpgswrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class GPGSActivity extends Activity {

    /**
     * Any result delivered back to this activity ends it; the sign-in outcome itself is reported
     * through the callback, not here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("GPGSWrapper", "onactivityresult");
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.w("GPGSWrapper", "playgamessdk initialize");
        // The SDK is initialized with this activity before the sign-in client is fetched from it
        // below.
        PlayGamesSdk.initialize(this);

        GamesSignInClient client = PlayGames.getGamesSignInClient(this);

        Log.w("GPGSWrapper", "playgamessdk initialize client: " + client);

        client.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            // A failed check counts as not authenticated, so getResult is read only from a
            // successful task, and an error leads to the sign-in branch.
            boolean isAuthenticated =
                    (isAuthenticatedTask.isSuccessful() &&
                            isAuthenticatedTask.getResult().isAuthenticated());

            if (isAuthenticated) {

                Log.w("GPGSWrapper", "isAuthenticated");

                // Passing true asks for a fresh code rather than a cached one; the id comes from
                // the intent that GPGSUnityWrapper.Sign built.
                client.requestServerSideAccess(getIntent().getStringExtra("appId"), /* forceRefreshToken= */ true)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Log.w("GPGSWrapper", "complete success. Callback: " + GPGSUnityWrapper.callback);
                                // Hand the server auth code over to the Unity callback.
                                String serverAuthToken = task.getResult();
                                // With no callback set, nothing is reported and finish is not
                                // called in this branch.
                                if(GPGSUnityWrapper.callback != null) {
                                    GPGSUnityWrapper.callback.OnSuccessAuth(serverAuthToken);
                                    // Clearing after the call keeps a later completion from
                                    // reaching the same callback twice.
                                    GPGSUnityWrapper.callback = null;

                                    finish();
                                }
                            } else {
                                Log.w("GPGSWrapper", "error");
                                // Fail to request server side access.
                                if(GPGSUnityWrapper.callback != null) {
                                    GPGSUnityWrapper.callback.OnError("request serversideaccess task failed");
                                    GPGSUnityWrapper.callback = null;

                                    finish();
                                }
                            }
                        });
            } else {
                Log.w("GPGSWrapper", "isAuthenticated ELSE");
                // The result of signIn is only logged, because the access request that follows
                // decides what is reported.
                client.signIn()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Log.w("GPGSWrapper", "isAuthenticated ELSE task success");
                            } else {
                                Log.w("GPGSWrapper", "isAuthenticated ELSE task failed " + task.getException());
                            }

                            // Server side access is requested whatever the sign-in outcome.
                            client.requestServerSideAccess(getIntent().getStringExtra("appId"), /* forceRefreshToken= */ true)
                                    .addOnCompleteListener(res -> {
                                        Log.w("GPGSWrapper", "isAuthenticated ELSE oncomplete");
                                        // Reports the same way as the authenticated branch:
                                        // success passes the code, and failure passes a fixed
                                        // error text, each only when a callback is set.
                                        if (res.isSuccessful()) {
                                            // Hand the server auth code over to the Unity callback.
                                            String serverAuthToken = res.getResult();
                                            if(GPGSUnityWrapper.callback != null) {
                                                GPGSUnityWrapper.callback.OnSuccessAuth(serverAuthToken);
                                                GPGSUnityWrapper.callback = null;

                                                finish();
                                            }
                                        } else {
                                            Log.w("GPGSWrapper", "isAuthenticated ELSE oncomplete ELSE");
                                            // Fail to request server side access.
                                            if(GPGSUnityWrapper.callback != null) {
                                                GPGSUnityWrapper.callback.OnError("request serversideaccess task failed");
                                                GPGSUnityWrapper.callback = null;

                                                finish();
                                            }
                                        }
                                    });
                        });
            }
        });
    }
}
