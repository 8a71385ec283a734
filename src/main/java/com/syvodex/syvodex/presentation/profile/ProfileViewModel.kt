/*
 * Supplies a profile screen with stored auth records and with user info fetched through a use
 * case. The auth records come straight from the DAO as a flow. getUserInfo collects the use case's
 * Resource stream in viewModelScope and copies each emission into the Compose-observable
 * userInfoState. It then sends a matching NetworkEvent through a channel that the UI reads as
 * userInfoEvents. State is always assigned before the event is sent, so a collector reacting to an
 * event already sees the matching state.
 */
package com.syvodex.syvodex.presentation.profile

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
import com.syvodex.syvodex.data.remote.dto.response.UserData
import com.syvodex.syvodex.domain.usecase.UserInfoUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authDao: AuthDao,
    private val getUserInfoUseCase: UserInfoUseCase,
) : ViewModel() {


    /**
     * Returns the DAO flow as is, so collecting it and its lifetime belong to the caller.
     */
    fun getAllAuthEntities(): Flow<List<AuthEntity>> {
        return authDao.getAllAuthEntities()
    }




    var userInfoState by mutableStateOf(NetworkState<BaseResponse<UserData>>())
    /**
     * A default Channel has no buffer: each send suspends until the UI receives it, and
     * receiveAsFlow hands each event to one collector only.
     */
    private val userInfoEventChannel = Channel<NetworkEvent>()
    val userInfoEvents = userInfoEventChannel.receiveAsFlow()
    fun getUserInfo(token: String) {
        viewModelScope.launch {
            // Each call launches a separate collection, so repeated calls run side by side and all
            // write the same userInfoState.
            getUserInfoUseCase(token = token).collect { resource ->
                when (resource) {
                    is Resource.Success -> {
                        userInfoState = userInfoState.copy(
                            isLoading = false,
                            data = resource.data,
                            error = ""
                        )
                        userInfoEventChannel.send(NetworkEvent.Success)
                    }

                    is Resource.Error -> {
                        // An error replaces any earlier data with an empty BaseResponse;
                        // resource.message must be non-null here or the !! throws inside the
                        // coroutine.
                        userInfoState = userInfoState.copy(
                            isLoading = false,
                            data = BaseResponse(),
                            error = resource.message!!
                        )
                        userInfoEventChannel.send(NetworkEvent.Failure)
                    }

                    is Resource.Loading -> {
                        // Loading clears both the previous data and the previous error, so the UI
                        // shows no stale result while waiting.
                        userInfoState = userInfoState.copy(
                            isLoading = true,
                            data = BaseResponse(),
                            error = ""
                        )
                        userInfoEventChannel.send(NetworkEvent.Loading)
                    }
                }
            }
        }
    }




}
