/*
 * Reply holding one token, which is nullable and defaults to an empty string.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class Auth (
    @SerializedName("token")
    val token: String? = "",
)
