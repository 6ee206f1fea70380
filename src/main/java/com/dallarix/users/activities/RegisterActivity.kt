/*
 * Drives account creation on one screen: it builds the email, password, nickname, gender, country
 * and population form, checks it locally and hands it to RegisterService, and also offers a
 * Facebook path that fetches the profile through a Graph request and then asks LoginService
 * whether that email already exists. Service results come back as events on the shared EventBus,
 * which is subscribed in onResume and disposed in onPause, and each event type is routed to its
 * own on... handler. The selected project's base URL is stored before any request, and the URL the
 * caller had stored is put back when the user leaves by back or toolbar navigation. On success,
 * credentials and the user id go to CredentialsManager, and goMain chooses between onboarding,
 * returning a result to the caller, or opening MainActivity.
 */
package com.dallarix.users.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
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
import com.dallarix.users.DelayAutoCompleteTextView
import com.dallarix.users.R
import com.dallarix.users.ServiceLocator
import com.dallarix.users.Utils
import com.dallarix.users.adapters.CountrySpinnerAdapter
import com.dallarix.users.adapters.PopulationAutoCompleteAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.AppStatus
import com.dallarix.users.config.UserDevice
import com.dallarix.users.connection.AbstractService.ErrorEvent
import com.dallarix.users.connection.AbstractService.FailureEvent
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.LoginService.LoadSessionEvent
import com.dallarix.users.connection.LoginService.LoginSuccessEvent
import com.dallarix.users.connection.LoginService.UserExistsEvent
import com.dallarix.users.connection.LoginService.UserNotExistsEvent
import com.dallarix.users.connection.RegisterService
import com.dallarix.users.connection.RegisterService.PopulationsEvent
import com.dallarix.users.connection.RegisterService.RegistrationCompletedEvent
import com.dallarix.users.connection.RegisterService.RegistrationErrorEvent
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.LegalAdvicePath
import com.dallarix.users.model.Population
import com.dallarix.users.model.Project
import com.dallarix.users.model.ProtectionPolicyPath
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale

class RegisterActivity : RegisterAbstractActivity() {

    /**
     * Counts country spinner selection callbacks; only the very first one is ignored, so the
     * selection made during setup does not restart the screen. The counter is never reset.
     */
    private var mCheckSpinnerOnItemSelected: Int = 0
    /**
     * Context label read from the "identification_event_context" extra and sent with the
     * registration analytics event; empty when the extra is absent.
     */
    private var mEventContext = ""
    private var disposable: Disposable? = null
    private var mEmailView: EditText? = null
    private var mPasswordView: EditText? = null
    private var mGenderRadio: RadioGroup? = null
    /**
     * Project for the base URL the caller had stored, restored on back and toolbar navigation so
     * that leaving undoes the URL stored for mProject.
     */
    private var mCurrentlyStoredProject: Project? = null
    /**
     * Project behind the current country choice; its base URL is stored before registering and its
     * domain and id build the legal and privacy URLs.
     */
    private var mProject: Project? = null
    private var mCountrySpinner: Spinner? = null
    private var mFBCallbackManager: CallbackManager? = null
    /**
     * Session id from the register or session-loaded event; on the Facebook path onSessionLoaded
     * sets it and onFacebookLoginSuccess stores it.
     */
    private var mSession: String? = null
    /**
     * Email and password are kept from the register attempt until onRegisterSuccess turns them
     * into stored Credentials.
     */
    private var mUser: String? = null
    private var mPassword: String? = null

    /**
     * Set from the "webview" extra. It shows the link to LoginActivity, hides the country choice,
     * and makes a successful finish return RESULT_OK with mLoginDoneScript instead of opening
     * MainActivity.
     */
    private var mIsWebViewRegistration: Boolean = false
    private var mLoginDoneScript: String? = null

