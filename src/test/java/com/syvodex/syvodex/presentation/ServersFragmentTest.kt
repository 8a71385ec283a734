/*
 * Opens the servers screen for a stored game and checks the split over three tabs, what a tap
 * stores and starts, and a refused config. setUp stores the game in my_prefs before navigating and
 * waits for pulseBolt to fill, so each test begins with the list loaded. shown reads the adapter's
 * list rather than views.
 */
package com.syvodex.syvodex.presentation

import androidx.navigation.Navigation
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.R
import com.syvodex.syvodex.presentation.connection.ConnectionFragment
import com.syvodex.syvodex.presentation.servers.ServersFragment
import com.syvodex.syvodex.signIn
import com.syvodex.syvodex.snackbarText
import com.syvodex.syvodex.startBackend
import com.syvodex.syvodex.stopBackend
import com.syvodex.syvodex.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The servers of the chosen game. */
@RunWith(RobolectricTestRunner::class)
class ServersFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var activity: MainActivity
    private lateinit var servers: ServersFragment

    @Before
    fun setUp() {
        backend = startBackend()
        signIn(backend)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // BackendStub lists only servers whose game_id matches the number in the request path,
        // each with its config removed.
        activity.getSharedPreferences("my_prefs", 0).edit().putInt("gameId", 10).putString("name", "Battle Arena").apply()
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_servers)
        waitFor("the servers") { (activity.currentScreen() as? ServersFragment)?.viewModel?.pulseBolt?.isNotEmpty() == true }
        servers = activity.currentScreen() as ServersFragment
    }

    @After
    fun tearDown() = stopBackend(backend)

    private fun shown() = servers.adapter.serverList.map { it.displayName }

    @Test
    fun serversSplitOverTheTabsAndATapOpensTheConnection() {
        assertEquals(listOf("Frankfurt WG"), shown())
        servers.binding.tabLayout.getTabAt(1)!!.select()
        assertEquals(listOf("Madrid TCP"), shown())
        servers.binding.tabLayout.getTabAt(2)!!.select()
        assertEquals(listOf("Paris UDP"), shown())

        servers.binding.tabLayout.getTabAt(0)!!.select()
        // Robolectric runs no layout by itself, so the RecyclerView has no child rows until
        // measured and laid out here.
        servers.binding.recyclerView.measure(0, 0)
        servers.binding.recyclerView.layout(0, 0, 1000, 1000)
        servers.binding.recyclerView.getChildAt(0).performClick()
        // The row shows loading right after the tap, before the connection screen opens.
        assertTrue(servers.adapter.serverList[0].isLoading)
        waitFor("the connection screen") { activity.currentScreen() is ConnectionFragment }

        val prefs = activity.getSharedPreferences("my_prefs", 0)
        // The tap stores the server's name, id and type, the keys MainActivityTest writes by hand.
        assertEquals("Frankfurt WG", prefs.getString("serverName", null))
        assertEquals(100, prefs.getInt("id", 0))
        assertEquals("wireGuard", prefs.getString("type", null))
        // The new selection connects at once: the connection sequence starts with the user info.
        waitFor("the connect sequence") { backend.requests.contains("GET /api/v1/user/info") }
    }

    @Test
    fun aRefusedConfigShowsItsMessage() {
        servers.binding.tabLayout.getTabAt(2)!!.select()
        // BackendStub answers a -plus config request with 403 when the user has no subscription,
        // and nothing here gives one.
        servers.onItemClick(0)
        waitFor("the message") { snackbarText(activity) != null }
        assertEquals("Subscribe to connect to this server.", snackbarText(activity))
        // The refusal leaves the user on the servers list.
        assertTrue(activity.currentScreen() is ServersFragment)
    }
}
