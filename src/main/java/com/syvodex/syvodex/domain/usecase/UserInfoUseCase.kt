/*
 * Wraps the repository's user-info call in a cold flow that emits Loading first, then either
 * Success with the response or one Error whose message comes from the HTTP handler or a string
 * resource.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context

import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.UserData
import com.syvodex.syvodex.domain.SyvoDexRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.IOException
import java.net.ConnectException

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

class UserInfoUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val syvoDexRepository: SyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {
    /**
     * The body runs only when the flow is collected, and each new collection calls the repository
     * again.
     */
    operator fun invoke(token: String): Flow<Resource<BaseResponse<UserData>>> = flow {
        try {
            emit(Resource.Loading())
            val response = syvoDexRepository.userInfo(token)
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
