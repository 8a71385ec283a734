/*
 * Brings one WireGuard tunnel up and down for an activity, building a Config from a model decoded
 * out of an encoded string and passing it to a backend shared through
 * PersistentConnectionProperties. The host must call setActivityResultLauncher before
 * initiateVpnConnection, because when VPN consent is missing that launcher is used and no
 * connection is attempted. Connect and disconnect do their backend work on the IO dispatcher
 * inside the given scope and report to ConnectionCallback on the main thread. The start time is
 * kept both in memory and in SharedPreferences, so the elapsed-time display survives a new manager
 * while only the in-memory copy feeds the stored duration. A partial wake lock is held from a
 * successful connect until disconnect.
 */
package com.syvodex.tunnel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.VpnService
import android.os.PowerManager
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import com.wireguard.config.InetEndpoint
import com.wireguard.config.InetNetwork
import com.wireguard.config.Interface
import com.wireguard.config.Peer
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectionManager(
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val callback: ConnectionCallback
) {
    companion object {
        private const val TAG = "ConnMgr-Latency"
    }
    private val preferences: SharedPreferences
    private val PREF_CONNECTION_START_TIME = "connection_start_time"
    private val PREF_CONNECTION_DURATION = "connection_duration"
    private val backend: Backend
    private var connectionStartTime: Instant? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private val WAKE_LOCK_TAG = "SyvoDex::VpnConnectionWakeLock"
    /**
     * The timed acquire lets the system drop the lock after 36,000,000 ms even if disconnectVpn
     * never runs.
     */
    private val WAKE_LOCK_TIMEOUT_MS = 10 * 60 * 60 * 1000L // 10 hours

    init {
        preferences = activity.getSharedPreferences("VPN_PREFS", Context.MODE_PRIVATE)
        // Every instance shares the singleton's backend, so only the first manager creates a
        // GoBackend and later ones drive the same tunnel state.
        var backendVal = PersistentConnectionProperties.getInstance().wgBackend
        if (backendVal == null) {
            backendVal = GoBackend(activity)
            PersistentConnectionProperties.getInstance().wgBackend = backendVal
        }
        this.backend = backendVal
    }
    /**
     * Stored in whole seconds and written asynchronously with apply; reads 0 until a disconnect
     * has recorded one.
     */
    private var connectionDuration: Long
        get() = preferences.getLong(PREF_CONNECTION_DURATION, 0L)
        set(duration) = preferences.edit().putLong(PREF_CONNECTION_DURATION, duration).apply()
    /**
     * Reading it before setActivityResultLauncher throws, which happens only when
     * VpnService.prepare returns an intent.
     */
    private lateinit var vpnPrepareLauncher: ActivityResultLauncher<Intent>

    // Setter for the launcher
    fun setActivityResultLauncher(launcher: ActivityResultLauncher<Intent>) {
        vpnPrepareLauncher = launcher
    }

    fun initiateVpnConnection(encodeConfig: String, allowedApplication: List<String>) {
        // A null intent means the app already has VPN consent, so it can connect directly.
        val vpnIntent = VpnService.prepare(activity)
        if (vpnIntent != null) {
            vpnPrepareLauncher.launch(vpnIntent)
        } else {
            connectVpn(encodeConfig, allowedApplication)
        }
    }

    private fun connectVpn(encodeConfig: String, allowedApplication: List<String>) {
        val connectCallStartMs = System.currentTimeMillis()
        Log.d(TAG, "[$connectCallStartMs] connectVpn() called")
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val tunnelModel = try {
                        DataSource.getTunnelModel(encodeConfig)
                    } catch (t: Exception) {
                        Log.e(TAG, "getTunnelModel failed after ${System.currentTimeMillis() - connectCallStartMs}ms", t)
                        // Thrown on to the outer catch, so the UI gets onConnectionError when the
                        // encoded config can't be read.
                        throw t
                    }

                    val tunnel = PersistentConnectionProperties.getInstance().wgTunnel
                    val interfaceBuilder = Interface.Builder()
                        .addAddress(InetNetwork.parse(tunnelModel.ip))
                        .parsePrivateKey(tunnelModel.privateKey)
                        .includeApplications(allowedApplication)

                    // A null mtu leaves the interface without an explicit MTU.
                    if (tunnelModel.mtu != null) interfaceBuilder.setMtu(tunnelModel.mtu!!)
                    // A null or empty dns string skips parsing, so no DNS servers are set.
                    if (!tunnelModel.dns.isNullOrEmpty()) {
                        interfaceBuilder.parseDnsServers(tunnelModel.dns)
                    }

                    val peerBuilder = Peer.Builder()
                        .addAllowedIps(tunnelModel.allowedIPs.map { InetNetwork.parse(it.toString()) })
                        .setEndpoint(InetEndpoint.parse(tunnelModel.endpoint))
                        .parsePublicKey(tunnelModel.publicKey)
                    if (tunnelModel.persistentKeepalive != null) {
                        peerBuilder.setPersistentKeepalive(tunnelModel.persistentKeepalive!!)
                    }

                    val config = Config.Builder()
                        .setInterface(interfaceBuilder.build())
                        .addPeer(peerBuilder.build())
                        .build()

                    Log.d(TAG, "config built after ${System.currentTimeMillis() - connectCallStartMs}ms, calling backend.setState(UP)")
                    // This blocks the IO thread; if it throws, the start time, wake lock and
                    // onConnected are all skipped and the outer catch reports the error.
                    backend.setState(tunnel, Tunnel.State.UP, config)

                    // Update UI and state
                    setConnectionStartTime()
                    // Both steps run only after setState returns, so the elapsed time counts from
                    // when the tunnel is up.
                    acquireWakeLock()
                    withContext(Dispatchers.Main) {
                        callback.onConnected()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "connectVpn() failed after ${System.currentTimeMillis() - connectCallStartMs}ms", e)
                withContext(Dispatchers.Main) {
                    // An exception without a message still gives the callback a readable string.
                    callback.onConnectionError(e.message ?: "Unknown connection error")
                }
            }
        }
    }

    fun disconnectVpn() {
        val disconnectCallMs = System.currentTimeMillis()
        Log.d(TAG, "[$disconnectCallMs] disconnectVpn() called")
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val tunnel = PersistentConnectionProperties.getInstance().wgTunnel
                    try {
                        // The tunnel is lowered only if it reports UP. If getState or setState
                        // throws, the wake lock is still released, but the outer catch only logs
                        // and onDisconnected is not called.
                        if (backend.getState(tunnel) == Tunnel.State.UP) {
                            backend.setState(tunnel, Tunnel.State.DOWN, null)
                            Log.d(TAG, "backend.setState(DOWN) took ${System.currentTimeMillis() - disconnectCallMs}ms")
                        }

                        // Uses the in-memory start time, not the stored one, so a manager created
                        // after the connection began records no duration. The start time is then
                        // cleared, so the duration is recorded once and the shown time stops.
                        val startTime = connectionStartTime
                        if (startTime != null) {
                            val endTime = Instant.now()
                            // Whole epoch seconds are subtracted, so a start at 100.9 s and an end
                            // at 160.1 s give 160 - 100 = 60.
                            val durationSeconds = endTime.epochSecond - startTime.epochSecond
                            // The previous session's duration is overwritten, not added to.
                            connectionDuration = durationSeconds
                            setConnectionStartTime(null)
                        }
                    } finally {
                        releaseWakeLock()
                    }

                    // Update UI and state
                    withContext(Dispatchers.Main) {
                        callback.onDisconnected()
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "disconnectVpn() failed after ${System.currentTimeMillis() - disconnectCallMs}ms", e)
            }
        }
    }

    fun isVpnConnected(): Boolean {
        return try {
            val tunnel = PersistentConnectionProperties.getInstance().wgTunnel
            // Any failure reading the state is reported as not connected.
            backend.getState(tunnel) == Tunnel.State.UP
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getCurrentConnectionTimeFormatted(): String {
        // 0 is the marker written by setConnectionStartTime(null), so it shows as 00:00:00.
        val startTime = preferences.getLong(PREF_CONNECTION_START_TIME, 0L)
        val instant = if (startTime != 0L) Instant.ofEpochSecond(startTime) else null
        if (instant != null) {
            val duration = Duration.between(instant, Instant.now())
            // Hours are not wrapped into days, so 26 h 5 min 3 s formats as 26:05:03, while
            // minutes and seconds stay within 0 to 59.
            val hours = duration.toHours().toInt()
            val minutes = duration.toMinutesPart()
            val seconds = duration.toSecondsPart()
            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
        return "00:00:00"
    }

    // Stores the start time in memory and persists its epoch seconds (0 when cleared)
    private fun setConnectionStartTime(timestamp: Instant?) {
        connectionStartTime = timestamp
        // The in-memory value is set at once, but the stored copy is written asynchronously by
        // apply.
        preferences.edit().putLong(PREF_CONNECTION_START_TIME, timestamp?.epochSecond ?: 0L).apply()
    }

    /**
     * Stamps the current instant; connectVpn calls this after the tunnel comes up.
     */
    fun setConnectionStartTime() {
        setConnectionStartTime(Instant.now())
    }

    private fun acquireWakeLock() {
        // A lock that is still held is kept, so repeated connects do not create extra locks.
        if (wakeLock != null && wakeLock!!.isHeld) return
        val pm = activity.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG)
        // Without reference counting, one release frees the lock however many times acquire ran.
        lock.setReferenceCounted(false)
        lock.acquire(WAKE_LOCK_TIMEOUT_MS)
        wakeLock = lock
    }

    private fun releaseWakeLock() {
        if (wakeLock != null && wakeLock!!.isHeld) {
            // The field is cleared whether or not the lock was still held, so the next connect
            // builds a fresh lock.
            wakeLock!!.release()
        }
        wakeLock = null
    }

    /**
     * Get current protocol used for connection
     */
    fun getCurrentProtocol(): String {
        return "WireGuard"
    }

    /**
     * Check if WireGuard handshake has been established using statistics
     */
    fun isHandshakeEstablished(): Boolean {
        return try {
            val tunnel = PersistentConnectionProperties.getInstance().wgTunnel
            // Statistics are read only from a GoBackend; any other backend gives false.
            val backendImpl = backend as? GoBackend
            // Established means at least one peer reports a latest handshake time above 0; no
            // peers or no statistics give false.
            backendImpl?.getStatistics(tunnel)?.let { stats ->
                stats.peers().any { key ->
                    (stats.peer(key)?.latestHandshakeEpochMillis ?: 0L) > 0L
                }
            } ?: false
        } catch (e: Exception) {
            Log.e(TAG, "isHandshakeEstablished check failed", e)
            false
        }
    }

    /**
     * Suspend until WG handshake is established or timeout elapses.
     * @return true if handshake established within the timeout, false otherwise.
     */
    suspend fun awaitHandshake(timeoutMs: Long = 8000L, intervalMs: Long = 150L): Boolean {
        return withContext(Dispatchers.IO) {
            // With the defaults, 8000 / 150 allows about 54 polls, ignoring the time each check
            // takes. One last check after the deadline still catches a handshake that lands during
            // the final delay.
            val deadline = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < deadline) {
                // return@withContext leaves the IO block early with true, ending the wait.
                if (isHandshakeEstablished()) return@withContext true
                delay(intervalMs)
            }
            isHandshakeEstablished()
        }
    }
}
