package com.syvodex.syvodex.data.remote.dto.response

import unnamed.dz0

/**
 * The config is nullable but defaults to empty, so check for both null and empty.
 */
data class Config (
    @dz0("config")
    val config: String? = "",
)
