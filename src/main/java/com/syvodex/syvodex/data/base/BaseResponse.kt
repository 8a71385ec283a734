/*
 * Generic reply wrapper pairing an optional payload with a success flag and message, all
 * defaulting to null.
 */
package com.syvodex.syvodex.data.base

data class BaseResponse<T>(
    val data: T? = null,
    val IsSuccess:Boolean? = null,
    val Message:String? = null,
)
