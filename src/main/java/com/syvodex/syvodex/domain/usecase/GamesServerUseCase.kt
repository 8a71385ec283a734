/*
 * Fetches the list of game servers for an id and passes the caller's token through to the
 * repository. The result is exposed as a cold Flow of Resource states. On collection it emits
 * Loading, then Success carrying the whole BaseResponse, or Error with a message. HTTP failures
 * are turned into text by HttpExceptionHandler, while refused connections and other I/O failures
 * use fixed string resources.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.GamesServer
import com.syvodex.syvodex.domain.SyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class GamesServerUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val syvoDexRepository: SyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {

    operator fun invoke(
        token: String,
        id: Int
    ): Flow<Resource<BaseResponse<List<GamesServer>>>> = flow {
        try {
            emit(Resource.Loading())
            // The token is passed on unchanged, with no check here for a blank value.
            val response = syvoDexRepository.gamesServer(token, id)
            emit(Resource.Success(response))
        } catch (exception: HttpException) {
            emit(Resource.Error(httpExceptionHandler.execute(exception)))
        } catch (exception: ConnectException) {
            val message = context.getString(R.string.network_connect_exception)
            emit(Resource.Error(message))
        } catch (exception: IOException) {
            val message = context.getString(R.string.network_connect_io_exception)
            emit(Resource.Error(message))
        }
    }
}
