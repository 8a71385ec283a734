/*
 * Checks two ExtensionMethod helpers under Robolectric, which supplies the resources and the
 * Application the ImageView needs.
 */
package com.syvodex.syvodex.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.ImageView
import com.syvodex.syvodex.R
import com.syvodex.syvodex.utils.ExtensionMethod.getMimeTypeFromUrl
import com.syvodex.syvodex.utils.ExtensionMethod.setTint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExtensionMethodTest {
    @Test
    fun theExtensionComesFromTheFileNameAlone() {
        // The query is ignored and the extension comes back lower-cased.
        assertEquals("png", "https://media.example/ads/Summer Sale.PNG?size=2.5".getMimeTypeFromUrl())
        // A last path segment without a dot gives an empty string, not null.
        assertEquals("", "https://media.example/api/File/download/42".getMimeTypeFromUrl())
    }

    @Test
    fun aTintWithItsBlendModeUsesTheColourGiven() {
        val context = RuntimeEnvironment.getApplication()
        val view = ImageView(context).apply { setTint(R.color.red, PorterDuff.Mode.MULTIPLY) }
        // PorterDuffColorFilter compares colour and mode, so this shows the resource id was
        // resolved to its colour.
        assertEquals(PorterDuffColorFilter(context.getColor(R.color.red), PorterDuff.Mode.MULTIPLY), view.colorFilter)
    }
}
