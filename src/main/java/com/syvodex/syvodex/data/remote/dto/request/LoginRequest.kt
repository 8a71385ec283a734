/*
 * Login request body carrying email and password, both required non-null strings.
 */
package com.syvodex.syvodex.data.remote.dto.request

data class LoginRequest (
    val email: String,
    val password: String
)
