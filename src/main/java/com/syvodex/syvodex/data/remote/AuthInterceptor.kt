/*
 * Passes each request through unchanged and signals a forced logout on the shared session bus
 * whenever the response status is 401, then still returns that response.
 */
package com.syvodex.syvodex.data.remote

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val sessionEventBus: SessionEventBus
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // An unauthorized response ends the current session
        if (response.code == 401) {
            sessionEventBus.emitForceLogout()
        }
        return response
    }
}
