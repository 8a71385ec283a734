/*
 * Wraps an optional payload with a success flag and message, all defaulting to null.
 */
package com.syvodex.syvodex.data.base

data class BaseResponse2<T>(
    val data: T? = null,
    val success: Boolean? = null,
    val message: String? = null
)
