/*
 * Forwards to a wrapped collector the set of keys whose version numbers changed between successive
 * IntArray emissions, keeping the last array in a shared ResultHolder. The first emission, with
 * nothing cached, forwards every key. Later emissions forward only the changed keys and skip the
 * collector when none changed. The cached array is replaced only after the collector call
 * finishes, so a call that suspends updates it on resume.
 */
package unnamed

class ChangedKeysFilter(
    val cache: ResultHolder,
    val collector: Collector,
    val keys: Array<String>,
    val indexes: IntArray,
) : Collector {
    /**
     * Compares each key's slot, picked by indexes at the key's position, between the cached and
     * new arrays. Example: keys a and b with indexes 0 and 2, cached [1,5,7] and new [1,5,8]: only
     * b differs, so {b} is forwarded and the cache becomes [1,5,8].
     */
    fun emitChanges(versions: IntArray, completion: SuspendContinuation): Any? {
        var current = versions
        // A resumed call hands back its own continuation with the sign bit set
        val continuation =
            if (completion is ChangedKeysContinuation && (completion.label and Int.MIN_VALUE) != 0) {
                completion.label -= Int.MIN_VALUE
                completion
            } else {
                ChangedKeysContinuation(this, completion)
            }
        val outcome = continuation.result
        when (continuation.label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val suspended: Any = SuspensionState.COROUTINE_SUSPENDED
                if (cache.value == null) {
                    val native = OpenVpnLauncher.toSet(keys)
                    // Saving the array lets a resumed call at label 1 or 2 restore it before
                    // caching.
                    continuation.versions = versions
                    continuation.label = 1
                    if (collector.invoke(native, continuation) === suspended) return suspended
                } else {
                    val changedKeys = mutableListOf<String>()
                    keys.forEachIndexed { index, name ->
                        val value = cache.value
                        if (value == null) {
                            Errors.illegalState("Required value was null.")
                            return null
                        }
                        val position = indexes[index]
                        if ((value as IntArray)[position] != versions[position]) {
                            changedKeys.add(name)
                        }
                    }
                    if (changedKeys.isNotEmpty()) {
                        val native = SetFromListFactory.toSet(changedKeys)
                        continuation.versions = versions
                        continuation.label = 2
                        if (collector.invoke(native, continuation) === suspended) return suspended
                    }
                }
            }
            1, 2 -> {
                current = continuation.versions
                ResultChecks.throwIfFailure(outcome)
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        cache.value = current
        return UnitValue.instance
    }

    override fun invoke(value: Any?, completion: SuspendContinuation): Any? =
        emitChanges(value as IntArray, completion)
}
