package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer, which no registry serves. The wrappers read
 * currentActivity by reflection; whoever plays Unity's part sets it.
 */
public class UnityPlayer {
    /**
     * Nothing here sets it; in Unity the engine does.
     */
    public static Activity currentActivity;
}
