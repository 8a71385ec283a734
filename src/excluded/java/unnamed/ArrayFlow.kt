package unnamed

import kotlin.coroutines.coroutineContext

class ArrayFlow(private val type: Int, private val block: Any) : Collectable {
    // type 0 emits each element of an array; any other type runs the block on a safe collector
    override suspend fun collect(collector: Collector) {
        // With type 0, block must be an array.
        if (type == 0) {
            val items = block as Array<*>
            for (item in items) collector.emit(item)
        } else {
            val safe = SafeFlowSink(collector, coroutineContext)
            // The safe collector is closed even if the block throws.
            try { (block as suspend (Collector) -> Unit).invoke(safe) } finally { safe.close() }
        }
    }
}
