/*
 * Shows a lead user whose session was lost the stored account email, and lets them request a
 * password-reset email, request it again, or leave as a guest. Reset results come back as bus
 * events, which are handled only between onResume and onPause. A tracked mail click opens
 * PasswordChangeActivity. On the next resume with stored credentials, the activity finishes with
 * RESULT_OK. The guest paths finish with RESULT_CANCELED.
 */
package com.dallarix.users.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dallarix.users.R
import com.dallarix.users.bus.EventBus
import com.dallarix.users.connection.AbstractService
import com.dallarix.users.connection.HomeService
import com.dallarix.users.connection.PasswordResetService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Project
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

import io.reactivex.rxjava3.disposables.Disposable

import java.net.HttpURLConnection

class LeadUserLostSessionActivity : AbstractActivity() {
    /**
     * Bus subscription, replaced on each onResume and disposed in onPause, so no handler runs
     * while the activity is paused.
     */
    private var disposable: Disposable? = null
    private var resetPasswordFormView: View? = null
    private var resendFormView: View? = null
    /**
     * Starts empty. When the intent has extras but no "script" key, getString returns null;
     * goMainAfterLogin treats null and empty the same.
     */
    private var loginDoneScript: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let {
            loginDoneScript = it.getString("script")
        }

        setContentView(R.layout.activity_lead_user_lost_session)

        resetPasswordFormView = findViewById(R.id.reset_form)
        resendFormView = findViewById(R.id.resend_form)
        progressBar = findViewById(R.id.request_progress)
        val info: TextView = findViewById(R.id.info_text)
        info.text = getString(R.string.user_lost_subtitle, Project.getProjectWebName())
        // The email comes from stored credentials; user may be null, and then both buttons below
        // do nothing.
        val credentials = CredentialsManager.getInstance().loadCredentials()
        val user = credentials.user
        val emailText:TextView = findViewById(R.id.email_text)
        emailText.text = user
        val emailSentText:TextView = findViewById(R.id.email_sent_text)
        // The same email is placed into the confirmation text shown once a reset mail has been
        // sent.
        emailSentText.text =
            getString(R.string.user_lost_info, user)

        progressBar = findViewById(R.id.request_progress)

        val resetPasswordButton: Button = findViewById(R.id.reset_password_button)
        // Tracked as a reset request, unlike the resend button below, which sends the same request
        // without an analytics event.
        resetPasswordButton.setOnClickListener {
            user?.let {
                // Progress is turned on for the reset form here; the bus handlers turn it off,
                // always passing the resend form.
                showProgress(true, resetPasswordFormView)
                // Nothing is returned here; the outcome reaches the SuccessEvent, ErrorEvent or
                // FailureEvent handlers through the subscription in onResume.
                PasswordResetService.resetPassword(user)
                AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.LEAD_USER_WANTS_TO_RESET_PASSWORD)
            }
        }

        val emailNotReceivedButton: Button = findViewById(R.id.email_not_received_button)
        emailNotReceivedButton.setOnClickListener {
            user?.let {
                showProgress(true, resendFormView)
                PasswordResetService.resetPassword(user)
            }
        }

        val guestAccessButton: Button = findViewById(R.id.guest_access_button)
        // Guest access and the toolbar close icon both end the same way, through goMainAsGuest.
        guestAccessButton.setOnClickListener {
            goMainAsGuest()
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.user_lost_title)
        toolbar.setNavigationIcon(R.drawable.close_grey)
        toolbar.setNavigationOnClickListener {
            goMainAsGuest()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)
        // If getEvents() returns null, disposable stays null and no event is handled. Event types
        // not listed in the when are ignored.
        disposable =
            EventBus.getEvents()?.subscribe { o: Any ->
                when (o) {
                    is AbstractService.SuccessEvent -> onPasswordReseted(o)
                    is AbstractService.ErrorEvent -> onPasswordNotReseted(o)
                    is HomeService.TrackClickEvent -> onMailTrackedEvent(o)
                    is AbstractService.FailureEvent -> onFailure(o)
                }
            }
        // Back from the mailed link's new password, which logged the user in again.
        if (CredentialsManager.getInstance().areCredentialsStored()) {
            // Runs after subscribing. Example: the user taps the mailed link,
            // PasswordChangeActivity stores new credentials, and on return here the activity
            // closes as logged in.
            goMainAfterLogin()
        }
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    private fun goMainAfterLogin() {
        val intent = Intent()
        // Only a non-empty script becomes the result's data URI; otherwise the caller gets an
        // intent with no data.
        if (loginDoneScript != null && loginDoneScript!!.isNotEmpty()) {
            intent.data = Uri.parse(loginDoneScript)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
    }

    private fun goMainAsGuest() {
        AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.LEAD_USER_ACCESSED_AS_INVITED)
        // RESULT_CANCELED tells the caller the user continued without logging in.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
    }

    fun onPasswordReseted(event: AbstractService.SuccessEvent) {
        // Password reset - show success.
        resetPasswordFormView?.visibility = View.GONE
        showProgress(false, resendFormView)
    }

    fun onPasswordNotReseted(event: AbstractService.ErrorEvent) {
        // Password reset failed - show error
        showProgress(false, resendFormView)
        val errorCode = event.errorCode
        val errorMessage = event.errorMessage
        // 400 and 404 get localized texts. 503 shows the maintenance alert only when the
        // maintenance header equals "1" ignoring case. Any other code, or a 503 without that
        // header, shows the raw code and message, for example "503 " followed by the server
        // message.
        when (errorCode) {
            HttpURLConnection.HTTP_BAD_REQUEST ->
                showErrorAlert(resources.getString(R.string.reset_password_error_txt))
            HttpURLConnection.HTTP_NOT_FOUND ->
                showErrorAlert(resources.getString(R.string.login_email_not_found_error_txt))
            HttpURLConnection.HTTP_UNAVAILABLE -> {
                // Maintenance?
                val maintenance = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
                if (maintenance != null && maintenance.equals("1", ignoreCase = true)) {
                    val errTitle = getString(R.string.service_maintenance_error_ttl)
                    val errMsg = getString(R.string.service_maintenance_error_txt)
                    showErrorAlert(errTitle, errMsg)
                } else {
                    showErrorAlert("$errorCode $errorMessage")
                }
            }
            else -> {
                // Show error w/o any localized explanation
                showErrorAlert("$errorCode $errorMessage")
            }
        }
    }

    /**
     * This activity is not finished, so the user comes back here, and onResume then checks for
     * stored credentials.
     */
    fun goPasswordChange(appLinkData: Uri) {
        val intent = Intent(this, PasswordChangeActivity::class.java)
        intent.data = appLinkData
        startActivity(intent)
    }

    fun onMailTrackedEvent(event: HomeService.TrackClickEvent) {
        val queryUrl = event.url
        // A null or empty URL from the click event is ignored.
        if (queryUrl != null && queryUrl.isNotEmpty()) {
            goPasswordChange(Uri.parse(queryUrl))
        }
    }
    fun onFailure(event: AbstractService.FailureEvent) {
        // Request failed - probably no connection - or server didn't respond.
        val errTxt = getString(R.string.unknown_host_error_txt)
        showErrorAlert(errTxt)
        showProgress(false, resendFormView)
    }

    companion object {

        private val screen = AnalyticsManager.Screen.LEAD_USER_LOST_SESSION

    }
}
