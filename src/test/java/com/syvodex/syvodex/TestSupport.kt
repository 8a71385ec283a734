/*
 * Shared helpers for the Robolectric tests: starting and stopping the BackendStub, pumping the
 * main looper until a condition holds, and pulling members out of the Hilt-generated component by
 * reflection. They also sign a user in and read snackbar or view text. Tests call startBackend
 * before building any screen and stopBackend last, because stopping first drains the app's
 * requests and snackbars.
 */
package com.syvodex.syvodex

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.syvodex.stub.BackendStub
import com.syvodex.syvodex.data.local.dao.AuthDao
import com.syvodex.syvodex.data.local.entity.AuthEntity
import java.time.Duration
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in on a free port and points the app's APIs at it. */
fun startBackend(): BackendStub =
    BackendStub(0, BackendStub.DEFAULT_DATA).also { System.setProperty("syvodex.backend.url", it.url()) }

/** Runs the main looper until condition holds, while the network and the database work. */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs every task already due without moving the clock, so delayed posts still wait.
        // The sleep between rounds lets network and database threads post their results.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is always tried at least once, even with a zero timeout. After timeoutMs
        // of real time this throws IllegalStateException naming what was awaited.
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** What the app's generated component holds under a name (a provider or a factory method). */
fun appPart(name: String): Any {
    val component = (RuntimeEnvironment.getApplication() as SyvoDexApplication).generatedComponent()
    // Fields hold providers for scoped parts. A name with no such field is taken as a no-argument
    // method, and getDeclaredMethod throws NoSuchMethodException when neither exists.
    val member = component.javaClass.declaredFields.firstOrNull { it.name == name }
    if (member != null) {
        member.isAccessible = true
        // The !! turns a provider that yields null into a NullPointerException.
        return (member.get(component) as Provider<*>).get()!!
    }
    val method = component.javaClass.getDeclaredMethod(name)
    method.isAccessible = true
    return method.invoke(component)!!
}

/** The AuthDao of the app's own graph. */
fun appAuthDao(): AuthDao = appPart("authDao") as AuthDao

/**
 * Runs the main looper until the app's own OkHttpClient has had no call for 300 ms, so every
 * request the screens started has answered and what its answer posted has run.
 */
fun waitForQuietNetwork() {
    val dispatcher = (appPart("provideOkHttpClientProvider") as OkHttpClient).dispatcher
    var quietSince = System.currentTimeMillis()
    waitFor("the app's requests") {
        val now = System.currentTimeMillis()
        // Any running or queued call restarts the quiet timer. For example, if the last call ends
        // at t = 1000 ms, the first check at or after 1300 ms returns true.
        if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) quietSince = now
        // Calls that never stop keep resetting the timer until waitFor's 10 s default runs out.
        now - quietSince >= 300
    }
}

/**
 * The shared tear-down: no answer of this test's stand-in may reach the next test, and no snackbar
 * of this test may either. Material's snackbar manager is one for the process and outlives the test:
 * one left current would have the next test's snackbar only queued behind it, held weakly, so a
 * garbage collection could drop it unshown. So once the requests have answered, the main looper's
 * clock runs 10 s, long enough for the library itself to time out and dismiss what they showed (two
 * long snackbars in a row and their animations), and what that run started answers too.
 */
fun stopBackend(backend: BackendStub) {
    waitForQuietNetwork()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    waitForQuietNetwork()
    backend.stop()
}

/** Signs the user in with the stand-in and stores the token as the sign-in screen does. */
fun signIn(backend: BackendStub, email: String = "player@example.com", password: String = "secret1") {
    val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("email", email).addFormDataPart("password", password).build()
    // This is a fresh OkHttpClient, not the app's, so waitForQuietNetwork does not count this
    // call. execute blocks until the answer arrives.
    val answer = OkHttpClient().newCall(Request.Builder().url(backend.url() + "api/v1/login").post(form).build()).execute()
    // Expects a body with data.token, and throws when either key is missing.
    val token = JsonParser.parseString(answer.body!!.string()).asJsonObject["data"].asJsonObject["token"].asString
    // runBlocking is needed because insertAuthEntity suspends. The token lands in the same
    // database the app's graph reads.
    runBlocking { appAuthDao().insertAuthEntity(AuthEntity(token = token, type = "bearer")) }
}

/**
 * Null when no snackbar view is in the window.
 */
fun snackbarText(activity: Activity): String? =
    activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/**
 * Throws when the view holds no TextView with that id.
 */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
