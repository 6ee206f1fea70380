/*
 * Drives the account screens end to end under Robolectric against the stub API server from
 * AppTestSupport. Each test builds screens with show and moves between them with follow, as
 * Android would, then types into fields and clicks. It then checks the alert texts on screen and
 * the server's store, outbox and sessions. Server replies arrive on other threads, so every step
 * that depends on one goes through waitUntil, which runs the main looper until the condition
 * holds. Mailed links are read from server.outbox and reopened through openMailedLink or directly
 * as ACTION_VIEW intents, while sign-in state is read from the CredentialsManager instance.
 */
package com.dallarix.users

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import com.dallarix.users.activities.LeadUserLostSessionActivity
import com.dallarix.users.activities.LoginActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.PasswordChangeActivity
import com.dallarix.users.activities.PasswordResetActivity
import com.dallarix.users.activities.RegisterActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.activities.ValidateEmailActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.connection.PasswordResetService
import com.dallarix.users.connection.RegisterService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Population
import com.dallarix.users.model.Project
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.whirlpool
import java.time.Duration

/**
 * Account jobs: register (J4), password-reset mail (J8), new password from the mailed link (J9),
 * e-mail validation from its link (J10).
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestSupport() {

    /**
     * A getter, not a stored value, so each access returns the Application Robolectric created for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    //region J4 register
    @Test
    fun registerWithEmailFromStartup() {
        // A returning install, so the main screen follows rather than the tour.
        firstRun(false)
        // The startup screen is built, started and resumed, and its register button starts
        // RegisterActivity; follow asserts that target and pauses startup.
        val startup = show(StartupActivity::class.java)
        startup.get().findViewById<View>(R.id.register_button).performClick()
        val first = follow(startup, RegisterActivity::class.java)
        // Another country restarts the screen for that country's site.
        first.get().findViewById<Spinner>(R.id.countries_spinner).setSelection(Country.availableCountries.indexOf(Country.Italy))
        // Picking Italy makes the first register screen start a second one, which follow checks is
        // again RegisterActivity; the stored base URL then holds Italy's project domain, so the
        // registration below goes to that site.
        val register = follow(first, RegisterActivity::class.java)
        assertEquals(Project.Estetica_IT.getDomain(), ServiceGenerator.storedApiBaseUrl)

        val activity = register.get()
        activity.findViewById<EditText>(R.id.email).setText("nuovo@example.com")
        activity.findViewById<EditText>(R.id.password).setText("passw0rd1")
        activity.findViewById<EditText>(R.id.nickname).setText("nuovo1")
        activity.findViewById<RadioButton>(R.id.female).isChecked = true
        // Roma is picked from the suggestions the server returns for the typed Rom; the new user
        // must then carry the id 58091 that the server gives that population.
        pickPopulation(activity, "Rom", "Roma")
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        activity.findViewById<View>(R.id.register_button).performClick()
        // The registration reply arrives on another thread, so the next started activity appears
        // only after waitUntil has run the looper.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        follow(register, MainActivity::class.java)
        // single fails if no user, or more than one user, has this email, so this also checks that
        // exactly one account was created.
        val user = server.store.users.single { it.email == "nuovo@example.com" }
        assertEquals("58091", user.populationId)
        // The female radio button reaches the server as gender 2.
        assertEquals(2, user.gender)
        val credentials = CredentialsManager.getInstance()
        // After registering, the app signs in on its own: the stored password is the typed one,
        // the stored id is the new user's, and the stored token is a session the server recorded
        // for that user.
        assertEquals("passw0rd1", credentials.loadCredentials().password)
        assertEquals(user.id, credentials.loadUserId())
        assertEquals(user.id, server.store.sessions[credentials.loadSessionToken()])
    }

    @Test
    fun registerShowsEachValidationAlertInTurn() {
        // The checks run in a fixed order and only the first one that fails shows its alert, so
        // each step fixes one field to make the next alert appear.
        val activity = show(RegisterActivity::class.java).get()
        val register = activity.findViewById<View>(R.id.register_button)
        // These alerts show without a server call, so the message is read right after the click
        // with no wait.
        fun alertAfterClick(): String {
            register.performClick()
            return alertMessage()
        }
        assertEquals(activity.getString(R.string.empty_fields_error_txt), alertAfterClick())
        activity.findViewById<EditText>(R.id.email).setText("nuevo@")
        activity.findViewById<EditText>(R.id.password).setText("short")
        activity.findViewById<EditText>(R.id.nickname).setText("n_1")
        // With every field filled, the email without a domain is reported first, ahead of the
        // short password and the nickname with an underscore.
        assertEquals(activity.getString(R.string.reset_password_error_txt), alertAfterClick())
        activity.findViewById<EditText>(R.id.email).setText("nuevo@example.com")
        // Once the email is valid, n_1 fails the nickname check.
        assertEquals(activity.getString(R.string.register_nickname_error), alertAfterClick())
        activity.findViewById<EditText>(R.id.nickname).setText("nuevo1")
        // short fails the password rule, while passw0rd1, which mixes letters and digits, passes
        // it.
        assertEquals(activity.getString(R.string.change_password_invalid_error), alertAfterClick())
        activity.findViewById<EditText>(R.id.password).setText("passw0rd1")
        assertEquals(activity.getString(R.string.register_legal_advise_alert_lbl), alertAfterClick())
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // With every field and the legal checkbox set but no population picked, the population
        // check is the last one left.
        assertEquals(activity.getString(R.string.register_population_error), alertAfterClick())
    }

    @Test
    fun registerTellsATakenEmailAndATakenNickname() {
        val activity = show(RegisterActivity::class.java).get()
        activity.findViewById<EditText>(R.id.email).setText("user@example.com")
        activity.findViewById<EditText>(R.id.password).setText("passw0rd1")
        activity.findViewById<EditText>(R.id.nickname).setText("nuevo1")
        pickPopulation(activity, "Mad", "Madrid")
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        activity.findViewById<View>(R.id.register_button).performClick()
        // The conflict comes from the server, so the alert appears only after its reply has been
        // run on the looper.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.register_conflict_email_error), alertMessage())

        activity.findViewById<EditText>(R.id.email).setText("nuevo@example.com")
        activity.findViewById<EditText>(R.id.nickname).setText("lucia88")
        activity.findViewById<View>(R.id.register_button).performClick()
        // This waits on the message text itself, because the email conflict dialog is still the
        // latest one showing and would satisfy an isShowing check at once.
        waitUntil { alertMessage() == activity.getString(R.string.register_conflict_nickname_error) }
        // Neither conflicting request may create the user.
        assertFalse(server.store.users.any { it.email == "nuevo@example.com" })
    }

    @Test
    fun registerTermsAndPrivacyOpenTheSitePages() {
        val activity = show(RegisterActivity::class.java).get()
        activity.findViewById<View>(R.id.legal_button).performClick()
        // Each button starts WebViewActivity with the page's absolute URL and its menu action's
        // title as extras; nextStartedActivity removes the intent it returns, so the second read
        // gets the privacy page.
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, terms.component?.className)
        assertEquals("https://www.dallarix.com/aviso_legal.html", terms.getStringExtra("url"))
        assertEquals(activity.getString(R.string.action_terms), terms.getStringExtra("title"))
        activity.findViewById<View>(R.id.privacy_button).performClick()
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals("https://www.dallarix.com/proteccion_datos.html", privacy.getStringExtra("url"))
        assertEquals(activity.getString(R.string.action_privacy), privacy.getStringExtra("title"))
    }
    //endregion

    //region J8 password reset
    @Test
    fun passwordResetFromLoginMailsAResetLink() {
        val startup = show(StartupActivity::class.java)
        startup.get().findViewById<View>(R.id.access_button).performClick()
        val login = follow(startup, LoginActivity::class.java)
        // The email typed on the login screen is carried over to the reset screen, as the
        // assertion below checks.
        login.get().findViewById<EditText>(R.id.email).setText("user@example.com")
        login.get().findViewById<View>(R.id.recover_password_button).performClick()
        val reset = follow(login, PasswordResetActivity::class.java)
        val activity = reset.get()
        assertEquals("user@example.com", activity.findViewById<EditText>(R.id.email).text.toString())
        // The reset request goes to the server, which records the mail text in its outbox.
        activity.findViewById<View>(R.id.recover_button).performClick()

        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.reset_password_sent_ttl), shadowOf(alert).title.toString())
        assertEquals(activity.getString(R.string.reset_password_sent_txt), alertMessage())
        // The mailed text is parsed as a URL: its path is the password change page, and its query
        // carries the reset token and the user id under the parameter wus.
        val link = Uri.parse(server.outbox.single())
        assertEquals("/profile/password_change", link.path)
        assertEquals(server.store.users.single { it.id == "42" }.resetToken, link.getQueryParameter("token"))
        assertEquals("42", link.getQueryParameter("wus"))
        // The neutral button of the sent alert closes the reset screen.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun passwordResetChecksTheEmailAndTellsAnUnknownOne() {
        val activity = show(PasswordResetActivity::class.java).get()
        val email = activity.findViewById<EditText>(R.id.email)
        val send = activity.findViewById<View>(R.id.recover_button)
        send.performClick()
        // The empty and malformed cases are caught before any request, so their alerts are read at
        // once.
        assertEquals(activity.getString(R.string.empty_fields_error_txt), alertMessage())
        email.setText("user@")
        // A partial address still enables the button; its format is checked only on click.
        assertTrue(send.isEnabled)
        send.performClick()
        assertEquals(activity.getString(R.string.reset_password_error_txt), alertMessage())
        email.setText("")
        // Clearing the field disables the button again, so the button is off only while the field
        // is empty.
        assertFalse(send.isEnabled)
        email.setText("nobody@example.com")
        send.performClick()
        // An unknown address gets the server's not-found answer, and no mail is sent.
        waitUntil { alertMessage() == activity.getString(R.string.login_email_not_found_error_txt) }
        assertTrue(server.outbox.isEmpty())
    }
    //endregion

    //region J9 new password from the mailed link
    @Test
    fun newPasswordFromTheMailedLink() {
        // A user signed in on this device who asked the site for a new password.
        firstRun(false)
        // Sets up a device signed in to Spain's site with the old password secret123, then asks
        // for the reset mail directly through PasswordResetService.
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
        CredentialsManager.getInstance().storeCredentials(Credentials("user@example.com", "secret123"))
        PasswordResetService.resetPassword("user@example.com")
        waitUntil { server.outbox.isNotEmpty() }

        // The link opens through the launcher into the main screen, which then starts the password
        // change screen.
        val main = openMailedLink(server.outbox.single())
        val change = follow(main, PasswordChangeActivity::class.java)
        val activity = change.get()
        activity.findViewById<EditText>(R.id.password).setText("n3wSecret")
        activity.findViewById<EditText>(R.id.confirm_password).setText("n3wSecret")
        activity.findViewById<View>(R.id.password_change_button).performClick()

        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.change_password_done), alertMessage())
        val user = server.store.users.single { it.id == "42" }
        // The server stores the whirlpool hash of the salt followed by the password; the new
        // password must hash to the stored value and the old one must not.
        assertEquals(whirlpool(user.passwordSalt + "n3wSecret"), user.passwordHash)
        assertNotEquals(whirlpool(user.passwordSalt + "secret123"), user.passwordHash)
        // Signed in again with the new password.
        val credentials = CredentialsManager.getInstance()
        // After the change the app signs in again with the new password and stores a session token
        // that the server links to user 42.
        assertEquals("n3wSecret", credentials.loadCredentials().password)
        assertEquals("42", server.store.sessions[credentials.loadSessionToken()])
        // With a user signed in, closing the done alert leads to MainActivity, unlike the unsigned
        // case below, where login follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        follow(change, MainActivity::class.java)
    }

    @Test
    fun aUserCreatedByARequestIsLoggedInWithTheNewPasswordAndLeavesTheLostSessionScreen() {
        // As a page's web interface stores the user a request created; the server ended its session.
        val credentials = CredentialsManager.getInstance()
        // A stored user with an empty password, a session token the server no longer knows, and
        // user id 42.
        credentials.storeCredentials(Credentials("user@example.com", ""))
        credentials.storeSessionToken("ended-session")
        credentials.storeUserId("42")
        // The script extra is what the lost-session screen later hands back as its result's data.
        val lost = show(LeadUserLostSessionActivity::class.java, Intent().putExtra("script", "loggedIn()"))
        lost.get().findViewById<View>(R.id.reset_password_button).performClick()
        waitUntil { server.outbox.isNotEmpty() }
        // The lost-session screen is paused while the change screen runs and is resumed below, as
        // Android does when another screen covers it.
        lost.pause()

        // The change screen is opened directly from the link's ACTION_VIEW intent, without passing
        // through the launcher.
        val change = show(PasswordChangeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(server.outbox.single())))
        val activity = change.get()
        activity.findViewById<EditText>(R.id.password).setText("n3wSecret")
        activity.findViewById<EditText>(R.id.confirm_password).setText("n3wSecret")
        activity.findViewById<View>(R.id.password_change_button).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Even though no password was stored before, the change stores the new one and a session
        // that the server knows.
        assertEquals("n3wSecret", credentials.loadCredentials().password)
        assertEquals("42", server.store.sessions[credentials.loadSessionToken()])

        // Back on the lost-session screen, which hands the login and the script to its caller.
        change.pause()
        // On resume, the lost-session screen finds the session and sets RESULT_OK with the script
        // as the result intent's data string.
        lost.resume()
        assertEquals(Activity.RESULT_OK, shadowOf(lost.get()).resultCode)
        assertEquals("loggedIn()", shadowOf(lost.get()).resultIntent.dataString)
    }

    @Test
    fun newPasswordShowsEachAlertThenLoginOrASpentLink() {
        // No credentials are stored in this test, so after the change the app has to go to login.
        PasswordResetService.resetPassword("user@example.com")
        waitUntil { server.outbox.isNotEmpty() }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(server.outbox.single()))
        val change = show(PasswordChangeActivity::class.java, link)
        val activity = change.get()
        val password = activity.findViewById<EditText>(R.id.password)
        val confirm = activity.findViewById<EditText>(R.id.confirm_password)
        val button = activity.findViewById<View>(R.id.password_change_button)
        // Empty fields come first, then onlyletters fails the password rule, then a confirmation
        // that differs only in its last letter's case fails the match, so the comparison is
        // case-sensitive.
        button.performClick()
        assertEquals(activity.getString(R.string.empty_fields_error_txt), alertMessage())
        password.setText("onlyletters")
        button.performClick()
        assertEquals(activity.getString(R.string.change_password_invalid_error), alertMessage())
        password.setText("n3wSecret")
        confirm.setText("n3wSecreT")
        button.performClick()
        assertEquals(activity.getString(R.string.change_password_not_match_error), alertMessage())

        // Nobody is signed in on this device: after the change the login follows.
        confirm.setText("n3wSecret")
        button.performClick()
        // This waits on the done message, because the last validation dialog stays the latest one
        // until the server's reply is handled.
        waitUntil { alertMessage() == activity.getString(R.string.change_password_done) }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // The same link again finds its token spent.
        change.pause()
        // A new change screen built on the same intent sends the same token, which the server no
        // longer accepts after its first use.
        val again = show(PasswordChangeActivity::class.java, link).get()
        again.findViewById<EditText>(R.id.password).setText("an0therOne")
        again.findViewById<EditText>(R.id.confirm_password).setText("an0therOne")
        again.findViewById<View>(R.id.password_change_button).performClick()
        waitUntil { alertMessage() == again.getString(R.string.change_password_not_found_error) }
    }

    @Test
    fun newPasswordTellsMaintenanceOrAClosedAccountAndGivesTheFormBack() {
        PasswordResetService.resetPassword("user@example.com")
        waitUntil { server.outbox.isNotEmpty() }
        val activity = show(PasswordChangeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(server.outbox.single()))).get()
        activity.findViewById<EditText>(R.id.password).setText("n3wSecret")
        activity.findViewById<EditText>(R.id.confirm_password).setText("n3wSecret")
        val form = activity.findViewById<View>(R.id.password_form)

        // With maintenance on, the click fails on the server; once the form is visible again, the
        // maintenance alert is expected to be the latest dialog.
        server.maintenance = true
        activity.findViewById<View>(R.id.password_change_button).performClick()
        waitUntil { form.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.service_maintenance_error_txt), alertMessage())

        // The account was closed after the mail was sent.
        server.maintenance = false
        // Removing user 42 leaves the mailed token with no account behind it, and the app shows
        // its default error.
        server.store.users.removeIf { it.id == "42" }
        activity.findViewById<View>(R.id.password_change_button).performClick()
        waitUntil { form.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.login_default_error_txt), alertMessage())
    }
    //endregion

    //region J10 e-mail validation
    @Test
    fun validateEmailFromItsLink() {
        firstRun(false)
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
        // Registering mails the validation link.
        RegisterService.registerUser("nuevo@example.com", "passw0rd1", "nuevo1", 2, "28079", true, "")
        waitUntil { server.outbox.isNotEmpty() }

        // The validation link goes through the launcher to the main screen, which starts
        // ValidateEmailActivity.
        val main = openMailedLink(server.outbox.single())
        val validate = follow(main, ValidateEmailActivity::class.java)
        val activity = validate.get()
        // The progress view being gone marks the validation request as answered; after that the
        // server has the email validated and the check layout is shown.
        waitUntil { activity.findViewById<View>(R.id.request_progress).visibility == View.GONE }
        assertTrue(server.store.users.single { it.email == "nuevo@example.com" }.emailValidated)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.check_layout).visibility)
        // The OK button leads on to MainActivity.
        activity.findViewById<View>(R.id.ok_button).performClick()
        follow(validate, MainActivity::class.java)
    }
    //endregion

    /**
     * Opens the link of a mail as a mail app would: on the site's host, resolved by Android to the
     * launcher screen, which hands it to the main screen.
     */
    private fun openMailedLink(mailed: String): ActivityController<MainActivity> {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(mailed))
        // The link must resolve to the startup screen through the app's intent filters, as it
        // would when tapped in a mail app.
        assertEquals(StartupActivity::class.java.name, app.packageManager.resolveActivity(view, 0)?.activityInfo?.name)
        val startup = show(StartupActivity::class.java, view)
        var main: Intent? = null
        // With a stored site the launcher also opens the main screen on its own; the link's is
        // the one carrying it.
        waitUntil {
            // nextStartedActivity removes each intent it returns, so the first one with a url
            // extra is kept once found, and the elvis stops any further reads.
            main = main ?: shadowOf(startup.get()).nextStartedActivity?.takeIf { it.hasExtra("url") }
            main != null
        }
        // A stored user's sign-in at the start ends before the link's screens listen on the bus.
        val credentials = CredentialsManager.getInstance()
        // The wait ends when no credentials are stored, or when the sign-in has stored a session.
        waitUntil { !credentials.areCredentialsStored() || credentials.isSessionStored() }
        startup.pause()
        // MainActivity is built from the intent that startup started for the link, so it carries
        // the url extra.
        return show(MainActivity::class.java, main)
    }

    /** Types into the population field and taps the suggestion with that name. */
    private fun pickPopulation(activity: RegisterActivity, typed: String, name: String) {
        val field = activity.findViewById<AutoCompleteTextView>(R.id.population)
        // The window manager marks the window visible and focused, which the field's drop-down
        // needs; Robolectric's does neither.
        val root = activity.window.decorView.viewRootImpl
        // handleAppVisibility is not public, so it is called by reflection with a boolean true.
        ReflectionHelpers.callInstanceMethod<Unit>(root, "handleAppVisibility", ClassParameter.from(Boolean::class.java, true))
        Shadow.extract<ShadowViewRootImpl>(root).callWindowFocusChanged(true)
        field.requestFocus()
        field.setText(typed)
        // The field waits for a pause in the typing, showing its loading indicator.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.population_progress).visibility)
        // Moves the looper clock 750 ms so the typing pause ends and the request goes out;
        // waitUntil then runs until the suggestions arrive and the drop-down shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750))
        waitUntil { field.isPopupShowing }
        // first fails the test if no suggestion carries this name.
        val position = (0 until field.adapter.count).first { (field.adapter.getItem(it) as Population).name == name }
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position)
        // Clicking the item puts the population's name into the field.
        assertEquals(name, field.text.toString())
    }

    /**
     * Reads the latest dialog whether or not it is still showing, so a caller expecting a new
     * alert after a server reply must wait on this text.
     */
    private fun alertMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
}
