/*
 * Stand-in for the OpenVPN engine's status log (de.blinkt.openvpn.core.VpnStatus): it keeps the
 * last state the stand-in engine reported and sends each one as the "connectionState" broadcast.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class VpnStatus {
    private static String lastState = "NOPROCESS";

    private VpnStatus() {
    }

    public static String getLastCleanLogMessage(Context context) {
        return lastState;
    }

    public static void report(Context context, String state) {
        lastState = state;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState").putExtra("state", state));
    }
}
