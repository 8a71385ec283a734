/*
 * Covers the settings list, the profile reached from its first row and the buy-account sheet from
 * its second. openSettings builds MainActivity and navigates to settings. openProfile taps row 0,
 * takes the queued intent and builds ProfileActivity from it, waiting until the email shows the
 * user info arrived. A subscription must be given to BackendStub before the profile opens.
 */
package com.syvodex.syvodex.presentation

import android.content.Intent
import android.view.View
import androidx.navigation.Navigation
import com.google.gson.JsonObject
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.R
import com.syvodex.syvodex.presentation.buy_account.BuyAccountFragment
import com.syvodex.syvodex.presentation.profile.ProfileActivity
import com.syvodex.syvodex.presentation.setting.SettingFragment
import com.syvodex.syvodex.signIn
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
import org.robolectric.Shadows.shadowOf

/** Settings, the profile and the buy-account sheet. */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = startBackend()
        signIn(backend)
    }

    @After
    fun tearDown() = stopBackend(backend)

    private fun openSettings(): Pair<MainActivity, SettingFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main).navigate(R.id.navigation_setting)
        waitFor("settings") { activity.currentScreen() is SettingFragment }
        return activity to activity.currentScreen() as SettingFragment
    }

    private fun openProfile(): ProfileActivity {
        val (activity, settings) = openSettings()
        settings.onItemClick(0)
        // nextStartedActivity removes the intent; building ProfileActivity from it gives it the
        // extras the settings screen sent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        waitFor("the user") { profile.binding!!.email.text.isNotEmpty() }
        return profile
    }

    @Test
    fun theListHoldsTheProfileAndTheSheet() {
        val (_, settings) = openSettings()
        val list = settings.binding.recyclerView
        // Without measure and layout the list has no child rows, and getChildAt(0) would be null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Row 0 is the profile and row 1 the sheet, the positions openProfile and
        // theBuySheetOpensTheShop click.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Profile", list.getChildAt(0).findViewById<android.widget.TextView>(R.id.title).text.toString())
    }

    @Test
    fun profileWithoutSubscription() {
        val profile = openProfile().binding!!
        assertEquals("player@example.com", profile.email.text.toString())
        assertEquals("EU", profile.region.text.toString())
        assertEquals("2026-01-05 10:00:00", profile.createdAt.text.toString())
        // With no subscription given, BackendStub sends the user info with subscription as JSON
        // null.
        assertEquals("No subscription", profile.subscription.text.toString())
        assertEquals(View.GONE, profile.progress.visibility)
    }

    @Test
    fun profileWithSubscription() {
        // giveSubscription stores this object under the id of the user with this email, and user
        // info then carries it as given.
        backend.giveSubscription("player@example.com", JsonObject().apply {
            addProperty("id", 3)
            addProperty("subscription_name_fa", "Gold")
            addProperty("subscription_plan", "monthly")
            addProperty("subscription_type", "plus")
            addProperty("start_time", "2026-12-01")
            addProperty("expiry_time", "2027-01-01")
        })
        val text = openProfile().binding!!.subscription.text.toString()
        assertTrue(text, text.contains("Gold") && text.contains("monthly") && text.contains("2027-01-01"))
    }

    @Test
    fun theBuySheetOpensTheShop() {
        val (activity, settings) = openSettings()
        settings.onItemClick(1)
        // The sheet is added through the child fragment manager under the tag buy_account, and not
        // at once, hence the wait.
        waitFor("the sheet") { settings.childFragmentManager.findFragmentByTag("buy_account") != null }
        val sheet = settings.childFragmentManager.findFragmentByTag("buy_account") as BuyAccountFragment
        waitFor("the button") { sheet.view != null }
        sheet.binding.buy.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/", intent.data.toString())
        // Opening the shop also dismisses the sheet, so the tag stops finding it.
        waitFor("the sheet gone") { settings.childFragmentManager.findFragmentByTag("buy_account") == null }
    }
}
