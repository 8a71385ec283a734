/*
 * Starts a tunnel through WireGuard or OpenVPN, depending on the network monitor value. Afterwards
 * it always clears the session's connect-in-progress flag after a 500 ms pause. A start failure is
 * caught and held, then rethrown only once the flag is cleared.
 */
package unnamed

import kotlinx.coroutines.delay

public class DisconnectRetryCoroutine(
    private val networkMonitor: NetworkMonitor,
    private val sessionContext: VpnSessionContext,
    private val tunnelName: String,
    private val config: TunnelConfig,
    private val listener: CompletionListener,
) {
    public suspend operator fun invoke() {
        val connecting = sessionContext.connectInProgress
        var deferred: Throwable? = null
        try {
            when (networkMonitor) {
                NetworkMonitor.WIREGUARD -> VpnSessionContext.startWireGuard(sessionContext, tunnelName, config)
                else -> {
                    // A monitor value other than WIREGUARD that does not use OpenVPN starts
                    // nothing, but the flag is still reset.
                    if (networkMonitor.usesOpenVpn()) {
                        VpnSessionContext.startOpenVpn(sessionContext, tunnelName, config, listener)
                    }
                }
            }
        } catch (t: Throwable) {
            deferred = t
        }
        // The in-progress flag stays set for a short grace period, also on failure.
        if (deferred == null) {
            delay(500)
            connecting.set(false)
        } else {
            delay(500)
            connecting.set(false)
            throw deferred
        }
    }
}
