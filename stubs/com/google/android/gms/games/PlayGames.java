package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games v2's PlayGames entry point: hands out the stand-in sign-in client.
 */
public final class PlayGames {
    private PlayGames() {
    }

    /**
     * This stub ignores the activity, which the real PlayGames ties its client to.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }
}
