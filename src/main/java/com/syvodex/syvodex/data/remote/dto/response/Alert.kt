/*
 * Alert entry with title, message and version text, plus separate forceUpdate and isActive flags.
 */
package com.syvodex.syvodex.data.remote.dto.response

data class Alert(
    val id: Int,
    val title: String,
    val message: String,
    val version: String,
    val forceUpdate: Boolean,
    val isActive: Boolean,
)
