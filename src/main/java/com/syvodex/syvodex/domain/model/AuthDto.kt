/*
 * Holds a token and its type, both nullable and defaulting to empty.
 */
package com.syvodex.syvodex.domain.model

data class AuthDto(
    val token: String? = "",
    val type: String? = "",
)
