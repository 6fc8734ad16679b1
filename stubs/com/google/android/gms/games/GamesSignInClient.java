package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Play Games v2's sign-in client, a sign-in service that is not served here. A player
 * is signed out until signIn() succeeds; signIn() shows no UI. Server-side access is refused while
 * nobody is signed in or without a client id, and otherwise yields a new one-time code each call.
 */
public class GamesSignInClient {
    private static boolean signedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    /**
     * Succeeds at once with no UI in this stub, whereas the real signIn can show Google's sign-in
     * screen and fail or be canceled.
     */
    public Task<AuthenticationResult> signIn() {
        signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (!signedIn)
            return Tasks.forException(new IllegalStateException("No player is signed in"));
        if (serverClientId == null || serverClientId.isEmpty())
            return Tasks.forException(new IllegalArgumentException("No server client id"));
        return Tasks.forResult(serverClientId + ":" + UUID.randomUUID());
    }
}
