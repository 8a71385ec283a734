/*
 * Holds suspend helpers for server and database work. login emits a loading state into a
 * collector, then either a success state with the response or an error state whose message depends
 * on the exception type. runInTransactionContext runs a block in a context built from the caller's
 * interceptor, then resumes the given continuation with the result. loadServers starts three
 * fragment tasks together and waits for all of them. observeTables counts observers per table
 * under a lock, runs a sync when needed, relays invalidations, and releases its counts when
 * collection ends.
 */
package unnamed

import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.remote.dto.request.LoginRequest
import com.syvodex.syvodex.presentation.servers.ServersFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.ConnectException
import kotlin.concurrent.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

class ServerRequestTask {
    suspend fun login(m: Dispatcher, email: String, password: String, collector: Collector<Any?>) {
        try {
            collector.emit(LoadingState(null, null))
            // An exception outside the three caught types propagates to the caller after the
            // loading state has already been emitted.
            val response = m.api.service.login(LoginRequest(email, password))

            collector.emit(SuccessState(response, null))

        } catch (e: ApiException) {
            collector.emit(ErrorState(null, ErrorMapper.map(e)))
        } catch (e: ConnectException) {
            collector.emit(ErrorState(null, m.context.getString(R.string.network_connect_exception)))
        } catch (e: IOException) {
            collector.emit(ErrorState(null, m.context.getString(R.string.network_connect_io_exception)))
        }
    }

    suspend fun runWithLock(mutex: Mutex, monitor: ConnectionMonitorTask) {
        mutex.withLock {
            // The mutex stays held until coroutineScope returns, which happens only after the task
            // and every child it launches have finished.
            coroutineScope(SuspendTask(monitor, null, 16))
        }
    }

    suspend fun runInTransactionContext(scope: CoroutineScope, database: DatabaseBase, continuation: Continuation<Any?>, block: SuspendTask) {
        // The !! throws if the scope's context has no interceptor.
        val interceptor = scope.coroutineContext[ContinuationInterceptor]!!
        // The block runs on the caller's interceptor, marked as a transaction and bound to the database's thread-local
        val context = interceptor + TransactionMarker(interceptor)
        val transactionContext = context + ThreadLocalValueElement(context, database.transactionThreadLocal)

        val result = withContext(transactionContext, block)
        // If the block throws, withContext rethrows, so the continuation is not resumed and the
        // exception leaves this call.
        continuation.resume(result)
    }

    suspend fun loadServers(scope: CoroutineScope, fragment: ServersFragment) {
        val first = scope.async(block = ServersFragmentTask(fragment, null, 3))
        val second = scope.async(block = ServersFragmentTask(fragment, null, 1))
        val third = scope.async(block = ServersFragmentTask(fragment, null, 2))

        // All three tasks are started before any waiting, so they run concurrently; join waits for
        // the first without rethrowing its failure, while await rethrows.
        first.join()
        second.await()
        third.await()
    }

    suspend fun observeTables(tracker: TableChangeTracker, tableIds: IntArray, tables: Array<String>, collector: Collector<Any?>) {
        val observed = tracker.observedTables

        // Count one more observer per table; a table observed for the first time needs a sync
        val shouldSync = observed.lock.withLock {
            var added = false
            for (id in tableIds) {
                // The post-increment compares the old count. Example: tableIds [2, 5] with counts
                // 0 and 3 leaves 1 and 4, and only table 2 sets needsSync.
                if (observed.counts[id]++ == 0L) {
                    observed.needsSync = true
                    added = true
                }
            }
            // A sync also runs when an earlier call left needsSync or forceSync set, even if no
            // table is new.
            added || observed.needsSync || observed.forceSync
        }

        if (shouldSync) {
            val context = ContinuationUtils.createTransactionContext(tracker.database, false)
            withContext(context, DatabaseTask(tracker, null, 3))
        }

        try {
            // collect returns only on cancellation or failure, so the finally block below releases
            // the counts in either case.
            tracker.invalidatedTables.collect(ChangedKeysFilter(ValueHolder(), collector, tables, tableIds))
        } finally {
            // Release the observer counts taken above
            observed.lock.withLock {
                for (id in tableIds) {
                    // A count dropping from 1 to 0 means the last observer left; only the flag is
                    // set here, and the sync happens on a later call.
                    if (observed.counts[id]-- == 1L) {
                        observed.needsSync = true
                    }
                }
            }
        }
    }
}
