/*
 * Loads a games-server list and two kinds of server config, and exposes each result to Compose.
 * Each of the three loaders cancels its previous job and launches a new one in viewModelScope.
 * That job collects a use-case flow of Resource values, copies each one into a matching
 * NetworkState held in Compose state, and then sends a matching NetworkEvent on its own channel.
 * The UI can read the state properties for rendering and collect the event flows for one-off
 * reactions. Stored auth entities are read straight from the DAO as a flow.
 */
package com.syvodex.syvodex.presentation.servers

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
import com.syvodex.syvodex.data.remote.dto.response.Config
import com.syvodex.syvodex.data.remote.dto.response.GamesServer
import com.syvodex.syvodex.domain.usecase.ConfigPlusUseCase
import com.syvodex.syvodex.domain.usecase.ConfigUseCase
import com.syvodex.syvodex.domain.usecase.GamesServerUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Hilt supplies the DAO and the three use cases; all network work runs in viewModelScope, so it is
 * cancelled when the ViewModel is cleared.
 */
@HiltViewModel
class ServersViewModel @Inject constructor(
    private val authDao: AuthDao,
    private val gamesServerUseCase: GamesServerUseCase,
    private val configUseCase: ConfigUseCase,
    private val configPlusUseCase: ConfigPlusUseCase
) : ViewModel() {

    //games server ui state
    private val gamesServerEventChannel = Channel<NetworkEvent>()
    /**
     * Channel() is a rendezvous channel, so each send suspends the loading coroutine until a
     * collector receives it; receiveAsFlow hands each event to only one collector.
     */
    val gamesServerEvents = gamesServerEventChannel.receiveAsFlow()

    /**
     * Backed by mutableStateOf, so each reassignment below triggers recomposition of composables
     * reading it; it starts as a default NetworkState.
     */
    var gamesServerState by mutableStateOf<NetworkState<BaseResponse<List<GamesServer>>>>(NetworkState())

    private val serverEventChannel = Channel<NetworkEvent>()
    val serverEvents = serverEventChannel.receiveAsFlow()

    var serverState by mutableStateOf<NetworkState<BaseResponse<Config>>>(NetworkState())

    private val serverPlusEventChannel = Channel<NetworkEvent>()
    val serverPlusEvents = serverPlusEventChannel.receiveAsFlow()

    var serverPlusState by mutableStateOf<NetworkState<BaseResponse<Config>>>(NetworkState())

    /**
     * Returns the DAO flow unchanged; the caller collects it, so no coroutine is started here.
     */
    fun getAllAuthEntities(): Flow<List<AuthEntity>> = authDao.getAllAuthEntities()

    private var gamesServerJob: Job? = null
    fun getGamesServer(token: String, id: Int){
        // Cancelling the previous job first means two quick calls with different ids cannot race:
        // only the newest request keeps writing gamesServerState and sending events.
        gamesServerJob?.cancel()
        gamesServerJob = viewModelScope.launch {
            gamesServerUseCase.invoke(token, id).collect{ result ->
                when (result) {
                    is Resource.Success -> {
                        // State is assigned before the event is sent, so a collector reacting to
                        // Success already sees the new data.
                        gamesServerState = gamesServerState.copy(
                            isLoading = false,
                            data = result.data,
                            error = ""
                        )
                        gamesServerEventChannel.send(NetworkEvent.Success)
                    }
                    is Resource.Error -> {
                        // An error clears data, so the UI does not show an old list next to an
                        // error message.
                        gamesServerState = gamesServerState.copy(
                            isLoading = false,
                            data = null,
                            error = result.message!!
                        )
                        gamesServerEventChannel.send(NetworkEvent.Failure)
                    }
                    is Resource.Loading -> {
                        // Loading also clears data and error: switching id from 1 to 2 blanks the
                        // old list until the new result arrives.
                        gamesServerState = gamesServerState.copy(
                            isLoading = true,
                            data = null,
                            error = ""
                        )
                        gamesServerEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    private var serverJob: Job? = null
    /**
     * Same pattern as getGamesServer, but writes serverState and serverEvents; its job is
     * separate, so it may run alongside the other two loaders.
     */
    fun getServerConfig(token: String, id: Int) {
        serverJob?.cancel()
        serverJob = viewModelScope.launch {
            configUseCase.invoke(token, id).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        serverState = serverState.copy(
                            isLoading = false,
                            data = result.data,
                            error = ""
                        )
                        serverEventChannel.send(NetworkEvent.Success)
                    }
                    is Resource.Error -> {
                        serverState = serverState.copy(
                            isLoading = false,
                            data = null,
                            error = result.message!!
                        )
                        serverEventChannel.send(NetworkEvent.Failure)
                    }
                    is Resource.Loading -> {
                        serverState = serverState.copy(
                            isLoading = true,
                            data = null,
                            error = ""
                        )
                        serverEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    private var serverPlusJob: Job? = null
    /**
     * Same as getServerConfig except it uses the plus use case and its own state, channel and job,
     * so both configs can be held at once.
     */
    fun getServerPlusConfig(token: String, id: Int) {
        serverPlusJob?.cancel()
        serverPlusJob = viewModelScope.launch {
            configPlusUseCase.invoke(token, id).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        serverPlusState = serverPlusState.copy(
                            isLoading = false,
                            data = result.data,
                            error = ""
                        )
                        serverPlusEventChannel.send(NetworkEvent.Success)
                    }
                    is Resource.Error -> {
                        serverPlusState = serverPlusState.copy(
                            isLoading = false,
                            data = null,
                            error = result.message!!
                        )
                        serverPlusEventChannel.send(NetworkEvent.Failure)
                    }
                    is Resource.Loading -> {
                        serverPlusState = serverPlusState.copy(
                            isLoading = true,
                            data = null,
                            error = ""
                        )
                        serverPlusEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    /**
     * These three lists are plain fields, not Compose state, so assigning them does not by itself
     * cause recomposition.
     */
    var pulseBolt = listOf<GamesServer>()
    var steadyFlow = listOf<GamesServer>()
    var quickBurst = listOf<GamesServer>()
}
