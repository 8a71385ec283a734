/*
 * UI state of a request, where the error defaults to an empty string, not null.
 */
package com.syvodex.syvodex.data.remote

data class NetworkState<T>(
    val isLoading: Boolean = false,
    val data: T? = null,
    val error: String? = ""
)
