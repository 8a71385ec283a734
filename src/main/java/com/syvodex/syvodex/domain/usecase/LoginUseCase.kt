/*
 * Turns an email and password login into a cold flow of Resource states. Each collection emits
 * Loading, then calls the repository's login with both values wrapped as multipart/form-data
 * request bodies. It ends by emitting either Success with the response or a single Error message.
 * HttpExceptionHandler writes the message for HTTP failures, and string resources supply it for
 * network failures.
 */
package com.syvodex.syvodex.domain.usecase

import android.content.Context
import com.syvodex.syvodex.R
import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.HttpExceptionHandler
import com.syvodex.syvodex.data.remote.Resource
import com.syvodex.syvodex.data.remote.dto.response.Auth
import com.syvodex.syvodex.domain.SyvoDexRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.net.ConnectException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

class LoginUseCase @Inject constructor(
    @ApplicationContext val context: Context,
    val syvoDexRepository: SyvoDexRepository,
    val httpExceptionHandler: HttpExceptionHandler,
) {

    operator fun invoke(email: String, password: String): Flow<Resource<BaseResponse<Auth>>> {
        return flow {
            try {
                emit(Resource.Loading())
                // The request runs only when the flow is collected, and runs again on every new
                // collection.
                val response = syvoDexRepository.login(
                    email.toRequestBody("multipart/form-data".toMediaTypeOrNull()),
                    password.toRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
                emit(Resource.Success(response))
            } catch (e: HttpException) {
                // Retrofit raises HttpException for non-2xx responses, and the handler turns it
                // into the error text.
                emit(Resource.Error(httpExceptionHandler.execute(e)))
            } catch (e: ConnectException) {
                // ConnectException is a subclass of IOException, so it must be caught first to get
                // its own message.
                emit(Resource.Error(context.getString(R.string.network_connect_exception)))
            } catch (e: IOException) {
                emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
            }
        }
    }
}
