package com.syvodex.syvodex.data.remote

data class NetworkState<T>(
    val isLoading: Boolean = false,
    val response: T? = null,
    val error: String? = ""
)
