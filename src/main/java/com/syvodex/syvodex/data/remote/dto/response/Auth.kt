package com.syvodex.syvodex.data.remote.dto.response

import unnamed.dz0

/**
 * The token is nullable but defaults to empty, so check for both null and empty.
 */
data class Auth (
    @dz0("token")
    val token: String? = "",
)
