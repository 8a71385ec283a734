package com.syvodex.syvodex.data.remote.dto.response

import unnamed.dz0

/**
 * packages can be null, which is a different case from an empty list.
 */
data class Game(
    @dz0("id")
    val id: Int,

    @dz0("display_name")
    val displayName: String,

    @dz0("icon_path")
    val iconPath: String,

    @dz0("platform_type")
    val platformType: String,

    @dz0("packages")
    val packages: List<PackageName>?
)
