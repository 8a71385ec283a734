/*
 * Exposes stored logins as a Flow and runs an update check whose results go to two places.
 * updateState is Compose state holding the latest loading flag, data and error. updateEvents is a
 * channel-backed flow that gets one NetworkEvent per result. checkForUpdate cancels any running
 * check before it starts a new one, so only the latest call writes state.
 */
package com.syvodex.syvodex.presentation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.data.remote.NetworkEvent
import com.syvodex.syvodex.data.remote.NetworkState
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Alert
import com.syvodex.syvodex.domain.usecase.AlertUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
    private val authDao: AuthDao,
    private val alertUseCase: AlertUseCase
) : ViewModel() {
    fun getAllAuthEntities(): Flow<List<AuthEntity>> = authDao.getAllAuthEntities()

    var updateState by mutableStateOf(NetworkState<BaseResponse<Alert>>())

    /**
     * A default Channel has no buffer, so send suspends until updateEvents is collected; while
     * nobody collects, the check pauses between results.
     */
    private val updateEventChannel = Channel<NetworkEvent>()
    val updateEvents = updateEventChannel.receiveAsFlow()

    private var updateJob: Job? = null

    fun checkForUpdate(userVersion: String) {
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            alertUseCase(userVersion).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        // copy keeps any other NetworkState fields, and error is reset to empty so
                        // an earlier failure does not linger next to new data.
                        updateState = updateState.copy(isLoading = false, data = result.data, error = "")
                        updateEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        // Error results are expected to carry a message; a null message throws
                        // here.
                        updateState = updateState.copy(isLoading = false, data = null, error = result.message!!)
                        updateEventChannel.send(NetworkEvent.Failure)
                    }

                    is Resource.Loading -> {
                        updateState = updateState.copy(isLoading = true, data = null, error = "")
                        updateEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }
}
