/*
 * Runs one of four jobs for LoginActivity, chosen by mode. Modes 0, 1 and 2 collect the view
 * model's uiState, events or effects flow into a LoginCollector tagged with the same number. Any
 * other mode checks the session once and, only when it is logged in, opens MainActivity and
 * finishes the login screen.
 */
package unnamed

import android.content.Intent
import com.syvodex.syvodex.presentation.MainActivity
import com.syvodex.syvodex.presentation.login.LoginActivity

class LoginLaunchCoroutine(
    private val activity: LoginActivity,
    private val mode: Int,
) {

    suspend fun run() {
        when (mode) {
            // collect suspends run until the flow completes or the coroutine is cancelled, so one
            // instance serves one stream for its whole life.
            0 -> (activity.viewModel() as LoginViewModel).uiState.collect(LoginCollector(activity, 0))
            1 -> (activity.viewModel() as LoginViewModel).events.collect(LoginCollector(activity, 1))
            2 -> (activity.viewModel() as LoginViewModel).effects.collect(LoginCollector(activity, 2))
            else -> observeSession()
        }
    }

    /** Asks the view model whether a session exists and navigates to MainActivity if so. */
    private suspend fun observeSession() {
        val loggedIn = (activity.viewModel() as LoginViewModel).isLoggedIn()
        navigateIfVerified(loggedIn)
    }

    /** Navigates to MainActivity if the check succeeded. */
    private suspend fun navigateIfVerified(verified: Boolean) {
        if (verified) {
            navigateToMain()
        }
    }

    private fun navigateToMain() {
        val intent = Intent(
            activity.applicationContext,
            MainActivity::class.java,
        )
        activity.startActivity(intent)
        // finish closes the login screen after MainActivity starts, so Back does not return to it.
        activity.finish()
    }
}
