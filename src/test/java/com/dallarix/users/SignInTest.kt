/*
 * Runs the sign-in paths that start at StartupActivity against AppTestSupport's server: auto-login
 * from stored credentials, refused auto-login, the log-in form and its alerts, the guest dialog
 * and the onboarding pager. Server answers come back asynchronously. Each step therefore waits
 * with waitUntil for a dialog text, a fragment, a pager page or a started intent before checking
 * it. Alerts are read from the latest AlertDialog Robolectric recorded, and follow moves to the
 * next screen through the intent the previous one started.
 */
package com.dallarix.users

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.dallarix.users.activities.LoginActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.OnboardingActivity
import com.dallarix.users.activities.PasswordResetActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Project
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

/** Sign-in at the app's start: auto-login (J1), log in (J2), guest (J6), onboarding (J7). */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestSupport() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val credentials get() = CredentialsManager.getInstance()

    /**
     * This is null while no dialog has been shown or the latest one has no message, so a wait on
     * it keeps polling.
     */
    private fun alertMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Peeks instead of taking the intent, so follow can still read it afterwards.
     */
    private fun waitForNextScreen(from: ActivityController<*>) =
        waitUntil { shadowOf(from.get()).peekNextStartedActivity() != null }

    // A returning user whose e-mail credentials the app stored at an earlier log-in.
    private fun storeSignedInUser() {
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
        credentials.storeCredentials(Credentials("user@example.com", "secret123"))
    }

    @Test
    fun autoLoginWithStoredCredentialsOpensMain() {
        // With firstRun(false), StartupActivity skips the onboarding tour that firstRun(true)
        // leads to in onboardingOnFirstRunOnly.
        firstRun(false)
        storeSignedInUser()
        val startup = show(StartupActivity::class.java)
        waitForNextScreen(startup)
        follow(startup, MainActivity::class.java)
        // The token the app stored must be one the server issued for user 42, and the app must
        // also store that id.
        assertEquals("42", server.store.sessions[credentials.loadSessionToken()])
        assertEquals("42", credentials.loadUserId())
    }

    @Test
    fun autoLoginWithUnsupportedVersionOrInMaintenanceShowsAlert() {
        // The site no longer supports the app's version.
        server.store.clientVersions.apply { current = "2.0"; oldestNotDeprecated = "2.0"; oldestSupported = "1.5" }
        storeSignedInUser()
        val startup = show(StartupActivity::class.java)
        waitUntil { alertMessage() == app.getString(R.string.unsupported_version_error_txt) }
        // No screen follows the alert, and no session is left stored.
        assertNull(shadowOf(startup.get()).nextStartedActivity)
        assertFalse(credentials.isSessionStored())
        // The first StartupActivity is paused before a second one is built. Because alertMessage
        // reads only the latest dialog, the next wait matches only the maintenance alert.
        startup.pause()

        server.maintenance = true
        val again = show(StartupActivity::class.java)
        waitUntil { alertMessage() == app.getString(R.string.service_maintenance_error_txt) }
        assertNull(shadowOf(again.get()).nextStartedActivity)
    }

    private fun openLogin(): ActivityController<LoginActivity> {
        val startup = show(StartupActivity::class.java)
        startup.get().findViewById<View>(R.id.access_button).performClick()
        return follow(startup, LoginActivity::class.java)
    }

    private fun logIn(login: LoginActivity, email: String, password: String) {
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.email_sign_in_button).performClick()
    }

    @Test
    fun logInFromStartupOpensMain() {
        firstRun(false)
        val login = openLogin()
        logIn(login.get(), "user@example.com", "secret123")
        waitForNextScreen(login)
        follow(login, MainActivity::class.java)
        assertEquals("42", server.store.sessions[credentials.loadSessionToken()])
        assertEquals("42", credentials.loadUserId())
        // Log-in stores the typed credentials, password included.
        assertEquals("secret123", credentials.loadCredentials().password)
    }

    @Test
    fun logInAlertsInTheCodesOrder() {
        val login = openLogin().get()
        // Each attempt and its expected alert, in order. Empty fields come first. A malformed
        // address gets the reset-password text. A wrong password and an unknown address both get
        // the same invalid-login text.
        val alerts = listOf(
            Triple("", "", R.string.empty_fields_error_txt),
            Triple("user@", "secret123", R.string.reset_password_error_txt),
            Triple("user@example.com", "wrong", R.string.login_invalid_error_txt),
            Triple("nobody@example.com", "secret123", R.string.login_invalid_error_txt))
        for ((email, password, message) in alerts) {
            logIn(login, email, password)
            waitUntil { alertMessage() == app.getString(message) }
            // Clearing the latest dialog matters most between the last two attempts: both expect
            // the same text, so without it the fourth wait would match the third's dialog at once.
            ShadowAlertDialog.reset()
        }
        server.maintenance = true
        logIn(login, "user@example.com", "secret123")
        waitUntil { alertMessage() == app.getString(R.string.service_maintenance_error_txt) }
        // In maintenance, even correct credentials store no session and open no screen.
        assertFalse(credentials.isSessionStored())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "cs-rCZ")
    fun logInOnADeviceSetToCzechiaOffersTheCzechSite() {
        val login = openLogin().get()
        // The cs-rCZ qualifier sets the device to Czech in Czechia, and the login screen's country
        // spinner starts on Country.Czech.
        assertEquals(Country.Czech, login.findViewById<Spinner>(R.id.countries_spinner).selectedItem)
    }

    @Test
    fun forgotPasswordOpensResetWithTheEmail() {
        val login = openLogin()
        login.get().findViewById<EditText>(R.id.email).setText("user@example.com")
        // The reset screen opens with the address typed on the login screen.
        login.get().findViewById<View>(R.id.recover_password_button).performClick()
        val reset = follow(login, PasswordResetActivity::class.java)
        assertEquals("user@example.com", reset.get().findViewById<EditText>(R.id.email).text.toString())
    }

    @Test
    fun guestChoosesCountryAndReachesMain() {
        firstRun(false)
        val startup = show(StartupActivity::class.java)
        startup.get().findViewById<View>(R.id.no_register_button).performClick()
        // The guest dialog is shown through a fragment transaction, so the test waits until its
        // tag can be found.
        waitUntil { startup.get().supportFragmentManager.findFragmentByTag("fragment_no_registration") != null }
        val dialog = startup.get().supportFragmentManager.findFragmentByTag("fragment_no_registration") as DialogFragment
        val view = dialog.requireView()
        val next = view.findViewById<Button>(R.id.login_button)
        // Selects Italy by its index in Country.availableCountries, which must match the spinner's
        // order.
        view.findViewById<Spinner>(R.id.countries_spinner).setSelection(Country.availableCountries.indexOf(Country.Italy))
        // The next button stays disabled until the legal checkbox is ticked.
        assertFalse(next.isEnabled)
        view.findViewById<CheckBox>(R.id.accept_legal_checkbox).performClick()
        assertTrue(next.isEnabled)
        next.performClick()
        follow(startup, MainActivity::class.java)
        // Choosing Italy stores the Italian site's domain as the API base URL and it_IT as the
        // app's locale.
        assertEquals(Project.Estetica_IT.getDomain(), ServiceGenerator.storedApiBaseUrl)
        assertEquals(Locale("it", "IT"), ApplicationController.getInstance()!!.getStoredLocale())
    }

    @Test
    fun onboardingOnFirstRunOnly() {
        firstRun(true)
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
        val startup = show(StartupActivity::class.java)
        // Peeked, not taken, so the same intent can build a second OnboardingActivity for the skip
        // check below.
        val intent = shadowOf(startup.get()).peekNextStartedActivity()
        val onboarding = follow(startup, OnboardingActivity::class.java).get()
        val pager = onboarding.findViewById<ViewPager>(R.id.pager)
        val bullets = onboarding.findViewById<ViewGroup>(R.id.pager_indicator_container)
        // One bullet per slide, four in all.
        assertEquals(4, bullets.childCount)
        val titles = listOf(R.string.experiences, R.string.doctors, R.string.ask_doctors, R.string.treatments)
        for (page in 0..3) {
            // The loop waits for each page to become current before reading it.
            waitUntil { pager.currentItem == page }
            // The ViewPager keeps more than one slide fragment alive, so the current slide is
            // found by its position argument.
            val slide = onboarding.supportFragmentManager.fragments.first { it.requireArguments().getInt("position") == page }
            assertEquals(onboarding.getString(titles[page]), slide.requireView().findViewById<TextView>(R.id.title).text)
            assertEquals(R.drawable.bullet_active, shadowOf((bullets.getChildAt(page) as ImageView).drawable).createdFromResId)
            // Skip and Next show on pages 0 to 2, and the start button only on page 3.
            assertEquals(page < 3, onboarding.findViewById<View>(R.id.skip_next_layout).visibility == View.VISIBLE)
            assertEquals(page == 3, onboarding.findViewById<View>(R.id.start_button).visibility == View.VISIBLE)
            if (page < 3) onboarding.findViewById<View>(R.id.next_button).performClick()
        }
        onboarding.findViewById<View>(R.id.start_button).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        // Skip, on the first slide, also leads to the main screen.
        val skipped = show(OnboardingActivity::class.java, intent).get()
        skipped.findViewById<View>(R.id.skip_button).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(skipped).nextStartedActivity.component?.className)
        // A later run goes straight to the main screen.
        val later = show(StartupActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(later.get()).nextStartedActivity.component?.className)
    }
}
