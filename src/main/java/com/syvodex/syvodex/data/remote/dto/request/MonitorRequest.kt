/*
 * Request body describing a user's session: account, game, server, device, operating system and
 * app version, all required.
 */
package com.syvodex.syvodex.data.remote.dto.request

data class MonitorRequest(
    val userId: Int,
    val username: String,
    val gameName: String,
    val serverName: String,
    val deviceModel: String,
    val os: String,
    val osVersion: String,
    val appVersion: String
)
