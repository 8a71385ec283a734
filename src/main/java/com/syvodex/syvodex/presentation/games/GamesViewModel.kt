/*
 * Loads the Games screen's list through GamesUseCase and keeps the latest result in Compose state,
 * while a channel tells the screen when to read it. The stored logins are exposed so the screen
 * can get its token before asking.
 */
package com.syvodex.syvodex.presentation.games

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
import com.syvodex.syvodex.data.remote.dto.response.Game
import com.syvodex.syvodex.domain.usecase.AlertUseCase
import com.syvodex.syvodex.domain.usecase.GamesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GamesViewModel @Inject constructor(
    private val authDao: AuthDao,
    private val gamesUseCase: GamesUseCase,
    private val alertUseCase: AlertUseCase
) : ViewModel() {

    fun getAllAuthEntities(): Flow<List<AuthEntity>> = authDao.getAllAuthEntities()

    /**
     * A rendezvous channel: each send suspends until the screen takes the event, and receiveAsFlow
     * gives every event to just one collector.
     */
    private val gamesEventChannel = Channel<NetworkEvent>()
    val gamesEvents = gamesEventChannel.receiveAsFlow()

    /**
     * Replaced by a copy on each result, so a reader always sees isLoading, data and error from
     * the same result.
     */
    var gamesState by mutableStateOf(NetworkState<BaseResponse<List<Game>>>())

    private var gamesJob: Job? = null

    /** As the other view models: the newest request wins, and each state goes out before its event. */
    fun getGames(token: String, search: String?) {
        // Cancelling the earlier job stops its collect, so a slower, older response cannot
        // overwrite the newer one.
        gamesJob?.cancel()
        gamesJob = viewModelScope.launch {
            gamesUseCase(token, search, null).collect { result ->
                when (result) {
                    is Resource.Success -> {
                        gamesState = gamesState.copy(isLoading = false, data = result.data, error = "")
                        gamesEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        // An Error whose message is null throws here, because of the non-null
                        // assertion.
                        gamesState = gamesState.copy(isLoading = false, data = null, error = result.message!!)
                        gamesEventChannel.send(NetworkEvent.Failure)
                    }

                    is Resource.Loading -> {
                        gamesState = gamesState.copy(isLoading = true, data = null, error = "")
                        gamesEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }

    /** The last list from the server, and those of its games installed on this device. */
    var games = listOf<Game>()
    var installedGames = listOf<Game>()
}
