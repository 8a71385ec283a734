/*
 * Error reply body in which only the untyped data payload may be null.
 */
package com.syvodex.syvodex.data.remote.dto.error

data class ErrorResponse (
    val success: Boolean,
    val Message: String,
    val data: Any?
)
