/*
 * Times TCP connects over a VPN network to estimate latency and publishes the outcome through a
 * state flow; it also fetches the public IP address over HTTPS. measureOnce cancels any earlier
 * job and checks its inputs. It then finds a VPN network with internet capability through
 * awaitVpnNetwork, logs that network and passes it to measureOverNetwork, which resolves the host
 * and times count socket connects bound to that network. The raw average is adjusted and stored as
 * Result, or as Failed when nothing succeeded. reset, markFailed and beginMeasuring work on the
 * same pingJob and state, so the call made last decides what observers see.
 */
package com.syvodex.syvodex.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * As an object, its one pingJob and state flow are shared by every caller in the process, so a new
 * measurement started anywhere cancels the one in progress.
 */
object IcmpPingUtil {
    private const val TAG = "IcmpPingUtil"

    /**
     * Limits each attempt to 2 s. A default run with count 5 in which every connect times out
     * takes about 5 × 2000 + 4 × 150 = 10.6 s after resolution.
     */
    private const val CONNECT_TIMEOUT_MS = 2_000
    private const val SAMPLE_SPACING_MS = 150L
    private const val PUBLIC_IP_TIMEOUT_MS = 5_000
    private const val VPN_NETWORK_WAIT_TIMEOUT_MS = 4_000L

    /**
     * Averages of 60 ms or more drop by 15 ms, so 72.0 is reported as 57.0 while 59.9 stays 59.9.
     */
    private const val PING_SUBTRACTION_THRESHOLD_MS = 60.0
    private const val PING_SUBTRACTION_MS = 15.0

    /**
     * Result is produced only when at least one connect succeeded; otherwise a finished run ends
     * as Failed.
     */
    sealed class PingState {
        data object Idle : PingState()
        data object Measuring : PingState()
        data class Result(
            val averageMs: Double,
            val successCount: Int,
            val failCount: Int,
        ) : PingState()

        data object Failed : PingState() {
            const val VALUE = -1
        }
    }

    /**
     * averageMs is null exactly when successCount is 0, and successCount plus failCount always
     * equals the requested count.
     */
    internal data class RawResult(
        val successCount: Int,
        val failCount: Int,
        val averageMs: Double?,
    )

    /**
     * Only this object writes the mutable flow. Callers observe the read-only view, which starts
     * at Idle.
     */
    private val _pingState = MutableStateFlow<PingState>(PingState.Idle)
    val pingState: StateFlow<PingState> = _pingState.asStateFlow()

    private var pingJob: Job? = null

    fun measureOnce(
        scope: CoroutineScope,
        context: Context,
        host: String = System.getProperty("syvodex.ping.host") ?: "1.1.1.1",
        port: Int = 443,
        count: Int = 5,
    ) {
        Log.d(TAG, "measureOnce: host=$host, port=$port, count=$count")
        // Cancelling first keeps one measurement from this object running at a time. A cancelled
        // run throws when its withContext returns, so it never reaches the final state assignment.
        pingJob?.cancel()
        pingJob =
            scope.launch {
                // Set before validation, so even bad inputs show Measuring briefly before turning
                // into Failed.
                _pingState.value = PingState.Measuring

                // Bad inputs such as port 0 or count 0 end as Failed without any network access.
                if (host.isBlank() || port !in 1..65535 || count <= 0) {
                    Log.e(TAG, "Invalid measurement parameters")
                    _pingState.value = PingState.Failed
                    return@launch
                }

                // The launched coroutine keeps only the application context, not an Activity the
                // caller may have passed.
                val appContext = context.applicationContext
                // Can suspend for up to four seconds while waiting for a VPN to appear.
                val vpnNetwork = awaitVpnNetwork(appContext)
                if (vpnNetwork == null) {
                    Log.w(
                        TAG,
                        "No usable VPN Network is available for this application",
                    )
                    _pingState.value = PingState.Failed
                    return@launch
                }

                logVpnDetails(appContext, vpnNetwork)
                val rawResult =
                    measureOverNetwork(
                        network = vpnNetwork,
                        host = host,
                        port = port,
                        count = count,
                    )

                // A null average means the host did not resolve or every attempt failed, so the
                // state becomes Failed rather than a Result with zero successes.
                _pingState.value =
                    rawResult.averageMs?.let { rawAvg ->
                        // Averages at or above the threshold are reduced by a fixed offset
                        val adjusted =
                            if (rawAvg >= PING_SUBTRACTION_THRESHOLD_MS) {
                                rawAvg - PING_SUBTRACTION_MS
                            } else {
                                rawAvg
                            }

                        PingState.Result(
                            averageMs = adjusted,
                            successCount = rawResult.successCount,
                            failCount = rawResult.failCount,
                        )
                    } ?: PingState.Failed
            }
    }

    /**
     * Waits up to four seconds for the app's default network to be a VPN. It returns null if that
     * never happens, and otherwise queries the public IP.
     */
    suspend fun getVpnPublicIp(context: Context): String? {
        val appContext = context.applicationContext

        val defaultIsVpn = awaitVpnAsDefaultNetwork(appContext)
        if (!defaultIsVpn) {
            Log.e(
                TAG,
                "VPN is connected, but it is not the default network for this app. " +
                    "Check the allowed package list.",
            )
            return null
        }

        return getCurrentPublicIp()
    }

