/*
 * Rejects only an empty username, giving a localized error message; any other string passes.
 */
package com.syvodex.syvodex.domain.validation

import android.content.Context

import com.syvodex.syvodex.R

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class UsernameValidation @Inject constructor(
    @ApplicationContext private val context: Context
) {
    fun execute(username: String): ValidationResult {
        // The check is only on length, so a username of just spaces counts as valid.
        if (username.isEmpty()) {
            return ValidationResult(successful = false, errorMessage = context.getString(R.string.username_cannot_be_empty))
        }
        return ValidationResult(true)
    }
}
