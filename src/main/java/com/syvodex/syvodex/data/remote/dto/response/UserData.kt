/*
 * Account data read from JSON; email and subscription may be null, and createdAt stays an unparsed
 * string.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class UserData(
    val id: Int,
    val email: String?,
    val region: String,
    @SerializedName("created_at") val createdAt: String,
    val subscription: Subscription?
)
