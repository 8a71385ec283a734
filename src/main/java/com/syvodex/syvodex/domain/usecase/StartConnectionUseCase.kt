/*
 * Wraps the monitoring repository's startConnection call in a cold flow of Resource states. It
 * emits Loading first, then either Success carrying the response or one Error.
 * HttpExceptionHandler writes the Error message for HTTP failures, and string resources supply it
 * for connection and other I/O failures.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import com.syvodex.syvodex.data.remote.dto.response.Monitor
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class StartConnectionUseCase  @Inject constructor(
    @ApplicationContext  private val context: Context,
    private val monitoringSyvoDexRepository: MonitoringSyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {

    operator fun invoke(monitorRequest: MonitorRequest): Flow<Resource<BaseResponse<Monitor>>> {
        return flow {
            try {
                emit(Resource.Loading())
                // The MonitorRequest is passed through unchanged, and the call happens per
                // collection, so collecting twice starts two requests.
                val response = monitoringSyvoDexRepository.startConnection(monitorRequest)
                emit(Resource.Success(response))
            }catch (e: HttpException) {
                emit(Resource.Error(httpExceptionHandler.execute(e)))
            }catch (e:ConnectException){
                // Caught ahead of IOException, its superclass, so refused connections get the more
                // specific message.
                emit(Resource.Error(context.getString(R.string.network_connect_exception)))
            }catch (e: IOException) {
                // Exceptions other than these three types are not caught here and reach the
                // collector.
                emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
            }
        }
    }
}
