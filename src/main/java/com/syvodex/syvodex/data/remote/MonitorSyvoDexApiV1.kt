/*
 * Declares the Retrofit endpoints of the monitoring service: an update check against the user's
 * app version, an advertisement lookup by game name, and a connection log with a start call that
 * posts a request body and an end call that takes a numeric id.
 */
package com.syvodex.syvodex.data.remote

import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.base.BaseResponse2
import com.syvodex.syvodex.data.remote.dto.request.MonitorRequest
import com.syvodex.syvodex.data.remote.dto.response.Advertisement
import com.syvodex.syvodex.data.remote.dto.response.Alert
import com.syvodex.syvodex.data.remote.dto.response.Monitor

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MonitorSyvoDexApiV1 {

    @GET("api/Alert/check-update")
    suspend fun checkUpdate(
        @Query("userVersion") userVersion: String
    ): BaseResponse<Alert>

    /**
     * Paths that begin with a slash resolve from the host root, so any path segment in the base
     * URL is dropped. The GET paths here are relative instead.
     */
    @POST("/api/ConnectionLog/end-connection/{id}")
    suspend fun endConnection(
        @Path("id") id: Int
    ): BaseResponse<Unit>

    @GET("api/Advertisement/find/{gameName}")
    suspend fun getAdvertisement(
        @Path("gameName") gameName: String
    ): BaseResponse2<Advertisement>

    @POST("/api/ConnectionLog/start-connection")
    suspend fun startConnection(
        @Body monitorRequestResponse: MonitorRequest
    ): BaseResponse<Monitor>


    companion object{
        const val BASE_URL = "https://mon.vpnapp.example"
    }
}
