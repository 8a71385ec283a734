/*
 * Wraps a single nullable name read from the JSON key name.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class PackageName(
    @SerializedName("name")
    val name: String?
)
