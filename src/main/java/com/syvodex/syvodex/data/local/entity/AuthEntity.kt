/*
 * Room table of token and type strings, keyed by an id that Room generates when it is null.
 */
package com.syvodex.syvodex.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AuthEntity")
data class AuthEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val token: String,
    val type: String
)
