/*
 * Checks the main shell: the bottom bar and nav controller keeping each other in step, the update
 * dialog, sign-out on a 401, and WireGuard going down before sign-in. It also covers the Xiaomi
 * two-step flow across resumes. Each test starts its own BackendStub, and most sign in so the
 * backend knows the token. startedIntents drains Robolectric's queue, so a later call sees only
 * starts made since.
 */
package com.syvodex.syvodex.presentation

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.navigation.Navigation
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.R
import com.syvodex.syvodex.appAuthDao
import com.syvodex.syvodex.data.local.entity.AuthEntity
import com.syvodex.syvodex.presentation.connection.ConnectionFragment
import com.syvodex.syvodex.presentation.games.GamesFragment
import com.syvodex.syvodex.presentation.login.LoginActivity
import com.syvodex.syvodex.presentation.servers.ServersFragment
import com.syvodex.syvodex.presentation.setting.SettingFragment
import com.syvodex.syvodex.signIn
import com.syvodex.syvodex.snackbarText
import com.syvodex.syvodex.startBackend
import com.syvodex.syvodex.stopBackend
import com.syvodex.syvodex.waitForQuietNetwork
import com.syvodex.tunnel.PersistentConnectionProperties
import java.time.Duration
import com.syvodex.syvodex.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.util.ReflectionHelpers

