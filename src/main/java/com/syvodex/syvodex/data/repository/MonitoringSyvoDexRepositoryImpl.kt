/*
 * Forwards each call unchanged to the MonitorSyvoDexApiV1 Retrofit interface, with no caching,
 * mapping or error handling, so results and thrown exceptions reach the caller as they are.
 * AppModule builds one shared instance over a client with 10-second timeouts instead of the usual
 * 60, so slow monitor calls fail sooner.
 */
package com.syvodex.syvodex.data.repository

import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.base.BaseResponse2
import com.syvodex.syvodex.data.remote.MonitorSyvoDexApiV1
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import com.syvodex.syvodex.data.remote.dto.response.Advertisement
import com.syvodex.syvodex.data.remote.dto.response.Alert
import com.syvodex.syvodex.data.remote.dto.response.Monitor
import com.syvodex.syvodex.domain.MonitoringSyvoDexRepository

import javax.inject.Inject

class MonitoringSyvoDexRepositoryImpl @Inject constructor(
    private val api: MonitorSyvoDexApiV1
) : MonitoringSyvoDexRepository {
    override suspend fun startConnection(monitorRequest: MonitorRequest): BaseResponse<Monitor> =
        api.startConnection(monitorRequest)

    override suspend fun endConnection(id: Int): BaseResponse<Unit> =
        api.endConnection(id)

    override suspend fun checkUpdate(userVersion: String): BaseResponse<Alert> =
        api.checkUpdate(userVersion)

    /**
     * Unlike the other calls, this returns BaseResponse2, passed through exactly as the API
     * returns it.
     */
    override suspend fun getAdvertisement(gameName: String): BaseResponse2<Advertisement> {
        return api.getAdvertisement(gameName)
    }
}
