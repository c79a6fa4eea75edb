/*
 * Starts the SDK from the Unity activity's onCreate, after the superclass has set up the activity,
 * passing the activity itself to initialize.
 */
package com.example.game;

import android.os.Bundle;

import com.netflix.games.NetflixGames;
import com.unity3d.player.UnityPlayerActivity;

/** An example game: its Unity activity starts the SDK, and that is all the host does. */
public class ExampleGameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetflixGames.initialize(this);
    }
}
