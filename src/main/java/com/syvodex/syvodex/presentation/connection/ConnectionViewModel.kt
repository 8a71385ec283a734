/*
 * Runs six remote requests (server config, plus config, user info, start log, end log and
 * advertisement) through injected use cases that emit Resource values as a flow. Each request
 * turns every emission into two outputs: a copy of its Compose-observed NetworkState, and a
 * NetworkEvent sent on its own channel, which is exposed as a one-shot flow. The state is always
 * written before the event is sent, so a collector reacting to an event reads the updated state.
 * Only the two config requests keep a Job and cancel the earlier run; the other four launch a new
 * collection on every call. The class also passes through stored auth entities from the DAO.
 */
package com.syvodex.syvodex.presentation.connection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.base.BaseResponse2
import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.data.remote.NetworkEvent
import com.syvodex.syvodex.data.remote.NetworkState
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import com.syvodex.syvodex.data.remote.dto.response.Advertisement
import com.syvodex.syvodex.data.remote.dto.response.Config
import com.syvodex.syvodex.data.remote.dto.response.Monitor
import com.syvodex.syvodex.data.remote.dto.response.UserData
import com.syvodex.syvodex.domain.usecase.ConfigPlusUseCase
import com.syvodex.syvodex.domain.usecase.ConfigUseCase
import com.syvodex.syvodex.domain.usecase.EndConnectionUseCase
import com.syvodex.syvodex.domain.usecase.GetAdvertisementUseCase
import com.syvodex.syvodex.domain.usecase.StartConnectionUseCase
import com.syvodex.syvodex.domain.usecase.UserInfoUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Hilt supplies the DAO and use cases; every coroutine below runs in viewModelScope, so all of
 * them are cancelled when this ViewModel is cleared.
 */
