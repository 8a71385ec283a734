/*
 * Drives the sign-in form. Typing updates LoginFormState in formStateFlow; a click validates both
 * fields and, when they pass, posts them through LoginUseCase. Validation progress goes out on
 * validationEventFlow, and the request's progress on loginState and loginEventFlow. A successful
 * sign-in saves the returned auth through AuthDao and announces the row id on tokenStored.
 * isUserVerified lets a screen skip the form when a login is already stored.
 */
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

/**
 * Everything the screen can send into onEvent.
 */
sealed class LoginFormEvent {
    data class UsernameChanged(val value: String) : LoginFormEvent()
    data class PasswordChanged(val value: String) : LoginFormEvent()
    object LoginClicked : LoginFormEvent()
}

@HiltViewModel
class LoginViewModel @Inject constructor(
    val usernameValidation: UsernameValidation,
    val passwordValidation: PasswordValidation,
    val loginUseCase: LoginUseCase,
    val authDao: AuthDao,
) : ViewModel() {

    /**
     * Always replaced with a copy, never changed in place, so each update reaches collectors as
     * one new value.
     */
    val formStateFlow = MutableStateFlow(LoginFormState("", null, "", null))
    /**
     * With no replay, an event emitted while nothing collects is dropped; the buffer of 7 lets
     * emit return at once when a collector is slow.
     */
    val validationEventSender = MutableSharedFlow<ValidationEvent>(extraBufferCapacity = 7)
    val validationEventFlow = validationEventSender.asSharedFlow()
    val loginState = MutableStateFlow(NetworkState<BaseResponse<Auth>>())
    val loginEventSender = MutableSharedFlow<NetworkEvent>(extraBufferCapacity = 7)
    val loginEventFlow = loginEventSender.asSharedFlow()
    /** Emits the row id of the token once a sign-in has stored it. */
    val tokenStored = MutableSharedFlow<Long>(extraBufferCapacity = 1)

    val formState: LoginFormState get() = formStateFlow.value

    fun onEvent(event: LoginFormEvent) {
        when (event) {
            is LoginFormEvent.UsernameChanged -> {
                // Only the text changes; an error shown for the field stays until the next click.
                formStateFlow.value = formState.copy(username = event.value)
            }

            is LoginFormEvent.PasswordChanged -> {
                formStateFlow.value = formState.copy(password = event.value)
            }

            is LoginFormEvent.LoginClicked -> {
                // Loading goes out on every click, before validation. Failure follows on the
                // failing path; the passing path signs in.
                viewModelScope.launch { validationEventSender.emit(ValidationEvent.Loading) }
                // Only an empty string fails. Whitespace counts as filled in.
                val usernameResult = usernameValidation.execute(formState.username)
                val passwordResult = passwordValidation.execute(formState.password)

                // Both fields are validated first, so both errors appear together.
                val hasError = listOf(usernameResult, passwordResult).any {
                    !it.successful
                }

                if (hasError) {
                    // Errors are written together with the unchanged values that were typed.
                    formStateFlow.value = formState.copy(
                        usernameError = usernameResult.errorMessage,
                        passwordError = passwordResult.errorMessage
                    )
                    viewModelScope.launch { validationEventSender.emit(ValidationEvent.Failure) }
                    // A failed validation stops here, so no sign-in starts.
                    return
                } else {
                    // Passing clears both errors to empty strings rather than null.
                    formStateFlow.value = formState.copy(
                        usernameError = "",
                        passwordError = ""
                    )
                    // Each passing click starts its own login; none cancels an earlier one still
                    // running.
                    viewModelScope.launch { login() }
                }
            }
        }
    }

    /**
     * Posts the form; each result goes into loginState before its event. A token that comes back is
     * stored, and tokenStored then tells its row id.
     */
    private suspend fun login() {
        loginUseCase(formState.username, formState.password).collect { result ->
            when (result) {
                is Resource.Success -> {
                    // Each result builds a new NetworkState instead of copying, so nothing from an
                    // earlier result carries over.
                    loginState.value = NetworkState(isLoading = false, data = result.data, error = "")
                    loginEventSender.emit(NetworkEvent.Success)
                    // The auth is saved only when the response body holds data; a success without
                    // it stores nothing, and tokenStored stays silent.
                    result.data?.data?.let { auth ->
                        tokenStored.emit(authDao.insertAuthEntity(auth.toAuthEntity()))
                    }
                }
                is Resource.Error -> {
                    // result.message is passed through as it is, with no non-null assertion.
                    loginState.value = NetworkState(isLoading = false, data = null, error = result.message)
                    loginEventSender.emit(NetworkEvent.Failure)
                }
                is Resource.Loading -> {
                    loginState.value = NetworkState(isLoading = true, data = null, error = "")
                    loginEventSender.emit(NetworkEvent.Loading)
                }
            }
        }
    }

    /**
     * Reads the row count from AuthDao: one row or many gives true, none gives false.
     */
    suspend fun isUserVerified(): Boolean {
        // Verified when a token is stored.
        return authDao.getCount() > 0
    }
}
