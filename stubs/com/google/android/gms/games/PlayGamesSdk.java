package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games v2's PlayGamesSdk (play-services-games-v2 is not served here). There is
 * no Play Games service to connect to, so initializing does nothing.
 */
public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    /**
     * Does nothing here, unlike the real initialize, which sets up the Play Games SDK.
     */
    public static void initialize(Context context) {
    }
}
