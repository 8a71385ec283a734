/*
 * Starts an OpenVPN session for a VpnSessionContext and clears its in-progress flag once the
 * attempt ends. Mode 0 decodes the Base64 config text, builds the app list and hands both to
 * OpenVpnStarter. Any other mode hands the whole attempt to the manager's connectOpenVpn. Failures
 * in the mode-0 path do not propagate: they are logged, published as VpnError, and
 * AppMonitorService is stopped.
 */
package unnamed

import android.util.Base64
import android.util.Log
import com.syvodex.syvodex.presentation.services.AppMonitorService
import kotlinx.coroutines.delay

class OpenVpnConnectCoroutine(
    private val manager: VpnSessionContext,
    private val encodedPackages: String,
    private val config: OpenVPNConfig,
    private val mode: Int,
) {

    /** Runs the connect attempt, then waits 500 ms and clears the in-progress flag, also on failure. */
    suspend operator fun invoke() {
        try {
            if (mode == 0) {
                connectOnce(encodedPackages, config)
            } else {
                manager.connectOpenVpn(encodedPackages, config)
            }
        } finally {
            // The 500 ms pause comes before the flag is cleared, so a new attempt cannot begin the
            // instant this one returns or throws.
            delay(500L)
            manager.inProgressFlag.set(false)
        }
    }

    /** Performs the actual OpenVPN connect sequence. */
    private suspend fun connectOnce(
        encodedPackages: String,
        config: OpenVPNConfig,
    ) {
        try {
            // Base64.DEFAULT accepts line breaks in the input; malformed input throws
            // IllegalArgumentException, which the catch below handles.
            val configString = String(
                Base64.decode(encodedPackages, Base64.DEFAULT),
                Charsets.UTF_8,
            )
            // The order of config.packages is kept, and the hard-coded package is appended only
            // when absent, so it appears exactly once.
            val pkgList = buildList {
                config.packages.forEach { pkg -> add(pkg.getName()) }
                if (!contains("com.syvodex.syvodex")) add("com.syvodex.syvodex")
            }
            OpenVpnStarter.start(
                manager.context,
                configString,
                pkgList,
            )
            Log.i("VpnConnectionManager", "OpenVPN connect initiated (post-permission)")
        } catch (e: Exception) {
            Log.e("VpnConnectionManager", "OpenVPN connect failed post-permission", e)
            manager.stateHolder.value = VpnError(
                e.message ?: "OpenVPN connection failed",
            )
            AppMonitorService.stop(manager.context)
        }
    }
}
