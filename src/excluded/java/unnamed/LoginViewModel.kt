/*
 * Keeps a login form's username, password and their error messages in a mutable value and reacts
 * to UI events. Text events replace one field through copy on the current state. A login click
 * checks that both fields are non-empty, writes the resulting errors back and launches
 * LoginEventTask coroutines in the view model scope: mode 0 first, then mode 1 on failure or mode
 * 2 on success. Events and errors are exposed as read-only views of shared flows.
 */
package unnamed

import com.syvodex.syvodex.R

class LoginViewModel(
    val usernameField: InputValidator,
    val passwordField: InputValidator,
    val credentialsStore: CredentialStore,
    val connectionChecker: UserDao,
) : BaseViewModel() {

    val tokenSource = FlowFactory.mutableValue(LoginFormState("", null, "", null))
    val eventSender = UiEvent.sharedFlow(0, 7, null)
    val eventFlow = FlowFactory.readOnly(eventSender)
    val stateFlow = FlowFactory.mutableValue(UiStatus())
    val errorEventSender = UiEvent.sharedFlow(0, 7, null)
    val _errorEventFlow: SharedEvents = FlowFactory.readOnly(errorEventSender)
    val loginJob = StateFactory.create(null)

    /**
     * Reads the current value on every access, so each update copies the latest state rather than
     * a stale snapshot.
     */
    val formState: LoginFormState get() = tokenSource.current() as LoginFormState

    fun onEvent(event: UiEvent) {
        when (event) {
            is UsernameChanged -> {
                tokenSource.update(
                    formState.copy(username = event.value)
                )
            }

            is PasswordChanged -> {
                tokenSource.update(
                    formState.copy(password = event.value)
                )
            }

            is LoginClicked -> {
                Coroutines.launch(
                    ScopeHelper.viewModelScope(this),
                    null,
                    LoginEventTask(
                        this,
                        null,
                        0
                    ),
                    3
                )
                val username = formState.username
                // Only an empty string fails; a value made of spaces passes. The message comes
                // from the validator's context string resources.
                val usernameResult = if (username.length == 0) {
                    ValidationResult(usernameField.context.getString(R.string.username_cannot_be_empty), false)
                } else {
                    ValidationResult()
                }
                val password = formState.password
                val passwordResult = if (password.length == 0) {
                    ValidationResult(passwordField.context.getString(R.string.password_cannot_be_empty), false)
                } else {
                    ValidationResult()
                }

                // For example, with username "" and password "x" only usernameResult is
                // unsuccessful, so hasError is true, the username error is set and mode 1 is
                // launched.
                val hasError = listOf(usernameResult, passwordResult).any {
                    !it.successful
                }

                if (hasError) {
                    val current = formState
                    val passwordError = passwordResult.errorMessage
                    tokenSource.update(
                        current.copy(
                            usernameError = usernameResult.errorMessage,
                            passwordError = passwordError
                        )
                    )
                    Coroutines.launch(
                        ScopeHelper.viewModelScope(
                            this
                        ),
                        null,
                        LoginEventTask(
                            this,
                            null,
                            1
                        ),
                        3
                    )
                    return
                } else {
                    // Errors are cleared to empty strings, not null, before mode 2 is launched.
                    tokenSource.update(
                        formState.copy(
                            usernameError = "",
                            passwordError = ""
                        )
                    )
                    Coroutines.launch(
                        ScopeHelper.viewModelScope(
                            this
                        ),
                        null, LoginEventTask(
                            this,
                            null,
                            2
                        ),
                        3
                    )
                }
            }
            else -> ThrowHelper.noWhenBranchMatched()
        }
    }

    suspend fun isUserVerified(): Boolean {
        // Runs StatementBlock(2) against the DAO's database and treats any count above zero as
        // verified; a result of 0 gives false.
        val result = CoroutineSupport.runQuery(connectionChecker.database, true, false, StatementBlock(2))
        return (result as Number).toInt() > 0
    }
}
