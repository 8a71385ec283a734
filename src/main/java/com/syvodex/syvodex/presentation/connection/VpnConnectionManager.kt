/*
 * Drives one VPN session over two backends, WireGuard through MainActivity and OpenVPN through
 * OpenVpnApi, and publishes its progress as a VpnState StateFlow. connect, switchProtocol and the
 * resume methods set Connecting and start a backend in a coroutine. The backends report back
 * through onWireGuardStateChanged and onOpenVpnStatus, which move the state to Connected or
 * Disconnected. onOpenVpnStatus is fed by openVpnReceiver once registerOpenVpnReceiver has run.
 * The atomic flags are shared across these paths: they drop duplicate connect or disconnect
 * requests, ignore OpenVPN statuses after a user stop, and allow one ping per session.
 */
package com.syvodex.syvodex.presentation.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.VpnService
import android.util.Base64
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.syvodex.syvodex.domain.model.ConnectionDetails
import com.syvodex.syvodex.presentation.MainActivity
import com.syvodex.syvodex.presentation.services.AppMonitorService
import com.syvodex.syvodex.utils.IcmpPingUtil
import com.syvodex.syvodex.utils.PowerManagementHelper

import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.VpnStatus

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.text.Charsets
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VpnConnectionManager(
    private val context: Context,
    private val mainActivity: MainActivity
) {
    private val TAG = "VpnConnectionManager"
    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Dispatchers.Main runs
     * state writes and MainActivity calls on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val _vpnState = MutableStateFlow<VpnState>(VpnState.Idle)
    val vpnState: StateFlow<VpnState> = _vpnState.asStateFlow()

    /**
     * Decides which backend callbacks are honoured: onWireGuardStateChanged returns early unless
     * this is WIREGUARD, and onOpenVpnStatus returns early unless isOpenVpn() is true.
     */
    var currentProtocol: VpnProtocol = VpnProtocol.WIREGUARD
        private set
    private val prefs: SharedPreferences = context.getSharedPreferences("vpn_prefs", Context.MODE_PRIVATE)
    private var reconnectingJob: Job? = null
    /**
     * Set with compareAndSet in connect, so only one of several overlapping connect calls
     * proceeds.
     */
    private val isConnecting = AtomicBoolean(false)
    /**
     * Set with compareAndSet in disconnect and released only after its 5 s timeout or a backend
     * disconnect report, so repeated calls inside that window do nothing more.
     */
    private val isDisconnecting = AtomicBoolean(false)
    /**
     * While true, onOpenVpnStatus drops every status except DISCONNECTED, so late CONNECTED or
     * RECONNECTING reports cannot undo a stop.
     */
    private val userRequestedDisconnect = AtomicBoolean(false)
    /**
     * Stored in SharedPreferences, so any instance reading the same prefs file sees the same
     * value. 0 means no session. Connect handlers only write it when it is 0, so a repeated
     * CONNECTED report keeps the first start time.
     */
    var connectionStartTime: Long
        get() = prefs.getLong("connection_start_time", 0)
        set(value) = prefs.edit().putLong("connection_start_time", value).apply()
    /**
     * Allows one ping measurement per session. It is cleared when either backend reports a
     * disconnect, or when a disconnect times out.
     */
    private val hasPingedThisSession = AtomicBoolean(false)

    /**
     * Reads the "state" extra and ignores intents without it. Exceptions are logged rather than
     * thrown out of onReceive.
     */
    val openVpnReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                intent.getStringExtra("state")?.let { onOpenVpnStatus(it) }
            } catch (e: Exception) {
                Log.e(TAG, "OpenVPN broadcast error", e)
            }
        }
    }

    /**
     * Runs only where PowerManagementHelper.isXiaomi() is true. It asks MainActivity for
     * notification permission before starting AppMonitorService.
     */
    private fun startAppMonitorService() {
        if (!PowerManagementHelper.isXiaomi()) return
        mainActivity.ensureNotificationPermission()
        AppMonitorService.start(context)
    }

    /**
     * OpenVPN status is read at once from its last log message, while WireGuard is queried in a
     * coroutine. OpenVPN takes precedence when its log reports connected: the message starts with
     * CONNECTED, so DISCONNECTED does not count.
     */
    fun syncInitialState(protocol: VpnProtocol) {
        val logMsg = VpnStatus.getLastCleanLogMessage(context)
        val openVpnConnected = logMsg.startsWith("CONNECTED", ignoreCase = true)

        if (openVpnConnected) {
            // A caller's OpenVPN variant is kept. If WIREGUARD is passed while the OpenVPN log
            // says CONNECTED, OPENVPN_UDP is used so that later OpenVPN statuses are not discarded
            // by onOpenVpnStatus.
            currentProtocol = if (protocol.isOpenVpn()) protocol else VpnProtocol.OPENVPN_UDP
            _vpnState.value = VpnState.Connected
            startAppMonitorService()
            triggerPingIfNeeded()
        } else {
            currentProtocol = protocol
            scope.launch {
                // Connected is set only if both WireGuard checks, 300 ms apart, return true. A
                // false reading at either point gives Disconnected.
                val wgConnected = mainActivity.isConnected()
                if (wgConnected) {
                    // Double-check after a short delay
                    delay(300.milliseconds)
                    if (mainActivity.isConnected()) {
                        currentProtocol = VpnProtocol.WIREGUARD
                        _vpnState.value = VpnState.Connected
                        startAppMonitorService()
                        triggerPingIfNeeded()
                    } else {
                        _vpnState.value = VpnState.Disconnected
                    }
                } else {
                    _vpnState.value = VpnState.Disconnected
                }
            }
        }
    }

    fun beginUserConnect() {
        Log.d(TAG, "New connection explicitly requested by user")
        userRequestedDisconnect.set(false)
    }

    fun connect(
        protocol: VpnProtocol,
        encodedConfig: String,
        connectionDetails: ConnectionDetails,
        vpnPermissionLauncher: ActivityResultLauncher<Intent>? = null
    ) {
        // compareAndSet lets exactly one concurrent caller through; the others return at once.
        if (!isConnecting.compareAndSet(false, true)) return

        // Guard against duplicate connect when already connecting or connected
        if (_vpnState.value is VpnState.Connecting || _vpnState.value is VpnState.Connected) {
            // Released here because the launch that would normally clear it is skipped.
            isConnecting.set(false)
            return
        }
        // Cleared so that OpenVPN statuses for this new attempt are no longer ignored.
        userRequestedDisconnect.set(false)
        currentProtocol = protocol
        _vpnState.value = VpnState.Connecting

        scope.launch {
            try {
                when {
                    protocol == VpnProtocol.WIREGUARD -> connectWireGuard(encodedConfig, connectionDetails)
                    protocol.isOpenVpn() -> {
                        connectOpenVpn(encodedConfig, connectionDetails, vpnPermissionLauncher)
                    }
                }
            } finally {
                // The flag stays held for 500 ms after the backend call returns, even on an
                // exception, so rapid repeated taps are dropped. Connected callbacks may clear it
                // sooner.
                delay(500L)
                isConnecting.set(false)
            }
        }
    }

    fun disconnect() {
        isConnecting.set(false)
        // Set before the isDisconnecting guard, so even a call that returns early still makes
        // onOpenVpnStatus ignore non-DISCONNECTED statuses.
        userRequestedDisconnect.set(true)
        if (!isDisconnecting.compareAndSet(false, true)) return

        mainActivity.isConnected()
        val ovpnStillConnected = VpnStatus.getLastCleanLogMessage(context)
            .startsWith("CONNECTED", ignoreCase = true)

        // Snapshot whether OpenVPN was active at the time disconnect was called.
        // By the time the coroutine body runs, these conditions may have changed.
        val shouldStopOvpn = currentProtocol.isOpenVpn() &&
            (_vpnState.value is VpnState.Connecting
                || _vpnState.value is VpnState.Reconnecting
                || _vpnState.value is VpnState.Connected
                || ovpnStillConnected)

        // Set only after the snapshot above, which therefore reflects the state from before this
        // call. Observers see Disconnecting immediately.
        _vpnState.value = VpnState.Disconnecting
        reconnectingJob?.cancel()

        scope.launch {
            try {
                when {
                    currentProtocol == VpnProtocol.WIREGUARD -> {
                        // No Disconnected is set here; it comes from
                        // onWireGuardStateChanged(false) or from the 5 s timeout below.
                        mainActivity.disconnect()
                    }
                    shouldStopOvpn -> {
                        // OpenVPN was active — stop it.
                        // Do NOT set Disconnected here. Wait for backend DISCONNECTED status.
                        OpenVpnApi.stopVpn(context)
                    }
                    else -> {
                        // Nothing to stop — safe to reset immediately.
                        _vpnState.value = VpnState.Disconnected
                    }
                }
                // If no backend report ends Disconnecting within 5 s, Disconnected is forced so
                // the state does not stay in Disconnecting, and the session is cleared as a
                // backend's report would clear it.
                delay(5000L)
                if (_vpnState.value is VpnState.Disconnecting) {
                    Log.w(TAG, "Disconnect timeout — forcing Disconnected")
                    connectionStartTime = 0L
                    hasPingedThisSession.set(false)
                    _vpnState.value = VpnState.Disconnected
                    AppMonitorService.stop(context)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Disconnect error", e)
                // Any failure while stopping still lands in Disconnected, so the UI is not left in
                // Disconnecting.
                _vpnState.value = VpnState.Disconnected
                AppMonitorService.stop(context)
            } finally {
                // Reached only after the 5 s wait or an error, so disconnect ignores repeats for
                // about that long unless a backend report clears the flag first.
                isDisconnecting.set(false)
            }
        }
    }

    /**
     * Bypasses the isConnecting gate and stops both backends whatever is active. It waits 2.5 s,
     * and if either backend still reports connected it stops them again and waits 1.5 s more, so
     * at worst 4 s pass before the new connect starts.
     */
    fun switchProtocol(
        newProtocol: VpnProtocol,
        encodedConfig: String,
        connectionDetails: ConnectionDetails,
        vpnPermissionLauncher: ActivityResultLauncher<Intent>? = null
    ) {
        // Set first so observers show progress during the stop delays.
        _vpnState.value = VpnState.Connecting
        reconnectingJob?.cancel()
        scope.launch {
            try {
                mainActivity.disconnect()
                OpenVpnApi.stopVpn(context)
                delay(2500)

                val wgConnected = mainActivity.isConnected()
                val ovpnLog = VpnStatus.getLastCleanLogMessage(context)
                val ovpnConnected = ovpnLog.startsWith("CONNECTED", ignoreCase = true)

                if (wgConnected || ovpnConnected) {
                    mainActivity.disconnect()
                    OpenVpnApi.stopVpn(context)
                    delay(1500)
                }

                // Changed only after both backends are stopped, so callbacks during the wait are
                // still checked against the old protocol.
                currentProtocol = newProtocol

                when {
                    newProtocol == VpnProtocol.WIREGUARD -> connectWireGuard(encodedConfig, connectionDetails)
                    newProtocol.isOpenVpn() -> {
                        connectOpenVpn(encodedConfig, connectionDetails, vpnPermissionLauncher)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Protocol switch error", e)
                _vpnState.value = VpnState.Error("Failed to switch protocol: ${e.message}")
                AppMonitorService.stop(context)
            }
        }
    }

    fun onWireGuardStateChanged(isConnected: Boolean) {
        if (currentProtocol != VpnProtocol.WIREGUARD) return
        if (isConnected) {
            isConnecting.set(false)
            // Keeps an existing start time. For example, a reconnect with a stored value of 1000
            // leaves it at 1000.
            if (connectionStartTime == 0L) connectionStartTime = System.currentTimeMillis()
            _vpnState.value = VpnState.Connected
            startAppMonitorService()
            scope.launch {
                // compareAndSet makes the ping run once per session. It measures only after
                // awaitHandshake reports success; otherwise the measurement is marked failed.
                if (hasPingedThisSession.compareAndSet(false, true)) {
                    IcmpPingUtil.beginMeasuring()
                    val handshakeOk = mainActivity.connectionManager.awaitHandshake()
                    if (handshakeOk) {
                        IcmpPingUtil.measureOnce(scope, context.applicationContext)
                    } else {
                        Log.w(TAG, "Handshake did not complete within timeout — skipping ping")
                        IcmpPingUtil.markFailed()
                    }
                }
            }
        } else {
            // Idle means no attempt has been made, so a disconnect report at startup neither moves
            // the state to Disconnected nor stops the service.
            if (_vpnState.value !is VpnState.Idle) {
                isConnecting.set(false)
                isDisconnecting.set(false)
                connectionStartTime = 0L
                _vpnState.value = VpnState.Disconnected
                hasPingedThisSession.set(false)
                IcmpPingUtil.reset()
                AppMonitorService.stop(context)
            }
        }
    }

    fun onOpenVpnStatus(status: String) {
        // Statuses are compared in upper case, so "connected" and "CONNECTED" are handled alike.
        if (!currentProtocol.isOpenVpn()) return
        Log.d(TAG, "OpenVPN status: $status")

        // Once user has requested disconnect, ignore all non-DISCONNECTED statuses.
        if (userRequestedDisconnect.get() && status.uppercase() != "DISCONNECTED") {
            Log.d(TAG, "Ignoring OpenVPN status $status — user requested disconnect")
            return
        }

        when (status.uppercase()) {
            "CONNECTED" -> {
                reconnectingJob?.cancel()
                isConnecting.set(false)
                if (connectionStartTime == 0L) connectionStartTime = System.currentTimeMillis()
                _vpnState.value = VpnState.Connected

                // Start monitoring immediately
                startAppMonitorService()

                // Unlike WireGuard, OpenVPN waits a fixed 500 ms instead of a handshake before the
                // single ping.
                if (hasPingedThisSession.compareAndSet(false, true)) {
                    scope.launch {
                        IcmpPingUtil.beginMeasuring()
                        delay(500.milliseconds)
                        IcmpPingUtil.measureOnce(scope, context.applicationContext)
                    }
                }
            }
            "CONNECTING", "GET_CONFIG", "ASSIGN_IP", "AUTH", "WAIT" -> {
                // Intermediate statuses also turn Reconnecting back into Connecting.
                if (_vpnState.value !is VpnState.Connecting) {
                    _vpnState.value = VpnState.Connecting
                }
            }
            "RECONNECTING" -> {
                val current = _vpnState.value
                // Don't flip to Reconnecting if user asked to stop.
                if (current is VpnState.Disconnecting) return
                reconnectingJob?.cancel()

                // Preserve a connected session as Reconnecting instead of downgrading.
                if (current is VpnState.Connected) {
                    _vpnState.value = VpnState.Reconnecting
                } else {
                    _vpnState.value = VpnState.Connecting
                }
            }
            "DISCONNECTED" -> {
                reconnectingJob?.cancel()
                // DISCONNECTED ends a user stop: every flag is cleared, including
                // userRequestedDisconnect, so later statuses are honoured again.
                if (_vpnState.value !is VpnState.Idle) {
                    isConnecting.set(false)
                    isDisconnecting.set(false)
                    userRequestedDisconnect.set(false)
                    connectionStartTime = 0L
                    _vpnState.value = VpnState.Disconnected
                    hasPingedThisSession.set(false)
                    IcmpPingUtil.reset()
                    AppMonitorService.stop(context)
                }
            }
        }
    }

    /**
     * Listens for local broadcasts with action "connectionState". onOpenVpnStatus only receives
     * backend updates after this call.
     */
    fun registerOpenVpnReceiver() {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(openVpnReceiver, IntentFilter("connectionState"))
    }

    fun unregisterOpenVpnReceiver() {
        // The catch covers unregistering a receiver that was never registered.
        try {
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(openVpnReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "Unregister receiver error", e)
        }
    }

    /**
     * Reads the published state, not the isConnecting flag.
     */
    fun isConnected(): Boolean = _vpnState.value is VpnState.Connected

    /**
     * Counts Reconnecting as connecting, unlike the state checks in connect.
     */
    fun isConnecting(): Boolean = _vpnState.value is VpnState.Connecting ||
        _vpnState.value is VpnState.Reconnecting

    fun destroy() {
        reconnectingJob?.cancel()
        AppMonitorService.stop(context)
        // After cancel, coroutines launched on this scope no longer run, so the manager should not
        // be reused.
        scope.cancel()
    }

    /**
     * Used by syncInitialState when a connection already exists. It calls measureOnce without
     * beginMeasuring and without waiting, unlike the backend callbacks.
     */
    private fun triggerPingIfNeeded() {
        Log.d(TAG, "triggerPingIfNeeded called, hasPingedThisSession=${hasPingedThisSession.get()}")
        if (hasPingedThisSession.compareAndSet(false, true)) {
            Log.d(TAG, "Starting ping measurement")
            IcmpPingUtil.measureOnce(scope, context)
        }
    }

    private fun connectWireGuard(config: String, connectionDetails: ConnectionDetails) {
        try {
            // Only starts the tunnel; Connected is set later by onWireGuardStateChanged. A thrown
            // exception becomes an Error state.
            mainActivity.connect(config, connectionDetails.gamePackageName)
            Log.i(TAG, "WireGuard connect initiated")
        } catch (e: Exception) {
            Log.e(TAG, "WireGuard connect failed", e)
            _vpnState.value = VpnState.Error(e.message ?: "WireGuard connection failed")
            AppMonitorService.stop(context)
        }
    }

    private fun connectOpenVpn(
        config: String,
        connectionDetails: ConnectionDetails,
        vpnPermissionLauncher: ActivityResultLauncher<Intent>?
    ) {
        try {
            // The config arrives as Base64 text decoded as UTF-8. Invalid Base64 or a null package
            // name (through !!) throws and ends in the Error state below.
            val ovpnConfigStr = Base64.decode(config, Base64.DEFAULT)
                .toString(Charsets.UTF_8)
            val allowlistedPackages = connectionDetails.gamePackageName
                .map { it.name!! }
                .toMutableList()
            // Adds the app's own package once, without duplicating it if the caller already listed
            // it.
            if (!allowlistedPackages.contains("com.syvodex.syvodex")) {
                allowlistedPackages.add("com.syvodex.syvodex")
            }

            // prepare returns an Intent when the user still has to grant VPN consent. With a
            // launcher, the method returns here and leaves the state at Connecting until
            // resumeOpenVpnAfterPermission runs.
            val intent = VpnService.prepare(context)
            if (intent != null && vpnPermissionLauncher != null) {
                vpnPermissionLauncher.launch(intent)
                Log.i(TAG, "Requesting VPN permission")
                return
            }

            OpenVpnApi.startVpn(
                context, ovpnConfigStr, "Country", "username", "password", allowlistedPackages
            )
            Log.i(TAG, "OpenVPN connect initiated")
        } catch (e: Exception) {
            Log.e(TAG, "OpenVPN connect failed", e)
            _vpnState.value = VpnState.Error(e.message ?: "OpenVPN connection failed")
            AppMonitorService.stop(context)
        }
    }

    fun resumeWireGuardAfterPermission(encodedConfig: String, connectionDetails: ConnectionDetails) {
        // Sets the flag directly instead of with compareAndSet, so this runs even while a connect
        // attempt holds it.
        isConnecting.set(true)
        currentProtocol = VpnProtocol.WIREGUARD
        _vpnState.value = VpnState.Connecting
        scope.launch {
            try {
                connectWireGuard(encodedConfig, connectionDetails)
            } finally {
                delay(500L)
                isConnecting.set(false)
            }
        }
    }

    fun resumeOpenVpnAfterPermission(encodedConfig: String, connectionDetails: ConnectionDetails) {
        isConnecting.set(true)
        // Keeps the OpenVPN variant chosen earlier, falling back to OPENVPN_UDP when the current
        // protocol is WIREGUARD.
        currentProtocol = if (currentProtocol.isOpenVpn()) currentProtocol else VpnProtocol.OPENVPN_UDP
        _vpnState.value = VpnState.Connecting
        scope.launch {
            try {
                // Repeats the decode and allowlist steps of connectOpenVpn but skips
                // VpnService.prepare, going straight to startVpn.
                val ovpnConfigStr = Base64.decode(encodedConfig, Base64.DEFAULT)
                    .toString(Charsets.UTF_8)
                val allowlistedPackages = connectionDetails.gamePackageName
                    .map { it.name!! }
                    .toMutableList()
                if (!allowlistedPackages.contains("com.syvodex.syvodex")) {
                    allowlistedPackages.add("com.syvodex.syvodex")
                }

                OpenVpnApi.startVpn(
                    context, ovpnConfigStr, "Country", "username", "password", allowlistedPackages
                )
                Log.i(TAG, "OpenVPN connect initiated (post-permission)")
            } catch (e: Exception) {
                Log.e(TAG, "OpenVPN connect failed post-permission", e)
                _vpnState.value = VpnState.Error(e.message ?: "OpenVPN connection failed")
                AppMonitorService.stop(context)
            } finally {
                delay(500L)
                isConnecting.set(false)
            }
        }
    }
}
