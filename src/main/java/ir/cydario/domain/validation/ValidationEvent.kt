/*
 * Sealed type with exactly three singleton states, so when-expressions can cover every case.
 */
package ir.cydario.domain.validation

sealed class ValidationEvent {
    object Success : ValidationEvent()
    object Failure : ValidationEvent()
    object Loading : ValidationEvent()
}
