/*
 * Measures a host's latency by timing five TCP handshakes to port 443, 150 ms apart. pingHost
 * resolves the host once, preferring IPv4, then calls probeTcpRtt per attempt and folds the
 * outcomes into a PingResult of received, lost and average round-trip time.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.delay
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

object IcmpPingUtil {
    private const val TAG = "IcmpPingUtil"
    private const val COUNT = 5

    // Each probe is a TCP handshake to port 443.

    suspend fun pingHost(host: String): PingResult {
        val targetAddr = resolveForVpn(host) ?: run {
            Log.e(TAG, "No address found for $host")
            // An unresolvable host counts as all five attempts lost, with no average.
            return PingResult(0, COUNT, null)
        }

        Log.d(TAG, "VPN-resolved target: $host -> ${targetAddr.hostAddress}:443")

        var successCount = 0
        val times = mutableListOf<Double>()

        for (i in 0 until COUNT) {
            val rtt = probeTcpRtt(targetAddr, 443, 2000)
            if (rtt != null) {
                successCount++
                times.add(rtt)
                Log.d(TAG, "Attempt ${i + 1}/$COUNT succeeded: %.2f ms".format(rtt))
            } else {
                Log.w(TAG, "Attempt ${i + 1}/$COUNT failed")
            }

            // There is no pause after the final attempt, so a run adds at most four 150 ms delays.
            if (i < COUNT - 1)
                delay(150)
        }

        val failed = COUNT - successCount
        // The average covers successful attempts only; for example, RTTs of 10 and 20 ms with
        // three failures give 15.0.
        val avganything = if (times.isNotEmpty()) times.average() else null

        return PingResult(
            packetsReceived = successCount,
            packetsLost = failed,
            averageRtt = avganything
        )
    }

    private fun resolveForVpn(host: String): InetAddress? {

        val addrs = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            Log.e(TAG, "Could not resolve $host", e)
            return null
        }

        // predicate is to prefer IPv4
        val chosen = addrs.firstOrNull { it.address.size == 4 } ?: addrs.firstOrNull()

        return chosen
    }

    private fun probeTcpRtt(target: InetAddress, port: Int, timeoutMs: Int): Double? {
        val addr = InetSocketAddress(target, port)
        var socket: Socket? = null
        return try {
            socket = Socket()
            // Timing brackets only connect, so socket creation is excluded; the nanoTime
            // difference divided by 1e6 gives milliseconds.
            val start = System.nanoTime()
            socket.connect(addr, timeoutMs)
            val end = System.nanoTime()
            (end - start) / 1_000_000.0
        } catch (e: Exception) {
            Log.w(TAG, "TCP connection failed for $addr", e)
            null
        } finally {
            // Close errors are swallowed so they never replace the measured result or null.
            runCatching { socket?.close() }
        }
    }
}
