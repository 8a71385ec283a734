/*
 * Rejects only an empty password, giving a localized error message; any other string passes.
 */
package com.syvodex.syvodex.domain.validation

import android.content.Context

import com.syvodex.syvodex.R

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class PasswordValidation @Inject constructor(
    @ApplicationContext private val context: Context
) {
    fun execute(password: String): ValidationResult {
        // The check is only on length, so a password of just spaces counts as valid.
        if (password.isEmpty()) {
            return ValidationResult(successful = false, errorMessage = context.getString(R.string.password_cannot_be_empty))
        }
        return ValidationResult(true)
    }
}
