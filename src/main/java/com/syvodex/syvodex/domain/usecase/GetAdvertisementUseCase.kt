/*
 * Fetches the advertisement for a game name from the monitoring repository as a flow. The flow
 * emits loading, then success or error, with the same error mapping as the games request.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse2
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Advertisement
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

class GetAdvertisementUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val monitoringSyvoDexRepository: MonitoringSyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {
    /**
     * Nothing is emitted after an error, so a collector sees Loading and then either Success or
     * Error, unless an uncaught exception ends the flow first.
     */
    operator fun invoke(gameName: String): Flow<Resource<BaseResponse2<Advertisement>>> = flow {
        try {
            emit(Resource.Loading())
            val response = monitoringSyvoDexRepository.getAdvertisement(gameName)
            emit(Resource.Success(response))
        } catch (e: HttpException) {
            emit(Resource.Error(httpExceptionHandler.execute(e)))
        } catch (e: ConnectException) {
            // This branch sits before IOException, its parent type, so failed connections get
            // their own message. Timeouts and other I/O faults fall through to the next branch.
            emit(Resource.Error(context.getString(R.string.network_connect_exception)))
        } catch (e: IOException) {
            emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
        }
    }
}
