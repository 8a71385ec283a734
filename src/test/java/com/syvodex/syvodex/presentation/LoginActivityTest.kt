/*
 * Drives the sign-in screen under Robolectric against a BackendStub that each test starts fresh
 * and stops afterwards, so tokens and the request log never carry over. Each test builds
 * LoginActivity, fills both fields and taps the button through fill. It then checks what follows:
 * MainActivity started with the form finishing, field errors, a snackbar, or the form skipped when
 * a token is already stored.
 */
package com.syvodex.syvodex.presentation

import android.view.View
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.R
import com.syvodex.syvodex.appAuthDao
import com.syvodex.syvodex.databinding.ActivityLoginBinding
import com.syvodex.syvodex.presentation.login.LoginActivity
import com.syvodex.syvodex.signIn
import com.syvodex.syvodex.snackbarText
import com.syvodex.syvodex.startBackend
import com.syvodex.syvodex.stopBackend
import com.syvodex.syvodex.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signing in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() = stopBackend(backend)

    private fun fill(activity: LoginActivity, username: String, password: String): ActivityLoginBinding {
        // The !! fails the test at once if setup() left the binding unset.
        val binding = activity.binding!!
        binding.loginFormUsernameEdittext.setText(username)
        binding.loginFormPasswordEdittext.setText(password)
        binding.loginFormLogin.performClick()
        return binding
    }

    @Test
    fun goodCredentialsStoreTheTokenAndOpenTheApp() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("Welcome to syvodex", activity.binding!!.title.text.toString())
        fill(activity, "player@example.com", "secret1")

        // peek leaves the intent queued so the next line can take it; the start follows the login
        // answer, not the click itself, hence the wait.
        waitFor("MainActivity") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // BackendStub answers a good login with a fresh token, and one stored row shows it was
        // saved exactly once.
        assertEquals(1, runBlocking { appAuthDao().getCount() })
    }

    @Test
    fun emptyFieldsShowTheValidatorsMessagesAndSendNothing() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val binding = fill(activity, "", "")
        waitFor("errors") { binding.loginFormUsernameParent.error != null }

        assertEquals("Username cannot be empty", binding.loginFormUsernameParent.error)
        assertEquals("Password cannot be empty", binding.loginFormPasswordParent.error)
        assertTrue(binding.loginFormLogin.isEnabled)
        // BackendStub logs every request before handling it, so an empty list proves not even the
        // login went out.
        assertTrue(backend.requests.isEmpty())
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndGivesTheFormBack() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val binding = fill(activity, "player@example.com", "wrong")

        waitFor("the error") { snackbarText(activity) != null }
        // The text BackendStub sends with its 401 when no user has this email or the password
        // differs.
        assertEquals("Wrong email or password.", snackbarText(activity))
        assertTrue(binding.loginFormLogin.isEnabled)
        assertEquals(View.GONE, binding.loginFormProgress.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aStoredTokenSkipsTheForm() {
        signIn(backend)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // No wait here: the stored token redirects during setup(), so the intent is already queued
        // when setup returns.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
