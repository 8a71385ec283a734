/*
 * Game entry read from JSON, where @SerializedName maps snake_case keys such as icon_path to
 * camelCase properties; only packages may be null.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class Game(
    @SerializedName("id")
    val id: Int,

    @SerializedName("display_name")
    val displayName: String,

    @SerializedName("icon_path")
    val iconPath: String,

    @SerializedName("platform_type")
    val platformType: String,

    @SerializedName("packages")
    val packages: List<PackageName>?
)
