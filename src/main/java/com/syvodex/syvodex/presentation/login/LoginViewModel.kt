package com.syvodex.syvodex.presentation.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.data.local.mapper.toAuthEntity
import com.syvodex.syvodex.data.remote.NetworkEvent
import com.syvodex.syvodex.data.remote.NetworkState
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Auth
import com.syvodex.syvodex.domain.usecase.LoginUseCase
import com.syvodex.syvodex.domain.validation.PasswordValidation
import com.syvodex.syvodex.domain.validation.UsernameValidation
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.cydario.domain.validation.ValidationEvent
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/** What the sign-in form holds: the two fields and the validators' messages for them. */
data class LoginFormState(
    val username: String = "",
    val usernameError: String? = null,
    val password: String = "",
    val passwordError: String? = null,
)

sealed class LoginFormEvent {
    data class UsernameChanged(val value: String) : LoginFormEvent()
    data class PasswordChanged(val value: String) : LoginFormEvent()
    object LoginClicked : LoginFormEvent()
}

@HiltViewModel
class LoginViewModel @Inject constructor(
    val usernameField: UsernameValidation,
    val passwordField: PasswordValidation,
    val credentialsStore: LoginUseCase,
    val connectionChecker: AuthDao,
) : ViewModel() {

    val tokenSource = MutableStateFlow(LoginFormState("", null, "", null))
    val eventSender = MutableSharedFlow<ValidationEvent>(extraBufferCapacity = 7)
    val eventFlow = eventSender.asSharedFlow()
    val stateFlow = MutableStateFlow(NetworkState<BaseResponse<Auth>>())
    val errorEventSender = MutableSharedFlow<NetworkEvent>(extraBufferCapacity = 7)
    val _errorEventFlow = errorEventSender.asSharedFlow()
    /** Emits the row id of the token once a sign-in has stored it. */
    val loginJob = MutableSharedFlow<Long>(extraBufferCapacity = 1)

    val formState: LoginFormState get() = tokenSource.value

    fun onEvent(event: LoginFormEvent) {
        when (event) {
            is LoginFormEvent.UsernameChanged -> {
                tokenSource.value = (
                    formState.copy(username = event.value)
                )
            }

            is LoginFormEvent.PasswordChanged -> {
                tokenSource.value = (
                    formState.copy(password = event.value)
                )
            }

            is LoginFormEvent.LoginClicked -> {
                // Loading goes out on every click, before validation. Failure follows on the
                // failing path; the passing path signs in.
                viewModelScope.launch { eventSender.emit(ValidationEvent.Loading) }
                // Only an empty string fails. Whitespace counts as filled in.
                val usernameResult = usernameField.execute(formState.username)
                val passwordResult = passwordField.execute(formState.password)

                // Both fields are validated first, so both errors appear together.
                val hasError = listOf(usernameResult, passwordResult).any {
                    !it.successful
                }

                if (hasError) {
                    // Errors are written together with the unchanged values that were typed.
                    val current = formState
                    val passwordError = passwordResult.errorMessage
                    tokenSource.value = (
                        current.copy(
                            usernameError = usernameResult.errorMessage,
                            passwordError = passwordError
                        )
                    )
                    viewModelScope.launch { eventSender.emit(ValidationEvent.Failure) }
                    // A failed validation stops here, so no sign-in starts.
                    return
                } else {
                    tokenSource.value = (
                        formState.copy(
                            usernameError = "",
                            passwordError = ""
                        )
                    )
                    viewModelScope.launch { login() }
                }
            }
        }
    }

    /**
     * Posts the form; each result goes into stateFlow before its event. A token that comes back is
     * stored, and loginJob then tells its row id.
     */
    private suspend fun login() {
        credentialsStore(formState.username, formState.password).collect { result ->
            when (result) {
                is Resource.Success -> {
                    stateFlow.value = NetworkState(isLoading = false, data = result.data, error = "")
                    errorEventSender.emit(NetworkEvent.Success)
                    result.data?.data?.let { auth ->
                        loginJob.emit(connectionChecker.insertAuthEntity(auth.toAuthEntity()))
                    }
                }
                is Resource.Error -> {
                    stateFlow.value = NetworkState(isLoading = false, data = null, error = result.message)
                    errorEventSender.emit(NetworkEvent.Failure)
                }
                is Resource.Loading -> {
                    stateFlow.value = NetworkState(isLoading = true, data = null, error = "")
                    errorEventSender.emit(NetworkEvent.Loading)
                }
            }
        }
    }

    suspend fun isUserVerified(): Boolean {
        // Verified when a token is stored.
        return connectionChecker.getCount() > 0
    }
}
