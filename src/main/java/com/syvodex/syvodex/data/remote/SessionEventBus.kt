/*
 * Shares one forced-logout signal stream across the app. Collectors receive only the signals
 * emitted while they are subscribed, because nothing is replayed.
 */
package com.syvodex.syvodex.data.remote

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class SessionEventBus @Inject constructor() {
    // Buffer of one so tryEmit succeeds without a suspended collector
    private val _forceLogout = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val forceLogout: SharedFlow<Unit> = _forceLogout.asSharedFlow()

    fun emitForceLogout() {
        // The tryEmit result is ignored, so a signal is lost if the buffer is already full.
        _forceLogout.tryEmit(Unit)
    }
}