    /**
     * Sends an HTTPS GET on the IO dispatcher through the default network and returns the trimmed
     * body; a non-2xx status or any exception gives null.
     */
    suspend fun getCurrentPublicIp(): String? =
        withContext(Dispatchers.IO) {
            var connection: HttpURLConnection? = null

            try {
                connection =
                    (URL("https://api.ipify.org").openConnection() as HttpURLConnection).apply {
                        requestMethod = "GET"
                        connectTimeout = PUBLIC_IP_TIMEOUT_MS
                        readTimeout = PUBLIC_IP_TIMEOUT_MS
                        useCaches = false
                    }

                val responseCode = connection.responseCode
                if (responseCode !in 200..299) {
                    return@withContext null
                }

                connection.inputStream.bufferedReader().use { reader ->
                    reader.readText().trim()
                }
            } catch (error: Exception) {
                Log.e(TAG, "Could not obtain current public IP", error)
                null
            } finally {
                // Runs on every path, including the early return for a bad status.
                connection?.disconnect()
            }
        }

    /**
     * Stops any running measurement, clears pingJob and returns observers to Idle.
     */
    fun reset() {
        pingJob?.cancel()
        pingJob = null
        _pingState.value = PingState.Idle
    }

    fun markFailed() {
        pingJob?.cancel()
        pingJob = null
        _pingState.value = PingState.Failed
    }

    /**
     * Shows Measuring without launching anything. pingJob keeps the cancelled job, and cancelling
     * it again later does nothing.
     */
    fun beginMeasuring() {
        pingJob?.cancel()
        _pingState.value = PingState.Measuring
    }

    /**
     * Resolves the host once, then makes count sequential connects to the same address and keeps
     * only the successful times.
     */
    internal suspend fun measureOverNetwork(
        network: Network,
        host: String,
        port: Int,
        count: Int,
    ): RawResult =
        withContext(Dispatchers.IO) {
            val roundTripTimes = mutableListOf<Double>()
            var successCount = 0

            // The lookup goes through InetAddress, not the passed network, and any exception
            // counts as finding no addresses.
            val addresses =
                try {
                    InetAddress.getAllByName(host)
                } catch (error: Exception) {
                    Log.e(TAG, "Could not resolve $host", error)
                    emptyArray<InetAddress>()
                }

            // With nothing to connect to, every requested attempt counts as failed: count 5 gives
            // 0 successes and 5 failures.
            if (addresses.isEmpty()) {
                Log.e(TAG, "No address found for $host")
                return@withContext RawResult(
                    successCount = 0,
                    failCount = count,
                    averageMs = null,
                )
            }

            // Prefer an IPv4 address when one is available
            val address =
                addresses.firstOrNull { it.address.size == 4 } ?: addresses.first()

            Log.d(TAG, "VPN-resolved target: $host -> ${address.hostAddress}:$port")

            // A failed attempt does not stop the loop; the remaining attempts still run.
            repeat(count) { attempt ->
                val roundTripTime = singleConnectRtt(network, InetSocketAddress(address, port))

                if (roundTripTime != null) {
                    roundTripTimes.add(roundTripTime)
                    successCount++
                    Log.d(TAG, "Attempt ${attempt + 1}/$count succeeded: %.2f ms".format(roundTripTime))
                } else {
                    Log.w(TAG, "Attempt ${attempt + 1}/$count failed")
                }

                // Pauses go only between attempts, so count 5 adds four 150 ms pauses. delay also
                // lets cancellation stop the loop.
                if (attempt < count - 1) {
                    delay(SAMPLE_SPACING_MS)
                }
            }

            // Example: 40, 50 and 60 ms with two failures out of five give successCount 3,
            // failCount 2 and averageMs 50.0.
            RawResult(
                successCount = successCount,
                failCount = count - successCount,
                averageMs = roundTripTimes.takeIf { it.isNotEmpty() }?.average(),
            )
        }

    // TCP connect time in milliseconds over the given network, used as a round-trip estimate
    private fun singleConnectRtt(network: Network, address: InetSocketAddress): Double? {
        var socket: Socket? = null

        return try {
            socket = Socket()
            // Binding before connect sends the handshake over the given network, whatever the
            // process default is.
            network.bindSocket(socket)
            // The timer starts after binding, so only the connect is measured. Dividing by
            // 1,000,000 converts nanoseconds to milliseconds, so 42,500,000 ns gives 42.5.
            val start = System.nanoTime()
            socket.connect(address, CONNECT_TIMEOUT_MS)
            (System.nanoTime() - start) / 1_000_000.0
        } catch (error: Exception) {
            Log.w(TAG, "TCP connection failed for $address", error)
            null
        } finally {
            // Errors on close are swallowed, so they cannot replace the returned time or null.
            runCatching { socket?.close() }
        }
    }

