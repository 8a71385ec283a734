/*
 * Uses the Hilt-generated component to check two things. The HTTP client and the session bus are
 * shared instances. The AuthDao writes, reads, counts and deletes a token row. appPart reaches the
 * component's members by reflection.
 */
package com.syvodex.syvodex

import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.data.remote.SessionEventBus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The application starts and its generated graph hands out working parts. */
@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    @Test
    fun graphSharesClientAndBusAndStoresTokens() = runBlocking {
        // Two lookups returning the very same object show that the provider keeps one instance
        // rather than building a new one on each call.
        assertSame(appPart("provideOkHttpClientProvider") as OkHttpClient, appPart("provideOkHttpClientProvider"))
        assertSame(appPart("sessionEventBusProvider") as SessionEventBus, appPart("sessionEventBusProvider"))

        // One database for the app: every AuthDao injected is the same one.
        val dao = appPart("authDao") as AuthDao
        assertSame(dao, appPart("authDao"))
        val id = dao.insertAuthEntity(AuthEntity(token = "abc", type = "bearer"))
        // The stored row comes back with the id that insert returned. The count of 1 shows the
        // table started empty.
        assertEquals(listOf(AuthEntity(id.toInt(), "abc", "bearer")), dao.getAllAuthEntities().first())
        assertEquals(1, dao.getCount())
        dao.deleteAuthEntityById(id.toInt())
        assertEquals(0, dao.getCount())
    }
}
