package com.syvodex.syvodex.utils

import com.syvodex.syvodex.utils.ExtensionMethod.getMimeTypeFromUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtensionMethodTest {
    @Test
    fun theExtensionComesFromTheFileNameAlone() {
        assertEquals("png", "https://media.example/ads/Summer Sale.PNG?size=2.5".getMimeTypeFromUrl())
        assertEquals("", "https://media.example/api/File/download/42".getMimeTypeFromUrl())
    }
}
