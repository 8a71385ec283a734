/*
 * Wraps the repository's games request in a cold flow that emits a loading state, then either the
 * response as success or a readable error message. Retrofit HTTP failures get their message from
 * the injected handler. Connection and other I/O failures map to string resources read through the
 * application context. Any other exception passes through to the collector.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Game
import com.syvodex.syvodex.domain.SyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class GamesUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val syvoDexRepository: SyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {

    /**
     * Each collection runs the request again, and the token is passed through unchanged.
     */
    operator fun invoke(
        token: String,
        search: String?,
        platform: String?
    ): Flow<Resource<BaseResponse<List<Game>>>> = flow {
        try {
            emit(Resource.Loading())
            // A null search or platform is sent as empty, which the server reads as no filter.
            val response = syvoDexRepository.games(
                token = token, platform = platform.orEmpty(), search = search.orEmpty()
            )
            emit(Resource.Success(response))
        } catch (e: HttpException) {
            emit(Resource.Error(httpExceptionHandler.execute(e)))
        } catch (e: ConnectException) {
            emit(Resource.Error(context.getString(R.string.network_connect_exception)))
        } catch (e: IOException) {
            emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
        }
    }
}
