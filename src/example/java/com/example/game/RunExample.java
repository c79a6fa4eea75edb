/*
 * Runs one start of the example game under Robolectric and prints each agent's final state and the
 * init result. The test starts the local game server and saves its URL in the app's shared
 * preferences before the activity exists. It then builds the activity, whose onCreate starts the
 * SDK. Finally it pumps the main looper until an init status exists and every agent is ready or
 * failed, or until time runs out.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.agent.BaseAgent;

import com.netflix.games.NetflixGames;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.NetflixPlatformImpl;
import com.netflix.mediaclient.util.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.drm.WidevineDevice;
import server.GameServer;

/**
 * Runs the example game on Robolectric (the Android host here) and prints what the SDK started.
 * The host's device is a phone with Widevine (WidevineDevice).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidevineDevice.class)
public class RunExample {
    @Test
    public void start() throws InterruptedException {
        // The server stand-in, reached only through ServerUrls' override setting.
        GameServer server = new GameServer().start();
        SharedPrefsUtils.setStringPref(RuntimeEnvironment.getApplication(), "", server.getUrl());
        // setup() takes the activity through create and resume, so the SDK starts here and the
        // saved URL must already be in place.
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        NetflixPlatformImpl platform = NetflixGames.getInstance().getPlatform();
        // Caps the wait at 30 000 ms; with 50 ms sleeps that is about 600 passes, after which the
        // states print as they stand.
        long deadline = System.currentTimeMillis() + 30_000;
        // The init result can come while an agent is still starting: wait for every agent's final status.
        while ((platform.getInitStatus() == null || platform.getAgentRegistry().orderedAgents.stream()
                .anyMatch(agent -> !agent.isReady() && !((BaseAgent) agent).hasFailed()))
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (Agent agent : platform.getAgentRegistry().orderedAgents) {
            // The cast assumes every registered agent is a BaseAgent.
            String state = agent.isReady() ? "ready" : ((BaseAgent) agent).hasFailed() ? "failed" : agent.isInitCalled() ? "starting" : "not started";
            System.out.println("agent " + agent.getClass().getName() + ": " + state);
        }
        System.out.println("init result: " + platform.getInitStatus());
        server.stop();
    }
}
