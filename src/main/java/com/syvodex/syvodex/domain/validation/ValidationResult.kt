/*
 * Result of one validation; the validators here set errorMessage only on failure.
 */
package com.syvodex.syvodex.domain.validation

data class ValidationResult(
    val successful: Boolean,
    val errorMessage: String? = null
)
