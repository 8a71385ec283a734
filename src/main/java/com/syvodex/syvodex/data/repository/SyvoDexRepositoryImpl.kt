/*
 * Implements SyvoDexRepository by passing every call and its arguments straight to the
 * SyvoDexApiV1 Retrofit interface, so results and exceptions go back to the caller untouched.
 * AppModule supplies one shared instance over the client with 60-second timeouts. Callers keep the
 * token and pass it on each call, because this class holds no state of its own.
 */
package com.syvodex.syvodex.data.repository

import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.SyvoDexApiV1
import com.syvodex.syvodex.data.remote.dto.response.Auth
import com.syvodex.syvodex.data.remote.dto.response.Config
import com.syvodex.syvodex.data.remote.dto.response.Game
import com.syvodex.syvodex.data.remote.dto.response.GamesServer
import com.syvodex.syvodex.data.remote.dto.response.UserData
import com.syvodex.syvodex.domain.SyvoDexRepository

import javax.inject.Inject

import okhttp3.RequestBody

class SyvoDexRepositoryImpl @Inject constructor(
    private val api: SyvoDexApiV1
) : SyvoDexRepository {
    /**
     * Email and password arrive already wrapped as RequestBody values, so the caller must build
     * those request parts.
     */
    override suspend fun login(email: RequestBody, password: RequestBody): BaseResponse<Auth> =
        api.login(
            email,
            password
        )

    override suspend fun games(
        token: String,
        search: String,
        platform: String
    ): BaseResponse<List<Game>> = api.games(
        token,
        search,
        platform
    )

    override suspend fun gamesServer(token: String, id: Int): BaseResponse<List<GamesServer>> =
        api.gamesServer(token, id)

    override suspend fun userInfo(token: String): BaseResponse<UserData> =
        api.userInfo(token)

    override suspend fun getSingleServer(
        token: String,
        serverId: Int
    ): BaseResponse<Config> =
        api.getSingleServer(token = token, serverId = serverId)


    override suspend fun getSingleServerPlus(
        token: String,
        serverId: Int
    ): BaseResponse<Config> =
        api.getSingleServerPlus(token = token, serverId = serverId)
}
