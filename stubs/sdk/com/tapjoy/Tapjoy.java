// Stand-in for Tapjoy's entry point: connecting always fails.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    /**
     * Always fails, calling onConnectFailure at once without contacting Tapjoy.
     */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        if (listener != null) {
            listener.onConnectFailure();
        }
        return false;
    }

    public static boolean isConnected() {
        return false;
    }

    public static void setUserID(String userId) {
    }
}
