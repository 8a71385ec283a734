/*
 * Runs a VPN connect through VpnConnector on a Callable, with the payload's shape chosen by kind.
 * Kind 0 treats the payload as one VpnProfile and other kinds treat it as a list, mapping any
 * failure to a ConnectResult.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class LoaderTask implements Callable<Object> {
    public final int kind;
    public final String key;
    public final Context context;
    public final Object payload;
    public final int style;

    public LoaderTask(String key, Context context, Object payload, int style, int kind) {
        this.kind = kind;
        this.key = key;
        this.context = context;
        this.payload = payload;
        this.style = style;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        ConnectResult result;
        int kind = this.kind;
        int style = this.style;
        Object payload = this.payload;
        Context context = this.context;
        String key = this.key;
        switch (kind) {
            // The single profile is wrapped in a one-element unmodifiable list; a null payload
            // throws NullPointerException, and errors from this branch reach the caller of call().
            case 0:
                VpnProfile vpnProfile = (VpnProfile) payload;
                ArrayList<VpnProfile> profiles = new ArrayList<>(1);
                profiles.add(Objects.requireNonNull(vpnProfile));
                return VpnConnector.connect(key, context, Collections.unmodifiableList(profiles), style);
            default:
                try {
                    result = VpnConnector.connect(key, context, (ArrayList) payload, style);
                } catch (Throwable error) {
                    // In every branch except kind 0, any Throwable, including a failed ArrayList
                    // cast, becomes a ConnectResult with code -3 instead of escaping.
                    result = new ConnectResult(-3);
                }
                return result;
        }
    }
}
