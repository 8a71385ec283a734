/*
 * Turns a getSingleServer call for the given token and id into a cold Flow of Resource states.
 * Each run emits Loading and then exactly one outcome: Success with the response, or an Error. An
 * HTTP error gets its text from HttpExceptionHandler, and connection and I/O failures get theirs
 * from string resources.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Config
import com.syvodex.syvodex.domain.SyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class ConfigUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val syvoDexRepository: SyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {
    operator fun invoke(token: String, id: Int): Flow<Resource<BaseResponse<Config>>> {
        return flow {
            try {
                // Loading is emitted before the suspend call, so observers can show progress while
                // the request runs.
                emit(Resource.Loading())
                val response = syvoDexRepository.getSingleServer(token, id)
                emit(Resource.Success(response))
            }catch (e: HttpException) {
                // HttpException is not an IOException, so it needs its own clause here.
                emit(Resource.Error(httpExceptionHandler.execute(e)))
            }catch(e : ConnectException) {

                // Because it subclasses IOException, it must be caught before the broader clause
                // below to get its own message.
                emit(
                    Resource.Error(
                        context.getString(R.string.network_connect_exception)
                    )
                )
            }catch(e : IOException) {
                // Catches other I/O errors, such as timeouts or a dropped stream.
                emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
            }
        }
    }
}
