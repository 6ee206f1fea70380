/*
 * Lets a user set a new password from a reset link and then, where the app holds credentials, logs
 * them in again with it. onCreate reads the token and wus from the link's query and validates the
 * form. A valid tap calls LoginService.getSalt, and every later step runs from an event that
 * onResume's EventBus subscription routes to a handler. The fields password, salt and session are
 * filled along the way and read by later steps, so each step relies on the earlier ones having
 * run. Handlers that end the flow hide the progress view and show either an error alert or the
 * success dialog, whose button calls exit.
 */
package com.dallarix.users.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.dallarix.users.ApplicationController
import com.dallarix.users.BuildConfig
import com.dallarix.users.R
import com.dallarix.users.ServiceLocator
import com.dallarix.users.Utils
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.UserDevice
import com.dallarix.users.connection.AbstractService
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.PasswordChangeService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

import io.reactivex.rxjava3.disposables.Disposable

import okhttp3.Headers

class PasswordChangeActivity : AbstractActivity() {
    /**
     * Holds the EventBus subscription made in onResume. onPause disposes it, so no handler here
     * runs between onPause and the next onResume.
     */
    private var disposable: Disposable? = null

    private var passwordFormView: View? = null
    private var passwordView: EditText? = null
    private var confirmPassword: EditText? = null

    /**
     * Both come from the opened link in onCreate and are only read later: userWUS by the tap
     * handler and onSaltLoaded, validationToken only by onSaltLoaded.
     */
    private var validationToken: String? = null
    private var userWUS: String? = null

    //Data for progress
    private var password: String? = null
    /**
     * Set by onSessionLoaded and written to CredentialsManager by onLoginSuccess once the re-login
     * succeeds.
     */
    private var session: String? = null
    /**
     * Set by onSaltLoaded and reused by onSessionLoaded, so the re-login uses the same salt as the
     * password change.
     */
    private var salt: String? = null

    //--------------
    // ACTIVITY CYCLE
    //--------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_password_change)

        // On API 27 and up the whole window, descendants included, is excluded from autofill, so
        // neither password field takes part in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // The password-reset link carries the token and the user's wus as query parameters (for
        // example "?token=t&wus=w"). A missing parameter stays null and gets the not-found error:
        // the wus at the change button's tap, the token in onSaltLoaded.
        val uri = intent.data
        uri?.let {
            validationToken = it.getQueryParameter("token")
            userWUS = it.getQueryParameter("wus")
        }

        progressBar = findViewById<ProgressBar>(R.id.request_progress)
        passwordFormView = findViewById(R.id.password_form)
        passwordView = findViewById(R.id.password)
        confirmPassword = findViewById(R.id.confirm_password)

