/*
 * Wraps the repository call that ends a connection by id in a cold Flow of Resource states for the
 * caller to collect. Each collection emits Loading first. It then emits either Success with the
 * repository's response or an Error with a message. That message comes from HttpExceptionHandler
 * for HTTP failures, or from string resources for refused connections and other I/O failures.
 * Exceptions of any other type pass on to the collector.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class EndConnectionUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val monitoringSyvoDexRepository: MonitoringSyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {

    /**
     * Nothing runs until the flow is collected, and each collection sends the request again.
     */
    operator fun invoke(id: Int): Flow<Resource<BaseResponse<Unit>>> = flow {
        try {
            emit(Resource.Loading())
            val response = monitoringSyvoDexRepository.endConnection(id)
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