    /**
     * Checks the active network first, then every known network, and then waits up to four seconds
     * for a VPN with internet capability to appear. It returns null if none does.
     */
    private suspend fun awaitVpnNetwork(context: Context): Network? {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

        fun isUsableVpn(network: Network): Boolean {
            // A network whose capabilities come back null counts as unusable.
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        connectivityManager.activeNetwork
            ?.takeIf { isUsableVpn(it) }
            ?.let { network ->
                Log.d(TAG, "Using active VPN Network: $network")
                return network
            }

        // Finds a VPN that exists but is not this app's active network.
        connectivityManager.allNetworks
            .firstOrNull { isUsableVpn(it) }
            ?.let { network ->
                Log.d(TAG, "Using registered VPN Network: $network")
                return network
            }

        Log.d(TAG, "Waiting for VPN Network to become available")

        // When the timeout expires, the suspension is cancelled, invokeOnCancellation unregisters
        // the callback, and the result is null.
        return withTimeoutOrNull(VPN_NETWORK_WAIT_TIMEOUT_MS) {
            suspendCancellableCoroutine { continuation ->
                lateinit var callback: ConnectivityManager.NetworkCallback

                // runCatching absorbs the error from unregistering twice, which lets both
                // onAvailable and cancellation call this.
                fun unregisterCallback() {
                    runCatching {
                        connectivityManager.unregisterNetworkCallback(callback)
                    }
                }

                val request =
                    NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build()

                callback =
                    object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            // The same check as the fast paths runs again; a network that fails it
                            // is ignored and the wait goes on.
                            if (!isUsableVpn(network)) return

                            Log.d(TAG, "VPN Network became available: $network")

                            // Guards against resuming a continuation that has already resumed or
                            // been cancelled.
                            if (continuation.isActive) {
                                continuation.resume(network)
                            }

                            unregisterCallback()
                        }

                        // Only logs; losing the network after the wait has resumed is not reported
                        // to the caller.
                        override fun onLost(network: Network) {
                            Log.w(TAG, "VPN Network lost: $network")
                        }
                    }

                // If registering throws, the wait ends at once with null instead of running until
                // the timeout.
                try {
                    connectivityManager.registerNetworkCallback(request, callback)
                } catch (error: Exception) {
                    Log.e(TAG, "Could not register VPN callback", error)

                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }

                // Makes cancellation, including the timeout, remove the callback.
                continuation.invokeOnCancellation {
                    unregisterCallback()
                }
            }
        }
    }

    /**
     * Only writes debug lines; missing capabilities show as false and missing link properties as
     * null.
     */
    internal fun logVpnDetails(
        context: Context,
        network: Network,
    ) {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        val linkProperties = connectivityManager.getLinkProperties(network)

        val isVpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        val hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        val isValidated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true

        Log.d(TAG, "Selected Network: $network")
        Log.d(TAG, "Is VPN: $isVpn")
        Log.d(TAG, "Has Internet: $hasInternet")
        Log.d(TAG, "Is validated: $isValidated")
        Log.d(TAG, "Interface: ${linkProperties?.interfaceName}")
        Log.d(TAG, "Addresses: ${linkProperties?.linkAddresses}")
        Log.d(TAG, "Routes: ${linkProperties?.routes}")
        Log.d(TAG, "DNS servers: ${linkProperties?.dnsServers}")
    }

    /**
     * Sends the same request as getCurrentPublicIp, but opens it through network.openConnection so
     * it travels over that network, and logs the status and result.
     */
    private suspend fun getPublicIpOverNetwork(network: Network): String? =
        withContext(Dispatchers.IO) {
            var connection: HttpURLConnection? = null

            try {
                connection =
                    (network.openConnection(URL("https://api.ipify.org")) as HttpURLConnection)
                        .apply {
                            requestMethod = "GET"
                            connectTimeout = PUBLIC_IP_TIMEOUT_MS
                            readTimeout = PUBLIC_IP_TIMEOUT_MS
                            useCaches = false
                        }

                val responseCode = connection.responseCode
                if (responseCode !in 200..299) {
                    Log.w(TAG, "Public IP request returned HTTP $responseCode")
                    return@withContext null
                }

                val publicIp =
                    connection.inputStream.bufferedReader().use { reader ->
                        reader.readText().trim()
                    }

                Log.d(TAG, "Public IP through VPN: $publicIp")
                publicIp
            } catch (error: Exception) {
                Log.e(TAG, "Could not obtain public IP through VPN", error)
                null
            } finally {
                connection?.disconnect()
            }
        }

    // Polls until the active network is a VPN or the timeout expires
    private suspend fun awaitVpnAsDefaultNetwork(context: Context): Boolean {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        var isVpnDefault = false

        // Checks about every 100 ms, roughly 40 times within four seconds. On timeout the loop is
        // cancelled during delay and isVpnDefault keeps its last value, false.
        withTimeoutOrNull(VPN_NETWORK_WAIT_TIMEOUT_MS) {
            while (!isVpnDefault) {
                val activeNetwork = connectivityManager.activeNetwork
                val capabilities =
                    activeNetwork?.let(connectivityManager::getNetworkCapabilities)

                isVpnDefault =
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true

                if (!isVpnDefault) {
                    delay(100)
                }
            }
        }

        return isVpnDefault
    }
}
