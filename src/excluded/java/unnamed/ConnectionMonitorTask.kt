/*
 * Feeds connection data into the connection screen: each observe method collects one flow from the
 * fragment's view model, the ping tracker or the VPN manager, and hands every value to a
 * ConnectionStateCollector built with the fragment and a different integer per source. A collect
 * call suspends for as long as its flow keeps running, so each method needs its own coroutine.
 * observeLifecycle restarts the ping collection whenever the view lifecycle reaches STARTED.
 * updateConnectionTimer loops until its coroutine is cancelled.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.syvodex.syvodex.presentation.connection.ConnectionFragment
import kotlinx.coroutines.delay

class ConnectionMonitorTask(fragment: ConnectionFragment) {
    private val fragment = fragment

    suspend fun observeStage0() {
        fragment.viewModel.stateFlow.collect(ConnectionStateCollector(fragment, 7))
    }

    suspend fun observeStage1() {
        fragment.viewModel.errorFlow.collect(ConnectionStateCollector(fragment, 6))
    }

    suspend fun observeStage2() {
        fragment.viewModel.statusFlow.collect(ConnectionStateCollector(fragment, 2))
    }

    suspend fun observeStage3() {
        fragment.viewModel.rxFlow.collect(ConnectionStateCollector(fragment, 4))
    }

    suspend fun observeStage4() {
        fragment.viewModel.pingFlow.collect(ConnectionStateCollector(fragment, 1))
    }

    suspend fun observeStage5() {
        fragment.viewModel.timerFlow.collect(ConnectionStateCollector(fragment, 0))
    }

    suspend fun observePingTracker() {
        val flow = PingTracker.instance.flow
        flow.collect(ConnectionStateCollector(fragment, 3))
    }

    suspend fun observeLifecycle() {
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        // repeatOnLifecycle runs the block each time the view reaches STARTED, cancels it when the
        // view drops below STARTED, and returns only once the lifecycle is destroyed.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            observePingTracker()
        }
    }

    suspend fun observeVpnStatus() {
        val manager = fragment.vpnManager
        val flow = manager.rxRate.flow
        flow.collect(ConnectionStateCollector(fragment, 5))
    }

    suspend fun updateConnectionTimer() {
        // Shows the time since the connection started as hh:mm:ss, refreshed every second
        while (true) {
            val manager = fragment.vpnManager
            val prefs = manager.prefs
            val startTime = prefs.getLong("connection_start_time", 0L)
            // A start time of 0, which is also the default when the key is absent, leaves the last
            // text on screen as it was.
            if (startTime > 0) {
                // Example: a duration of 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, shown
                // as "01:02:05"; hours are not wrapped, so 100 hours or more shows three digits.
                val duration = System.currentTimeMillis() - startTime
                val seconds = (duration / 1000) % 60
                val minutes = (duration / (1000 * 60)) % 60
                val hours = duration / (1000 * 60 * 60)
                (fragment.connectionViewRef as ViewHolderBase).timeView.text =
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }
            // delay is cancellable, so cancelling the coroutine is the only way out of this
            // otherwise endless loop.
            delay(1000)
        }
    }
}
