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
import org.robolectric.RuntimeEnvironment

/** Job 1: the application starts and its generated graph hands out working parts. */
@RunWith(RobolectricTestRunner::class)
class AppGraphTest {
    private val component = (RuntimeEnvironment.getApplication() as SyvoDexApplication).generatedComponent()

    /** What the generated component holds under a name (a provider or a factory method). */
    private fun part(name: String): Any {
        val member = component.javaClass.declaredFields.firstOrNull { it.name == name }
        if (member != null) {
            member.isAccessible = true
            return (member.get(component) as javax.inject.Provider<*>).get()!!
        }
        val method = component.javaClass.getDeclaredMethod(name)
        method.isAccessible = true
        return method.invoke(component)!!
    }

    @Test
    fun graphSharesClientAndBusAndStoresTokens() = runBlocking {
        assertSame(part("provideOkHttpClientProvider") as OkHttpClient, part("provideOkHttpClientProvider"))
        assertSame(part("sessionEventBusProvider") as SessionEventBus, part("sessionEventBusProvider"))

        val dao = part("authDao") as AuthDao
        val id = dao.insertAuthEntity(AuthEntity(token = "abc", type = "bearer"))
        assertEquals(listOf(AuthEntity(id.toInt(), "abc", "bearer")), dao.getAllAuthEntities().first())
        assertEquals(1, dao.getCount())
        dao.deleteAuthEntityById(id.toInt())
        assertEquals(0, dao.getCount())
    }
}
