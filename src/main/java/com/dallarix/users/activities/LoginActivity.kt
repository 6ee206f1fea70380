/*
 * Handles sign-in with email and password or with Facebook, then stores the session and
 * credentials and moves on to onboarding, the main screen, or back to a web view caller. Each
 * login is a chain of asynchronous LoginService calls whose replies come back as events on
 * EventBus. The activity listens only between onResume and onPause, and each handler moves the
 * chain forward by calling the next service method. Fields such as mUser, mPassword, mSession and
 * mFBAccessToken carry state between those steps. Before any login request, ServiceGenerator is
 * given the chosen Project; leaving through back or the toolbar puts back the project that was
 * stored on entry.
 */
package com.dallarix.users.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.dallarix.users.ApplicationController
import com.dallarix.users.BuildConfig
import com.dallarix.users.R
import com.dallarix.users.ServiceLocator
import com.dallarix.users.Utils
import com.dallarix.users.adapters.CountrySpinnerAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.AppStatus
import com.dallarix.users.config.UserDevice
import com.dallarix.users.connection.AbstractService.ErrorEvent
import com.dallarix.users.connection.AbstractService.FailureEvent
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.LoginService.LoadSaltEvent
import com.dallarix.users.connection.LoginService.LoadSessionEvent
import com.dallarix.users.connection.LoginService.LoginSuccessEvent
import com.dallarix.users.connection.LoginService.UserExistsEvent
import com.dallarix.users.connection.LoginService.UserNotExistsEvent
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Project
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager
import com.dallarix.users.tracking.AnalyticsManager.IdentificationType
import com.dallarix.users.tracking.AnalyticsManager.Screen
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

/**
 * Shares the progress bar and the showProgress and showErrorAlert helpers with AbstractActivity;
 * login screens are started with optional extras that control where the result goes.
 */
class LoginActivity : AbstractActivity() {

    private var mEmailView: EditText? = null
    private var mPasswordView: EditText? = null
    private var mLoginFormView: View? = null
    private var mFBCallbackManager: CallbackManager? = null
    /**
     * Set only when the Facebook SDK reports success; from then on onSessionLoaded and
     * onLoginSuccess follow the Facebook branch instead of the email branch.
     */
    private var mFBAccessToken: String? = null
    private var mFBEmail: String? = null
    private var mFBNickname: String? = null
    private var mFBGender: String? = null
    /**
     * mUser and mPassword are captured in attemptLogin and read later, in onSaltLoaded and
     * onLoginSuccess, after the asynchronous replies arrive.
     */
    private var mUser: String? = null
    private var mPassword: String? = null
    /**
     * Filled by onSessionLoaded and needed by every later login call, so any step that runs before
     * a session event would hit the non-null assertions.
     */
    private var mSession: String? = null
    /**
     * When present, its text is parsed as a Uri and returned as result data to a web view caller
     * in goMain.
     */
    private var mLoginDoneScript: String? = null
    private var mIsWebViewLogin: Boolean = false
    private var disposable: Disposable? = null
    /**
     * Defaults to an empty string so the tracking calls, which assert non-null, still work when no
     * extra is given.
     */
    private var mEventContext: String? = ""

    private var mCountrySpinner: Spinner? = null
    /**
     * The project, meaning the country backend, that the next login request will use; it is set
     * from the stored base URL, the device locale, the spinner or the Facebook country menu.
     */
    private var mProject: Project? = null
    /**
     * Project that was active before this screen opened; it is written back by the back button and
     * toolbar so that browsing countries here does not persist.
     */
    private var mCurrentlyStoredProject: Project? = null
    /**
     * Counts spinner selection callbacks so the first one, which comes from initial setup rather
     * than the user, can be skipped.
     */
    private var mCheckSpinnerOnItemSelected: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val bundle = intent.extras
        if (bundle != null) {
            mLoginDoneScript = bundle.getString("script")
            mIsWebViewLogin = bundle.getBoolean("webview", false)
            // A missing extra becomes an empty string rather than null, because mEventContext is
            // later passed on with a non-null assertion.
            mEventContext = if (bundle.getString("identification_event_context") != null) bundle.getString("identification_event_context") else ""
            val storedBaseUrl = if (bundle.getString("currently_stored_baseurl") != null) bundle.getString("currently_stored_baseurl") else ""
            mCurrentlyStoredProject = if (storedBaseUrl == null) null else Project.getProject(storedBaseUrl)
        }

