/*
 * Exercises the Facebook sign-in and registration screens under Robolectric against the stub API
 * server, without reaching Facebook. A test picks the country in the menu that the Facebook button
 * opens and sets the profile that the Graph /me request returns through a JVM-wide URL stream
 * handler. It then feeds a login result, built with the SDK's own factory, back into the screen
 * that started FacebookActivity. After the server's reply, each test checks the next started
 * screen, the stored credentials and the server's users. Screens are built with screen instead of
 * show, so every one of them is paused after the test.
 */
package com.dallarix.users

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.dallarix.users.activities.LoginActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.RegisterActivity
import com.dallarix.users.activities.RegisterFacebookActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.config.AppStatus
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Project
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration
import java.util.Date

/**
 * J3 Facebook sign-in and J5 the registration that follows it. Facebook's service can't be reached
 * here: the test hands the SDK's login result back to the screen as FacebookActivity would, and
 * answers the SDK's Graph "/me" request with a profile.
 */
@RunWith(RobolectricTestRunner::class)
class FacebookSignInTest : AppTestSupport() {

    // Paused at the end: EventBus is one subject for the whole JVM.
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * Records each controller for pauseScreens and returns the activity itself, from which the
     * tests read views and started intents.
     */
    private fun <T : Activity> screen(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().also { screens.add(it) }.get()

    @After
    fun pauseScreens() {
        // Pausing ends each screen's EventBus subscriptions, so they do not answer the next test's
        // events.
        screens.forEach { it.pause() }
    }

    @Before
    fun returningDevice() {
        // The first run goes to the onboarding tour instead of the main screen.
        AppStatus.isFirstExecution()
    }

    @Test
    fun facebookButtonSignsInAKnownUser() {
        val startup = screen(StartupActivity::class.java)
        startup.findViewById<View>(R.id.access_fb_button).performClick()
        // The Facebook button opens a country menu first; choosing Spain stores that site's
        // domain, which the last assertion checks.
        chooseCountry(startup, Country.Spain)

        // The profile must be set before the login result is handed back, since the screen asks
        // Graph for /me once it has the token.
        graphProfile("""{"id":"9043","email":"fbuser@example.com","name":"Marco Rossi","gender":"male"}""")
        handBackFacebookLogin(startup, "fb-token-43")

        // The startup screen finishes once the server has signed in the user for this token.
        waitUntil { startup.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(startup).nextStartedActivity.component?.className)
        // The stored id is the one the server returns for this user, 43, not the Graph id 9043.
        assertEquals("43", CredentialsManager.getInstance().loadUserId())
        val stored = CredentialsManager.getInstance().loadFacebookCredentials()
        // The stored Facebook credentials pair the profile's email with the token.
        assertEquals("fbuser@example.com fb-token-43", "${stored.user} ${stored.accessToken}")
        assertEquals(Project.Estetica_ES.getDomain(), ServiceGenerator.storedApiBaseUrl)
    }

    @Test
    fun storedFacebookCredentialsLogInAtStart() {
        // A stored site and stored Facebook credentials make the startup screen sign in on its
        // own, with no button pressed.
        ServiceGenerator.storeApiBaseUrlAndLocale(RuntimeEnvironment.getApplication(), Project.Estetica_ES)
        CredentialsManager.getInstance().storeFacebookCredentials(CredentialsFacebook("fbuser@example.com", "fb-token-43"))

        val startup = screen(StartupActivity::class.java)

        waitUntil { startup.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(startup).nextStartedActivity.component?.className)
        assertEquals("43", CredentialsManager.getInstance().loadUserId())
        // That sign-in also stores a session.
        assertTrue(CredentialsManager.getInstance().isSessionStored())
    }

    @Test
    fun refusedStoredFacebookTokenAsksForANewSignIn() {
        ServiceGenerator.storeApiBaseUrlAndLocale(RuntimeEnvironment.getApplication(), Project.Estetica_ES)
        // fb-token-old gets the expired-token alert from the startup screen instead of a sign-in.
        CredentialsManager.getInstance().storeFacebookCredentials(CredentialsFacebook("fbuser@example.com", "fb-token-old"))
        val startup = screen(StartupActivity::class.java)

        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(startup.getString(R.string.facebook_token_expired_info), shadowOf(alert).message.toString())
        // The neutral button starts a new SDK login; idling the looper runs that start, so
        // handBackFacebookLogin finds the FacebookActivity intent.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        graphProfile("""{"id":"9043","email":"fbuser@example.com","name":"Marco Rossi","gender":"male"}""")
        handBackFacebookLogin(startup, "fb-token-43")

        waitUntil { startup.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(startup).nextStartedActivity.component?.className)
        // The new token replaces the old one that was stored.
        assertEquals("fb-token-43", CredentialsManager.getInstance().loadFacebookCredentials().accessToken)
    }

    @Test
    fun unknownUserGoesOnToRegisterFacebookAndRegisterScreenOpensTheSdkLogin() {
        // The identification_event_context extra is passed on to the register screen's intent, as
        // checked below.
        val login = screen(LoginActivity::class.java, Intent().putExtra("identification_event_context", "startup"))
        login.findViewById<View>(R.id.access_fb_button).performClick()
        // Choosing Italy stores that site's domain, as the later assertion shows.
        chooseCountry(login, Country.Italy)
        graphProfile("""{"id":"9077","email":"ana@example.com","name":"Ana Lopez","gender":"female"}""")
        handBackFacebookLogin(login, "fb-token-new")

        // An email the server does not know sends the screen on to RegisterFacebookActivity; peek
        // waits for that without removing the intent, which the next line reads.
        waitUntil { shadowOf(login).peekNextStartedActivity().component?.className == RegisterFacebookActivity::class.java.name }
        val next = shadowOf(login).nextStartedActivity
        // Joins the five extras in this order; a missing extra shows as null and fails the
        // comparison.
        assertEquals("Ana Lopez female fb-token-new ana@example.com startup", listOf("nickname", "gender", "token", "email",
            "identification_event_context").joinToString(" ") { next.getStringExtra(it) ?: "null" })
        assertEquals(Project.Estetica_IT.getDomain(), ServiceGenerator.storedApiBaseUrl)

        // The register screen has no country menu: its button starts the SDK's login at once.
        val register = screen(RegisterActivity::class.java)
        register.findViewById<View>(R.id.access_fb_button).performClick()
        // The register button starts the SDK's login for a result without first showing a country
        // menu.
        assertEquals(FacebookActivity::class.java.name, shadowOf(register).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun registerFacebookRegistersTheUserAndOpensMain() {
        val activity = startRegisterFacebook()
        // The nickname is prefilled from the Facebook name with its space removed.
        assertEquals("AnaLopez", activity.findViewById<EditText>(R.id.nickname).text.toString())
        choosePopulation(activity, "Mad")
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        activity.findViewById<View>(R.id.register_button).performClick()

        // The screen finishes once registration succeeds and MainActivity has been started.
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val user = server.store.users.single { it.email == "ana@example.com" }
        // female reaches the server as gender 2, and the first suggestion for Mad is population
        // 28079; the user is stored with the Facebook token.
        assertEquals("AnaLopez 2 28079 fb-token-new", "${user.nickName} ${user.gender} ${user.populationId} ${user.fbAccessToken}")
        assertEquals(user.id, CredentialsManager.getInstance().loadUserId())
        // The token from the Facebook sign-in is kept as the stored Facebook credentials.
        assertEquals("fb-token-new", CredentialsManager.getInstance().loadFacebookCredentials().accessToken)
    }

    @Test
    fun registerFacebookChecksAndATakenNicknameShowTheirAlerts() {
        val activity = startRegisterFacebook()
        val nickname = activity.findViewById<EditText>(R.id.nickname)
        val register = activity.findViewById<View>(R.id.register_button)
        // Each alert is dismissed after it is read; otherwise the latest dialog would still be
        // showing and the next wait would end at once on the old alert.
        fun alertAfterRegister(): String {
            register.performClick()
            waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().also {
                ShadowAlertDialog.getLatestAlertDialog().dismiss()
            }
        }

        nickname.setText("")
        assertEquals(activity.getString(R.string.empty_fields_error_txt), alertAfterRegister())
        // A nickname with a space fails the nickname check.
        nickname.setText("ana lopez")
        assertEquals(activity.getString(R.string.register_nickname_error), alertAfterRegister())
        nickname.setText("lucia88")
        // The checks run in order: nickname, then population, then the legal checkbox, and last
        // the server's nickname conflict.
        assertEquals(activity.getString(R.string.register_population_error), alertAfterRegister())
        choosePopulation(activity, "Mad")
        assertEquals(activity.getString(R.string.register_legal_advise_alert_lbl), alertAfterRegister())
        // lucia88 is taken on the server.
        activity.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        assertEquals(activity.getString(R.string.register_conflict_nickname_error), alertAfterRegister())
    }

    //region Support functions
    /** RegisterFacebookActivity as the Facebook sign-in opens it for an unknown user of Spain's site. */
    private fun startRegisterFacebook(): RegisterFacebookActivity {
        // Stores Spain's site and builds the intent with the extras that the Facebook sign-in
        // passes.
        ServiceGenerator.storeApiBaseUrlAndLocale(RuntimeEnvironment.getApplication(), Project.Estetica_ES)
        val intent = Intent().putExtra("nickname", "Ana Lopez").putExtra("gender", "female")
            .putExtra("token", "fb-token-new").putExtra("email", "ana@example.com")
            .putExtra("identification_event_context", "startup")
        return screen(RegisterFacebookActivity::class.java, intent)
    }

    /** Types the start of a population and picks the first suggestion the server sends. */
    private fun choosePopulation(activity: Activity, hint: String) {
        // The field is the app's DelayAutoCompleteTextView, and it asks the server only once the
        // typing pauses.
        val population = activity.findViewById<DelayAutoCompleteTextView>(R.id.population)
        population.requestFocus()
        population.setText(hint)
        // The field waits for a pause in the typing before it asks the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits until the server's suggestions have filled the adapter.
        waitUntil { population.adapter.count > 0 }
        // Shows the drop-down, selects its first row and completes, which puts that population in
        // the field.
        population.showDropDown()
        shadowOf(Looper.getMainLooper()).idle()
        population.listSelection = 0
        shadowOf(Looper.getMainLooper()).idle()
        population.performCompletion()
    }

    /** Clicks a country in the menu the Facebook button opens. */
    private fun chooseCountry(activity: Activity, country: Country) {
        // The country menu is the latest alert dialog; its list items are MenuItems whose titles
        // are country names.
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        val items = menu.listView.adapter
        // first fails the test if no item has the country's localized name.
        shadowOf(menu).clickOnItem((0 until items.count).first {
            (items.getItem(it) as MenuItem).title == activity.getString(country.nameResourceId)
        })
    }

    /**
     * Hands the SDK's login result back to the screen as FacebookActivity does after a sign-in
     * with this token. The result class is the SDK's own, made by its factory.
     */
    private fun handBackFacebookLogin(activity: Activity, token: String) {
        // Takes the intent the screen started for a result, which must target FacebookActivity.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, started.component?.className)
        // The SDK passes its login request in a bundle under these keys, and the result has to be
        // built from that same request.
        val request = started.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // A token for the SDK's application id, with public_profile and email, that is valid for
        // one hour from now.
        val accessToken = AccessToken(token, FacebookSdk.getApplicationId(), "fb-user", listOf("public_profile", "email"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), null)
        // LoginClient.Result is built through its static createTokenResult method, which is looked
        // up by reflection and made accessible.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }
            .invoke(null, request, accessToken) as Parcelable
        // receiveResult delivers the result to the screen's onActivityResult for that intent, with
        // the result parcel under the key the SDK reads.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }

    /** The profile the Graph "/me" request answers with from now on. */
    private fun graphProfile(json: String) {
        // A system property: the stream handler, set once per JVM, may come from another sandbox.
        System.setProperty(GRAPH_ME_PROPERTY, json)
        // setURLStreamHandlerFactory can be called only once per JVM and throws an Error after
        // that; the catch keeps the first handler, which reads the profile from the property on
        // each request.
        try {
            // Made before the factory is set, so this URL keeps the JDK's own https handler and
            // serves as the context for other hosts.
            val jdkHttps = URL("https://example.com")
            // Returning null for any other protocol leaves it on the JDK's default handlers.
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        if (u.host == "graph.facebook.com" && u.path.endsWith("/me")) graphMe(u)
                        // Other hosts go to the JDK's own handler, which the URL made above keeps.
                        else URL(jdkHttps, u.toString()).openConnection()
                }
            }
        } catch (e: Error) {
            // Set already by an earlier test in this JVM.
        }
    }
    //endregion

    companion object {
        /**
         * The system property that carries the current profile JSON from graphProfile to graphMe.
         */
        private const val GRAPH_ME_PROPERTY = "test.facebook.graph.me"

        /**
         * A connection that never touches the network: it always answers 200 with the property's
         * JSON as its body.
         */
        private fun graphMe(u: URL) = object : HttpURLConnection(u) {
            override fun connect() {}
            override fun disconnect() {}
            override fun usingProxy() = false
            override fun getResponseCode() = 200
            // The property is read on each call, so this returns the profile set by the latest
            // graphProfile.
            override fun getInputStream() = ByteArrayInputStream(System.getProperty(GRAPH_ME_PROPERTY).toByteArray())
        }
    }
}
