/*
 * Stand-in for the OpenVPN engine's entry points (de.blinkt.openvpn), which no registry serves and
 * which would run the native OpenVPN process. It checks the profile it is given and reports the
 * engine's states the way the app listens for them: a local "connectionState" broadcast with the
 * state in the extra "state", the last one kept for VpnStatus.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;

public final class OpenVpnApi {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private OpenVpnApi() {
    }

    /** Starts a session for an .ovpn profile; a profile without a remote line is refused. */
    public static void startVpn(Context context, String config, String country, String username,
                                String password, List<String> allowedPackages) {
        if (!config.matches("(?s).*(^|\\n)\\s*remote\\s+\\S+.*")) {
            throw new IllegalArgumentException("The profile names no remote server");
        }
        Context appContext = context.getApplicationContext();
        handler.removeCallbacksAndMessages(null);
        VpnStatus.report(appContext, "CONNECTING");
        handler.post(() -> VpnStatus.report(appContext, "CONNECTED"));
    }

    public static void stopVpn(Context context) {
        Context appContext = context.getApplicationContext();
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> VpnStatus.report(appContext, "DISCONNECTED"));
    }
}