        // Keep the whole screen out of autofill
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // Set up the login form.
        mEmailView = this.findViewById(R.id.email)

        mPasswordView = this.findViewById(R.id.password)
        // Submitting from the password field's keyboard action starts the same validation path as
        // the sign-in button.
        mPasswordView?.setOnEditorActionListener{ _, id, _ ->
            if (id == EditorInfo.IME_NULL || id == R.id.login) {
                attemptLogin()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        progressBar = this.findViewById(R.id.request_progress)

        if (BuildConfig.DEBUG_BUILD) {
            mEmailView?.setText("tester@demo.example")
            mPasswordView?.setText("PASSWORD_PLACEHOLDER")
        }

        // The sign-in button and the keyboard action both go through attemptLogin, so validation
        // is defined in one place.
        val emailSignInButton = this.findViewById<Button>(R.id.email_sign_in_button)
        emailSignInButton?.setOnClickListener { attemptLogin() }

        mLoginFormView = this.findViewById(R.id.login_form)
        progressBar = this.findViewById(R.id.request_progress)

        val recoverPasswordButton = this.findViewById<Button>(R.id.recover_password_button)
        // Passes whatever is typed in the email field to the reset screen, which lets it prefill
        // the address.
        recoverPasswordButton?.setOnClickListener {
            val resetIntent = Intent(this, PasswordResetActivity::class.java)
            resetIntent.putExtra("email", mEmailView?.text.toString())
            startActivity(resetIntent)
            this.overridePendingTransition(0, R.anim.activity_fade_out)
        }

        // A web view login hides the country picker, so it always logs in against the project
        // already resolved below.
        if (this.mIsWebViewLogin) {
            val countriesLayout = findViewById<LinearLayout>(R.id.countries_layout)
            countriesLayout.visibility = View.GONE
        }

        val countries = Country.availableCountries
        val adapter = CountrySpinnerAdapter(this, countries)
        mCountrySpinner = findViewById<Spinner>(R.id.countries_spinner)
        mCountrySpinner?.adapter = adapter
        // A real country change restarts the whole activity under the new project through
        // setProjectAndRestartActivity; selecting the current project again does nothing.
        mCountrySpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                mCheckSpinnerOnItemSelected += 1
                if(mCheckSpinnerOnItemSelected <= 1) {
                    // Ignore the first selection callback
                    return
                }
                // Position maps straight into the same list the adapter was built from, so the
                // spinner order and the countries list must stay aligned.
                val selectedCountry: Country = countries[position]
                val selectedProject: Project? = Project.getProject(this@LoginActivity, selectedCountry)
                if (selectedProject != null && mProject != selectedProject) {
                    setProjectAndRestartActivity(this@LoginActivity, selectedProject)
                }
                mProject = Project.getProject(this@LoginActivity, countries[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        val fbButton = findViewById<LinearLayout>(R.id.access_fb_button)
        // Facebook login first asks for a country through a context menu; the choice fixes
        // mProject before the SDK login starts.
        fbButton?.setOnClickListener {view ->
            this.registerForContextMenu(view)
            this.openContextMenu(view)
        }

        // Results from the Facebook login screen reach this manager only because onActivityResult
        // forwards them.
        mFBCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(mFBCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {

                // Storing the token here is what switches onSessionLoaded to the Facebook path
                // later on.
                mFBAccessToken = AccessToken.getCurrentAccessToken()?.token

                // Asks the Graph API for the user's profile; the email it returns is the key used
                // to check whether an account already exists.
                val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()
                ) { jsonObject, response ->
                    val json = response?.jsonObject
                    if (json != null) {
                        mFBEmail = json.optString("email")
                        mFBNickname = json.optString("name")
                        mFBGender = json.optString("gender")
                    }

                    // Without an email the flow stops silently here, and no existence check or
                    // login follows.
                    if (mFBEmail != null && mFBEmail!!.isNotEmpty()) {
                        // Project has been set on "onContextItemSelected"
                        ServiceGenerator.storeApiBaseUrlAndLocale(this@LoginActivity, mProject)

                        // Answers with UserExistsEvent or UserNotExistsEvent, which decide between
                        // logging in and opening Facebook registration.
                        LoginService.userExists(mFBEmail!!)
                    }
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,name,link,email,picture,gender")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
            }

            // On an authorization error while a token is still cached, the SDK session is cleared
            // and the same read permissions are requested again.
            override fun onError(exception: FacebookException) {
                if (exception is FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut()
                        LoginManager.getInstance().logInWithReadPermissions(this@LoginActivity, listOf("public_profile", "email"))
                    }
                }
            }
        })

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = getString(R.string.login_btn)
        toolbar?.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        // Puts back the project stored on entry before closing, the same as onBackPressed.
        toolbar?.setNavigationOnClickListener {
            ServiceGenerator.storeApiBaseUrlAndLocale(this@LoginActivity, mCurrentlyStoredProject)
            finish()
            overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        }

        // With no stored base URL, the device locale's country chooses the project; for example a
        // locale country of FR resolves to the French entry through Country.getCountry.
        val apiBaseUrl: String? = ServiceGenerator.getStoredApiBaseUrl()
        if (apiBaseUrl == null || apiBaseUrl.isEmpty()) {
            val currentCountry: String = Locale.getDefault().country
            val country = Country.getCountry(this, currentCountry)
            mProject = Project.getProject(this, country)
        }
        else {
            mProject = Project.getProject(apiBaseUrl)
        }
        // This programmatic selection can fire the first spinner callback, which the counter above
        // skips.
        setCountrySpinnerSelection(mProject)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)

        // Only the event types listed are handled, and any other event on the bus is ignored; the
        // subscription is released in onPause, so replies that arrive while paused are not seen
        // here.
        disposable = EventBus.getEvents()?.subscribe { event: Any? ->
            when (event) {
                is LoadSessionEvent -> onSessionLoaded(event)
                is LoadSaltEvent -> onSaltLoaded(event)
                is LoginSuccessEvent -> onLoginSuccess(event)
                is ErrorEvent -> onLoginError(event)
                is UserExistsEvent -> onUserExists(event)
                is UserNotExistsEvent -> onUserNotExists(event)
                is FailureEvent -> onFailure(event)
                // LoginService posts a maintenance 503 as this event, not as an ErrorEvent.
                is LoginService.MaintenanceEvent -> {
                    showProgress(false, mLoginFormView)
                    showErrorAlert(getString(R.string.service_maintenance_error_ttl), getString(R.string.service_maintenance_error_txt))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    /**
     * Without this forwarding the FacebookCallback registered in onCreate would never be called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFBCallbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Pressing back undoes any project change made on this screen by restoring the entry
     * configuration.
     */
    override fun onBackPressed() {
        // Restore the configuration that was stored before opening the login
        ServiceGenerator.storeApiBaseUrlAndLocale(this, mCurrentlyStoredProject);
        super.onBackPressed()
    }

    /**
     * Compares by identity, so it relies on Country.availableCountries and Project.country sharing
     * the same instances; if several entries match, the last one is selected.
     */
    private fun setCountrySpinnerSelection(storedProject: Project?) {
        if (storedProject == null) return

        val countries = Country.availableCountries
        for (i in countries.indices) {
            if (countries[i] === storedProject.country) {
                mCountrySpinner!!.setSelection(i)
            }
        }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private fun attemptLogin() {
        // Clears earlier field errors so only this attempt's messages show.
        mEmailView!!.error = null
        mPasswordView!!.error = null

        val email = mEmailView!!.text.toString()
        val password = mPasswordView!!.text.toString()

        // Empty fields are checked before email format, so an empty email reports the empty-field
        // message and not the format one.
        when {
            TextUtils.isEmpty(email) || TextUtils.isEmpty(password) -> {
                val errorTxt = getString(R.string.empty_fields_error_txt)
                showErrorAlert(errorTxt)
            }
            !Utils.isEmailValid(email) -> {
                val errorTxt = getString(R.string.reset_password_error_txt)
                showErrorAlert(errorTxt)
            }
            else -> {
                // Only a valid form reaches the network, and the progress bar stays up until a
                // success, error or failure event hides it.
                Utils.hideKeyboard(this)
                showProgress(true, mLoginFormView)

                mUser = email
                mPassword = password
                // The chosen project is stored first so getSession and the calls after it go to
                // that country's backend.
                ServiceGenerator.storeApiBaseUrlAndLocale(this@LoginActivity, mProject)

                // Starts the chain session, then salt, then login, continued by onSessionLoaded
                // and onSaltLoaded.
                LoginService.getSession()
            }
        }
    }

    /**
     * A first run always goes to onboarding, even for a web view caller, and no result is set on
     * that path.
     */
    private fun goMain() {
        if (AppStatus.isFirstExecution()) {
            goOnboarding()
        }
        else {
            // A web view caller just gets RESULT_OK and the optional script Uri, while a normal
            // login opens MainActivity.
            if (mIsWebViewLogin) {
                val intent = Intent()
                if (mLoginDoneScript != null) {
                    intent.data = Uri.parse(mLoginDoneScript)
                }
                setResult(Activity.RESULT_OK, intent)
            }
            else {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                setResult(Activity.RESULT_OK, intent)
            }

            finish()
            this.overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        }
    }

    private fun goOnboarding() {
        val onboardingIntent = Intent(this, OnboardingActivity::class.java)
        startActivity(onboardingIntent)
        finish()
    }

    /**
     * Menu item ids do not follow display order: items appear in insertion order, so DE shows
     * sixth but has id 0, and CS has id 10. Each id must match its branch in
     * onContextItemSelected.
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
     * Each known id fixes the project and then starts the Facebook login; the project is written
     * to ServiceGenerator only after the Graph profile request returns an email.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        1 -> {
            mProject = Project.Estetica_AR
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        2 -> {
            mProject = Project.Estetica_BR
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        3 -> {
            mProject = Project.Estetica_CL
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        4 -> {
            mProject = Project.Estetica_CO
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        10 -> {
            mProject = Project.Estetica_CS
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        0 -> {
            mProject = Project.Estetica_DE
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        5 -> {
            mProject = Project.Estetica_ES
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        6 -> {
            mProject = Project.Estetica_FR
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        7 -> {
            mProject = Project.Estetica_IT
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        8 -> {
            mProject = Project.Estetica_MX
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        9 -> {
            mProject = Project.Estetica_PL
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        11 -> {
            mProject = Project.Estetica_SK
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /*
        EVENTBUS callbacks
    */
    fun onSessionLoaded(event: LoadSessionEvent) {
        // Without a Facebook token the email path needs mUser, and if it is missing an error is
        // shown; with a token, the session goes straight to Facebook login.
        mSession = event.session
        if (mFBAccessToken == null) {
            if (mUser == null) {
                val errorTxt = getString(R.string.login_default_error_txt)
                showErrorAlert(errorTxt)
            }
            else {
                LoginService.getSalt(mUser!!)
            }
        }
        else {
            LoginService.facebookLogin(mSession!!, mFBAccessToken!!)
        }
    }

    /**
     * Sends the salt back with the user's plain password to LoginService.login, which does the
     * final authentication.
     */
    fun onSaltLoaded(event: LoadSaltEvent) {
        val salt = event.salt
        LoginService.login(mSession!!, mUser!!, salt!!, mPassword!!)
    }

    /**
     * Order matters here: the user id and session token are stored before
     * updateTrackingConfiguration runs, and the credential type stored afterwards follows whether
     * a Facebook token is set.
     */
    fun onLoginSuccess(event: LoginSuccessEvent) {

        if (event.loginSuccessPojo?.data != null) {
            val data = event.loginSuccessPojo!!.data
            val id = data!!.userId
            if (id != null && id.isNotEmpty())
                CredentialsManager.getInstance().storeUserId(id)
        }

        CredentialsManager.getInstance().storeSessionToken(mSession)

        // Update tracking configuration
        // Runs after the user id and session token have been stored.
        ApplicationController.getInstance()!!.updateTrackingConfiguration()

        // An empty token counts the same as a missing one, so the email credentials are saved in
        // both cases.
        if (mFBAccessToken == null || mFBAccessToken!!.isEmpty()) {
            val credentials = Credentials(mUser, mPassword)
            CredentialsManager.getInstance().storeCredentials(credentials)
            trackLoginSuccess()
        }
        else {
            val fbCredentials = CredentialsFacebook(mFBEmail, mFBAccessToken)
            CredentialsManager.getInstance().storeFacebookCredentials(fbCredentials)
            trackFacebookLoginSuccess()
        }

        // Push status is tracked and registration requested before leaving, so it happens for both
        // login types.
        trackPushNotificationsReceptionStatus();
        ServiceLocator.getInstance().pushNotifications.registerPushNotifications()
        goMain()
    }

    /**
     * Records login events with the context passed in by the caller; the non-null assertion holds
     * because onCreate falls back to an empty string.
     */
    private fun trackLoginSuccess() {
        // user logged with default login
        AnalyticsManager.instance.trackLoginEvent(IdentificationType.DEFAULT, mEventContext!!)
    }

    private fun trackFacebookLoginSuccess() {
        // user logged with facebook login
        AnalyticsManager.instance.trackLoginEvent(IdentificationType.FACEBOOK, mEventContext!!)
    }

    /**
     * Reports whether the device currently allows push notifications, read at the moment of login.
     */
    private fun trackPushNotificationsReceptionStatus() {
        val areNotificationsEnabled = UserDevice.arePushNotificationsEnabled(applicationContext)
        AnalyticsManager.instance.trackPushNotificationsReceptionEnabled(areNotificationsEnabled)
    }

    /**
     * Hides progress first so the form is usable again whatever the error.
     */
    fun onLoginError(event: ErrorEvent) {
        showProgress(false, mLoginFormView)

        when (event.errorCode) {
            // 400, 403 and 404 are all shown as invalid credentials.
            400, 403, 404 -> {
                val errorTxt = getString(R.string.login_invalid_error_txt)
                showErrorAlert(errorTxt)
            }
            503 -> {
                // A 503 counts as maintenance only when the maintenance header equals "1" ignoring
                // case; otherwise it gets the generic login error.
                val maintenance = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
                if (maintenance != null && maintenance.equals("1", ignoreCase = true)) {
                    val titleTxt = getString(R.string.service_maintenance_error_ttl)
                    val errorTxt = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(titleTxt, errorTxt)
                }
                else {
                    val errorTxt = getString(R.string.login_default_error_txt)
                    showErrorAlert(errorTxt)
                }
            }
            else -> {
                val errorTxt = getString(R.string.login_default_error_txt)
                showErrorAlert(errorTxt)
            }
        }

    }

    /**
     * The Facebook account exists, so the same session-first chain runs, and onSessionLoaded sends
     * it to facebookLogin because the token is set.
     */
    fun onUserExists(event: UserExistsEvent) {
        // Start session loading process
        showProgress(true, mLoginFormView)
        LoginService.getSession()
    }

    /**
     * Passes the profile data collected from Graph to registration; this screen stays in the back
     * stack and does not finish.
     */
    fun onUserNotExists(event: UserNotExistsEvent) {
        val intent = Intent(this, RegisterFacebookActivity::class.java)
        intent.putExtra("nickname", mFBNickname)
        intent.putExtra("gender", mFBGender)
        intent.putExtra("token", mFBAccessToken)
        intent.putExtra("email", mFBEmail)
        intent.putExtra("identification_event_context", mEventContext)
        startActivity(intent)
        this.overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    /**
     * Covers requests that never got an HTTP reply and shows a connectivity message.
     */
    fun onFailure(event: FailureEvent) {
        val errorTxt = getString(R.string.unknown_host_error_txt)
        showErrorAlert(errorTxt)
        showProgress(false, mLoginFormView)
    }

    companion object {
        /**
         * screen is reported on each resume; URL_PATH is public for use outside this class.
         */
        private val screen = Screen.LOGIN
        private val screenName: String = screen.label
        val URL_PATH = "profile/login"
    }
}
