/*
 * Completes sign-up for a user whose gender, nickname, email and access token arrive as intent
 * extras, by showing a form with the nickname, a population picker and a legal-acceptance
 * checkbox. The register button validates the form in attemptRegister, which calls
 * RegisterService.registerUser. The result does not come back from that call. It arrives later as
 * an event on EventBus, and this activity listens only between onResume and onPause. The handlers
 * either store the returned session and credentials and move on to onboarding or the main screen,
 * or show an alert and bring the form back.
 */
package com.dallarix.users.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.ServiceLocator
import com.dallarix.users.Utils
import com.dallarix.users.adapters.PopulationAutoCompleteAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.AppStatus
import com.dallarix.users.connection.AbstractService
import com.dallarix.users.connection.RegisterService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.LegalAdvicePath
import com.dallarix.users.model.Population
import com.dallarix.users.model.Project
import com.dallarix.users.model.ProtectionPolicyPath
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable

class RegisterFacebookActivity : RegisterAbstractActivity() {

    /**
     * Context label sent with the register analytics event; it stays empty when the extra is
     * missing.
     */
    private var eventContext = ""
    /**
     * Subscription opened in onResume and disposed in onPause, so this activity handles bus events
     * only while it is resumed.
     */
    private var disposable: Disposable? = null

