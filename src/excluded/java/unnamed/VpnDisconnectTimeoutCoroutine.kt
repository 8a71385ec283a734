/*
 * Disconnects the session, then waits 5 s. If the state is still Disconnecting, it forces
 * Disconnected and stops the service. WireGuard disconnects through the activity's connection
 * manager. Other monitors either stop the OpenVPN launcher or, without forceStop, only set the
 * state. Errors get the same forced reset, and the finally block clears the disconnect flag on
 * every exit.
 */
package unnamed

import android.util.Log
import com.syvodex.syvodex.presentation.MainActivity
import kotlinx.coroutines.delay

public class VpnDisconnectTimeoutCoroutine(
    private val sessionContext: VpnSessionContext,
    private val forceStop: Boolean,
) {
    public suspend operator fun invoke() {
        val disconnecting = sessionContext.disconnectInProgress
        val app = sessionContext.context
        val holder = sessionContext.stateHolder
        try {
            try {
                when (sessionContext.networkMonitor) {
                    NetworkMonitor.WIREGUARD -> {
                        // If the activity is not a MainActivity, the cast throws, and the catch
                        // below handles it as a disconnect error.
                        val manager = (sessionContext.activity as MainActivity).vpnConnectionManager
                        manager.disconnect()
                    }
                    else -> {
                        if (forceStop) {
                            OpenVpnLauncher.stop(app)
                        } else {
                            holder.set(null, DisconnectedState)
                        }
                    }
                }
                delay(5000)
                val current = holder.current()
                if (current is DisconnectingState) {
                    Log.w("VpnConnectionManager", "Disconnect timeout — forcing Disconnected")
                    holder.set(null, DisconnectedState)
                    ServiceStopper.stop(app)
                }
            } catch (exception: Exception) {
                // A cancellation during the delay is also an Exception, so it ends up here too.
                Log.e("VpnConnectionManager", "Disconnect error", exception)
                holder.set(null, DisconnectedState)
                ServiceStopper.stop(app)
            }
        } finally {
            disconnecting.set(false)
        }
    }
}
