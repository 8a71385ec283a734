/*
 * Runs one of twenty coroutine bodies chosen by id, all sharing one suspend-lambda class with a
 * resumable label state machine. The two captured values sit in receiver and argument. create
 * copies them into a fresh instance and, depending on id, stores the invocation's first value in
 * one of them, after which invoke starts that instance with a unit result. Each invokeSuspend call
 * checks the previous step's result for failure and sets label before each suspending call, so the
 * next resume lands in the following step. The suspension marker is handed back to the caller
 * unchanged, and most bodies end by returning unit.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.util.Log
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import com.syvodex.syvodex.presentation.MainActivity
import com.syvodex.syvodex.presentation.games.GamesFragment
import com.syvodex.syvodex.presentation.profile.ProfileActivity

class ProfileTaskLambda(
    receiver: Any?,
    argument: Any?,
    completion: SuspendContinuation?,
    val id: Int,
) : SuspendLambdaBase(
    2,
    completion
), BiInvokable {
    /**
     * Step of the state machine: 0 on first entry, then the step to resume at. Branches 0 and 1
     * use three steps and branch 10 uses four.
     */
    var label: Int = 0
    /**
     * First captured value. Several branches set it to null before suspending so the instance
     * holds no reference to that object while it waits.
     */
    var receiver: Any? = receiver
    var argument: Any? = argument

    /**
     * Builds the instance for branch 14 with the activity as receiver. argument stays null until
     * create fills it with the invocation value, which branch 14 then treats as the launch scope.
     */
    constructor(activity: ProfileActivity, completion: SuspendContinuation?) : this(activity, null, completion, 14)

    /**
     * Builds an instance with only argument captured. receiver stays null unless create sets it
     * for the given id.
     */
    constructor(argument: Any?, completion: SuspendContinuation?, id: Int) : this(null, argument, completion, id)

    /**
     * Makes a new instance on each start so label and fields begin fresh. For ids 2, 3, 7, 9, 11,
     * 16, 17 and 19 the passed value replaces receiver, and for 14 it replaces argument. Any other
     * id keeps the captured values. Example: id 16 with value S yields receiver S and the same
     * block in argument.
     */
    override fun create(completion: SuspendContinuation, value: Any?): SuspendContinuation {
        val instance = ProfileTaskLambda(receiver, argument, completion, id)
        when (id) {
            2, 3, 7, 9, 11, 16, 17, 19 -> instance.receiver = value
            14 -> instance.argument = value
        }
        return instance
    }

    /**
     * Takes the value first and the continuation second, builds a fresh instance through create
     * and runs its first step with unit as the result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p2 as SuspendContinuation, p1) as ProfileTaskLambda).invokeSuspend(UnitValue.instance)

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        val unit: Any? = UnitValue.instance
        val suspended: Any = SuspensionState.COROUTINE_SUSPENDED
        return when (id) {
        // Branch 0 has three steps: label 0 obtains the store's flow, label 1 resumes with that
        // flow, and label 2 resumes after collection ends and returns unit.
        0 -> {
            val activity = receiver as ProfileActivity
            when (label) {
                0 -> {
                    ResultChecks.throwIfFailure(outcome)
                    label = 1
                    // A result that is not the marker falls through to the collect below without a
                    // resume.
                    outcome = (activity.viewModel() as SessionHolder).store.observe()
                    if (outcome === suspended) return suspended
                }
                1 -> ResultChecks.throwIfFailure(outcome)
                2 -> {
                    ResultChecks.throwIfFailure(outcome)
                    return unit
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            val flow = outcome as ObservableFlow
            val collector = InnerLambda(activity, argument as ProfileRequestParams, 0)
            label = 2
            // Label 2 is set before collect so a resume after collection returns unit instead of
            // collecting again.
            if (flow.collect(collector, this) === suspended) suspended else unit
        }
        // Follows the same three steps as branch 0, but reads its flow from stateFlow and gives
        // the collector the argument as a resource guard.
        1 -> {
            val activity = receiver as ProfileLoader
            when (label) {
                0 -> {
                    ResultChecks.throwIfFailure(outcome)
                    label = 1
                    outcome = activity.stateFlow()
                    if (outcome === suspended) return suspended
                }
                1 -> ResultChecks.throwIfFailure(outcome)
                2 -> {
                    ResultChecks.throwIfFailure(outcome)
                    return unit
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            val flow = outcome as ObservableFlow
            val collector = InnerLambda(activity, argument as ResourceGuard, 1)
            label = 2
            if (flow.collect(collector, this) === suspended) suspended else unit
        }
        // Clears receiver before processing, while the local copy still reaches process.
        2 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as FlowStateHolder
                val view = argument as PingSource
                receiver = null
                label = 1
                if (view.process(activity, this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Collects the upstream of the handler in argument into the collector held in receiver,
        // returning unit once collection completes.
        3 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as Collector
                val request = argument as ReceiverHandler
                receiver = null
                label = 1
                if (request.upstream.collect(activity, this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Branches 4, 5 and 13 forward one value to the invokable in receiver and return whatever
        // it returns, the marker included. On resume the delivered result itself is returned.
        4 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as BiInvokable
                val view = argument as RequestParams
                label = 1
                activity.invoke(view, this)
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                outcome
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        5 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as BiInvokable
                // Reads the holder's value at call time, so a later change to the holder does not
                // reach this call.
                val value = (argument as ResultHolder).value
                label = 1
                activity.invoke(value, this)
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                outcome
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Wraps a ConnectCoroutine over the repository and the monitor request in a BlockFlow and
        // collects it into a StateUpdateContinuation tied to the view model.
        6 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as ConnectionViewModel
                val view = activity.repository
                val request = argument as MonitorRequest
                val flow = BlockFlow(1, ConnectCoroutine(view, request, null, 8))
                val collector = StateUpdateContinuation(activity, 5)
                label = 1
                if (flow.collect(collector, this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Launches a FetchBlock for the fragment in the scope and then joins it, so this body
        // completes only after that child job ends.
        7 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as LaunchScope
                val block = FetchBlock(argument as GamesFragment, null, 1)
                val view = ScopeLaunchers.launch(activity, block)
                receiver = null
                label = 1
                if (view.join(this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Branches 8, 12 and 15 share this shape: a ConnectCoroutine over the holder's repository
        // and the string argument, wrapped in a BlockFlow and collected into a
        // ContinuationDispatch bound to the holder. Only the numeric arguments differ.
        8 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as ProfileRepositoryHolder
                val view = activity.repository
                val request = argument as String
                val flow = BlockFlow(1, ConnectCoroutine(view, request, null, 2))
                label = 1
                if (flow.collect(ContinuationDispatch(1, activity), this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Suspends until the VPN network callback, or the failure path below, resumes a
        // cancellable continuation. That continuation's result, or the marker, is what this step
        // returns.
        9 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as LaunchScope
                val request = argument as ConnectivityManager
                receiver = activity
                label = 1
                // Wraps the intercepted form of this lambda, so a resume from the callback is
                // dispatched through its context before re-entering at label 1.
                val continuation = PendingContinuation(1, CoroutineHelpers.intercepted(this))
                continuation.initCancellability()
                // Transport 4 is VPN, capability 12 is internet access
                val networkRequest = NetworkRequest.Builder().addTransportType(4).addCapability(12)
                    .build()
                // The holder is filled after the callback is built, so the callback and the
                // cancellation cleanup below share one reference to the same callback object.
                val holder = ResultHolder()
                val callback = VpnNetworkCallback(continuation, request, activity, holder)
                holder.value = callback
                try {
                    request.registerNetworkCallback(networkRequest, callback)
                } catch (e: Exception) {
                    Log.e("IcmpPingUtil", "Could not register VPN callback", e)
                    // Resumes with null only if nothing has resumed yet. This keeps the caller
                    // from waiting forever after a failed registration and avoids a second resume.
                    if (continuation.state() is IncompleteState) {
                        continuation.resumeWith(null)
                    }
                }
                // On cancellation the cleanup receives the scope, the manager and the holder
                // carrying the callback.
                continuation.invokeOnCancellation(VpnCallbackCleanup(activity, request, holder))
                // Returns the marker while waiting, or the value at once if the continuation
                // already resumed, such as null after a failed registration.
                continuation.getResult()
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                outcome
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Runs three suspending steps in order: prepare the token source, run a SuspendPingBlock
        // on its database, then emit the numeric result as a Long into the login job.
        10 -> {
            val activity = receiver as LoginViewModel
            val view = activity.tokenSource
            when (label) {
                // Labels 0 and 1 share this block, so a resume after prepare goes straight on to
                // the database step.
                0, 1 -> {
                    if (label == 0) {
                        ResultChecks.throwIfFailure(outcome)
                        label = 1
                        if (view.prepare(this) === suspended) return suspended
                    } else {
                        ResultChecks.throwIfFailure(outcome)
                    }
                    val request = argument as ConnectionConfig
                    // Label 2 is set first so that if the database call suspends, the resume only
                    // checks the result before the emit below.
                    label = 2
                    outcome = CoroutineHelpers.performSuspending(
                        view.database,
                        false,
                        true,
                        SuspendPingBlock(0, view, request),
                        this
                    )
                    if (outcome === suspended) return suspended
                }
                2 -> ResultChecks.throwIfFailure(outcome)
                3 -> {
                    ResultChecks.throwIfFailure(outcome)
                    return unit
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            // The database step must yield a Number. For example, 42 becomes 42L before being
            // emitted.
            val longValue = (outcome as Number).toLong()
            label = 3
            // Label 3 is set first so that a resume after emit returns unit at once; a suspended
            // emit hands the marker back to the caller.
            if (activity.loginJob.emit(longValue, this) === suspended) suspended else unit
        }
        // Same launch-then-join shape as branch 7, with a MainActivityBlock for the activity in
        // argument.
        11 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as LaunchScope
                val block = MainActivityBlock(argument as MainActivity, null, 0)
                val view = ScopeLaunchers.launch(activity, block)
                receiver = null
                label = 1
                if (view.join(this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Same shape as branch 8, using the game list holder's repository and its own
        // ContinuationDispatch.
        12 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as GameListHolder
                val view = activity.repository
                val request = argument as String
                val flow = BlockFlow(1, ConnectCoroutine(view, request, null, 0))
                label = 1
                if (flow.collect(ContinuationDispatch(3, activity), this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        13 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as BiInvokable
                val view = argument as ScopeTarget
                label = 1
                activity.invoke(view, this)
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                outcome
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Here the roles swap: argument holds the launch scope and receiver holds the activity,
        // matching where the secondary constructor and create put them. argument is cleared before
        // the join.
        14 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = argument as LaunchScope
                val block = ObserveStateCoroutine(receiver as ProfileActivity, null, 1)
                val view = ScopeLaunchers.launch(activity, block)
                argument = null
                label = 1
                if (view.join(this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        15 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as SessionHolder
                val view = activity.repository
                val request = argument as String
                val flow = BlockFlow(1, ConnectCoroutine(view, request, null, 10))
                label = 1
                if (flow.collect(ContinuationDispatch(5, activity), this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Calls the block in argument with the scope from receiver as its first value and returns
        // unit once that call finishes.
        16 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val activity = receiver as LaunchScope
                val block = argument as BiInvokable
                label = 1
                if (block.invoke(activity, this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Runs the runner in argument only when the scope's context carries a transaction element.
        // Otherwise it reports an illegal state and returns null without invoking the runner.
        17 -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val context = (receiver as LaunchScope).getCoroutineContext()
                if (context.get(TransactionContextElement.key) != null) {
                    val request = argument as TransactionElementRunner
                    label = 1
                    // The runner gets this lambda as its continuation, and its result is returned
                    // directly, the marker included.
                    request.invoke(this)
                } else {
                    Errors.illegalState("Expected a TransactionElement in the CoroutineContext but none was found.")
                    null
                }
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                outcome
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
        // Calls release on the guard on every path through steps 0 and 1: a failure in sync, a
        // failed resume, a failed cast and success each release it once. When sync suspends,
        // release waits for the resumed call.
        18 -> {
            val activity = argument as ResourceGuard
            when (label) {
                0 -> {
                    ResultChecks.throwIfFailure(outcome)
                    try {
                        val response = receiver as MonitorSession
                        label = 1
                        outcome = MonitorSession.sync(response, this)
                        if (outcome === suspended) return suspended
                    } catch (e: Throwable) {
                        activity.release()
                        throw e
                    }
                }
                1 -> try {
                    ResultChecks.throwIfFailure(outcome)
                } catch (e: Throwable) {
                    activity.release()
                    throw e
                }
                else -> {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            try {
                // The session result has to be a set
                outcome as Set<*>
            } catch (e: Throwable) {
                activity.release()
                throw e
            }
            activity.release()
            unit
        }
        else -> when (label) {
            0 -> {
                ResultChecks.throwIfFailure(outcome)
                val request = receiver
                val activity = argument as Collector
                receiver = null
                label = 1
                if (activity.invoke(request, this) === suspended) suspended else unit
            }
            1 -> {
                ResultChecks.throwIfFailure(outcome)
                unit
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
    }
    }
}
