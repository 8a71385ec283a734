/*
 * Suspend lambda that passes a scope and a follow-on invokable to the owner's execute and returns
 * that result, so callers can run it as a TransactionElementRunner.
 */
package unnamed

class DelegateRunLambda(
    val owner: ScopeTarget,
    val scope: ContextKeyHolder,
    val next: BiInvokable,
    completion: SuspendContinuation?,
) : SuspendLambdaBase(
    1,
    completion
), TransactionElementRunner {
    var label: Int = 0

    override fun invoke(p1: Any?): Any? =
        DelegateRunLambda(
            owner,
            scope,
            next,
            p1 as SuspendContinuation
        ).invokeSuspend(UnitValue.instance)

    override fun invokeSuspend(result: Any?): Any? =
        when (label) {
            0 -> {
                ResultChecks.throwIfFailure(result)
                label = 1
                // Label 1 is set first so a resume returns the delivered value instead of calling
                // execute again.
                owner.execute(scope, next, this)
            }
            1 -> {
                ResultChecks.throwIfFailure(result)
                result
            }
            else -> {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
}
