/*
 * Reads the token and wus query parameters from the launching URI and asks RegisterService to
 * validate the e-mail, with a progress indicator shown over the check layout meanwhile. The
 * outcome comes back through EventBus, which is subscribed in onResume and disposed in onPause. A
 * SuccessEvent hides the progress, an ErrorEvent or FailureEvent shows an alert, and the OK button
 * moves on to MainActivity.
 */
package com.dallarix.users.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.dallarix.users.R
import com.dallarix.users.bus.EventBus
import com.dallarix.users.connection.AbstractService.ErrorEvent
import com.dallarix.users.connection.AbstractService.FailureEvent
import com.dallarix.users.connection.AbstractService.SuccessEvent
import com.dallarix.users.connection.RegisterService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable

class ValidateEmailActivity : AbstractActivity() {
    /**
     * Set in onResume and disposed in onPause, so bus events are handled only while this screen is
     * in the foreground.
     */
    private var disposable: Disposable? = null
    private lateinit var checkView : View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_validate_email)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        val uri = intent.data

        // A missing URI or a missing parameter leaves the value empty rather than null, and the
        // empty strings are still sent to validateEmail below.
        var token = ""
        var wus = ""
        if (uri != null) {
            token = uri.getQueryParameter("token") ?: ""
            wus = uri.getQueryParameter("wus") ?: ""
        }
        progressBar = findViewById(R.id.request_progress)

        checkView = findViewById(R.id.check_layout)

        val okButton = findViewById<Button>(R.id.ok_button)
        okButton.setOnClickListener {
            goMain()
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.validate_email_title)
        toolbar.setNavigationIcon(R.drawable.close_grey)
        toolbar.setNavigationOnClickListener {
            finish()
            overridePendingTransition(0, R.anim.activity_fade_out)
        }

        // The progress stays visible until a SuccessEvent arrives, because the error and failure
        // paths show an alert without calling showProgress(false).
        showProgress(true, checkView)
        RegisterService.validateEmail(wus, token)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)
        // If getEvents returns null, no subscription is made and disposable stays null. Events of
        // any other type are ignored by the when.
        disposable = EventBus.getEvents()?.subscribe {
            when (it) {
                is SuccessEvent -> onEmailValidated(it)
                is ErrorEvent -> onError(it)
                is FailureEvent -> onFailure(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    fun onEmailValidated(event: SuccessEvent) {
        showProgress(false, checkView)
    }

    fun onError(event: ErrorEvent) {
        val errorCode = event.errorCode
        val errorMessage = event.errorMessage
        // Maintenance needs both a 503 status and the maintenance header equal to "1", ignoring
        // case. A missing header gives null, and the nullable equals then returns false, so the
        // generic message is shown. For example, code 500 with message "Server error" shows "500
        // Server error".
        if (errorCode == 503 && event.headers[ServiceGenerator.HEADER_MAINTENANCE].equals("1", true)) {
            // En mantenimiento
            val ttl = getString(R.string.service_maintenance_error_ttl)
            val txt = getString(R.string.service_maintenance_error_txt)
            showErrorAlert(ttl, txt)
        }
        else {
            showErrorAlert("$errorCode $errorMessage")
        }
    }

    fun onFailure(event: FailureEvent) {
        showErrorAlert(getString(R.string.unknown_host_error_txt))
    }

    private fun goMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // The transition is set before finish, so this screen fades out while MainActivity comes
        // in.
        overridePendingTransition(0, R.anim.activity_fade_out)
        finish()
    }

    companion object {
        private val screen = AnalyticsManager.Screen.VALIDATE_EMAIL
        private val screenName = screen.label
        const val URL_PATH = "profile/validate_email"
    }
}
