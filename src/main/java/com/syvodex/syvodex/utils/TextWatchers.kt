/*
 * Two TextWatcher adapters that turn edits into a String callback. DebounceTextWatcher posts the
 * latest text to the main looper and cancels the earlier post on each new change.
 * TextChangeWatcher calls straight through on every edit.
 */
package com.syvodex.syvodex.utils

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the text on once typing has paused for DEBOUNCE_MS; lastInput keeps the text last seen,
 * so a change back to it is not sent again.
 */
class DebounceTextWatcher(
    private val afterTextChanged: (String) -> Unit
) : TextWatcher {
    private val handler = Handler(Looper.getMainLooper())
    private var lastInput: String? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val input = s.toString()
        if (input == lastInput) return
        lastInput = input
        // Clearing every pending post means only the last change within the window is delivered.
        // For example, typing k, ka, kar 100 ms apart sends just kar, 500 ms after the last key.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ afterTextChanged(input) }, DEBOUNCE_MS)
    }

    companion object {
        const val DEBOUNCE_MS = 500L
    }
}

class TextChangeWatcher(private val afterTextChanged: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = afterTextChanged.invoke(s.toString())
}
