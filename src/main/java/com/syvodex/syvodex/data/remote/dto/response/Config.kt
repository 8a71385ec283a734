/*
 * Reply holding one config string, which is nullable and defaults to empty.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class Config (
    @SerializedName("config")
    val config: String? = "",
)
