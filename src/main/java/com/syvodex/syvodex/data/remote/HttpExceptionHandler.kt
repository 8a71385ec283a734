/*
 * Turns a Retrofit HTTP failure into a user-facing message. Codes 400 and 401 use the server's own
 * Message field from the error body, 403 and 404 get fixed text, and any other code reports its
 * number, for example "Unexpected error occurred (code 500)".
 */
package com.syvodex.syvodex.data.remote

import android.content.Context

import com.google.gson.Gson
import com.syvodex.syvodex.data.remote.dto.error.ErrorResponse

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import retrofit2.HttpException

class HttpExceptionHandler @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun execute(exception: HttpException): String {
        return when (exception.code()) {
            400, 401 -> parseErrorMessage(exception)
            403 -> "Subscribe to connect to this server."
            404 -> "Configuration file for the server was not found."
            else -> "Unexpected error occurred (code ${exception.code()})"
        }
    }

    private fun parseErrorMessage(exception: HttpException): String {
        return try {
            val errorBody = exception.response()?.errorBody()?.string()
            val errorResponse = Gson().fromJson(errorBody, ErrorResponse::class.java)
            // A null or empty body makes Gson return null, which leads to the fallback text, while
            // malformed JSON falls into the catch.
            errorResponse?.Message ?: "Unknown server error"
        } catch (e: Exception) {
            "Failed to parse error"
        }
    }

}
