/*
 * Holds a title plus Int icon and title-colour values.
 */
package com.syvodex.syvodex.domain.model

data class SettingDto(
    val icon: Int,
    val title: String,
    val titleColor: Int
)