@HiltViewModel
class ConnectionViewModel @Inject constructor(
    private val authDao: AuthDao, private val configUseCase: ConfigUseCase,
    private val configPlusUseCase: ConfigPlusUseCase,
    private val getUserInfoUseCase: UserInfoUseCase,
    private val startConnectionUseCase: StartConnectionUseCase,
    private val endConnectionUseCase: EndConnectionUseCase,
    private val getAdvertisementUseCase: GetAdvertisementUseCase
) : ViewModel() {
    /**
     * Hands back the DAO's flow as is, with no caching, so every caller collects the DAO's own
     * stream.
     */
    fun getAllAuthEntities(): Flow<List<AuthEntity>> {
        return authDao.getAllAuthEntities()
    }

    /**
     * Public holder that starts as null; nothing in this class reads or assigns it, so it holds
     * whatever outside code last set.
     */
    var encodedConfig: String? = null

    /**
     * Same as encodedConfig: starts as null and is never touched inside this class.
     */
    var encodedConfigOvpn:String? = null

    /**
     * These two handles let a repeat config call stop the previous collection; the other requests
     * have no such handle.
     */
    private var serverJob: Job? = null
    private var serverPlusJob: Job? = null

    /**
     * A default Channel is a rendezvous channel, so send suspends until a collector of
     * serverEvents receives it. receiveAsFlow delivers each event to only one collector. If nobody
     * collects, the request coroutine pauses after its state update and handles no further
     * results.
     */
    private val serverEventChannel = Channel<NetworkEvent>()
    /**
     * Assigning a new copy triggers recomposition in readers; the setter is public, so the UI can
     * also reset it.
     */
    var serverState by mutableStateOf(NetworkState<BaseResponse<Config>>())
    val serverEvents = serverEventChannel.receiveAsFlow()

    /**
     * Worked case for two quick calls. The first call emits Loading, so isLoading is true. The
     * second call cancels it and emits Loading again, then Success sets isLoading to false with
     * the new data. No result from the first call lands after that.
     */
    fun getServerConfig(token: String, id: Int) {
        // Drop any request still in flight before starting a new one
        serverJob?.cancel()
        serverJob = viewModelScope.launch {
            configUseCase(token, id).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        serverState =
                            serverState.copy(isLoading = false, data = result.data, error = "")
                        serverEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        // The error text goes into error, and data is cleared to null, so a failed
                        // load leaves no earlier config in serverState.
                        result.message!!.let {
                            serverState = serverState.copy(
                                isLoading = false,
                                data = null,
                                error = it
                            )
                            serverEventChannel.send(NetworkEvent.Failure)
                        }

                    }

                    is Resource.Loading -> {
                        // Loading clears data to null, so during a reload serverState.data no
                        // longer holds the previous config.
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

    /**
     * A separate channel and state from the plain config, so plus and plain requests can run side
     * by side without overwriting each other.
     */
    private val serverPlusEventChannel = Channel<NetworkEvent>()
    var serverPlusState by mutableStateOf(NetworkState<BaseResponse<Config>>())
    val serverPlusEvents = serverPlusEventChannel.receiveAsFlow()

    /**
     * Mirrors getServerConfig step for step but uses configPlusUseCase and its own job, state and
     * channel.
     */
    fun getServerPlusConfig(token: String, id: Int) {
        // Drop any request still in flight before starting a new one
        serverPlusJob?.cancel()
        serverPlusJob = viewModelScope.launch {
            configPlusUseCase(token, id).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        serverPlusState = serverPlusState.copy(
                            isLoading = false, data = result.data, error = ""
                        )
                        serverPlusEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        result.message!!.let {
                            serverPlusState = serverPlusState.copy(
                                isLoading = false,
                                data = null,
                                error = it
                            )
                            serverPlusEventChannel.send(NetworkEvent.Failure)
                        }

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
     * Unlike the config states, the loading and error branches below put an empty BaseResponse()
     * in data, not null, so data stays non-null here once a request starts.
     */
    var userInfoState by mutableStateOf(NetworkState<BaseResponse<UserData>>())
    private val userInfoEventChannel = Channel<NetworkEvent>()
    val userInfoEvents = userInfoEventChannel.receiveAsFlow()

    /**
     * No Job is kept, so two calls collect concurrently. Both write userInfoState, and whichever
     * emission arrives last decides the final state.
     */
    fun getUserInfo(token: String) {
        viewModelScope.launch {
            getUserInfoUseCase(token).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        userInfoState =
                            userInfoState.copy(isLoading = false, data = result.data, error = "")
                        userInfoEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        result.message!!.let {
                            userInfoState = userInfoState.copy(
                                isLoading = false,
                                data = BaseResponse(),
                                error = it
                            )
                            userInfoEventChannel.send(NetworkEvent.Failure)
                        }

                    }

                    is Resource.Loading -> {
                        // Positional arguments follow the copy order isLoading, data, error: true,
                        // an empty BaseResponse and an empty error.
                        userInfoState = userInfoState.copy(isLoading = true, BaseResponse(), "")
                        userInfoEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    private val startEventChannel = Channel<NetworkEvent>()
    var startState by mutableStateOf(NetworkState<BaseResponse<Monitor>>())
    val startEvents = startEventChannel.receiveAsFlow()

    /**
     * Sends monitorRequest through startConnectionUseCase. Calls are not deduplicated, so each
     * call runs its own collection and its own events.
     */
    fun startLog(monitorRequest: MonitorRequest) {
        viewModelScope.launch {
            startConnectionUseCase(monitorRequest).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        // Positional copy meaning isLoading = false, data = the Monitor response
                        // and error = "".
                        startState = startState.copy(false, result.data, "")
                        startEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        result.message!!.let {
                            startState =
                                startState.copy(isLoading = false, data = BaseResponse(), error = it)
                            startEventChannel.send(NetworkEvent.Failure)
                        }

                    }

                    is Resource.Loading -> {
                        startState = startState.copy(true, BaseResponse(), "")
                        startEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    private val endEventChannel = Channel<NetworkEvent>()
    var endState by mutableStateOf(NetworkState<BaseResponse<Unit>>())
    val endEvents = endEventChannel.receiveAsFlow()

    /**
     * Ends the connection identified by id. As with startLog, repeat calls run in parallel and the
     * last emission wins in endState.
     */
    fun endLog(id: Int) {
        viewModelScope.launch {
            endConnectionUseCase(id).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        // The payload type is Unit, so result.data only carries the response
                        // wrapper's own fields.
                        endState = endState.copy(isLoading = false, result.data, "")
                        endEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        result.message!!.let {
                            endState =
                                endState.copy(isLoading = false, data = BaseResponse(), error = it)
                            endEventChannel.send(NetworkEvent.Failure)
                        }

                    }

                    is Resource.Loading -> {
                        endState = endState.copy(isLoading = true, BaseResponse(), "")
                        endEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    /**
     * Uses BaseResponse2 rather than BaseResponse. Its error and loading branches reset data to
     * null, like the config states and unlike user info, start and end.
     */
    var advertisementState by mutableStateOf(NetworkState<BaseResponse2<Advertisement>>())
    private val advertisementEventChannel = Channel<NetworkEvent>()
    val advertisementEvents = advertisementEventChannel.receiveAsFlow()

    /**
     * Loads the advertisement for gameName, with no cancellation of an earlier call.
     */
    fun getAdvertisement(gameName: String) {
        viewModelScope.launch {
            getAdvertisementUseCase(gameName).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        advertisementState =
                            advertisementState.copy(false, result.data, "")
                        advertisementEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        result.message!!.let {
                            // Positional false and null set isLoading and data; the message is
                            // stored as error before Failure is sent.
                            advertisementState = advertisementState.copy(false, null, error = it)
                            advertisementEventChannel.send(NetworkEvent.Failure)
                        }
                    }

                    is Resource.Loading -> {
                        // Loading clears any advertisement shown before, so a request for a
                        // different gameName does not briefly display the old one's data.
                        advertisementState = advertisementState.copy(isLoading = true, null, "")
                        advertisementEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }
}