    /**
     * Each of these is null when its extra is absent. email and accessToken decide whether
     * attemptRegister sends a request, and they are saved as credentials after success.
     */
    private var gender: String? = null
    private var email: String? = null
    private var accessToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_facebook)

        // Stays "" when there are no extras, but becomes null when extras exist without a
        // "nickname" key.
        var nickname: String? = ""
        intent.extras?.let { bundle ->
            gender = bundle.getString("gender")
            var extraNickname = bundle.getString("nickname")
            // Spaces are stripped from the suggested nickname, so "John Doe" becomes "JohnDoe";
            // null and empty values pass through unchanged.
            if(extraNickname?.isNotEmpty() == true) {
                extraNickname = extraNickname.replace(" ", "")
            }
            nickname = extraNickname
            email = bundle.getString("email")
            accessToken = bundle.getString("token")
            eventContext = bundle.getString("identification_event_context") ?: ""
        }

        // O_MR1 is API 27. From that level on, the whole window and all its child views are
        // excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // Set up the register form.
        nicknameView = findViewById(R.id.nickname)
        nicknameView?.setText("")
        // A null nickname leaves the field empty.
        nickname?.let {
            nicknameView?.append(it)
        }

        registerLayout = findViewById(R.id.register_form)
        progressBar = findViewById(R.id.request_progress)

        acceptLegalCheckbox = findViewById(R.id.checkbox)
        receiveInfoTextView = findViewById(R.id.legal_text)
        // Tapping the legal text toggles the checkbox, so the text works as part of the checkbox's
        // touch area.
        receiveInfoTextView?.setOnClickListener {
            acceptLegalCheckbox?.let {
                it.isChecked = !it.isChecked
            }
        }
        // Runs once, after the first layout. It adds the view_add_height dimension to the measured
        // height and then removes itself. Without the removal, each layout pass that the new
        // height causes would grow the view again.
        receiveInfoTextView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val updatedHeight =
                    receiveInfoTextView!!.height + resources.getDimensionPixelSize(R.dimen.view_add_height)

                receiveInfoTextView?.height = updatedHeight
                val vto = receiveInfoTextView?.viewTreeObserver
                if (vto!!.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                }
            }

        })


        populationProgressView = findViewById(R.id.population_progress)
        populationView = findViewById(R.id.population)
        // Sets how many characters must be typed before suggestions are requested.
        populationView?.threshold = POPULATION_THRESHOLD
        val project = Project.project
        // Suggestions are limited to the project's country. The adapter's list is replaced in
        // onPopulationListSuccess when a PopulationsEvent arrives.
        populationAutoCompleteAdapter = PopulationAutoCompleteAdapter(this, project.country)
        populationView?.setAdapter(populationAutoCompleteAdapter)
        populationView?.setLoadingIndicator(populationProgressView)
        // The chosen item is kept in populationSelected, whose id attemptRegister checks, and the
        // field text is replaced by the item's name. A null name leaves the field empty.
        populationView?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            populationSelected = parent.getItemAtPosition(position) as Population
            populationView?.setText("")
            populationSelected.name?.let {
                populationView?.append(it)
            }
        }

        val registerButton = findViewById<Button>(R.id.register_button)
        registerButton.setOnClickListener { attemptRegister() }

        findViewById<Button>(R.id.legal_button).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            val id = project.id
            val legalAdvicePath = LegalAdvicePath.getPath(id)
            // The page URL is the stored API base URL plus a path chosen by project id; the
            // privacy button below builds its URL the same way.
            intent.putExtra("url", ServiceGenerator.getStoredApiBaseUrl() + legalAdvicePath)
            intent.putExtra("title", getString(R.string.action_terms))
            startActivity(intent)
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        }

        findViewById<Button>(R.id.privacy_button).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            val id = project.id
            val protectionPolicyPath = ProtectionPolicyPath.getPath(id)
            intent.putExtra("url", ServiceGenerator.getStoredApiBaseUrl() + protectionPolicyPath)
            intent.putExtra("title", getString(R.string.action_privacy))
            startActivity(intent)
            overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.register_btn)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        // Back navigation finishes the activity with the reverse slide animation.
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            finish()
            overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        })
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)
        // Registration results, population lists and failures all arrive through this stream. Any
        // other event type is ignored.
        disposable = EventBus.getEvents()
            ?.subscribe { event ->
                when (event) {
                    is RegisterService.PopulationsEvent -> {
                        onPopulationListSuccess(event)
                    }

                    is RegisterService.RegistrationCompletedEvent -> {
                        onRegisterSuccess(event)
                    }

                    is RegisterService.RegistrationErrorEvent -> {
                        onRegisterError(event)
                    }

                    is AbstractService.FailureEvent -> {
                        onFailure(event)
                    }
                    else -> {}
                }
            }

    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    /**
     * Attempts to register
     * If there are form errors (invalid nickname, missing fields, etc.), the
     * errors are presented and no actual register attempt is made.
     */
    private fun attemptRegister() {
        // Reset errors.
        nicknameView?.error = null
        val nickname = nicknameView?.text.toString()
        val populationId = populationSelected.id

        // The checks run in order, and only the first failing one shows its alert. For example, an
        // empty nickname with no population selected reports only the empty-fields message.
        if (TextUtils.isEmpty(nickname)) {
            showErrorAlert(getString(R.string.empty_fields_error_txt))
        } else if (!Utils.isNicknameValid(nickname)) {
            showErrorAlert(getString(R.string.register_nickname_error))
        } else if (populationId.isNullOrEmpty()) {
            showErrorAlert(getString(R.string.register_population_error))
        } else if (acceptLegalCheckbox!!.isChecked.not()) {
            showErrorAlert(getString(R.string.register_legal_advise_alert_lbl))
        } else {

            // Hide keyboard
            Utils.hideKeyboard(this)

            // Show a progress spinner, and kick off a background task to
            // perform the user register attempt
            showProgress(true, registerLayout)

            // "male" in any letter case maps to MALE, any other non-null value (for example
            // "female" or "other") maps to FEMALE, and null maps to UNKNOWN.
            val genderValue = gender?.let {
                if(it.equals("male", ignoreCase = true)) {
                    Gender.MALE.value
                }
                else {
                    Gender.FEMALE.value
                }
            } ?: Gender.UNKNOWN.value

            // The register request goes out only when both email and token came in the extras;
            // without them the form comes back with the default error.
            email?.let {
                // If accessToken is null, this inner let yields null, so the run block below also
                // fires even though email is set.
                accessToken?.let {
                    acceptLegalCheckbox?.isChecked?.let { isCheck ->
                        RegisterService.registerUser(email!!, accessToken!!, nickname, genderValue, populationId, isCheck, accessToken!!)
                    }
                }
            } ?: run {
                showErrorAlert(getString(R.string.register_default_error))
                // The form is restored here because no event will arrive to end the progress
                // state.
                showProgress(false, registerLayout)
            }
        }
    }

    private fun goMain() {
        // On first execution the user goes to onboarding instead of the main screen. Both paths
        // finish this activity, so back does not return to registration.
        if (AppStatus.isFirstExecution()) {
            goOnboarding()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun goOnboarding() {
        val intent = Intent(this, OnboardingActivity::class.java)
        startActivity(intent)
        finish()
    }


    /**
     * A null population list leaves the adapter's current results in place, but the adapter is
     * notified either way.
     */
    fun onPopulationListSuccess(event: RegisterService.PopulationsEvent) {
        val results = event.populations

        results?.let {
            populationAutoCompleteAdapter?.setFilterResults(results)
        }

        populationAutoCompleteAdapter?.notifyDataSetChanged()
    }

    /**
     * The session token, user id and the email and token taken from the extras are all stored
     * before push registration and the tracking update run. Analytics and navigation come last.
     */
    fun onRegisterSuccess(event: RegisterService.RegistrationCompletedEvent) {
        val sessionId = event.sessionId
        CredentialsManager.getInstance().storeSessionToken(sessionId)

        val userId = event.userId
        CredentialsManager.getInstance().storeUserId(userId)

        val credentialsFacebook = CredentialsFacebook(email, accessToken)
        CredentialsManager.getInstance().storeFacebookCredentials(credentialsFacebook)

        ServiceLocator.getInstance().pushNotifications.registerPushNotifications()

        ApplicationController.getInstance()!!.updateTrackingConfiguration()
        trackFacebookUserRegisteredSuccessfully()
        goMain()
    }

    private fun trackFacebookUserRegisteredSuccessfully() {
        AnalyticsManager.instance.trackRegisterEvent(AnalyticsManager.IdentificationType.FACEBOOK, eventContext)
    }

    fun onRegisterError(event: RegisterService.RegistrationErrorEvent) {
        val statusCode = event.errorCode
        val statusDescription = event.errorMessage
        // Only a 409 whose message equals ERROR_CONFLICT_NICKNAME (in any letter case) gets the
        // nickname-taken message. Only a 503 whose maintenance header equals "1" gets the
        // maintenance alert. Every other case shows the default error.
        when (statusCode) {
            409 -> {
                if (statusDescription.equals(ERROR_CONFLICT_NICKNAME, ignoreCase = true)) {
                    showErrorAlert(getString(R.string.register_conflict_nickname_error))
                } else {
                    showErrorAlert(getString(R.string.register_default_error))
                }
            }
            503 -> { // Maintenance mode
                val header = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
                if (header != null && header.equals("1", ignoreCase = true)) {
                    showErrorAlert(getString(R.string.service_maintenance_error_ttl),
                            getString(R.string.service_maintenance_error_txt))
                } else {
                    showErrorAlert(getString(R.string.register_default_error))
                }
            }
            else -> showErrorAlert(getString(R.string.register_default_error))
        }
        // Runs after every error branch, so the form always comes back after a server error.
        showProgress(false, registerLayout)
    }

    fun onFailure(event: AbstractService.FailureEvent) {
        // Every failure event shows the unknown-host message, whatever its cause.
        showErrorAlert(getString(R.string.unknown_host_error_txt))
        showProgress(false, registerLayout)
    }

    companion object {

        /**
         * Screen reported to analytics on each onResume.
         */
        private val screen = AnalyticsManager.Screen.REGISTER_FACEBOOK
        private val screenName = screen.label
    }
}
