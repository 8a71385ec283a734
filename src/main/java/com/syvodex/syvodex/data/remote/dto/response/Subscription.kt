/*
 * Subscription record held by UserData; snake_case keys map through SerializedName, while id,
 * status, date and time use their property names directly. Only subscriptionId may be null; the
 * start, expiry, date and time values stay raw strings.
 */
package com.syvodex.syvodex.data.remote.dto.response

import com.google.gson.annotations.SerializedName

data class Subscription(
    val id: Int,
    @SerializedName("user_id") val userId: String,
    @SerializedName("subscription_id") val subscriptionId: String?,
    val status: String,
    @SerializedName("subscription_name_fa") val subscriptionNameFa: String,
    @SerializedName("subscription_plan") val subscriptionPlan: String,
    @SerializedName("subscription_type") val subscriptionType: String,
    @SerializedName("start_time") val startTime: String,
    @SerializedName("expiry_time") val expiryTime: String,
    val date: String,
    val time: String
)
