/*
 * Wraps the repository's update check for a user version in a cold Flow of Resource states. Each
 * collection emits Loading, calls checkUpdate and emits Success with its response. HTTP errors
 * take their message from the injected handler, while connection and other I/O failures map to
 * string resources.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Alert
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject

class AlertUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val monitoringSyvoDexRepository: MonitoringSyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler,
) {
    operator fun invoke(userVersion: String): Flow<Resource<BaseResponse<Alert>>> = flow {
        try {
            emit(Resource.Loading())

            val response = monitoringSyvoDexRepository.checkUpdate(
                userVersion
            )
            emit(Resource.Success(response))
        } catch (e: HttpException) {
            emit(Resource.Error(httpExceptionHandler.execute(e)))
        } catch (e: ConnectException) {
            // ConnectException subclasses IOException, so this catch must stay above the
            // IOException one to keep its separate message; other exception types reach the
            // collector.
            emit(Resource.Error(context.getString(R.string.network_connect_exception)))
        } catch (e: IOException) {
            emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
        }
    }
}
