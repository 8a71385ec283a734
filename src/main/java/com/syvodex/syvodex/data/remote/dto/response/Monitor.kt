/*
 * Connection record for one user session; only endConnectionDateTime may be null, and with no
 * SerializedName its JSON keys follow the property names.
 */
package com.syvodex.syvodex.data.remote.dto.response

data class Monitor(
    val id: Int,
    val userId: Int,
    val username: String,
    val isConnected: Boolean,
    val startConnectionDateTime: String,
    val endConnectionDateTime: String?,
    val gameName: String,
    val serverName : String,
    val deviceModel: String,
    val os: String,
    val osVersion: String
)
