/*
 * Declares the main backend calls as suspend functions. Login returns an Auth, and every other
 * call takes a token string each time to list games, list servers for an id, read user data, or
 * fetch a single server's Config through the plain or the Plus variant.
 */
package com.syvodex.syvodex.domain

import com.syvodex.syvodex.data.base.BaseResponse
import com.syvodex.syvodex.data.remote.dto.response.Auth
import com.syvodex.syvodex.data.remote.dto.response.Config
import com.syvodex.syvodex.data.remote.dto.response.Game
import com.syvodex.syvodex.data.remote.dto.response.GamesServer
import com.syvodex.syvodex.data.remote.dto.response.UserData

import okhttp3.RequestBody

interface SyvoDexRepository {

    suspend fun login(email: RequestBody, password: RequestBody): BaseResponse<Auth>

    suspend fun games(token: String, search: String, platform: String): BaseResponse<List<Game>>

    suspend fun gamesServer(token: String, id: Int): BaseResponse<List<GamesServer>>

    suspend fun userInfo(token: String): BaseResponse<UserData>

    suspend fun getSingleServer(token: String, serverId: Int): BaseResponse<Config>

    suspend fun getSingleServerPlus(token: String, serverId: Int): BaseResponse<Config>

}
