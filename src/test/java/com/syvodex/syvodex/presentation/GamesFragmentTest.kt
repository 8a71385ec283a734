/*
 * Exercises MainActivity's games tab against the BackendStub with a signed-in user. The first tab
 * lists only games whose packages are installed, and the second lists all of them. A tap stores
 * the chosen game in shared preferences and moves to the servers screen, and the search field
 * filters after a delay. currentScreen lets any test read the fragment on top of the nav host.
 */
package com.syvodex.syvodex.presentation

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.R
import com.syvodex.syvodex.presentation.games.GamesFragment
import com.syvodex.syvodex.signIn
import com.syvodex.syvodex.startBackend
import com.syvodex.syvodex.stopBackend
import com.syvodex.syvodex.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The fragment that the nav host shows now. */
fun MainActivity.currentScreen(): Fragment =
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.fragments.last()

/** The games tab. */
@RunWith(RobolectricTestRunner::class)
class GamesFragmentTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = startBackend()
        signIn(backend)
    }

    @After
    fun tearDown() = stopBackend(backend)

    private fun openGames(): Pair<MainActivity, GamesFragment> {
        // The games tab is the start destination, so it is on top right after setup; otherwise the
        // cast fails.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val games = activity.currentScreen() as GamesFragment
        // Waits until the view model's list has arrived from the stub, so later checks do not race
        // that request.
        waitFor("the games") { games.viewModel.games.isNotEmpty() }
        return activity to games
    }

    private fun shownNames(games: GamesFragment): List<String> =
        if (games.binding.recyclerView.visibility != View.VISIBLE) emptyList() else games.adapter.gameList.map { it.displayName }

    @Test
    fun installedAndExploreTabsAndTheStoredChoice() {
        // With only this package installed, the first tab should list just the one game it belongs
        // to.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.example.kart.lite" })
        val (activity, games) = openGames()
        assertEquals(listOf("Kart Racer"), shownNames(games))

        games.binding.tabLayout.getTabAt(1)!!.select()
        assertEquals(listOf("Battle Arena", "Kart Racer", "Space Tactics"), shownNames(games))

        // Position 0 is Battle Arena in the list just shown.
        games.onItemClick(0)
        val prefs = activity.getSharedPreferences("my_prefs", 0)
        assertEquals("Battle Arena", prefs.getString("name", null))
        // 10 is the id the stub gives Battle Arena, and package_name is stored as a JSON array
        // string.
        assertEquals(10, prefs.getInt("gameId", 0))
        assertEquals("[{\"name\":\"com.example.arena\"}]", prefs.getString("package_name", null))
        // Navigation completes after the tap, so it is waited for rather than asserted at once.
        waitFor("the servers") {
            Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).currentDestination!!.id == R.id.navigation_servers
        }
    }

    @Test
    fun noInstalledGameAndASearchWithoutMatchShowTheEmptyView() {
        val (_, games) = openGames()
        // No game is installed in this test, so the first tab starts empty.
        assertEquals(View.VISIBLE, games.binding.emptyView.visibility)

        games.binding.tabLayout.getTabAt(1)!!.select()
        games.binding.searchEditText.setText("kart")
        // Advancing the looper clock 600 ms lets a delayed search run without real waiting;
        // waitFor then gives the answer time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitFor("the search") { shownNames(games) == listOf("Kart Racer") }

        games.binding.searchEditText.setText("zzz")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        waitFor("no match") { games.binding.emptyView.visibility == View.VISIBLE }
        // A search with no match still leaves the tabs and the search field visible.
        assertEquals(View.VISIBLE, games.binding.tabLayout.visibility)
        assertEquals(View.VISIBLE, games.binding.searchLayout.visibility)
        // The last request the stub saw is the plain games list, with no query in its path.
        assertEquals("GET /api/v1/games", backend.requests.last())
    }
}
