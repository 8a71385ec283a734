/*
 * Wraps one repository fetch of a Config, keyed by token and id, in a cold Flow of Resource
 * states. Loading comes first, then either Success carrying the whole response or a single Error.
 * The Error text comes from the HTTP handler or from a string resource. Exceptions other than the
 * three caught types reach the collector.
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

class ConfigPlusUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val syvoDexRepository: SyvoDexRepository,
    private val httpExceptionHandler: HttpExceptionHandler
) {
    operator fun invoke(token: String, id: Int): Flow<Resource<BaseResponse<Config>>> {
        return flow {
            try {
                // The flow is cold, so every new collection repeats the request and shows Loading
                // again.
                emit(Resource.Loading())
                val response = syvoDexRepository.getSingleServerPlus(token, id)
                emit(Resource.Success(response))
            }catch (e: HttpException) {
                // Retrofit throws HttpException for non-2xx responses, and the handler turns it
                // into the error text.
                emit(Resource.Error(httpExceptionHandler.execute(e)))
            }catch(e : ConnectException) {

                // ConnectException is a subclass of IOException, so this clause must stay ahead of
                // the IOException one or its message would never be used.
                emit(
                    Resource.Error(
                        context.getString(R.string.network_connect_exception)
                    )
                )
            }catch(e : IOException) {
                // Catches any remaining I/O failure, such as a read timeout.
                emit(Resource.Error(context.getString(R.string.network_connect_io_exception)))
            }
        }
    }
}
