/*
 * Suspend helpers that load data and check the network through Kotlin flows and coroutines. Each
 * loader emits a LoadingState to the collector and calls one remote service method. It then emits
 * a SuccessState with the response, or an ErrorState whose message comes from the error mapper or
 * from a string resource chosen by exception type. icmpPing picks a VPN network, runs TcpPingTask
 * on a dedicated dispatcher, and publishes start, summary or stop events to PingTracker.store.
 * monitorSession compares observer counts with the recorded active states under two nested locks,
 * then applies the changes in one immediate transaction.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import java.io.IOException
import java.net.ConnectException
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

private suspend fun NetworkCallSource.loadRaw(
    target: String,
    collector: FlowCollector<Any?>,
) {
    // The catch order matters: ConnectException is a subclass of IOException, so it must come
    // first or its connect-specific message could never be chosen. Exceptions of any other type,
    // including cancellation, propagate to whoever collects.
    try {
        collector.emit(LoadingState())
        val response = remoteApi.service.fetch(target)
        collector.emit(SuccessState(response))
    } catch (e: ApiException) {
        collector.emit(ErrorState(message = errorMapper.toMessage(e)))
    } catch (e: ConnectException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_exception)))
    } catch (e: IOException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_io_exception)))
    }
}

private suspend fun ChannelSource.collectPing(
    collector: FlowCollector<Any?>,
    scope: CoroutineScope
) {
    // The channel is created in the scope the caller passes in, then handed to
    // ChannelAwait.consume together with the collector.
    ChannelAwait.consume(collector,create(scope),true)
}
private suspend fun AccountCallSource.loadWithPlatform(
    target: String,
    collector: FlowCollector<Any?>,
) {
    try {
        collector.emit(LoadingState())
        // Same emit and error pattern as loadRaw, but the service call also passes the fixed
        // platform argument "android" next to the target.
        val response = remoteApi.service.fetchWithPlatform(target, "", "android")
        collector.emit(SuccessState(response))
    } catch (e: ApiException) {
        collector.emit(ErrorState(message = errorMapper.toMessage(e)))
    } catch (e: ConnectException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_exception)))
    } catch (e: IOException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_io_exception)))
    }
}
private suspend fun NetworkCallSource.loadUnit(
    target: String,
    collector: FlowCollector<Any?>,
) {
    try {
        collector.emit(LoadingState())
        // Same pattern as loadRaw; only the service method differs.
        val response = remoteApi.service.fetchUnit(target)
        collector.emit(SuccessState(response))
    } catch (e: ApiException) {
        collector.emit(ErrorState(message = errorMapper.toMessage(e)))
    } catch (e: ConnectException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_exception)))
    } catch (e: IOException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_io_exception)))
    }
}

/**
 * Ping 测量函数：选择可用的VPN网络并记录测量结果
 */
private suspend fun icmpPing(
    context: Context,
    host: String,
) {
    // Start is published before the host is validated, so every early return below must set the
    // store back to Stop, or observers would stay in the started state.
    PingTracker.store.value = PingEvent.Start
    if (host.isBlank()) {
        Log.e("IcmpPingUtil", "Invalid measurement parameters")
        PingTracker.store.value = PingEvent.Stop
        return
    }

    // 使用应用全局上下文获取ConnectivityManager
    val appContext = context.applicationContext
    val connectivityManager = appContext.getSystemService(ConnectivityManager::class.java)

    // 获取VPN Network对象
    val vpnNetwork = connectivityManager.activeNetwork
        ?.takeIf { PingTracker.isVpn(connectivityManager, it) }
        ?.also { Log.d("IcmpPingUtil", "Using active VPN Network: $it") }
        ?: connectivityManager.allNetworks.firstOrNull { PingTracker.isVpn(connectivityManager, it) }
        ?.also { Log.d("IcmpPingUtil", "Using registered VPN Network: $it") }
        ?: run {
            // Reached only when neither the active network nor any entry of allNetworks passes
            // PingTracker.isVpn. It waits at most 4000 ms for a VPN network to appear.
            Log.d("IcmpPingUtil", "Waiting for VPN Network to become available")
            withTimeoutOrNull(4000L) {
                // first() takes the first network sent and cancels the flow, which runs awaitClose
                // and unregisters the callback. A timeout also cancels the flow, so the callback
                // is removed on both paths, and on timeout vpnNetwork becomes null.
                callbackFlow {
                    val callback = object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            // The request already limits callbacks to VPN transport, but this
                            // check applies the same isVpn test used by the earlier lookups.
                            if (PingTracker.isVpn(connectivityManager, network)) {
                                trySend(network)
                            }
                        }
                    }
                    connectivityManager.registerNetworkCallback(
                        NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                            .build(),
                        callback,
                    )
                    awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
                }.first()
            }
        }

    if (vpnNetwork == null) {
        Log.w("IcmpPingUtil", "No usable VPN Network is available for this application")
        PingTracker.store.value = PingEvent.Stop
        return
    }
    // getNetworkCapabilities and getLinkProperties return null for a network the system no longer
    // knows, so each flag below compares with true and treats null as false.
    val networkCapabilities =
        connectivityManager.getNetworkCapabilities(vpnNetwork)
    val linkProperties =
        connectivityManager.getLinkProperties(vpnNetwork)
    // 输出Network对象的详细信息
    val isVpnNetwork =
        networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    val hasInternet =
        networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    val isValidated =
        networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true

    Log.d("IcmpPingUtil", "Selected Network: $vpnNetwork")
    Log.d("IcmpPingUtil", "Is VPN: $isVpnNetwork")
    Log.d("IcmpPingUtil", "Has Internet: $hasInternet")
    Log.d("IcmpPingUtil", "Is validated: $isValidated")

    // 输出网络接口信息
    Log.d("IcmpPingUtil", "Interface: ${linkProperties?.interfaceName}")
    Log.d("IcmpPingUtil", "Addresses: ${linkProperties?.linkAddresses.toString()}")
    Log.d("IcmpPingUtil", "Routes: ${linkProperties?.routes.toString()}")
    Log.d("IcmpPingUtil", "DNS servers: ${linkProperties?.dnsServers.toString()}")
    // 切换调度器避免主线程执行网络请求
    val pingResult = withContext(DefaultDispatchers.pingDispatcher) {
            // Runs on pingDispatcher so the measurement does not block the caller's thread. Its
            // average is nullable.
            TcpPingTask(host)
    }
    // Defaults to Stop, so a result without an average publishes Stop instead of a summary.
    var summary: PingEvent = PingEvent.Stop

    val average = pingResult.average
    if (average != null){
        // Averages of 60 or more are lowered by 15: 72.0 is published as 57.0 and 60.0 as 45.0,
        // while 59.9 stays 59.9.
        val averageValue = average.toDouble()
        // 60+的按-15处理
        summary = PingSummary(
            average = if(averageValue >= 60) averageValue-15 else averageValue,
            sent = pingResult.sent,
            received = pingResult.received
        )
    }
    PingTracker.store.value = summary
    }
