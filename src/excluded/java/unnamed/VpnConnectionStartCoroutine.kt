package unnamed

import android.util.Log
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

class VpnConnectionStartCoroutine(
    private val manager: VpnSessionContext,
) {

    /** Cancels the current latency poll, waits 500 ms, then starts polling again. */
    suspend fun runLatency() {
        PingStateStore.pollJob?.cancel()
        PingStateStore.state.value = PingLoading
        // The pause gives the cancelled loop time to stop before a new one starts.
        delayHandshake(500)
        PingStateStore.startPolling(
            manager.scope,
            manager.context.applicationContext,
        )
    }

    /** Waits for the WireGuard handshake and starts the latency polling loop.
     *
     * Does nothing if a handshake wait has already been started.
     * Cancels any existing poll loop before waiting. */
    suspend fun runPing() {
        // Only a caller that flips connectInProgress from false to true proceeds; others return
        // while it stays true.
        if (!manager.connectInProgress.compareAndSet(false, true)) return
        // The old loop is cancelled and the state shows loading before the wait, so stale results
        // cannot overwrite it.
        PingStateStore.pollJob?.cancel()
        PingStateStore.state.value = PingLoading
        val mainActivity = manager.activity
        val ok = mainActivity.vpnConnectionManager.waitForHandshake()
        if (ok) {
            PingStateStore.startPolling(
                manager.scope,
                manager.context.applicationContext,
            )
        } else {
            Log.w(
                "VpnConnectionManager",
                "Handshake did not complete within timeout — skipping ping",
            )
            // After a timeout the job reference is cleared and the state reset, so the UI leaves
            // loading.
            PingStateStore.pollJob?.cancel()
            PingStateStore.pollJob = null
            PingStateStore.state.value = PingDefaults
        }
    }

    /** Performs the WireGuard connect sequence.
     *
     * Checks the tunnel, waits 300 ms and checks it again before marking
     * the connection as established. */
    suspend fun runConnect() {
        val mainActivity = manager.activity
        if (!mainActivity.isVpnConnected()) {
            manager.stateHolder.value = VpnDisconnected
            return
        }
        // The tunnel must be up at both checks, 300 ms apart, before it counts as connected.
        delayHandshake(300)
        if (mainActivity.isVpnConnected()) {
            manager.connectionType = NetworkType.WIREGUARD
            manager.stateHolder.value = VpnConnected
            manager.ensureForegroundService()
            manager.triggerPing()
        } else {
            manager.stateHolder.value = VpnDisconnected
        }
    }

    /** Suspends for [ms] milliseconds. */
    private suspend fun delayHandshake(ms: Int) {
        delay(ms.milliseconds)
    }
}
