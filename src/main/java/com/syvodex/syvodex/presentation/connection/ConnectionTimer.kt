/*
 * Cold: each collector runs its own endless loop, ended only by cancelling the collecting
 * coroutine.
 */
package com.syvodex.syvodex.presentation.connection

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Ticks at once and then every second, for the connection screen's timer. */
fun connectionTimer(): Flow<Unit> = flow {
    while (true) {
        emit(Unit)
        delay(1000)
    }
}
