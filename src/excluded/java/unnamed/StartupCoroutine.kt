/*
 * Runs MainActivity's startup work as suspend functions. Two collectors feed the session event bus
 * and the activity-state events into MainActivityCollector, told apart by index 0 or 1. Startup
 * verifies auth before running a block on the main dispatcher.
 */
package unnamed

import com.syvodex.syvodex.presentation.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

public class StartupCoroutine(
    private val activity: MainActivity,
) {
    public suspend fun subscribeSessionEvents() {
        val bus = activity.sessionEventBus.bus
        bus.flow.collect(MainActivityCollector(activity, 0))
    }

    public suspend fun collectActivityState() {
        activity.currentActivityState.events.collect(MainActivityCollector(activity, 1))
    }

    public suspend fun startup() {
        // A null result counts as false, so only a confirmed reuse disconnects first and then
        // pauses 300 ms.
        val reuseVpn = activity.reuseVpnServicesIfBound() == true
        if (reuseVpn) {
            activity.vpnConnectionManager.disconnect()
            delay(300)
        }
        activity.authDao.verify()
        withContext(Dispatchers.Main) {
            unnamed.MainActivityBlock()
        }
    }
}
