/*
 * Periodically measures latency to a host by timing TCP connects and publishes the outcome through
 * a StateFlow. startMonitoring launches one loop in the caller's scope. Each cycle, the loop sets
 * Measuring, runs four probes on the IO dispatcher, then publishes Success or Failed.
 * stopMonitoring cancels the loop and resets the state to Idle.
 */
package com.syvodex.syvodex.presentation.connection

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TunnelPingMonitor {

    sealed class LatencyResult {
        data class Success(
            val avgMs: Long,
            val minMs: Long,
            val maxMs: Long,
            val packetLoss: Int,
            val protocol: VpnProtocol
        ) : LatencyResult()


        data class Failed(
            val reason: String,
            val protocol: VpnProtocol?
        ) : LatencyResult()

        object Measuring : LatencyResult()
        object Idle : LatencyResult()
    }

    /**
     * This nested type is distinct from the top-level VpnProtocol in the same package, and inside
     * this class the name resolves here.
     */
    enum class VpnProtocol {
        WIREGUARD, OPENVPN
    }

    private val _latency = MutableStateFlow<LatencyResult>(LatencyResult.Idle)
    val latency: StateFlow<LatencyResult> = _latency.asStateFlow()

    private var monitorJob: Job? = null

    /**
     * Defaults are evaluated on each call, so the syvodex.ping.host property is read at every
     * start. One cycle lasts the probing time plus intervalMs.
     */
    fun startMonitoring(
        scope: CoroutineScope,
        protocol: VpnProtocol,
        host: String = System.getProperty("syvodex.ping.host") ?: "8.8.8.8",
        port: Int = 443,
        intervalMs: Long = 10_000L,
        onlyWhenConnected: () -> Boolean = { true }
    ) {
        // Cancelling any earlier job keeps a single loop writing _latency.
        monitorJob?.cancel()
        monitorJob = scope.launch {
            while (isActive) {
                // This is checked every cycle. When it returns false, no probe runs and the state
                // stays Idle until the next check.
                if (onlyWhenConnected()) {
                    _latency.value = LatencyResult.Measuring
                    val result = measure(host, port, protocol)
                    // measure returns null only when all four probes fail, and that case is
                    // published as Failed with reason Unreachable.
                    _latency.value = result ?: LatencyResult.Failed("Unreachable", protocol)
                } else {
                    _latency.value = LatencyResult.Idle
                }
                delay(intervalMs)
            }
        }
    }

    fun stopMonitoring() {
        monitorJob?.cancel()
        monitorJob = null
        _latency.value = LatencyResult.Idle
    }

    // Four TCP connect probes; packet loss is the failed share in percent, null if none succeeded.
    private suspend fun measure(host: String, port: Int, protocol: VpnProtocol): LatencyResult.Success? =
        withContext(Dispatchers.IO) {
            val pings = mutableListOf<Long>()
            var loss = 0
            repeat(4) {
                val ms = tcpPing(host, port)
                if (ms != null) pings += ms else loss++
                Thread.sleep(200)
            }
            if (pings.isEmpty()) return@withContext null
            LatencyResult.Success(
                avgMs      = pings.average().toLong(),
                minMs      = pings.min(),
                maxMs      = pings.max(),
                packetLoss = loss * 100 / 4,
                protocol   = protocol
            )
        }

    /**
     * Times the connect call by wall clock. Any exception, including a timeout after timeoutMs,
     * returns null and counts as a lost probe.
     */
    private fun tcpPing(host: String, port: Int, timeoutMs: Int = 3_000): Long? = try {
        val socket = java.net.Socket()
        val start = System.currentTimeMillis()
        socket.connect(java.net.InetSocketAddress(host, port), timeoutMs)
        val ms = System.currentTimeMillis() - start
        socket.close(); ms
    } catch (e: Exception) {
        Log.d("TunnelPingMonitor", "TCP ping failed: ${e.message}"); null
    }
}
