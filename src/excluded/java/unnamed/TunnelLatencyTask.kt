/*
 * Runs one of three coroutine bodies chosen by the constructor used, and create rebuilds a task in
 * the same mode from the saved tunnel and start time. Mode 0 polls the tunnel every 150 ms for up
 * to 8000 ms. Mode 1 updates the backend state for the active tunnel, records the connection
 * duration, releases the wake lock and runs a ConnectionManagerTask on the main dispatcher. Mode 2
 * runs a mode-1 task on the IO scheduler and logs failures with the elapsed time. label is 0 on
 * first entry and 1 after the single suspension.
 */
package unnamed

import android.os.PowerManager
import android.util.Log

import com.wireguard.android.backend.GoBackend

import java.time.Instant

class TunnelLatencyTask : SuspendBlock, BinaryFunction {

    var label = 0
    val mode: Int
    /**
     * In mode 0 this field holds the polling deadline across suspensions; in modes 1 and 2 it is
     * the start time used for elapsed-time logs.
     */
    var startTime: Long = 0L
    val tunnel: ConnectionManager

    constructor(tunnel: ConnectionManager, startTime: Long, completion: Resumable?) : super(2, completion) {
        mode = 1
        this.tunnel = tunnel
        this.startTime = startTime
    }

    constructor(startTime: Long, tunnel: ConnectionManager, completion: Resumable?) : super(2, completion) {
        mode = 2
        this.startTime = startTime
        this.tunnel = tunnel
    }

    constructor(tunnel: ConnectionManager, completion: Resumable?) : super(2, completion) {
        mode = 0
        this.tunnel = tunnel
    }

    override fun invoke(scopeValue: Any?, completion: Any?) =
        (create(completion as Resumable, scopeValue as TaskScope) as TunnelLatencyTask).invokeSuspend(UnitResult.value)

    override fun create(completion: Resumable, value: Any?): Resumable =
        when (mode) {
            0 -> TunnelLatencyTask(tunnel, completion)
            1 -> TunnelLatencyTask(tunnel, startTime, completion)
            else -> TunnelLatencyTask(startTime, tunnel, completion)
        }

    override fun invokeSuspend(result: Any?): Any? {
        var done: Any? = UnitResult.value
        val suspended = SuspendState.COROUTINE_SUSPENDED
        return when (mode) {
            0 -> {
                // Polls the tunnel until it is up or the deadline has passed.
                val deadline: Long
                if (label != 0) {
                    if (label != 1) {
                        ErrorHelper.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    deadline = this.startTime
                    ResultChecks.throwOnFailure(result)
                } else {
                    ResultChecks.throwOnFailure(result)
                    // For example, a start at 10,000 ms gives a deadline of 18,000 ms; a resumed
                    // call reads it back from startTime instead of recomputing it.
                    deadline = System.currentTimeMillis() + 8000L
                }
                // If delay completes without suspending, the loop checks again at once; otherwise
                // the coroutine suspends and later resumes into label 1.
                do {
                    // At the deadline the result of one last check is returned, up or not; before
                    // it, only a true check returns early.
                    if (System.currentTimeMillis() >= deadline) {
                        return tunnel.isTunnelUp()
                    }
                    if (this.tunnel.isTunnelUp()) {
                        return java.lang.Boolean.TRUE
                    }
                    startTime = deadline
                    label = 1
                } while (Delays.delay(
                        150L,
                        this
                    ) != suspended
                )
                suspended
            }
            1 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(result)
                    } else {
                        ErrorHelper.illegalState("call to 'resume' before 'invoke' with coroutine")
                        done = null
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    val state = AppGraph.instance.tunnels().activeTunnel()
                    try {
                        val backend = tunnel.backend as GoBackend
                        // The backend is only given a new state when its current tunnel is the
                        // same object as the active tunnel.
                        if (backend.currentTunnel === state) {
                            backend.setState(1, null, state)
                            Log.d(
                                "ConnMgr-Latency",
                                "backend.setState(DOWN) took ${System.currentTimeMillis() - this.startTime}ms"
                            )
                        }
                        val connectedAt = tunnel.connectedAt
                        if (connectedAt != null) {
                            // Stores whole seconds since connectedAt under durationKey; nothing is
                            // stored when connectedAt is null.
                            val elapsed = Instant.now().epochSecond - connectedAt.epochSecond
                            tunnel.preferences.edit()
                                .putLong(tunnel.durationKey, elapsed)
                                .apply()
                        }
                    } finally {
                        // Runs even if the backend call throws, so a held wake lock is released
                        // and the field is cleared.
                        val wl: PowerManager.WakeLock? = tunnel.wakeLock
                        if (wl != null && wl.isHeld) {
                            wl.release()
                        }
                        tunnel.wakeLock = null
                    }
                    val task = ConnectionManagerTask(tunnel, null, 1)
                    label = 1
                    // Returns Unit rather than the task's result when withContext finishes without
                    // suspending.
                    if (Coroutines.withContext(
                            MainDispatcherHolder.dispatcher,
                            task,
                            this
                        ) == suspended
                    ) {
                        done = suspended
                    }
                }
                done
            }
            else -> {
                val start = startTime
                // Exceptions from the first run or from the resumed result are caught and only
                // logged. The throwOnFailure on first entry sits outside the try and can still
                // throw.
                val failure: Exception = if (label != 0) {
                    if (label != 1) {
                        ErrorHelper.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        ResultChecks.throwOnFailure(result)
                        return done
                    } catch (e: Exception) {
                        e
                    }
                } else {
                    ResultChecks.throwOnFailure(result)
                    try {
                        val task = TunnelLatencyTask(tunnel, start, null)
                        label = 1
                        if (Coroutines.withContext(
                                IoScheduler.instance,
                                task,
                                this
                            ) == suspended
                        ) {
                            done = suspended
                        }
                        return done
                    } catch (e: Exception) {
                        e
                    }
                }
                Log.e(
                    "ConnMgr-Latency",
                    "disconnectVpn() failed after ${System.currentTimeMillis() - start}ms",
                    failure
                )
                done
            }
        }
    }
}
