package com.bridatro.goalus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridatro.goalus.server.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the launcher: the game-server stand-in and the main looper. */
public final class StandIn {

    private static GameServer server;

    private StandIn() {
    }

    /** Starts the stand-in once per JVM on a free port and points the app's settings at it. */
    public static synchronized GameServer server() {
        if (server == null) {
            try {
                server = GameServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("goalus.server", server.baseUrl());
            // image and page hosts that the code names are served by the stand-in too
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
