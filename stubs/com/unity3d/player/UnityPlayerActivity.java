// Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity): a host
// program that starts the game and this SDK, not rebuilt here. Only the members the SDK calls.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {

    // The SDK passes its hidden strings through here; they stay as they are.
    public static String adjustValue(String value) {
        return value;
    }
}
