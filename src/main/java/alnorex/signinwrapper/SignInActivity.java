/*
 * Hosts a Google Sign-In round for Unity, driven by statics set on SignInUnityWrapper. onCreate
 * builds a client from the stored server client id and scopes. Then, by the intent's boolean
 * extras, it either launches the sign-in intent or signs out and finishes. The sign-in result
 * comes back through onActivityResult to handleSignInResult. That method reports a server auth
 * code, a cancel or an error to the static callback, then finishes.
 */
package alnorex.signinwrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class SignInActivity extends Activity {

    private GoogleSignInClient mSignInClient;

    private void createSignInClient() {
        Log.d("SignInWrapper", "createsigninclient");
        // Scope names from Unity are wrapped one by one into Scope objects; a null list gives an
        // empty array, so no extra scopes are requested.
        Scope[] requiredScopes;
        if (SignInUnityWrapper.requiredScopes == null)
            requiredScopes = new Scope[0];
        else {
            List<Scope> scopes = new ArrayList<>();
            for (int i = 0; i < SignInUnityWrapper.requiredScopes.length; i++)
                scopes.add(new Scope(SignInUnityWrapper.requiredScopes[i]));
            requiredScopes = new Scope[scopes.size()];
            for (int i = 0; i < scopes.size(); i++)
                requiredScopes[i] = scopes.get(i);
        }

        // Requesting a server auth code for this client id is what lets account.getServerAuthCode
        // return a value later.
        GoogleSignInOptions.Builder optionsBuilder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode(SignInUnityWrapper.serverClientId);

        // requestScopes takes one scope plus varargs, so it needs at least one; the first scope is
        // passed alone and then the whole array follows, including it again. For names ["a","b"]
        // the call becomes requestScopes(a, a, b).
        if (requiredScopes.length > 0)
            optionsBuilder.requestScopes(requiredScopes[0], requiredScopes);

        mSignInClient = GoogleSignIn.getClient(this, optionsBuilder.build());
    }

    private void signOut() {
        mSignInClient.signOut();
    }

    private void authorize() {
        Log.d("SignInWrapper", "authorize");
        Intent intent = mSignInClient.getSignInIntent();
        startActivityForResult(intent, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("SignInWrapper", "onActivityResult " + requestCode);
        // 9001 matches the request code used in authorize; results for other codes are ignored.
        if (requestCode == 9001)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            handleSignInResult(task);
        }
    }

    private void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        Log.d("SignInWrapper", "handlesigninresult");
        try {

            // getResult throws ApiException when sign-in failed, which moves control to the catch
            // below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("SignInWrapper", "handlesigninresult. Signed acc: " + account.getEmail());
            SignInUnityWrapper.callback.OnSuccessAuth(account.getServerAuthCode());
        }
        catch (ApiException e) {
            String msg = "Code: " + e.getStatusCode() + ". Message: " + e.getMessage();
            Log.w("SignInWrapper", "handlesigninresult exception. " + msg);
            // A user cancel is told apart by its status code and goes to OnCanceled. Any other
            // failure goes to OnError as "Code: <status>. Message: <text>".
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                SignInUnityWrapper.callback.OnCanceled();
            else
                SignInUnityWrapper.callback.OnError(msg);
        }
        finally {
            // Placed in finally, so the activity closes after success, cancel or error alike.
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("SignInWrapper", "oncreate: ");

        createSignInClient();

        Intent intent = getIntent();

        boolean isAuthNeeded = intent.getBooleanExtra("IsAuthNeeded", false);
        boolean isSignOutNeeded = intent.getBooleanExtra("IsSignOutNeeded", false);

        // IsAuthNeeded wins if both extras are set; with neither set, onCreate neither authorizes
        // nor finishes.
        if (isAuthNeeded) {
            Log.d("SignInWrapper", "oncreate. authorize");
            authorize();
        }
        else if (isSignOutNeeded) {
            // Sign-out is not awaited and reports nothing, because init cleared the callback. The
            // activity shows nothing, so it ends at once.
            signOut();
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Log.d("SignInWrapper", "ondestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("SignInWrapper", "onStart");
    }
}
