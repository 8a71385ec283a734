/*
 * Declares the suspend calls made to the monitor backend: opening a session that returns a
 * Monitor, closing it by an integer id, checking a version string for an Alert, and fetching an
 * advertisement by game name.
 */
package com.syvodex.syvodex.domain

import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.base.BaseResponse2
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import com.syvodex.syvodex.data.remote.dto.response.Advertisement
import com.syvodex.syvodex.data.remote.dto.response.Alert
import com.syvodex.syvodex.data.remote.dto.response.Monitor

interface MonitoringSyvoDexRepository {
    suspend fun startConnection(monitorRequest: MonitorRequest): BaseResponse<Monitor>

    suspend fun endConnection(id: Int): BaseResponse<Unit>

    suspend fun checkUpdate(userVersion: String): BaseResponse<Alert>
    suspend fun getAdvertisement(gameName: String): BaseResponse2<Advertisement>
}
