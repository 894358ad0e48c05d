// Stand-in for Play services' API client. Connecting signs in the player the device is signed in
// as (set by setDevicePlayer); with no player on the device it fails with a sign-in screen to resolve.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

public class c {

    public static final String DEFAULT_PLAYER_ID = "player-1";
    public static final String DEFAULT_PLAYER_NAME = "Игрок";

    private static String devicePlayerId = DEFAULT_PLAYER_ID;
    private static String devicePlayerName = DEFAULT_PLAYER_NAME;

    private final b connectionCallbacks;
    private final c_2 failedListener;
    private Player player;

    /** Connection callbacks. */
    public interface b {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    /** Connection failure listener. */
    public interface c_2 {
        void a(ConnectionResult result);
    }

    public c(Context context, b connectionCallbacks, c_2 failedListener) {
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /**
     * Who the device is signed in as, for the clients that connect from now on;
     * (null, null) is a device with no account.
     */
    public static void setDevicePlayer(String playerId, String displayName) {
        devicePlayerId = playerId;
        devicePlayerName = displayName;
    }

    /** Connects. */
    public void b() {
        if (player != null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (devicePlayerId == null) {
            final ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    new Intent("com.google.android.gms.SIGN_IN"));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    failedListener.a(result);
                }
            });
        } else {
            // Connected at once; the callback comes on the main looper, unless the client is
            // disconnected before it runs.
            final Player connected = new Player(devicePlayerId, devicePlayerName);
            player = connected;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player == connected) {
                        connectionCallbacks.a(null);
                    }
                }
            });
        }
    }

    /** Whether the client is connected. */
    public boolean d() {
        return player != null;
    }

    /** Disconnects; the player leaves every real-time room this client is in. */
    public void disconnect() {
        com.google.android.gms.games.multiplayer.realtime.b.leaveAll(this);
        player = null;
    }

    public void signOut() {
        disconnect();
    }

    /** The signed-in player, null while not connected. */
    public Player getPlayer() {
        return player;
    }
}
