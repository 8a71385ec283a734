/*
 * Wraps one untyped state value and implements many callback interfaces, each of which casts that
 * value to the type it needs: a buffered stream, a buffer pool, a connection planner, a database
 * helper, a swipe behaviour, a navigation view or an observable state. Which methods work depends
 * on what the chosen constructor stored, and a mismatched call fails with a ClassCastException. It
 * also merges sorted IP ranges and atomically increments counters in an observable IntArray.
 */
package unnamed

import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.profileinstaller.ProfileInstallReceiver

import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedHashSet
import java.util.Optional
import java.util.PriorityQueue
import java.util.TreeSet
import java.util.UUID
import java.util.Vector

class SharedStateHolder : ContentRewinder, FileEncoder, ValueMapper, ConnectionDriver, ConnectionFinder, MenuCallback,
    InstallDiagnostics, ViewCommand {
    var state: Any? = null

    constructor()

    constructor(o: Any?) {
        state = o
    }

    constructor(
        inputStream: InputStream,
        byteArrayPool: BufferPool
    ) {
        // Marks the stream so that resetAndReturn can rewind over up to 5,242,880 bytes read since
        // the mark.
        state = PooledBufferedInputStream(inputStream, byteArrayPool).apply { mark(5_242_880) }
    }

    constructor(bufferMaxAge: Int, unlimitedBufferCapacity: Boolean) {
        // Picks the backing store by the first argument: 8 gives a sorted TreeSet, 15 an
        // insertion-ordered LinkedHashSet, and any other value a BoundedCache(500L).
        state = when (bufferMaxAge) {
            8 -> TreeSet<Any>()
            15 -> LinkedHashSet<Any>()
            else -> BoundedCache(500L)
        }
    }

    /**
     * Dismisses the view at once, without animation, when the behaviour allows it, and reports
     * whether it did.
     */
    override fun dismissView(view: View): Boolean {
        val behavior = state as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val direction = behavior.swipeDirection
            // Slide the view out towards the side it would be swiped to.
            val offset = if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.width else view.width
            view.offsetLeftAndRight(offset)
            view.alpha = 0.0f
            behavior.listener?.onDismiss(view)
            return true
        }
        return false
    }

    override fun resetAndReturn() = (state as PooledBufferedInputStream).apply { reset() }

    override fun flush() = (state as PooledBufferedInputStream).release()

    override fun encodeToFile(data: Any?, file: File, options: EncodeOptions): Boolean {
        val originalStream = data as InputStream
        val resource = state as BufferPool

        // A 65,536-byte buffer is borrowed from the pool and is put back in the finally block
        // whether the copy succeeds or fails.
        val buffer = resource.get(65_536, ByteArray::class.java) as ByteArray
        var os: OutputStream? = null
        val result = try {
            os = FileOutputStream(file)
            var bytesRead: Int
            // Copies until read returns -1; an IOException from reading or writing makes the
            // method return false instead of throwing.
            while (originalStream.read(buffer).also { bytesRead = it } != -1) {
                os.write(buffer, 0, bytesRead)
            }
            os.close()
            true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            false
        } finally {
            os?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    // Ignored.
                }
            }
            resource.put(buffer)
        }
        return result
    }

    override fun findOptional(key: Any?): Any? =
        Optional.ofNullable((state as ValueMapper).findOptional(key as MappingInput))

    /**
     * Keeps trying planned connections until one succeeds, the call is canceled or the planner has
     * no more routes.
     */
    override fun takeNext(): PlannedConnection? {
        var firstException: IOException? = null
        while (!(state as ConnectionPlanner).call.canceled) {
            try {
                val originalMessage = (state as ConnectionPlanner).plan()
                if (!originalMessage.isReady()) {
                    var pair = originalMessage.connectTcp()
                    // A TCP step without a follow-up plan or failure continues with TLS.
                    if (pair.nextPlan == null && pair.failure == null) {
                        pair = originalMessage.connectTls()
                    }
                    val messageOrNull = pair.nextPlan
                    val failure = pair.failure
                    if (failure != null) {
                        throw failure
                    }
                    if (messageOrNull != null) {
                        (state as ConnectionPlanner).deferredPlans.addFirst(messageOrNull)
                        continue
                    }
                }
                return originalMessage.handleSuccess()
            } catch (ioe: IOException) {
                // The first failure is the one thrown; later ones are attached to it as
                // suppressed, so none are lost when the planner runs out of options.
                if (firstException == null) {
                    firstException = ioe
                } else {
                    ThrowableHelper.addSuppressed(firstException, ioe)
                }
                if (!(state as ConnectionPlanner).hasNext(null)) {
                    throw firstException
                }
            }
        }
        ThrowHelper.ioException("Canceled")
        return null
    }

    override fun getDelegate(): ConnectionPlanner = state as ConnectionPlanner

    /**
     * Checks that the requested name matches how the helper is configured before opening its
     * writable database.
     */
    override fun openDatabase(value: String): DatabaseConnection? {
        val databaseName = (state as DatabaseOpenHelper).databaseName
        when {
            // A helper with no name is in-memory and accepts only ":memory:"; a named helper
            // accepts the same name, or one with the same StringFunctions.fileNameOf result.
            databaseName == null && value != ":memory:" -> {
                ErrorHelper.illegalArgument(
                    "This driver is configured to open an in-memory database but a file-based " +
                            "named '$value' was requested."
                )
                return null
            }

            databaseName != null &&
                    databaseName != value &&
                    StringFunctions.fileNameOf(databaseName) != StringFunctions.fileNameOf(value) -> {
                MessageErrors.illegalArgument(
                    "This driver is configured to open a database named '",
                    (state as DatabaseOpenHelper).databaseName,
                    "' but '",
                    value,
                    "' was requested."
                )
                return null
            }
        }
        return DriverConnection((state as DatabaseOpenHelper).writableDatabase())
    }

    override fun logDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResultCode(
        code: Int,
        diagnostic: Any?,
    ) {
        val msgId = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        when (code) {
            // Codes 6, 7 and 8 are logged as errors with the diagnostic as the throwable, and all
            // others at debug level without it; the code is passed to the receiver either way.
            6, 7, 8 -> Log.e("ProfileInstaller", msgId, diagnostic as Throwable?)
            else -> Log.d("ProfileInstaller", msgId)
        }

        (state as ProfileInstallReceiver).setResultCode(code)
    }

    override fun canHandle() = true

    override fun onNavigationItemSelected(menu: MenuContainer, item: MenuItem): Boolean {
        val listener = (state as BottomNavigationView).selectedListener
        return listener != null && !listener.onItemSelected(item)
    }

    override fun onNavigationItemReselected(menu: MenuContainer) = Unit

    // Collection never finishes normally.
    suspend fun runSuspending(collector: ValueCollector): Nothing =
        (state as ObservableState).collect(collector)

    fun filterByFlag(flag: Boolean) =
            (state as TreeSet<IpRange>).filter { it.included == flag }
            .toCollection(Vector())

    /**
     * Resolves overlaps between included and excluded ranges and returns the included ones left.
     * Ranges come off the queue in their natural order. A nested range with the same flag is
     * dropped, and one with the opposite flag splits the wider range so the two no longer overlap.
     * Ranges that overlap nothing after them go into a TreeSet.
     */
    fun collectOrdered(): Vector<IpRange> {
        val queue = PriorityQueue<IpRange>(state as TreeSet<IpRange>)
        val validFlags = TreeSet<IpRange>()

        // Walks the ranges in order, splitting or dropping the ones that overlap.
        var top: IpRange? = queue.poll()
        while (top != null) {
            val topFlag = top.included
            val topScore = top.prefixLength

            val next = queue.poll()
            if (next != null) {
                val nextFlag = next.included
                val nextScore = next.prefixLength
                val hasOverlap = top.end().compareTo(next.start()) != -1

                if (hasOverlap) {
                    // Here next must lie inside top, as the checks assert; a continue without
                    // reassigning top drops next and compares top with the following range.
                    if (top.start() != next.start() || topScore < nextScore) {
                        checkState(topScore < nextScore)
                        checkState(next.start().compareTo(top.start()) == 1)
                        checkState(top.end().compareTo(next.end()) != -1)
                        if (topFlag == nextFlag) {
                            continue
                        }
                        // Part 1 of the split ends where top ends. If it is exactly next's size,
                        // next replaces it; otherwise both go back on the queue and top shrinks to
                        // part 0.
                        val topParts = top.split()
                        if (topParts[1].prefixLength == nextScore) {
                            checkState(topParts[1].start() == next.start())
                            checkState(topParts[1].end() == top.end())
                            queue.add(next)
                        } else {
                            queue.add(topParts[1])
                            queue.add(next)
                        }
                        top = topParts[0]
                        continue
                    }
                    // Both ranges start together and next covers top. With opposite flags next is
                    // split and its parts are queued unless already present, skipping part 0 when
                    // it equals top. With the same flag, top is dropped and next carries on.
                    if (topFlag != nextFlag) {
                        val nextParts = next.split()
                        if (!queue.contains(nextParts[1])) {
                            queue.add(nextParts[1])
                        }
                        if (nextParts[0].end() == top.end()) {
                            checkState(nextParts[0].prefixLength == topScore)
                            continue
                        }
                        if (!queue.contains(nextParts[0])) {
                            queue.add(nextParts[0])
                        }
                        continue
                    }
                } else {
                    validFlags.add(top)
                }
            } else {
                validFlags.add(top)
            }
            top = next
        }

        return validFlags.filter { it.included }.toCollection(Vector())
    }

    /**
     * Adds one to each element whose index is in indices; for example, [0, 2, 5] with {1} becomes
     * [0, 3, 5]. Indices outside the array are ignored, and an empty set returns without touching
     * the state.
     */
    fun incrementSelected(indices: Set<Int>) {
        if (indices.isEmpty()) return
        val flow = state as ObservableState
        // Retries until the compare-and-set succeeds.
        do {
            val current = flow.current()
            val currentArray = current as IntArray
            val newArray = IntArray(currentArray.size) { i ->
                if (indices.contains(i)) currentArray[i] + 1
                else currentArray[i]
            }
        } while (!flow.compareAndSet(current, newArray))
    }

    companion object {
        var instance: SharedStateHolder? = null

        /**
         * Keeps one shared instance per UUID: asking with a different UUID replaces the instance,
         * so the earlier one is no longer returned.
         */
        fun getOrCreate(uuid: UUID): SharedStateHolder {
            if (instance != null && (instance!!.state as UUID) != uuid) instance = null
            if (instance == null) { instance = SharedStateHolder(uuid) }
            return instance!!
        }

        fun checkState(value: Boolean) {
            if (!value) throw IllegalStateException()
        }
    }
}
