/*
 * Runs the launch screen: it either logs in again with stored credentials, goes straight to the
 * main flow, or offers login, registration, Facebook login and entry without registration.
 * onCreate reads the stored API base URL and credentials and starts the chain with
 * LoginService.getApiVersionInfo. LoginService replies through EventBus, which is only observed
 * between onResume and onPause. Its handlers run the next step in order: version check, then
 * getSession, then either getSalt and login, or facebookLogin. The Facebook button first opens a
 * country menu whose choice sets mProject. A Graph "me" request then fills mUser and the profile
 * fields before userExists is called. The m-prefixed fields and the two flags carry state between
 * these asynchronous callbacks.
 */
package com.dallarix.users.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.dallarix.users.ApplicationController
import com.dallarix.users.BuildConfig
import com.dallarix.users.R
import com.dallarix.users.ServiceLocator
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.AppStatus
import com.dallarix.users.config.UserDevice
import com.dallarix.users.connection.AbstractService
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.fragments.NoRegistrationDialogActivityContract
import com.dallarix.users.fragments.NoRegistrationDialogFragment
import com.dallarix.users.model.ApiVersionData
import com.dallarix.users.model.Project
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

import io.reactivex.rxjava3.disposables.Disposable

import okhttp3.Headers

import java.net.HttpURLConnection
import java.util.Arrays

/**
 * Acts as the NoRegistrationDialogActivityContract, so the no-registration dialog reports the
 * chosen project back through onPassDataRequested.
 */
class StartupActivity : AbstractActivity(), NoRegistrationDialogActivityContract {
    //region Constants
    companion object {
        /**
         * The screen label doubles as the log tag in the dynamic-link failure listener.
         */
        private val screen = AnalyticsManager.Screen.STARTUP
        private val screenName : String = screen.label
    }
    //endregion

