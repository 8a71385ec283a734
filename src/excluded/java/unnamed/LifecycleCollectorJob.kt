/*
 * Runs a suspending block only while a lifecycle is between ON_START and ON_STOP, and stays
 * suspended until the observer resumes the continuation. On first entry it registers a
 * RepeatingObserver that gets the scope, the block, a mutex and a cancellable continuation, and
 * then suspends on that continuation. On resume it reads back the observer and job references
 * saved in its fields. However it ends, normally or by a throw, it cancels the job left in the job
 * reference and removes the observer from the lifecycle.
 */
package unnamed

class LifecycleCollectorJob(
    val lifecycle: PingRepository,
    val scope: TaskScope,
    val block: ConnectionMonitorTask,
    completion: Resumable?,
) : SuspendBlock(2, completion), BinaryFunction {
    /**
     * Holds jobRef across the suspension so the resumed call can still cancel the job;
     * stoppedSignal holds observerRef for the same reason.
     */
    var startedSignal: ValueRef? = null
    var stoppedSignal: ValueRef? = null
    var label = 0

    override fun create(
        completion: Resumable,
        value: Any?,
    ): Resumable {
        return LifecycleCollectorJob(lifecycle, scope, block, completion)
    }

    override fun invoke(
        scopeValue: Any?,
        completion: Any?,
    ) = (create(completion as Resumable, scopeValue as TaskScope) as LifecycleCollectorJob).invokeSuspend(UnitResult.value)

    override fun invokeSuspend(result: Any?): Any? {
        val label = this.label
        val unit = UnitResult.value
        val lifecycle = this.lifecycle
        val jobRef: ValueRef
        val observerRef: ValueRef
        if (label == 0) {
            ResultChecks.throwOnFailure(result)
            // A lifecycle already DESTROYED would never deliver ON_START, so the block is skipped
            // and no observer is added.
            if (lifecycle.currentState == LifecycleStage.DESTROYED) {
                return unit
            }
            jobRef = ValueRef()
            observerRef = ValueRef()
            val outcome: Any?
            try {
                startedSignal = jobRef
                stoppedSignal = observerRef
                // Set before suspending so that a resume enters the label 1 branch; any other
                // label there is an illegal state.
                this.label = 1
                val continuation = ResumableContinuation(1, CoroutineSupport.intercepted(this))
                continuation.initCancellability()
                // Runs the block between ON_START and ON_STOP until the lifecycle is destroyed.
                val observer = RepeatingObserver(
                    LifecycleEvent.ON_START,
                    jobRef,
                    scope,
                    LifecycleEvent.ON_STOP,
                    continuation,
                    SimpleMutex(),
                    block,
                )
                observerRef.value = observer
                lifecycle.addObserver(observer)
                outcome = continuation.getResult()
            } catch (e: Throwable) {
                (jobRef.value as CancellableJob?)?.cancel(null)
                (observerRef.value as StateObserver?)?.let { lifecycle.removeObserver(it) }
                throw e
            }
            if (outcome == SuspendState.COROUTINE_SUSPENDED) {
                return outcome
            }
        } else {
            if (label != 1) {
                ErrorHelper.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            observerRef = stoppedSignal!!
            jobRef = startedSignal!!
            try {
                ResultChecks.throwOnFailure(result)
            } catch (e: Throwable) {
                (jobRef.value as CancellableJob?)?.cancel(null)
                (observerRef.value as StateObserver?)?.let { lifecycle.removeObserver(it) }
                throw e
            }
        }

        (jobRef.value as CancellableJob?)?.cancel(null)
        (observerRef.value as StateObserver?)?.let { lifecycle.removeObserver(it) }

        return unit
    }
}
