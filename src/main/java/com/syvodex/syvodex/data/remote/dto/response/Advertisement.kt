/*
 * Advertisement entry tying a game name to a link and an ad identifier string.
 */
package com.syvodex.syvodex.data.remote.dto.response

data class Advertisement(
    val id: Int,
    val gameName: String,
    val link: String,
    val adId: String

)
