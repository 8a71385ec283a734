/*
 * Resolves the app's launcher activity as the system would and starts it with Robolectric's full
 * create-to-resume setup. It lets the main looper settle, then prints every visible text and field
 * hint in the window. Last, it shuts the BackendStub down.
 */
package com.syvodex.syvodex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app the way the launcher does, under Robolectric (the app's host here), against the
 * backend stand-in, and prints what the started screen shows. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val backend = startBackend()
        val app = RuntimeEnvironment.getApplication()
        // If the package manager reports no launch intent, this falls back to an explicit
        // MAIN/LAUNCHER intent limited to this package.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(component) as Class<Activity>, launcher).setup().get()
        // An always-true condition makes waitFor idle the main looper once and return.
        waitFor("the screen") { true }
        println("${app.javaClass.simpleName} started ${activity.javaClass.simpleName} (backend stand-in at ${backend.url()}):")
        show(activity.window.decorView)
        stopBackend(backend)
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when {
            // TextInputLayout is tested before ViewGroup because it is one. It prints its hint,
            // and its children, including the field inside, are not walked.
            view is TextInputLayout -> println("  [${view.hint}]")
            view is TextView && view.text.isNotEmpty() -> println("  ${view.text}")
            view is ViewGroup -> (0 until view.childCount).forEach { show(view.getChildAt(it)) }
        }
    }
}