private suspend fun LoginViewModel.serverRequest(
    target: String,
    extra: String,
){
    // Forwards each emitted result to onRequestResult in order, and suspends until the request
    // flow completes.
    accountSource.request(target, extra).collect {
        onRequestResult(it)
    }
}

private suspend fun ResultHolder.loadResult(
    provider: ResultProvider,
) {
    // Overwrites result with whatever provide returns once it resumes.
    result = provider.provide()
}

private suspend fun MonitorViewModel.launchMonitor(
    scope: CoroutineScope,
    task: ConnectionMonitorTask,
) {
    // Runs startMonitor on the monitor dispatcher and passes the given scope through unchanged.
    withContext(AppDispatchers.monitor){
        startMonitor(scope, task)
    }
}
private suspend fun NetworkCallSource.loadMonitorRequest(
    request: MonitorRequest,
    collector: FlowCollector<Any?>,
) {
    try {
        collector.emit(LoadingState())
        // Same pattern as loadRaw, but sends a MonitorRequest body instead of a target string.
        val response = remoteApi.service.monitor(request)
        collector.emit(SuccessState(response))
    } catch (e: ApiException) {
        collector.emit(ErrorState(message = errorMapper.toMessage(e)))
    } catch (e: ConnectException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_exception)))
    } catch (e: IOException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_io_exception)))
    }
}

private suspend fun monitorSession(connection: SessionConnection, session: MonitorSession) {
    // 连接正被占用时不做同步
    if(connection.isHeld()){
        return
    }
    val states = session.observedStates
    // syncLock serialises whole sync runs. syncing marks a run in progress, and the finally below
    // clears it even if the transaction throws.
    states.syncLock.withLock {
        states.syncing = true

        // 对比计数与当前状态，得出每一项需要的变更
        val processActions = states.stateLock.withLock {
            if (states.needsSync) {
                states.needsSync = false
                var hasChanged = false
                // For each index, a count above zero is the wanted state. Count 2 with previous
                // false gives ADD and records true. Count 0 with previous true gives REMOVE.
                // Matching states give NO_OP.
                val actions = Array(states.observerCounts.size) { i ->
                    val shouldThrottled = states.observerCounts[i] > 0
                    val previousState = states.activeStates[i]

                    if (shouldThrottled != previousState) {
                        states.activeStates[i] = shouldThrottled
                        hasChanged = true
                        if (shouldThrottled) ChangeType.ADD else ChangeType.REMOVE
                    } else {
                        ChangeType.NO_OP
                    }
                }

                // Returns null when no entry changed, so no transaction is started.
                if (hasChanged) actions else null
            } else null
        }

        try {
            if (!processActions.isNullOrEmpty()) {
                // The whole array, NO_OP entries included, goes to EnumDispatchCoroutine inside
                // one IMMEDIATE transaction. activeStates were already updated above.
                connection.run(
                    TransactionMode.IMMEDIATE,
                    EnumDispatchCoroutine(processActions, session, connection, null)
                )
            }
        } finally {
            states.syncing = false
        }
    }
}

private suspend fun CustomCallSource.loadWithContext(
    target: String,
    collector: FlowCollector<Any?>,
){
    val context  = context
    try {
        collector.emit(LoadingState())
        val response = remoteApi.service.fetchCustom(target)
        collector.emit(SuccessState(response))
    } catch (e: ApiException) {
        // Here ApiException messages come from ErrorMapper instead of from an errorMapper property
        // on the source.
        collector.emit(ErrorState(message = ErrorMapper.toMessage(e)))
    } catch (e: ConnectException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_exception)))
    } catch (e: IOException) {
        collector.emit(ErrorState(message = context.getString(R.string.network_connect_io_exception)))
    }
}
