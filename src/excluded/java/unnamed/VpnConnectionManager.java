/*
 * Serves two roles over one set of untyped fields. The no-arg constructor fills them with four
 * corner styles, four zero sizes and four edge styles for build() to copy into a ShapeSpec. The
 * VPN methods instead cast the same fields to AtomicBoolean flags, a ConnectionStateHolder,
 * SharedPreferences, a context, the activity and a coroutine scope. connect and disconnect set a
 * state and launch a coroutine, onStatusChanged maps OpenVPN status strings to states, and
 * startWireGuard and startOpenVpn start a tunnel or record an ErrorState and stop the service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.syvodex.syvodex.data.remote.dto.response.PackageName;
import com.syvodex.syvodex.presentation.MainActivity;
import com.syvodex.syvodex.presentation.services.AppMonitorService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VpnConnectionManager {

    // Fields are untyped because this class also serves as the builder for ShapeSpec (see build()).
    public Object connectInProgress;
    public Object context;
    public Object activity;
    public Object disconnectInProgress;
    public Object networkMonitor;
    public Object cornerSize;
    public Object userDisconnectRequested;
    public Object scope;
    public Object prefs;
    public Object stateHolder;
    public Object hasPinged;
    public Object edge;

    /**
     * Field order maps onto the spec: context, activity, scope and stateHolder become corners 1 to
     * 4, cornerSize, networkMonitor, prefs and connectInProgress become sizes 1 to 4, and the last
     * four fields become edges 1 to 4.
     */
    public VpnConnectionManager() {
        context = new PlainCornerStyle();
        activity = new PlainCornerStyle();
        scope = new PlainCornerStyle();
        stateHolder = new PlainCornerStyle();
        cornerSize = new FixedCornerSize(0.0F);
        networkMonitor = new FixedCornerSize(0.0F);
        prefs = new FixedCornerSize(0.0F);
        connectInProgress = new FixedCornerSize(0.0F);
        disconnectInProgress = new EdgeStyle(0);
        userDisconnectRequested = new EdgeStyle(0);
        hasPinged = new EdgeStyle(0);
        edge = new EdgeStyle(0);
    }

    /**
     * Leaves every field null, so the VPN-role fields must be assigned before any VPN method runs,
     * or the casts and calls fail.
     */
    public VpnConnectionManager(int ignored) {
    }

    /**
     * Each cast throws ClassCastException if its field holds a VPN-role object rather than a shape
     * part.
     */
    public ShapeSpec build() {
        ShapeSpec spec = new ShapeSpec(0);
        spec.corner1 = (CornerStyle) this.context;
        spec.corner2 = (CornerStyle) activity;
        spec.corner3 = (CornerStyle) scope;
        spec.corner4 = (CornerStyle) stateHolder;
        spec.cornerSize1 = (CornerSize) cornerSize;
        spec.cornerSize2 = (CornerSize) networkMonitor;
        spec.cornerSize3 = (CornerSize) prefs;
        spec.cornerSize4 = (CornerSize) connectInProgress;
        spec.edge1 = (EdgeStyle) disconnectInProgress;
        spec.edge2 = (EdgeStyle) userDisconnectRequested;
        spec.edge3 = (EdgeStyle) hasPinged;
        spec.edge4 = (EdgeStyle) edge;
        return spec;
    }

    public final void connect(NetworkMonitor monitor, String vpnId, TunnelConfig config, ConnectCallback callback) {
        ConnectionStateHolder stateHolder = (ConnectionStateHolder) this.stateHolder;
        AtomicBoolean connectInProgress = (AtomicBoolean) this.connectInProgress;
        // Only one caller can flip the flag from false to true; a concurrent or repeated connect
        // returns here without touching state.
        if (!connectInProgress.compareAndSet(false, true)) {
            return;
        }
        if (!(stateHolder.currentState() instanceof ConnectingState)
                && !(stateHolder.currentState() instanceof ConnectedState)) {
            ((AtomicBoolean) userDisconnectRequested).set(false);
            // The monitor is kept for later availability checks in disconnect and onStatusChanged.
            networkMonitor = monitor;
            stateHolder.setState(null, ConnectingState.INSTANCE);
            final TunnelConfig cfg = config;
            CoroutineLauncher.launch(
                    (CoroutineScopeHolder) scope,
                    null,
                    new ConnectCoroutine(
                            monitor,
                            this,
                            vpnId,
                            cfg,
                            callback,
                            null),
                    3);
            // connectInProgress stays true after launching; onStatusChanged clears it on CONNECTED
            // or DISCONNECTED, and disconnect clears it too.
            return;
        }
        // Already connecting or connected: the flag is released so that a later connect can get
        // past the guard.
        connectInProgress.set(false);
    }

    public final void disconnect() {
        ConnectionStateHolder stateHolder = (ConnectionStateHolder) this.stateHolder;
        ((AtomicBoolean) connectInProgress).set(false);
        ((AtomicBoolean) userDisconnectRequested).set(true);
        // The user-disconnect flag is set before this guard, so even a repeated call still makes
        // onStatusChanged drop non-DISCONNECTED statuses; only the first call continues until a
        // DISCONNECTED status clears the flag.
        if (!((AtomicBoolean) disconnectInProgress).compareAndSet(false, true)) {
            return;
        }

        ((MainActivity) activity).isVpnConnected();

        // The status match is case-insensitive on the start of the status, so DISCONNECTED does
        // not count.
        boolean vpnConnected = VpnStatusReader.readStatus((Context) context).toUpperCase(Locale.ROOT).startsWith("CONNECTED");
        // Example: with the network available, state Disconnected and status "Connected",
        // forceDisconnect is true; with the network unavailable it is false whatever the state.
        boolean forceDisconnect = ((NetworkMonitor) networkMonitor).isAvailable() &&
                (stateHolder.currentState() instanceof ConnectingState ||
                        stateHolder.currentState() instanceof ReconnectingState ||
                        stateHolder.currentState() instanceof ConnectedState ||
                        vpnConnected);

        stateHolder.setState(null, DisconnectingState.INSTANCE);
        CoroutineLauncher.launch(
                (CoroutineScopeHolder) scope,
                null,
                new DisconnectCoroutine(this, forceDisconnect, null),
                3);
    }

    public final void onStatusChanged(String status) {
        AtomicBoolean hasPinged = (AtomicBoolean) this.hasPinged;
        AtomicBoolean connectInProgress = (AtomicBoolean) this.connectInProgress;
        AtomicBoolean userDisconnectRequested = (AtomicBoolean) this.userDisconnectRequested;
        ConnectionStateHolder stateHolder = (ConnectionStateHolder) this.stateHolder;
        // The method does nothing while the stored monitor reports the network unavailable.
        if (((NetworkMonitor) networkMonitor).isAvailable()) {
            Log.d("VpnConnectionManager", "OpenVPN status: " + status);
            // While the user-disconnect flag is set, every status but DISCONNECTED is logged and
            // dropped, so a late CONNECTED cannot undo the disconnect.
            if (userDisconnectRequested.get() && !"DISCONNECTED".equals(status.toUpperCase(Locale.ROOT))) {
                Log.d("VpnConnectionManager", "Ignoring OpenVPN status " + status + " — user requested disconnect");
            } else {
                // Upper-casing with Locale.ROOT lets "connected" and "Connected" match the cases
                // below.
                String upperCase = status.toUpperCase(Locale.ROOT);
                switch (upperCase) {
                    case "CONNECTED":
                        connectInProgress.set(false);
                        // Zero marks no session, so a CONNECTED arriving after a reconnect keeps
                        // the first start time.
                        if (((SharedPreferences) prefs).getLong("connection_start_time", 0L) == 0) {
                            saveConnectionStartTime(System.currentTimeMillis());
                        }
                        stateHolder.setState(null, ConnectedState.INSTANCE);
                        ensureForegroundService();
                        // The post-connect coroutine runs once per session; triggerPing shares
                        // this flag, and DISCONNECTED resets it.
                        if (hasPinged.compareAndSet(false, true)) {
                            CoroutineLauncher.launch(
                                    (CoroutineScopeHolder) scope,
                                    null,
                                    new ConnectedCoroutine(this, null, 0),
                                    3);
                        }
                        break;
                    case "DISCONNECTED":
                        // A DISCONNECTED that arrives after FailedState leaves the flags, stored
                        // start time and failed state untouched.
                        if (!(stateHolder.currentState() instanceof FailedState)) {
                            connectInProgress.set(false);
                            ((AtomicBoolean) disconnectInProgress).set(false);
                            userDisconnectRequested.set(false);
                            saveConnectionStartTime(0L);
                            stateHolder.setState(null, DisconnectedState.INSTANCE);
                            hasPinged.set(false);
                            // The shared ping job is cancelled and cleared, and the ping state
                            // returns to idle, before the service is stopped.
                            CancellableJob pingJob = PingTracker.job;
                            if (pingJob != null) {
                                pingJob.cancel(null);
                            }
                            PingTracker.job = null;
                            ConnectionStateHolder pingState = PingTracker.state;
                            pingState.setState(null, PingIdleState.INSTANCE);
                            ServiceStopper.stop((Context) context);
                        }
                        break;
                    case "RECONNECTING": {
                        VpnState currentState = (VpnState) stateHolder.currentState();
                        // A RECONNECTING status during a user disconnect is ignored; from
                        // Connected it becomes Reconnecting, and from any other state it becomes
                        // Connecting.
                        if (!(currentState instanceof DisconnectingState)) {
                            stateHolder.setState(
                                    null,
                                    currentState instanceof ConnectedState
                                            ? ReconnectingState.INSTANCE
                                            : ConnectingState.INSTANCE);
                        }
                        break;
                    }
                    case "GET_CONFIG":
                    case "CONNECTING":
                    case "ASSIGN_IP":
                    case "AUTH":
                    case "WAIT":
                        // These handshake statuses all map to Connecting, and setState is skipped
                        // when already there.
                        if (!(stateHolder.currentState() instanceof ConnectingState)) {
                            stateHolder.setState(null, ConnectingState.INSTANCE);
                        }
                        break;
                    // Statuses not listed are ignored.
                    default:
                        break;
                }
            }
        }
    }

    public final void ensureForegroundService() {
        // Acts only when the manufacturer string equals "Xiaomi" ignoring case. On API 33 and
        // above, it asks for the notification permission when the check is not PERMISSION_GRANTED
        // (0), and it starts the foreground service either way.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            MainActivity mainActivity = (MainActivity) this.activity;
            if (Build.VERSION.SDK_INT >= 33 &&
                    PermissionHelper.checkPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") != 0) {
                mainActivity.notificationPermissionLauncher.request("android.permission.POST_NOTIFICATIONS");
            }
            Context appContext = (Context) this.context;
            appContext.startForegroundService(new Intent(appContext, AppMonitorService.class));
        }
    }

    /**
     * apply() writes asynchronously; 0 is the value the CONNECTED branch treats as no session.
     */
    public final void saveConnectionStartTime(long value) {
        ((SharedPreferences) prefs).edit().putLong("connection_start_time", value).apply();
    }

    public final void triggerPing() {
        AtomicBoolean hasPinged = (AtomicBoolean) this.hasPinged;
        Log.d("VpnConnectionManager", "triggerPingIfNeeded called, hasPingedThisSession=" + hasPinged.get());
        // Shares hasPinged with the CONNECTED branch, so measurement starts at most once until
        // DISCONNECTED resets the flag.
        if (hasPinged.compareAndSet(false, true)) {
            Log.d("VpnConnectionManager", "Starting ping measurement");
            PingTracker.start((CoroutineScopeHolder) scope, (Context) context);
        }
    }

    public static final void startWireGuard(VpnConnectionManager manager, String providerName, TunnelConfig config) {
        // Passes the provider name and the config's package list to the activity; any exception
        // becomes an ErrorState with its message, or a fixed fallback text, and stops the service.
        try {
            ((MainActivity) manager.activity).connectVpn2(providerName, config.packages);
            Log.i("VpnConnectionManager", "WireGuard connect initiated");
        } catch (Exception e) {
            Log.e("VpnConnectionManager", "WireGuard connect failed", e);
            ConnectionStateHolder connectionStateHolder = (ConnectionStateHolder) manager.stateHolder;
            String message = e.getMessage();
            if (message == null) {
                message = "WireGuard connection failed";
            }
            connectionStateHolder.setState(null, new ErrorState(message));
            ServiceStopper.stop((Context) manager.context);
        }
    }

    public static final void startOpenVpn(
            VpnConnectionManager manager,
            String provider,
            TunnelConfig config,
            CompletionListener listener) {
        Context context = (Context) manager.context;
        try {
            // The provider argument is Base64 of the OpenVPN config text; malformed input throws
            // IllegalArgumentException, which the catch below turns into an ErrorState.
            byte[] decodedBytes = Base64.decode(provider, 0);
            String decodedConfig = new String(decodedBytes, TextCharsets.charset);
            Iterable<PackageName> packages = (Iterable<PackageName>) config.packages;
            // Presizes the list to the packages' size when known, else 10.
            ArrayList<String> packageNames = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(packages, 10));
            for (PackageName packageName : packages) {
                String name = packageName.getName();
                packageNames.add(name);
            }
            ArrayList<String> allowedPackages = new ArrayList<>(packageNames);
            // Example: packages [a, b] give [a, b, com.syvodex.syvodex]; a list already holding
            // that name is left as is.
            if (!allowedPackages.contains("com.syvodex.syvodex")) {
                allowedPackages.add("com.syvodex.syvodex");
            }
            // VpnService.prepare returns null once VPN permission is granted; a non-null intent
            // goes to the listener, and with no listener the launch goes ahead.
            Intent prepareIntent = VpnService.prepare(context);
            if (prepareIntent != null && listener != null) {
                listener.onPermissionRequired(prepareIntent);
                Log.i("VpnConnectionManager", "Requesting VPN permission");
            } else {
                OpenVpnLauncher.launch(context, decodedConfig, allowedPackages);
                Log.i("VpnConnectionManager", "OpenVPN connect initiated");
            }
        } catch (Exception e) {
            Log.e("VpnConnectionManager", "OpenVPN connect failed", e);
            ConnectionStateHolder connectionStateHolder = (ConnectionStateHolder) manager.stateHolder;
            String message = e.getMessage();
            if (message == null) {
                message = "OpenVPN connection failed";
            }
            connectionStateHolder.setState(null, new ErrorState(message));
            ServiceStopper.stop(context);
        }
    }

}