    //region Fields
    private var mStartupLayout: RelativeLayout? = null // Storage for the layout of the activity.
    /**
     * Set either by a country chosen in the context menu or by the no-registration dialog, and
     * read when the API settings are stored before a Facebook userExists call.
     */
    private var mProject: Project? = null
    private var mUser: String? = null // Storage for the user of the session.
    private var mPassword: String? = null // Storage for the password of the session.
    private var mFBAccessToken: String? = null // Storage for the Facebook access token of the session.
    private var mSession: String? = null // Storage for the session token.
    private var mFBNickname: String? = null // Storage for the Facebook nickname of the user in case if register.
    private var mFBGender: String? = null // Storage for the Facebook gender of the user in case of register.
    private var mFBCallbackManager: CallbackManager? = null
    /**
     * Read in onContextItemSelected to decide whether a country choice starts Facebook login
     * (true) or enters without registration (false); the Facebook button sets it to true and the
     * no-registration button sets it to false.
     */
    private var mIsFromFBButton = false
    /**
     * The EventBus subscription; it is created in onResume and disposed in onPause, so events
     * posted while the screen is paused are not handled here.
     */
    private var disposable: Disposable? = null
    /**
     * Set to true only when the user accepts the expired-token alert; it is cleared on Facebook
     * cancel and after a login success, and while true it makes onLoginSuccess save the new
     * Facebook credentials and skip autologin tracking.
     */
    private var isFromFacebookExpiredToken = false
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_startup)

        // Initialize the layout:
        mStartupLayout = findViewById(R.id.startup_layout)
        // Assigned before any showProgress call, because the auto-login branch further down shows
        // progress right away.
        progressBar = findViewById<ProgressBar>(R.id.request_progress)

        // Initialize the access button and its listener:
        findViewById<Button>(R.id.access_button)?.setOnClickListener {
            val intentLogin = Intent(this@StartupActivity, LoginActivity::class.java)
            // Tells the login screen, for analytics, that identification started from this screen.
            intentLogin.putExtra("identification_event_context", AnalyticsManager.IdentificationContext.STARTUP.label)
            startActivity(intentLogin)
            // Overrides the default transitions:
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        }

        // Initialize the register button and its listener:
        findViewById<Button>(R.id.register_button)?.setOnClickListener {
            val intentRegister = Intent(this@StartupActivity, RegisterActivity::class.java)
            intentRegister.putExtra("identification_event_context", AnalyticsManager.IdentificationContext.STARTUP.label)
            startActivity(intentRegister)
            // Overrides the default transitions:
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        }

        // Initialize the Facebook button:
        findViewById<LinearLayout>(R.id.access_fb_button)?.setOnClickListener { v ->
            mIsFromFBButton = true
            // The menu is built in onCreateContextMenu and handled in onContextItemSelected, so
            // the Facebook button opens a country choice rather than starting login directly.
            registerForContextMenu(v)
            openContextMenu(v)
        }

        // Initialize the Facebook callback:
        mFBCallbackManager = CallbackManager.Factory.create()
        // The Facebook SDK only reaches this callback when onActivityResult forwards results to
        // mFBCallbackManager, so that forwarding must stay in place.
        LoginManager.getInstance().registerCallback(mFBCallbackManager, object : FacebookCallback<LoginResult?> {
            override fun onSuccess(result: LoginResult?) {
                // Login was successful.
                mFBAccessToken = AccessToken.getCurrentAccessToken()?.token
                // The Graph callback runs asynchronously. Because optString returns an empty
                // string for a missing key, a profile without an email leaves mUser empty, and the
                // check below then stops the flow there.
                val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { _, response ->
                    val facebookData = response?.jsonObject
                    if (facebookData != null) {
                        mUser = facebookData.optString("email")
                        mFBNickname = facebookData.optString("name")
                        mFBGender = facebookData.optString("gender")
                    }
                    // If the data has been correctly obtained, make the call to validate if the user email is already registered:
                    if (mUser != null && mUser!!.isNotEmpty()) {
                        // The chosen project's settings are stored before userExists, so that call
                        // is made against that project's configuration.
                        ServiceGenerator.storeApiBaseUrlAndLocale(this@StartupActivity, mProject)
                        // The answer comes back as a UserExistsEvent or a UserNotExistsEvent on
                        // the EventBus.
                        LoginService.userExists(mUser!!)
                    }
                }
                val parameters = Bundle()
                // Of these fields, only email, name and gender are read in the callback above.
                parameters.putString("fields", "id,name,link,email,picture,gender")
                request.parameters = parameters
                request.executeAsync()
            }

            // Cancelling ends any renewal attempt and hides the progress started by an auto-login.
            override fun onCancel() {
                // Login is canceled.
                isFromFacebookExpiredToken = false
                showProgress(false, mStartupLayout)
                AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.FACEBOOK_SESSION_CANCELED)
            }

            override fun onError(exception: FacebookException) {
                // Login errors catch.
                if (exception is FacebookAuthorizationException) {
                    // An authorization error with a current token logs out and retries with the
                    // same permissions; if there is no current token, the error is ignored.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut()
                        LoginManager.getInstance().logInWithReadPermissions(this@StartupActivity, Arrays.asList("public_profile", "email"))
                    }
                }
            }
        })

        // Initialize the no registration button and its listener:
        findViewById<Button>(R.id.no_register_button)?.setOnClickListener {
            mIsFromFBButton = false
            showNoRegistrationDialog()
        }

        // Initialize the project name:
        val projectName = findViewById<TextView>(R.id.project_name)
        if (projectName != null) {
            // Loads the font from the asset path "fonts/Amaranth-Regular.otf".
            projectName.typeface = Typeface.createFromAsset(assets, String.format("fonts/%s", "Amaranth-Regular.otf"))
        }

        // Send the intent data to be analyzed:
        onNewIntent(intent)

        // Check if an API base url is stored:
        if (ServiceGenerator.getStoredApiBaseUrl().isNotEmpty()) {
            // Check if the user has stored credentials:
            if (CredentialsManager.getInstance().areCredentialsStored()) {
                // Progress stays visible across the version, session, salt and login requests
                // until an error or failure handler hides it.
                showProgress(true, mStartupLayout)

                // Facebook credentials take precedence; a non-null mFBAccessToken later routes
                // onSessionLoaded to facebookLogin instead of the salt-and-password path.
                if (CredentialsManager.getInstance().areFacebookCredentialsStored()) {
                    val credentialsFacebook = CredentialsManager.getInstance().loadFacebookCredentials()
                    mUser = credentialsFacebook.user
                    mFBAccessToken = credentialsFacebook.accessToken
                } else {
                    val credentials = CredentialsManager.getInstance().loadCredentials()
                    mUser = credentials.user
                    mPassword = credentials.password
                }

                // Get the version info:
                LoginService.getApiVersionInfo()
            } else if (CredentialsManager.getInstance().isUserLoggedFromRequest()) {
                // The user was logged from a request:
                ServiceLocator.getInstance().pushNotifications.registerPushNotifications()
                // The push reception status is tracked before leaving, just as onLoginSuccess does
                // after a full login.
                trackPushNotificationsReceptionStatus()

                // No credentials are stored, but the user counts as logged in, so it goes straight
                // on.
                goMain()
            } else {
                // Without credentials it still leaves this screen; only when no API base URL is
                // stored do the buttons stay visible.
                goMain()
            }
        }

        // Only debug builds get the long-press shortcut to the debug setup screen.
        if(BuildConfig.DEBUG_BUILD) {
            findViewById<ImageView>(R.id.logo).setOnLongClickListener {
                startActivity(Intent(this, DebugSetupActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                // Returning true consumes the long click.
                true
            }
        }
    }

    /**
     * Called for intents that reach an existing instance and, explicitly, from onCreate for the
     * launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The listeners are registered with this activity, so Play Services removes them when the
        // activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this) { data: PendingDynamicLinkData? ->
                if (data != null && data.link != null) {
                    val deepLink: Uri = data.link!!

                    // Only a link on one of the sites makes its site the API's; any other host
                    // (an e-mail tracking link) leaves the base URL unset.
                    if(ServiceGenerator.getStoredApiBaseUrl().isEmpty() && Project.isDallarixHost(deepLink.host)){
                        val baseUrl = deepLink.scheme + "://" + deepLink.host
                        ServiceGenerator.storeApiBaseUrl(baseUrl)
                    }

                    // Any link that resolves opens the main flow with the full link, whether or
                    // not a base URL was stored just above.
                    goMain(deepLink.toString())
                }
            }
            .addOnFailureListener(this) { e ->
                Log.w(screenName, "getDynamicLink:onFailure", e)
                // If resolution fails, the raw intent data URI, when there is one, is passed on
                // instead.
                val data = intent.data
                if (data != null)
                    goMain(data.toString())
            }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsManager.instance.screenViewed(screen)

        // An event goes to the first branch whose type it matches, so the order of branches
        // decides where an event that matches several types is handled.
        disposable = EventBus.getEvents()?.subscribe { event: Any ->
            if (event is LoginService.LoadApiVersionInfoEvent) {
                onApiVersionStatusLoaded(event)
            } else if (event is LoginService.UserExistsEvent) {
                onUserExists(event)
            } else if (event is LoginService.UserNotExistsEvent) {
                onUserNotExists(event)
            } else if (event is LoginService.LoadSessionEvent) {
                onSessionLoaded(event)
            } else if (event is LoginService.LoadSaltEvent) {
                onSaltLoaded(event)
            } else if (event is LoginService.LoginSuccessEvent) {
                onLoginSuccess(event)
            } else if (event is AbstractService.ErrorEvent) {
                onLoginError(event)
            } else if (event is LoginService.LoginServiceErrorEvent && event.apiCall == LoginService.ApiCall.FACEBOOK_LOGIN) {
                // facebookLogin reports a refused token with this event, not with ErrorEvent.
                onLoginError(AbstractService.ErrorEvent(event.errorCode, event.errorMessage ?: "", Headers.of()))
            } else if (event is LoginService.MaintenanceEvent) {
                // LoginService posts a maintenance 503 as this event, not as an ErrorEvent.
                showProgress(false, mStartupLayout)
                // Progress is hidden first, because this alert ends the login chain.
                showErrorAlert(getString(R.string.service_maintenance_error_ttl), getString(R.string.service_maintenance_error_txt))
            } else if (event is AbstractService.FailureEvent) {
                onFailure(event)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops delivery of EventBus events until onResume subscribes again.
        disposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the Facebook SDK; the non-null assertion depends on onCreate
        // having created the manager.
        mFBCallbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shown when the API reports this app version as not compatible; accepting it calls
     * startGooglePlayActivity, and the login chain does not continue.
     */
    private fun showUnsupportedVersionAlert() {
        val dialog = AlertDialog.Builder(this).create()
        dialog.setTitle(resources.getString(R.string.attention_lbl))
        dialog.setMessage(getString(R.string.unsupported_version_error_txt))
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.accept_lbl)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            ApplicationController.getInstance()!!.startGooglePlayActivity()
        }
        dialog.show()
    }

    /**
     * On the first execution, onboarding is shown instead of the main screen; both paths finish
     * this activity.
     */
    private fun goMain() {
        if (AppStatus.isFirstExecution()) {
            goOnboarding()
        } else {
            // Go to Main activity:
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    /**
     * The URL variant skips the first-execution check and always passes the link to MainActivity
     * as the "url" extra.
     */
    private fun goMain(url: String) {
        // Go to Main activity:
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
        finish()
    }

    private fun goOnboarding() {
        // Go the Onboarding activity:
        startActivity(Intent(this, OnboardingActivity::class.java))
        finish()
    }

    /**
     * Item ids do not follow display order (DE is listed sixth but has id 0, CS has id 10), and
     * each id must match the mapping in onContextItemSelected.
     */
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)

        menu?.setHeaderTitle(getString(R.string.startup_country_selection_ttl))

        menu?.add(0, 1, 0, getString(Project.Estetica_AR.country.nameResourceId))
        menu?.add(0, 2, 0, getString(Project.Estetica_BR.country.nameResourceId))
        menu?.add(0, 3, 0, getString(Project.Estetica_CL.country.nameResourceId))
        menu?.add(0, 4, 0, getString(Project.Estetica_CO.country.nameResourceId))
        menu?.add(0, 10, 0, getString(Project.Estetica_CS.country.nameResourceId))
        menu?.add(0, 0, 0, getString(Project.Estetica_DE.country.nameResourceId))
        menu?.add(0, 5, 0, getString(Project.Estetica_ES.country.nameResourceId))
        menu?.add(0, 6, 0, getString(Project.Estetica_FR.country.nameResourceId))
        menu?.add(0, 7, 0, getString(Project.Estetica_IT.country.nameResourceId))
        menu?.add(0, 8, 0, getString(Project.Estetica_MX.country.nameResourceId))
        menu?.add(0, 9, 0, getString(Project.Estetica_PL.country.nameResourceId))
        menu?.add(0, 11, 0, getString(Project.Estetica_SK.country.nameResourceId))
    }

    /**
     * Maps menu ids back to projects; for example, id 10 gives Estetica_CS and id 0 gives
     * Estetica_DE.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
             0 -> mProject = Project.Estetica_DE
             1 -> mProject = Project.Estetica_AR
             2 -> mProject = Project.Estetica_BR
             3 -> mProject = Project.Estetica_CL
             4 -> mProject = Project.Estetica_CO
             5 -> mProject = Project.Estetica_ES
             6 -> mProject = Project.Estetica_FR
             7 -> mProject = Project.Estetica_IT
             8 -> mProject = Project.Estetica_MX
             9 -> mProject = Project.Estetica_PL
            10 -> mProject = Project.Estetica_CS
            11 -> mProject = Project.Estetica_SK
            else -> return super.onOptionsItemSelected(item)
        }

        // The same menu serves both buttons, so the flag set by the button that opened it picks
        // the path.
        if (mIsFromFBButton) {
            // The result arrives in the FacebookCallback registered in onCreate, which goes on to
            // the Graph request and userExists.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        } else {
            // Entering without registration stores the chosen project's settings, refreshes
            // tracking and leaves without any credentials.
            ServiceGenerator.storeApiBaseUrlAndLocale(this, mProject)
            ApplicationController.getInstance()!!.updateTrackingConfiguration()
            AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.INVITED)
            goMain()
        }

        // Returning true marks the selection as handled.
        return true
    }

    //region Support functions
    private fun showNoRegistrationDialog() {
        // Refresh previous fragment (if it exists):
        val fragment : Fragment? = supportFragmentManager.findFragmentByTag("fragment_no_registration")
        // An existing dialog fragment with this tag is detached and re-attached before a new one
        // is shown under the same tag.
        if(fragment != null) {
            supportFragmentManager.beginTransaction().run {
                detach(fragment)
                attach(fragment)
                commit()
            }
        }

        // Show no registration dialog:
        val newNoRegistrationDialogFragment = NoRegistrationDialogFragment.newInstance(ServiceGenerator.getStoredApiBaseUrl())
        // The dialog gets the current base URL and reports a chosen project through
        // onPassDataRequested.
        newNoRegistrationDialogFragment.show(supportFragmentManager, "fragment_no_registration")
    }
    //endregion

    //region Events handling
    fun onApiVersionStatusLoaded(event: LoginService.LoadApiVersionInfoEvent) {
        // Check if the status of the api version is not compatible in order to get the session to go to the main activity, if compatible:
        if (event.apiVersionStatus == ApiVersionData.ApiStatus.NOT_COMPATIBLE) {
            // On NOT_COMPATIBLE, the chain stops at the alert and no session is requested.
            showUnsupportedVersionAlert()
        } else {
            // Service call for get the session of the user:
            LoginService.getSession()
        }
    }

    /**
     * Reached after the Facebook userExists check; the session returned next goes to
     * facebookLogin, because mFBAccessToken was set in the login callback.
     */
    fun onUserExists(event: LoginService.UserExistsEvent?) {
        // Make the service call to get the session token:
        showProgress(true, mStartupLayout)
        LoginService.getSession()
    }

    /**
     * For an unknown email, the collected Facebook data is handed to the Facebook registration
     * screen, and this activity stays in the back stack.
     */
    fun onUserNotExists(event: LoginService.UserNotExistsEvent?) {
        // Show the register fb activity:
        val intentRegisterFb = Intent(this@StartupActivity, RegisterFacebookActivity::class.java)
        intentRegisterFb.putExtra("nickname", mFBNickname)
        intentRegisterFb.putExtra("gender", mFBGender)
        intentRegisterFb.putExtra("token", mFBAccessToken)
        intentRegisterFb.putExtra("email", mUser)
        intentRegisterFb.putExtra("identification_event_context", AnalyticsManager.IdentificationContext.STARTUP.label)
        startActivity(intentRegisterFb)
        // Overrides the default transitions:
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    /**
     * The session token is kept in mSession until onLoginSuccess persists it; both login calls
     * need it.
     */
    fun onSessionLoaded(event: LoginService.LoadSessionEvent) {
        // Store the token of this session:
        mSession = event.session

        // Check if the credentials are from Facebook:
        if (mFBAccessToken == null) {
            // The credentials are from Email + Password:
            if (mUser != null && mUser!!.isNotEmpty()) {
                // If user is not empty, continue with the session. Otherwise, the salt can't be obtained:
                LoginService.getSalt(mUser!!) // Make the service call to get the salt.
            }
        } else {
            // The credentials are from Facebook:
            LoginService.facebookLogin(mSession!!, mFBAccessToken!!)
        }
    }

    /**
     * A null or empty salt ends the chain here with no alert and no change to the progress
     * indicator.
     */
    fun onSaltLoaded(event: LoginService.LoadSaltEvent) {
        val salt = event.salt
        if (salt != null) {
            // login relies on mUser and mPassword having been loaded from stored credentials in
            // onCreate.
            if (salt.isNotEmpty()) {
                // Make the service call to get the login.
                LoginService.login(mSession!!, mUser!!, salt, mPassword!!)
            }
        }
    }

    /**
     * Persists the user id and session, records analytics for the kind of login, registers push
     * notifications and leaves the screen.
     */
    fun onLoginSuccess(event: LoginService.LoginSuccessEvent) {
        // Store the user of the session in the persistence of the application:
        event.loginSuccessPojo?.data?.userId?.let { userId: String ->
            if (userId.isNotEmpty()) {
                CredentialsManager.getInstance().storeUserId(userId)
            }
        }

        ApplicationController.getInstance()!!.updateTrackingConfiguration()

        // No session is stored yet, so this is a fresh Facebook login: its credentials are saved
        // and a login event is tracked.
        if (mFBAccessToken != null && mFBAccessToken!!.isNotEmpty() && !CredentialsManager.getInstance().isSessionStored()) {
            saveFacebookCredentials()
            trackFacebookLoginSuccess()
        }

        // A renewal after an expired token saves the new token again; this can run in the same
        // call as the block above.
        if (mFBAccessToken != null && mFBAccessToken!!.isNotEmpty() && isFromFacebookExpiredToken) {
            saveFacebookCredentials()
            AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.FACEBOOK_SESSION_RENEWED)
        }

        // A stored session that is not being renewed means an automatic login; for example, a
        // returning email user is tracked with IdentificationType.DEFAULT.
        if (CredentialsManager.getInstance().isSessionStored() && !isFromFacebookExpiredToken) {
            if (CredentialsManager.getInstance().areFacebookCredentialsStored()) {
                AnalyticsManager.instance.trackAutologin(AnalyticsManager.IdentificationType.FACEBOOK)
            } else {
                AnalyticsManager.instance.trackAutologin(AnalyticsManager.IdentificationType.DEFAULT)
            }
        }

        // Cleared before the session is stored, so a later error is not treated as part of a
        // renewal.
        isFromFacebookExpiredToken = false

        // Store the session token in the persistence of the application:
        CredentialsManager.getInstance().storeSessionToken(mSession)

        // Tracking and push registration happen before goMain finishes this activity.
        trackPushNotificationsReceptionStatus()
        ServiceLocator.getInstance().pushNotifications.registerPushNotifications()
        goMain()
    }

    private fun saveFacebookCredentials() {
        // Saves only when both the email and the token are non-empty.
        if (mUser != null && mUser!!.isNotEmpty() && mFBAccessToken != null && mFBAccessToken!!.isNotEmpty()) {
            val credentialsFacebook = CredentialsFacebook(mUser!!, mFBAccessToken!!)
            CredentialsManager.getInstance().storeFacebookCredentials(credentialsFacebook)
        }
    }

    private fun trackPushNotificationsReceptionStatus() {
        // Reads whether the device allows push notifications and reports that value to analytics.
        val isReceptionEnabled = UserDevice.arePushNotificationsEnabled(applicationContext)
        AnalyticsManager.instance.trackPushNotificationsReceptionEnabled(isReceptionEnabled)
    }

    private fun trackFacebookLoginSuccess() {
        val identificationContext = AnalyticsManager.IdentificationContext.STARTUP.label
        AnalyticsManager.instance.trackLoginEvent(AnalyticsManager.IdentificationType.FACEBOOK, identificationContext)
    }

    /**
     * Accepting the alert sets isFromFacebookExpiredToken and restarts Facebook login; the renewed
     * token then passes through onLoginSuccess.
     */
    private fun showFacebookTokenExpiredAlert() {
        val dialog = AlertDialog.Builder(this@StartupActivity).create()
        dialog.setMessage(getString(R.string.facebook_token_expired_info))
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.accept_lbl)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            isFromFacebookExpiredToken = true
            LoginManager.getInstance().logInWithReadPermissions(this@StartupActivity, listOf("public_profile", "email"))
        }

        dialog.show()

        AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.FACEBOOK_SESSION_RENEWAL_SHOWN)
    }

    /**
     * HTTP 400, 403 and 404 are treated as rejected credentials, 503 as possible maintenance, and
     * every other code as a generic login error.
     */
    fun onLoginError(event: AbstractService.ErrorEvent) {
        // Get the error code of the event:
        val errorCode = event.errorCode
        val errorMessage = event.errorMessage

        when (errorCode) {
            HttpURLConnection.HTTP_NOT_FOUND,
            HttpURLConnection.HTTP_BAD_REQUEST,
            HttpURLConnection.HTTP_FORBIDDEN -> {
                // Validate if credentials are from Facebook:
                if (CredentialsManager.getInstance().areFacebookCredentialsStored()) {
                    // With stored Facebook credentials, a rejection is treated as an expired
                    // token, and the progress indicator stays until the renewal finishes or is
                    // cancelled.
                    showFacebookTokenExpiredAlert()
                } else {
                    // Show the error message:
                    val errorMessageDefault = getString(R.string.login_invalid_error_txt)
                    // For email credentials, the user sees an invalid-login alert and the error is
                    // tracked.
                    showErrorAlert(errorMessageDefault)

                    AnalyticsManager.instance.trackAutoLoginError(errorCode.toString(), errorMessage)

                    showProgress(false, mStartupLayout)
                }
            }
            // A 503 is shown as maintenance only when the maintenance header equals "1", ignoring
            // case; this branch and the one after it leave the progress indicator unchanged.
            HttpURLConnection.HTTP_UNAVAILABLE -> {
                // Get the maintenance status:
                val status = event.headers?.get(ServiceGenerator.HEADER_MAINTENANCE)

                // Check if is a service maintenance error:
                if(status != null && status.equals("1", ignoreCase = true)){
                    // Show the message:
                    val errorTitle = getString(R.string.service_maintenance_error_ttl)
                    // The maintenance message is shown with its own title, unlike the other alerts
                    // here.
                    val errorMessageMaintenance = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(errorTitle, errorMessageMaintenance)
                }else{
                    // Show the error message:
                    val errorMessageDefault = getString(R.string.login_default_error_txt)
                    showErrorAlert(errorMessageDefault)
                }
            }
            else -> {
                // Show the error message:
                val errorMessageDefault = getString(R.string.login_default_error_txt)
                // Any other code shows the default login error and is tracked with its code and
                // message.
                showErrorAlert(errorMessageDefault)

                AnalyticsManager.instance.trackAutoLoginError(errorCode.toString(), errorMessage)
            }
        }
    }

    /**
     * Called when a request gets no HTTP answer, as opposed to an error status.
     */
    fun onFailure(event: AbstractService.FailureEvent?) {
        // Reset the base url if is stored:
        if (ServiceGenerator.getStoredApiBaseUrl().isNotEmpty()) {
            // The stored base URL is removed only when no session is stored, so on the next launch
            // the user starts again from the entry choices.
            if (!CredentialsManager.getInstance().isSessionStored()) {
                ServiceGenerator.removeStoredApiBaseUrl()
            }
        }
        // Show the error message:
        val errorMessage = getString(R.string.unknown_host_error_txt)
        // The unknown-host message is shown through showFinalErrorAlert, unlike the other errors,
        // which use showErrorAlert.
        showFinalErrorAlert(errorMessage)

        showProgress(false, mStartupLayout)
    }
    //endregion

    override fun onPassDataRequested(project: Project) {
        // The project chosen in the no-registration dialog is kept, and the app moves on without
        // credentials.
        mProject = project
        goMain()
    }
}
