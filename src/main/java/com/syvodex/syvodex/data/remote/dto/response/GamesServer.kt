/*
 * Server entry parsed by Gson from snake_case keys; only type may be null, and isLoading is a
 * mutable flag defaulting to false.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class GamesServer(
    @SerializedName("id") val id: Int,
    @SerializedName("display_name") val displayName: String,
    @SerializedName("region") val region: String,
    @SerializedName("icon_path") val iconPath: String,
    @SerializedName("type") val type: String?,

    var isLoading : Boolean = false,
)