        val changePasswordBtn = findViewById<Button>(R.id.password_change_button)
        changePasswordBtn?.setOnClickListener {
            // Kept in the field, not a local, because onSaltLoaded, onSessionLoaded and
            // onLoginSuccess read it after their requests return.
            password = passwordView?.text.toString()
            val confirmPwd = confirmPassword?.text.toString()
            var cancel = false
            var focusView: View? = null

            // Checks run in order and stop at the first failure: empty, then
            // Utils.isPasswordValid, then a match with the confirmation. For example, "abc" with
            // confirmation "abd" gets the mismatch alert only if Utils accepts "abc". Every
            // failure focuses the password field, even a mismatch.
            if (TextUtils.isEmpty(password)) { // Check for empty data
                val msg = getString(R.string.empty_fields_error_txt)
                showErrorAlert(msg)

                focusView = passwordView
                cancel = true
            } else if (!Utils.isPasswordValid(password)) {
                val msg = getString(R.string.change_password_invalid_error)
                showErrorAlert(msg)

                focusView = passwordView
                cancel = true
            } else if (password != confirmPwd) {
                val msg = getString(R.string.change_password_not_match_error)
                showErrorAlert(msg)

                focusView = passwordView
                cancel = true
            }

            if (cancel) {
                focusView?.requestFocus()
            } else {
                Utils.hideKeyboard(this)
                // The form is hidden behind the progress view here. Each handler that ends the
                // flow calls showProgress(false) to bring it back.
                showProgress(show = true, view = passwordFormView)

                // Starts the chain: salt, then password change, then (with stored credentials)
                // session and re-login. Each step is triggered by the previous step's event.
                // A link without a wus gets the not-found error at once.
                userWUS?.let { LoginService.getSalt(it) } ?: run {
                    showProgress(false, passwordFormView)
                    showErrorAlert(getString(R.string.change_password_not_found_error))
                }
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The close icon finishes the activity with a fade-out, whatever step the flow has
        // reached.
        toolbar.title = getString(R.string.new_password)
        toolbar.setNavigationIcon(R.drawable.close_grey)
        toolbar.setNavigationOnClickListener {
            finish()
            overridePendingTransition(0, R.anim.activity_fade_out)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back from the background counts as another screen view.
        AnalyticsManager.instance.screenViewed(screen)

        //Register Events
        disposable = EventBus.getEvents()?.subscribe {
            when (it) {
                is LoginService.LoadSessionEvent -> onSessionLoaded(it)
                is LoginService.LoadSaltEvent -> onSaltLoaded(it)
                is AbstractService.SuccessEvent -> onPasswordChanged(it)
                is LoginService.LoginSuccessEvent -> onLoginSuccess(it)
                is PasswordChangeService.PasswordChangeErrorEvent -> onPasswordNotChanged(it)
                is AbstractService.ErrorEvent -> onLoginError(it)
                is AbstractService.FailureEvent -> onFailure(it)
                // LoginService reports the session request's errors with this event, not with
                // ErrorEvent.
                is LoginService.LoginServiceErrorEvent ->
                    onLoginError(AbstractService.ErrorEvent(it.errorCode, it.errorMessage ?: "", Headers.of()))
                // LoginService posts a maintenance 503 as this event, not as an ErrorEvent.
                is LoginService.MaintenanceEvent -> {
                    showProgress(false, passwordFormView)
                    showErrorAlert(getString(R.string.service_maintenance_error_ttl), getString(R.string.service_maintenance_error_txt))
                }
                else -> {}
            }
        }
    }

    override fun onPause() {
        super.onPause()

        disposable?.dispose()
    }

    //--------------
    // EVENTS FOR PROGRESS TRACKING - USER HAVE CREDENTIALS STORED
    //--------------
    fun onSessionLoaded(event: LoginService.LoadSessionEvent) {
        // Last step before the re-login. The user comes from stored credentials. login is called
        // only when user, password, salt and session are all non-null; otherwise this handler
        // makes no further request.
        this.session = event.session

        val credentials = CredentialsManager.getInstance().loadCredentials()
        val password = password
        val user = credentials.user
        val session = session
        val salt = salt

        if (user != null && password != null && salt != null && session != null) {
            LoginService.login(session, user, salt, password)
        }
    }

    fun onSaltLoaded(event: LoginService.LoadSaltEvent) {
        // The salt is saved first so onSessionLoaded can reuse it. A link without a token ends
        // here with the not-found alert instead of a password change.
        salt = event.salt

        val userWUS = userWUS
        val password = password
        val validationToken = validationToken
        val salt = salt

        if (userWUS != null && password != null && validationToken != null && salt != null) {
            PasswordChangeService.changePassword(userWUS, password, validationToken, salt)
        } else {
            showProgress(false, passwordFormView)
            val msg = getString(R.string.change_password_not_found_error)
            showErrorAlert(msg)
        }
    }

    /**
     * Reached for any AbstractService.SuccessEvent not taken by an earlier branch of onResume's
     * when.
     */
    fun onPasswordChanged(event: AbstractService.SuccessEvent) {
        AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.USER_CHANGED_PASSWORD)
        // With stored credentials, or a user created by a request, the user is logged in again
        // using the new password. Otherwise the flow ends here.
        val credentialsManager = CredentialsManager.getInstance()
        // getSession's LoadSessionEvent goes on to onSessionLoaded. Without stored or request
        // credentials, the change is complete and only the success dialog is shown.
        if (credentialsManager.areCredentialsStored() || credentialsManager.isUserLoggedFromRequest()) {
            LoginService.getSession()
        } else {
            showProgress(false, passwordFormView)
            showSuccessAlert()
        }
    }

    fun onLoginSuccess(event: LoginService.LoginSuccessEvent) {
        // Saves the returned user id, the new password and the session from onSessionLoaded, so
        // the stored credentials match the changed password.
        CredentialsManager.getInstance().storeUserId(event.loginSuccessPojo?.data?.userId)
        CredentialsManager.getInstance().storeNewPassword(this.password)
        CredentialsManager.getInstance().storeSessionToken(this.session)

        // TRACKING: refresh tracking configuration
        val appController: ApplicationController = ApplicationController.getInstance()!!
        // The !! throws if getInstance returns null.
        appController.updateTrackingConfiguration()

        trackLoginSucceeded()
        trackPushNotificationsReceptionStatus()

        // Registering user session's push notification token
        ServiceLocator.getInstance().pushNotifications.registerPushNotifications()
        // The progress is hidden only after tracking and push registration have been started.
        showProgress(false, passwordFormView)
        showSuccessAlert()
    }

    private fun trackPushNotificationsReceptionStatus() {
        val arePushNotificationsEnabled = UserDevice.arePushNotificationsEnabled(applicationContext)
        AnalyticsManager.instance.trackPushNotificationsReceptionEnabled(arePushNotificationsEnabled)
    }

    private fun trackLoginSucceeded() {
        val identificationContext = AnalyticsManager.IdentificationContext.PASSWORD_CHANGE.label
        val identificationType = AnalyticsManager.IdentificationType.DEFAULT
        AnalyticsManager.instance.trackLoginEvent(identificationType, identificationContext)
    }

    fun onPasswordNotChanged(event: PasswordChangeService.PasswordChangeErrorEvent) {
        showProgress(false, passwordFormView)

        val errorCode = event.errorCode
        val errorMsg = event.errorMessage

        // 400 maps to the invalid-password text and 404 to not-found. A 503 with the maintenance
        // header gets the maintenance title and text. Anything else, for example 500 with message
        // "Oops", is shown raw as "500 Oops".
        when (errorCode) {
            400 -> {
                val msg = getString(R.string.change_password_invalid_error)
                showErrorAlert(msg)
            }

            404 -> {
                val msg = getString(R.string.change_password_not_found_error)
                showErrorAlert(msg)
            }

            503 -> {
                val maintenance = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
                // The maintenance header counts only when its value is "1", case ignored. A 503
                // without it falls back to the raw code and message.
                if (maintenance != null && maintenance.equals("1", ignoreCase = true)) {
                    val title = getString(R.string.service_maintenance_error_ttl)
                    val msg = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(title, msg)
                } else {
                    showErrorAlert("$errorCode $errorMsg")
                }
            }

            else -> showErrorAlert("$errorCode $errorMsg")
        }
    }

    fun onLoginError(event: AbstractService.ErrorEvent) {
        showProgress(false, passwordFormView)

        val errorCode = event.errorCode
        val errorMsg = event.errorMessage

        // Unlike the other branch, a 503 here is not sent to analytics. Outside debug builds,
        // users see only the generic login text, never the raw code.
        when (errorCode) {
            503 -> { // Service unavailable, possibly in maintenance
                val maintenance = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
                if (maintenance != null && maintenance.equals("1", ignoreCase = true)) {
                    val title = getString(R.string.service_maintenance_error_ttl)
                    val msg = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(title, msg)
                } else {
                    val msg = getString(R.string.login_default_error_txt)
                    showErrorAlert(msg)
                }
            }

            else -> {
                if (BuildConfig.DEBUG_BUILD) {
                    // Show event's error only for convenience in development phase
                    val debugMsg = event.errorCode.toString() + " " + event.errorMessage
                    showErrorAlert(debugMsg)
                } else {
                    showErrorAlert(getString(R.string.login_default_error_txt))
                }

                // TRACKING: Send login error to analytics system
                AnalyticsManager.instance.trackAutoLoginError(errorCode.toString(), errorMsg)
            }
        }
    }

    /**
     * Shows the unknown-host text for every FailureEvent, whatever its cause.
     */
    fun onFailure(event: AbstractService.FailureEvent) {
        showProgress(false, passwordFormView)
        val msg = getString(R.string.unknown_host_error_txt)
        showErrorAlert(msg)
    }

    //--------------
    // USER MESSAGES
    //--------------
    private fun exit() {
        // User is already logged in, so we show the main activity.
        if (CredentialsManager.getInstance().isSessionStored()) {
            // Called only from the success dialog's button. finish removes this activity, so going
            // back from the next screen does not return to the form.
            startActivity(Intent(this, MainActivity::class.java))
        } else { // No user logged, show login activity.
            startActivity(Intent(this, LoginActivity::class.java))
        }

        overridePendingTransition(0, R.anim.activity_fade_out)
        finish()
    }

    //---------------
    // ALERTS
    //---------------
    private fun showSuccessAlert() {
        // Clears both inputs before the dialog appears. The password field of the activity keeps
        // its value.
        passwordView?.setText("")
        confirmPassword?.setText("")

        val builder = AlertDialog.Builder(this)
        val dialog = builder.create()
        dialog.setMessage(resources.getString(R.string.change_password_done))
        // Accepting dismisses the dialog and calls exit. A dialog closed any other way leaves the
        // user on the cleared form.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(R.string.accept_lbl)) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
            exit()
        }
        dialog.show()
    }

    companion object {
        /**
         * Used for the screen-view event that onResume sends.
         */
        private val screen = AnalyticsManager.Screen.PASSWORD_CHANGE
        private val screenName = screen.label

        const val URL_PATH = "profile/password_change"
    }
}
