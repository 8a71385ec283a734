/*
 * Declares the main service's Retrofit endpoints: a multipart login that returns an auth token,
 * then user info, game search, a game's servers and single-server configs. Each of these later
 * calls sends a token string, supplied by the caller, in the Authorization header.
 */
package com.syvodex.syvodex.data.remote

import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.dto.response.Auth
import com.syvodex.syvodex.data.remote.dto.response.Config
import com.syvodex.syvodex.data.remote.dto.response.Game
import com.syvodex.syvodex.data.remote.dto.response.GamesServer
import com.syvodex.syvodex.data.remote.dto.response.UserData

import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface SyvoDexApiV1 {


    /**
     * Email and password go as separate multipart form parts, so callers must wrap each string in
     * a RequestBody.
     */
    @Multipart
    @POST("/api/v1/login")
    suspend fun login(
        @Part("email") email: RequestBody,
        @Part("password") password: RequestBody
    ): BaseResponse<Auth>



    @GET("/api/v1/user/info")
    suspend fun userInfo (
        @Header("Authorization") token: String
    ): BaseResponse<UserData>


    /**
     * Both search and platform are non-null strings, so every call sends both query parameters,
     * even when they are empty.
     */
    @GET("/api/v1/games")
    suspend fun games (
        @Header("Authorization") token: String,
        @Query("search") search :String,
        @Query("platform") platform:String,
    ): BaseResponse<List<Game>>

    @GET("/api/v1/games/{id}/servers")
    suspend fun gamesServer (
        @Header("Authorization") token: String,
        @Path("id") gameId: Int,
    ): BaseResponse<List<GamesServer>>

    @GET("/api/v1/get-single-server/{id}")
    suspend fun getSingleServer (
        @Header("Authorization") token: String,
        @Path("id") serverId: Int
    ): BaseResponse<Config>

    /**
     * Returns the same Config shape as getSingleServer but from a separate plus path, and both
     * take a server id rather than a game id.
     */
    @GET("/api/v1/get-single-server-plus/{id}")
    suspend fun getSingleServerPlus (
        @Header("Authorization") token: String,
        @Path("id") serverId: Int
    ): BaseResponse<Config>


    companion object {
        const val BASE_URL = "https://api.vpnapp.example"
    }
}