/** The main shell. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() = stopBackend(backend)

    private fun startedIntents(activity: MainActivity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    private fun dialogTitles() = ShadowAlertDialog.getShownDialogs().map { shadowOf(it as AlertDialog).title.toString() }

    @Test
    fun shellOpensOnGamesAndTheBarSwitchesScreens() {
        signIn(backend)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navController = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main)
        assertEquals(R.id.navigation_games, navController.currentDestination!!.id)

        // Both directions are checked: a bar selection moves the nav controller, and navigating in
        // code must move the bar.
        activity.binding!!.navView.selectedItemId = R.id.navigation_setting
        waitFor("settings") { navController.currentDestination!!.id == R.id.navigation_setting }
        navController.navigate(R.id.navigation_connection)
        waitFor("the bar") { activity.binding!!.navView.selectedItemId == R.id.navigation_connection }
        // Not exempt from battery optimisation: the request goes out at start.
        assertTrue(startedIntents(activity).any { it.action == Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS })
    }

    @Test
    fun aNewerVersionShowsTheUpdateDialog() {
        signIn(backend)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // BackendStub answers the update check with the last alert in its data file, so these
        // texts come from that entry.
        waitFor("the update dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Update available", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Version 1.1 makes connecting faster.", dialog.findViewById<TextView>(R.id.desc).text.toString())

        dialog.findViewById<TextView>(R.id.update).performClick()
        assertTrue(startedIntents(activity).any { it.data.toString() == "https://vpn-app.example/" })
        dialog.findViewById<TextView>(R.id.later).performClick()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun a401SignsOutAndReturnsToSignIn() {
        // No signIn: BackendStub answers 401 to any Authorization header it did not issue, and
        // "bearer expired" is one.
        runBlocking { appAuthDao().insertAuthEntity(AuthEntity(token = "expired", type = "bearer")) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Either sign-in is queued or the shell is finishing; peek keeps the intent for the final
        // check.
        waitFor("sign-in") { shadowOf(activity).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name || activity.isFinishing }
        waitFor("the token gone") { runBlocking { appAuthDao().getCount() } == 0 }
        assertTrue(startedIntents(activity).any { it.component?.className == LoginActivity::class.java.name })
    }

    @Test
    fun a401WhileAWireGuardTunnelIsUpTakesItDownBeforeSignIn() {
        signIn(backend)
        // With no prepare intent VpnService.prepare returns null, which the GoBackend here needs
        // to bring a tunnel up instead of throwing VPN_NOT_AUTHORIZED.
        ShadowVpnService.setPrepareResult(null)
        // The !! after the tap then fails unless connecting set a backend.
        PersistentConnectionProperties.getInstance().wgBackend = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The same values ServersFragmentTest finds stored after tapping Frankfurt WG, giving the
        // connection screen a WireGuard server.
        activity.getSharedPreferences("my_prefs", 0).edit().putString("name", "Battle Arena")
            .putString("serverName", "Frankfurt WG").putInt("id", 100).putString("type", "wireGuard").apply()
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_connection)
        waitFor("the connection screen") { activity.currentScreen() is ConnectionFragment }
        (activity.currentScreen() as ConnectionFragment).binding.connectButton.performClick()
        val wireGuard = PersistentConnectionProperties.getInstance().wgBackend!!
        waitFor("the tunnel") { wireGuard.runningTunnelNames.isNotEmpty() }
        waitForQuietNetwork()

        // The stored login goes stale: back on Games, the list is asked for with it and answered 401.
        runBlocking { appAuthDao().deleteAll(); appAuthDao().insertAuthEntity(AuthEntity(token = "expired", type = "bearer")) }
        activity.binding!!.navView.selectedItemId = R.id.navigation_games
        waitFor("sign-in") {
            // The main looper is paused, so each poll moves its clock 20 ms on to let delayed
            // main-thread tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            startedIntents(activity).any { it.component?.className == LoginActivity::class.java.name }
        }
        // The test GoBackend lists no name once its current tunnel is cleared, so an empty set
        // means the tunnel went down.
        assertEquals(emptySet<String>(), wireGuard.runningTunnelNames)
    }

    @Test
    fun theBarLeavesTheConnectionScreenForGamesAndSettings() {
        signIn(backend)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val games = activity.currentScreen() as GamesFragment
        waitFor("the games") { games.viewModel.games.isNotEmpty() }
        // The game picked is the first one on the second tab.
        games.binding.tabLayout.getTabAt(1)!!.select()
        games.onItemClick(0)
        waitFor("the servers") { (activity.currentScreen() as? ServersFragment)?.viewModel?.pulseBolt?.isNotEmpty() == true }
        (activity.currentScreen() as ServersFragment).onItemClick(0)
        waitFor("the connection screen") { activity.currentScreen() is ConnectionFragment }

        val bar = activity.binding!!.navView
        bar.selectedItemId = R.id.navigation_games
        waitFor("the games list") { activity.currentScreen() is GamesFragment }
        // Connection opens the stored choice without connecting again; Settings then Games.
        bar.selectedItemId = R.id.navigation_connection
        waitFor("the connection screen") { activity.currentScreen() is ConnectionFragment }
        assertEquals("Battle Arena", (activity.currentScreen() as ConnectionFragment).binding.gameNameText.text.toString())
        bar.selectedItemId = R.id.navigation_setting
        waitFor("settings") { activity.currentScreen() is SettingFragment }
        bar.selectedItemId = R.id.navigation_games
        waitFor("the games list") { activity.currentScreen() is GamesFragment }
        assertEquals(R.id.navigation_games, bar.selectedItemId)
    }

    @Test
    fun xiaomiTakesTheTwoStepsAcrossResumes() {
        // MANUFACTURER is static final, so it is written by reflection to send the shell down the
        // Xiaomi branch.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        signIn(backend)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Step 1 comes with the start, and the resume that follows the start brings step 2.
        val titles = dialogTitles()
        // indexOf gives -1 for a missing title. With titles [Step 1, Step 2] this checks 0 in 0
        // until 1, true; with Step 2 missing, 0 until -1 is empty and the check fails.
        assertTrue(titles.indexOf("Step 1 of 2: Enable Autostart") in 0 until titles.indexOf("Step 2 of 2: Battery saver"))
        assertEquals(MainActivity.ResumeStep.AWAITING_BATTERY_RETURN, activity.phase)

        // Back from the battery settings, still not exempt.
        controller.pause().resume()
        assertEquals(MainActivity.ResumeStep.NONE, activity.phase)
        waitFor("the snackbar") { snackbarText(activity) != null }
        assertEquals("Background permissions still needed for a stable connection", snackbarText(activity))
    }
}