    /**
     * Filled by the Facebook callbacks and reused at each later step of that flow, including the
     * extras passed to RegisterFacebookActivity.
     */
    private var mFBAccessToken: String? = null
    private var mFBEmail: String? = null
    private var mFBNickname: String? = null
    private var mFBGender: String? = null

    var loginLauncher: ActivityResultLauncher<Intent>

    /**
     * The launcher is registered while the activity is being constructed, because the Activity
     * Result API requires registration before the activity is started. When LoginActivity returns
     * RESULT_OK, this screen passes the success to its own caller with the same script URI and
     * closes. Any other result code leaves it open.
     */
    init {
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when(result.resultCode) {
                RESULT_OK -> {
                    val intent = Intent()
                    mLoginDoneScript?.let {
                        intent.data = Uri.parse(it)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)


        // Without extras, every mode flag keeps its default: not WebView mode, no script, an empty
        // event context, and mCurrentlyStoredProject stays null.
        intent.extras?.let {
            mLoginDoneScript = it.getString("script")
            mIsWebViewRegistration = it.getBoolean("webview")
            mEventContext = it.getString("identification_event_context") ?: ""
            val url = it.getString("currently_stored_baseurl") ?: ""
            mCurrentlyStoredProject = Project.getProject(url)
        }


        // Autofill is excluded for the whole window, decor view and descendants, on API 27 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // Set up the login form.
        val loginLayout = findViewById<LinearLayout>(R.id.login_layout)
        if(mIsWebViewRegistration) {
            loginLayout.visibility = View.VISIBLE

            val countriesLayout = findViewById<LinearLayout>(R.id.countries_layout)
            countriesLayout.visibility = View.GONE

            // The same script and context are forwarded, so a login finished there can be reported
            // back through loginLauncher.
            val loginButton = findViewById<Button>(R.id.go_login_button)
            loginButton?.setOnClickListener {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("webview", true)
                intent.putExtra("script", mLoginDoneScript)
                intent.putExtra("identification_event_context", mEventContext)

                loginLauncher.launch(intent)
            }
        }

        // These inherited fields are the views that showProgress and the population handling work
        // on.
        registerLayout = findViewById(R.id.register_form)

        mEmailView = findViewById<EditText>(R.id.email)
        mPasswordView = findViewById<EditText>(R.id.password)
        nicknameView = findViewById<EditText>(R.id.nickname)

        mGenderRadio = findViewById<RadioGroup>(R.id.gender_radio)

        progressBar = findViewById(R.id.request_progress)


        val countries = Country.availableCountries
        // The adapter and the selection listener share the same countries list, so a spinner
        // position indexes straight into it.
        val adapter = CountrySpinnerAdapter(this, countries)

        mCountrySpinner = findViewById<Spinner>(R.id.countries_spinner)

        mCountrySpinner?.let { spinner ->
            spinner.adapter = adapter

            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Setting the adapter and setSelection during onCreate lead to one callback;
                    // skipping it stops setup from counting as a user choice.
                    mCheckSpinnerOnItemSelected++
                    if (mCheckSpinnerOnItemSelected <= 1) {
                        return
                    }

                    val country = countries[position]

                    // Restart with the project of the newly selected country.
                    val project = Project.getProject(this@RegisterActivity, country)
                    // A different non-null project restarts the activity with that project through
                    // setProjectAndRestartActivity. mProject is reassigned afterwards in either
                    // case.
                    if (project != null && mProject != project) {
                        setProjectAndRestartActivity(this@RegisterActivity, project)
                    }

                    mProject = Project.getProject(this@RegisterActivity, countries[position])

                    // For population
                    mProject?.let {
                        // The population suggestions switch to the new country and the typed text
                        // is cleared, so a place from the previous country is not left in the
                        // field.
                        populationAutoCompleteAdapter!!.setCountry(it.country)
                        populationView!!.setText("")
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }


        acceptLegalCheckbox = findViewById<CheckBox>(R.id.checkbox)
        receiveInfoTextView = findViewById<TextView>(R.id.legal_text)

        receiveInfoTextView?.let { textView ->
            textView.setOnClickListener {
                acceptLegalCheckbox?.toggle()
            }

            // Adds a fixed dimension to the legal text's measured height on the first layout pass.
            // The listener then removes itself, otherwise every later layout pass would grow the
            // view again.
            textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val height = textView.height
                    textView.height = height
                            .plus(resources.getDimensionPixelSize(R.dimen.view_add_height))

                    val observer = textView.viewTreeObserver
                    if (observer.isAlive) {
                        observer.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }


        // Use the stored project if there is one.
        val siteUrl = ServiceGenerator.getStoredApiBaseUrl()
        var project: Project? = null

        // With nothing stored, the default locale's country code, for example "ES", picks the
        // country and then its project. Otherwise the project comes from the stored URL.
        if(siteUrl.isEmpty()) {
            // Nothing stored yet: choose the country according to the device's one.
            val countryCode = Locale.getDefault().country
            val country = Country.getCountry(this, countryCode)
            project = Project.getProject(this, country)
        }
        else {
            // Otherwise, use the project to which the url stored in the preferences corresponds.
            project = Project.getProject(siteUrl)
        }

        mProject = project

        // The spinner is set to match the chosen project; the first callback this produces is the
        // one the counter skips.
        setCountrySpinnerSelection(project)

        populationProgressView = findViewById<ProgressBar>(R.id.population_progress)
        populationView = findViewById<DelayAutoCompleteTextView>(R.id.population)

        // Suggestions start after POPULATION_THRESHOLD characters. The adapter is built from
        // mProject, so a project must have been resolved above.
        populationView?.let { view ->
            view.threshold = POPULATION_THRESHOLD

            populationAutoCompleteAdapter = PopulationAutoCompleteAdapter(this, mProject!!.country)

            view.setAdapter(populationAutoCompleteAdapter)
            view.setLoadingIndicator(populationProgressView)
            // Picking a suggestion stores the Population whose id attemptRegister sends, and
            // replaces the field text with its name. A null name leaves the field empty.
            view.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                populationSelected = parent.getItemAtPosition(position) as Population
                populationView!!.setText("")
                populationSelected.name?.let { name ->
                    populationView!!.append(name)
                }
            }
        }


        val registerButton = findViewById<Button>(R.id.register_button)
        registerButton?.setOnClickListener { attemptRegister() }


        val legalTitle = getString(R.string.action_terms)
        val legalButton = findViewById<Button>(R.id.legal_button)
        // The legal URL is the project's domain followed by the path LegalAdvicePath returns for
        // the project id, so it follows the country currently chosen.
        legalButton?.setOnClickListener {
            // Open the legal advice page according to the configuration
            val intent = Intent(this, WebViewActivity::class.java)
            val path = LegalAdvicePath.getPath(mProject!!.id)
            intent.putExtra("url", mProject!!.getDomain() + path)
            intent.putExtra("title", legalTitle)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        }


        val privacyTitle = getString(R.string.action_privacy)
        val privacyButton = findViewById<Button>(R.id.privacy_button)
        // Builds the privacy URL the same way, using ProtectionPolicyPath.
        privacyButton?.setOnClickListener {
            // Open the privacy policy page according to the configuration
            val intent = Intent(this, WebViewActivity::class.java)
            val path = ProtectionPolicyPath.getPath(mProject!!.id)
            intent.putExtra("url", mProject!!.getDomain() + path)
            intent.putExtra("title", privacyTitle)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)

        }


        // Callback manager through which LoginManager reports the Facebook login result to the
        // callback registered below.
        mFBCallbackManager = CallbackManager.Factory.create()

        val accessFBButton = findViewById<LinearLayout>(R.id.access_fb_button)

        accessFBButton?.setOnClickListener {
            val siteUrl = ServiceGenerator.getStoredApiBaseUrl()
            // Before the Facebook login starts, mProject is reset from the stored base URL, and
            // that is the project stored again once the email is known.
            mProject = Project.getProject(siteUrl)

            LoginManager.getInstance().logInWithReadPermissions(this, mFBCallbackManager!!, listOf("public_profile", "email"))
        }

        // Facebook flow: login success, Graph "me" request, then userExists. Its answer arrives as
        // UserExistsEvent or UserNotExistsEvent on the EventBus.
        LoginManager.getInstance().registerCallback(mFBCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Keeps the current token, the value later sent to facebookLogin and passed to
                // RegisterFacebookActivity.
                mFBAccessToken = AccessToken.getCurrentAccessToken()?.token
                val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken()
                ) { _, response ->
                    val data = response?.jsonObject
                    // optString gives an empty string for a missing key, so a profile without
                    // email leaves mFBEmail empty rather than null.
                    data?.let { jsonObject ->
                        mFBEmail = jsonObject.optString("email")
                        mFBNickname = jsonObject.optString("name")
                        mFBGender = jsonObject.optString("gender")
                    }

                    // Only a non-empty email continues the flow. Without one it stops here, and no
                    // message is shown.
                    mFBEmail?.let {
                        if (it.isNotEmpty()) {
                            // Store the selected project before checking whether the user exists
                            ServiceGenerator.storeApiBaseUrlAndLocale(this@RegisterActivity, mProject)
                            LoginService.userExists(mFBEmail!!)
                        }
                    }

                }

                val bundle = Bundle()
                // Requests these profile fields; only email, name and gender are read in the
                // callback above.
                bundle.putString("fields", "id,name,link,email,picture,gender")
                request.parameters = bundle
                request.executeAsync()
            }

            // A cancelled Facebook login leaves the screen unchanged.
            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
                // Log out and ask for the login again
                if (exception is FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut()
                        LoginManager.getInstance().logInWithReadPermissions(
                                this@RegisterActivity,
                                listOf("public_profile", "email")
                        )
                    }
                }
            }
        })


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            it.title = getString(R.string.register_btn)
            it.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            // Toolbar back stores the caller's project again before closing, the same as
            // onBackPressed.
            it.setNavigationOnClickListener {
                ServiceGenerator.storeApiBaseUrlAndLocale(this@RegisterActivity, mCurrentlyStoredProject)
                this@RegisterActivity.finish()
                overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Records a view of the REGISTER screen every time the activity resumes.
        AnalyticsManager.instance.screenViewed(screen)

        // Subscribes to the shared bus while visible and routes each event type to its handler;
        // other event types are ignored. If getEvents returns null, nothing is subscribed and
        // disposable stays null.
        disposable = EventBus.getEvents()?.subscribe({ event ->
            when(event) {
                is PopulationsEvent -> {
                    this.onPopulationListSuccess(event)
                }
                is RegistrationCompletedEvent -> {
                    this.onRegisterSuccess(event)
                }
                is RegistrationErrorEvent -> {
                    this.onRegisterError(event)
                }
                is UserExistsEvent -> {
                    this.onUserExists(event)
                }
                is UserNotExistsEvent -> {
                    this.onUserNotExists(event)
                }
                is LoadSessionEvent -> {
                    this.onSessionLoaded(event)
                }
                is LoginSuccessEvent -> {
                    this.onFacebookLoginSuccess(event)
                }
                is ErrorEvent -> {
                    this.onFacebookLoginError(event)
                }
                is FailureEvent -> {
                    this.onFailure(event)
                }
            }
        }
        )
    }


    override fun onPause() {
        super.onPause()
        // Dropping the subscription here means events posted while paused are not handled by this
        // screen.
        disposable?.dispose()
    }


    override fun onBackPressed() {
        // Undoes the base URL that a register attempt or the Facebook flow stored for mProject.
        ServiceGenerator.storeApiBaseUrlAndLocale(this@RegisterActivity, mCurrentlyStoredProject)
        super.onBackPressed()
    }


    /**
     * Attempts to register the account specified by the register form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    private fun attemptRegister() {
        // Reset errors.
        mEmailView!!.error = null
        // Checks run in a fixed order, and only the first failure shows an alert. For example, an
        // empty nickname together with a bad email shows only the empty-fields message.
        mPasswordView!!.error = null
        nicknameView!!.error = null

        // Store values at the time of the registration attempt.
        val email = mEmailView!!.text.toString()
        val password = mPasswordView!!.text.toString()
        val nickname = nicknameView!!.text.toString()

        // The population id is read before validation; a null or empty id is rejected by the last
        // check.
        val population = populationSelected.id

        if(TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(nickname)){
            // Show error message
            val errorMessage = getString(R.string.empty_fields_error_txt)
            showErrorAlert(errorMessage)
            return
        }
        else if (!Utils.isEmailValid(email)) {
            // Show error message
            val errorMessage = getString(R.string.reset_password_error_txt)
            showErrorAlert(errorMessage)
            return
        }
        else if (!Utils.isNicknameValid(nickname)) {
            // Show error message
            val errorMessage = getString(R.string.register_nickname_error)
            showErrorAlert(errorMessage)
            return
        }
        else if (!Utils.isPasswordValid(password)) {
            // Show error message
            val errorMessage = getString(R.string.change_password_invalid_error)
            showErrorAlert(errorMessage)
            return
        }
        else if (!acceptLegalCheckbox!!.isChecked) {
            // Show error message
            val errorMessage = getString(R.string.register_legal_advise_alert_lbl)
            showErrorAlert(errorMessage)
            return
        }
        else if (population == null || (population != null && population.isEmpty())) {
            // Show error message
            val errorMessage = getString(R.string.register_population_error)
            showErrorAlert(errorMessage)
            return
        }

        // Remove the keyboard
        Utils.hideKeyboard(this)

        // Show the load indicator
        showProgress(true, registerLayout)

        // Kept for onRegisterSuccess, which stores them as the account credentials.
        mUser = email
        mPassword = password

        // The gender value comes from the checked button's position in the group: 0 is female, 1
        // is male. With nothing checked the index is neither, and 0 is sent.
        val genderRadioButton = findViewById<View>(mGenderRadio!!.checkedRadioButtonId)
        val genderPos = mGenderRadio!!.indexOfChild(genderRadioButton)

        val gender = when(genderPos) {
            0 -> Gender.FEMALE.value
            1 -> Gender.MALE.value
            else -> 0
        }

        // Store the selected project before registering
        ServiceGenerator.storeApiBaseUrlAndLocale(this@RegisterActivity, mProject)

        // The legal flag is always true here because the check above returned otherwise. The
        // outcome arrives later as RegistrationCompletedEvent, RegistrationErrorEvent or
        // FailureEvent.
        RegisterService.registerUser(mUser!!, mPassword!!, nickname, gender, population, acceptLegalCheckbox!!.isChecked, "")
    }


    /**
     * Selects the spinner index whose country equals the project's country. Project must be
     * non-null; with no match the selection is left as it was.
     */
    private fun setCountrySpinnerSelection(project: Project?) {
        //Selecting the country and the language
        val countries = Country.availableCountries
        for(i in countries.indices) {
            val country = countries[i]
            if (country == project!!.country){
                mCountrySpinner!!.setSelection(i)
            }
        }
    }

    /**
     * On the first run onboarding comes first. Otherwise a WebView caller gets RESULT_OK with the
     * script URI as data, and any other caller leads to MainActivity.
     */
    private fun goMain() {
        // Check if it is the first time the app is executed
        val isFirstExecution = AppStatus.isFirstExecution()

        if (isFirstExecution) {
            goOnboarding()
        } else {
            if (mIsWebViewRegistration) {
                val intent = Intent()
                mLoginDoneScript?.let {
                    intent.data = Uri.parse(it)
                }
                setResult(Activity.RESULT_OK, intent)
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }

            finish()
            overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        }
    }

    /**
     * Finishes without setResult, so a caller waiting for a result gets the default canceled
     * result.
     */
    private fun goOnboarding() {
        // Show the intro tutorial
        val onboardingIntent = Intent(this, OnboardingActivity::class.java)
        startActivity(onboardingIntent)
        finish()
    }


    /**
     * Results are handed to the adapter only when present, but the adapter is told to refresh
     * either way.
     */
    fun onPopulationListSuccess(event: PopulationsEvent) {
        val populations = event.populations

        populations?.let {
            populationAutoCompleteAdapter!!.setFilterResults(it)
        }

        populationAutoCompleteAdapter!!.notifyDataSetChanged()
    }


    /**
     * Credentials, user id and session token are stored before the tracking configuration is
     * updated, the analytics events are sent and push registration starts; navigation comes last.
     */
    fun onRegisterSuccess(event: RegistrationCompletedEvent) {
        mSession = event.sessionId

        val credentials = Credentials(mUser, mPassword)
        CredentialsManager.getInstance().storeCredentials(credentials)

        val userId = event.userId
        CredentialsManager.getInstance().storeUserId(userId)

        CredentialsManager.getInstance().storeSessionToken(mSession)

        ApplicationController.getInstance()!!.updateTrackingConfiguration()

        trackUserRegisteredSuccessfully()

        trackPushNotificationsReceptionStatus()

        ServiceLocator.getInstance().pushNotifications.registerPushNotifications()

        goMain()
    }

    /**
     * Reports whether the device currently allows push notifications for the app.
     */
    private fun trackPushNotificationsReceptionStatus() {
        val pushEnabled = UserDevice.arePushNotificationsEnabled(applicationContext)
        AnalyticsManager.instance.trackPushNotificationsReceptionEnabled(pushEnabled)
    }

    /**
     * Reports the registration with the DEFAULT type and the context the caller passed in.
     */
    private fun trackUserRegisteredSuccessfully() {
        val identificationType = AnalyticsManager.IdentificationType.DEFAULT
        val eventContext = mEventContext
        AnalyticsManager.instance.trackRegisterEvent(identificationType, eventContext)
    }


    /**
     * Hides the progress indicator, then maps the response to one alert. A 409 is matched
     * case-insensitively against the email and nickname conflict messages, a 503 checks the
     * maintenance header, and anything else gets the default text.
     */
    fun onRegisterError(event: RegistrationErrorEvent) {
        showProgress(false, registerLayout)

        val errorCode = event.errorCode
        val errorMsg = event.errorMessage


        when(errorCode) {
            409 -> {
                when {
                    errorMsg.equals(ERROR_CONFLICT_EMAIL, true) -> {
                        // There is already a registered user with that email
                        val errorMessage = getString(R.string.register_conflict_email_error)
                        showErrorAlert(errorMessage)
                    }
                    errorMsg.equals(ERROR_CONFLICT_NICKNAME, true) -> {
                        // There is already a registered user with that nickname
                        val errorMessage = getString(R.string.register_conflict_nickname_error)
                        showErrorAlert(errorMessage)
                    }
                    else -> {
                        val errorMessage = getString(R.string.register_default_error)
                        showErrorAlert(errorMessage)
                    }
                }
            }
            503 -> {
                val headers = event.headers
                // Only a header value of "1" counts as maintenance and gets the titled alert.
                // Without that header, a 503 shows the default registration error.
                val maintenance = headers[ServiceGenerator.HEADER_MAINTENANCE]

                if (maintenance != null && maintenance.equals("1", true)) {
                    val errorTitle = getString(R.string.service_maintenance_error_ttl)
                    val errorMessage = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(errorTitle, errorMessage)
                } else {
                    val errorMessage = getString(R.string.register_default_error)
                    showErrorAlert(errorMessage)
                }
            }
            else -> {
                val errorMessage = getString(R.string.register_default_error)
                showErrorAlert(errorMessage)
            }
        }
    }


    /**
     * An existing Facebook user is logged in instead of registered: a session is requested first,
     * and the reply continues in onSessionLoaded.
     */
    fun onUserExists(event: UserExistsEvent) {
        showProgress(true, registerLayout)

        LoginService.getSession()
    }


    /**
     * A new Facebook user continues in RegisterFacebookActivity with the Graph profile and token.
     * This screen stays open underneath.
     */
    fun onUserNotExists(event: UserNotExistsEvent) {
        val registerFBIntent = Intent(this, RegisterFacebookActivity::class.java)
        registerFBIntent.putExtra("nickname", mFBNickname)
        registerFBIntent.putExtra("gender", mFBGender)
        registerFBIntent.putExtra("token", mFBAccessToken)
        registerFBIntent.putExtra("email", mFBEmail)
        registerFBIntent.putExtra("identification_event_context", AnalyticsManager.IdentificationContext.INTERACTION.label)
        startActivity(registerFBIntent)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }


    /**
     * Uses the fresh session together with the Facebook token for the login call. Both must be set
     * by this point, or the !! throws.
     */
    fun onSessionLoaded(event: LoadSessionEvent) {
        mSession = event.session

        LoginService.facebookLogin(mSession!!, mFBAccessToken!!)
    }


    /**
     * Stores the session from onSessionLoaded and the Facebook email and token, then the user id
     * from the response, before the same tracking, push and navigation steps as registration.
     */
    fun onFacebookLoginSuccess(event: LoginSuccessEvent) {
        CredentialsManager.getInstance().storeSessionToken(mSession)

        val credentialsFacebook = CredentialsFacebook(mFBEmail, mFBAccessToken)
        CredentialsManager.getInstance().storeFacebookCredentials(credentialsFacebook)

        val result = event.loginSuccessPojo!!

        val userId = result.data!!.userId
        CredentialsManager.getInstance().storeUserId(userId)

        ApplicationController.getInstance()!!.updateTrackingConfiguration()

        trackFacebookLoginSuccess()

        trackPushNotificationsReceptionStatus()

        ServiceLocator.getInstance().pushNotifications.registerPushNotifications()

        goMain()
    }


    /**
     * Logged as a FACEBOOK login with the INTERACTION context label.
     */
    fun trackFacebookLoginSuccess() {
        val eventContext = AnalyticsManager.IdentificationContext.INTERACTION.label
        AnalyticsManager.instance.trackLoginEvent(AnalyticsManager.IdentificationType.FACEBOOK, eventContext)
    }


    /**
     * Same 503 maintenance check as onRegisterError, but every other case shows the login error
     * text.
     */
    fun onFacebookLoginError(event: ErrorEvent) {
        showProgress(false, registerLayout)

        val errorCode = event.errorCode
        when(errorCode) {
            503 -> {
                val headers = event.headers
                val maintenance = headers[ServiceGenerator.HEADER_MAINTENANCE]

                if (maintenance != null && maintenance.equals("1", true)) {
                    val errorTitle = getString(R.string.service_maintenance_error_ttl)
                    val errorMessage = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(errorTitle, errorMessage)
                } else {
                    val errorMessage = getString(R.string.login_default_error_txt)
                    showErrorAlert(errorMessage)
                }
            }
            else -> {
                val errorMessage = getString(R.string.login_default_error_txt)
                showErrorAlert(errorMessage)
            }
        }
    }


    /**
     * A request that got no response at all shows the unknown-host message and hides the progress
     * indicator.
     */
    fun onFailure(event: FailureEvent) {
        val errorMessage = getString(R.string.unknown_host_error_txt)
        showErrorAlert(errorMessage)

        showProgress(false, registerLayout)
    }

    companion object {
        /**
         * Screen identifier reported on each resume.
         */
        val screen = AnalyticsManager.Screen.REGISTER
        protected val screenName = screen.label
    }
}
