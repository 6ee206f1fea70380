package com.dallarix.users.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar

import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.adapters.CountrySpinnerAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.connection.AbstractService.ErrorEvent
import com.dallarix.users.connection.AbstractService.FailureEvent
import com.dallarix.users.connection.AbstractService.SuccessEvent
import com.dallarix.users.connection.PasswordResetService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale

import javax.net.ssl.HttpsURLConnection

/**
 * Activity which lets the user request a password reset email.
 */
class PasswordResetActivity : AbstractActivity() {
    private var emailFormView: View? = null

    // Values for email at the time of the reset attempt.
    private var email: String? = ""

    // UI references.
    private var emailView: EditText? = null
    private var sendButton: Button? = null
    private var countrySpinner: Spinner? = null
    /**
     * Counts onItemSelected calls. The first one comes from the spinner's initial selection and is
     * skipped, so opening the screen never restarts it.
     */
    private var checkSpinnerOnItemSelected: Int = 0

    private var project: Project? = null

    private var disposable: Disposable? = null

    /**
     * This method will be invoked when the password was reset successful.
     */
    fun onPasswordReseted(event: SuccessEvent) {
        // Hide progress spinner
        showProgress(false, emailFormView)
        showSuccessAlert()
    }

    /**
     * This method will be invoked when the user was not able to reset the password.
     */
    fun onPasswordNotReseted(event: ErrorEvent) {
        // Hide progress spinner
        showProgress(false, emailFormView)

        // Get error code
        val errorCode = event.errorCode
        val errorMessage = event.errorMessage

        // Check the status code
        when (errorCode) {
            // 400 means the server rejected the address; 404 means no account has this email.
            HttpsURLConnection.HTTP_BAD_REQUEST -> showErrorAlert(getString(R.string.reset_password_error_txt))
            HttpsURLConnection.HTTP_NOT_FOUND -> showErrorAlert(getString(R.string.login_email_not_found_error_txt))
            HttpsURLConnection.HTTP_UNAVAILABLE -> {
                // Check if there is maintenance
                val maintenanceHeader =
                    event.headers[ServiceGenerator.HEADER_MAINTENANCE]
                // Maintenance is shown only when the header equals "1" (case ignored). A missing
                // header falls through to the generic text.
                if (maintenanceHeader != null
                    && maintenanceHeader.equals("1", ignoreCase = true)
                ) {
                    showErrorAlert(
                        getString(R.string.service_maintenance_error_ttl),
                        getString(R.string.service_maintenance_error_txt)
                    )
                } else {
                    // Generic text is the code and the message, e.g. "503 Service Unavailable".
                    showErrorAlert("$errorCode $errorMessage")
                }
            }
            else -> showErrorAlert("$errorCode $errorMessage")
        }
    }

    /**
     * Covers requests that got no HTTP response, such as an unknown host.
     */
    fun onFailure(event: FailureEvent) {
        // Hide progress spinner
        showProgress(false, emailFormView)

        // Show error alert
        showErrorAlert(getString(R.string.unknown_host_error_txt))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // On Android 8.1 and later, the whole window and its children are left out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.decorView.importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // Check if there is a email
        val bundle =
            intent.extras
        // An "email" extra also switches project lookup from the device locale to the stored API
        // base URL.
        if (bundle != null) {
            email = bundle.getString("email")
        }
        // Set the user login view
        setContentView(R.layout.activity_password_reset)
        progressBar = findViewById(R.id.request_progress)
        // Here are the references
        emailFormView = findViewById(R.id.email_form)
        // Get the countries
        val countryList: ArrayList<Country> =
            Country.availableCountries
        val spinnerArrayAdapter = CountrySpinnerAdapter(
            this,
            countryList
        )
        // The spinner reference
        countrySpinner = findViewById(R.id.countries_spinner)
        countrySpinner?.setAdapter(spinnerArrayAdapter)
        countrySpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>, view: View?,
                    position: Int, id: Long
                ) {
                    // The first call comes from the initial selection, not from the user
                    checkSpinnerOnItemSelected++
                    if (checkSpinnerOnItemSelected > 1) {
                        // Get country
                        val country: Country =
                            countryList[position]
                        // Get project
                        val project: Project? =
                            Project.getProject(
                                this@PasswordResetActivity,
                                country
                            )
                        // Check project
                        if (project != null) {
                            // Active project
                            setProjectAndRestartActivity(
                                this@PasswordResetActivity, project
                            )
                        }
                        // Re-read the project for the chosen country so the next send tap uses it,
                        // whether or not a restart was requested above.
                        this@PasswordResetActivity.project =
                            Project.getProject(this@PasswordResetActivity, countryList[position])
                    }
                }

                override fun onNothingSelected(adapter: AdapterView<*>) {
                    // Nothing selected
                }
            }
        // Check the email
        if (email.isNullOrEmpty()) {
            // Get locale
            val locale: String =
                Locale.getDefault().country
            // Get country
            val country: Country =
                Country.getCountry(this, locale)
            // Get project
            project =
                Project.getProject(this, country)
        } else {
            // Change the project
            val apiBaseUrl =
                ServiceGenerator.getStoredApiBaseUrl()
            // Get project
            project =
                Project.getProject(apiBaseUrl)
        }
        // Check the project
        setCountrySpinnerSelection(this.project)
        // Set up the reset button
        sendButton = findViewById(R.id.recover_button)
        if (sendButton != null) {
            sendButton!!.setOnClickListener(View.OnClickListener {
                // Store values at the time of the reset attempt.
                val emailStr: String = emailView?.getText().toString()
                // Flag to check is there is any error
                var cancel: Boolean = false
                // Set only when validation fails, to the field that gets focus.
                var focusView: View? = null
                // Check for a valid email.
                if (TextUtils.isEmpty(emailStr)) {
                    // There was an error; don't attempt reset and focus the first
                    // form field with an error.
                    showErrorAlert(getString(R.string.empty_fields_error_txt))
                    focusView = emailView
                    cancel = true
                } else if (!Utils.isEmailValid(emailStr)) {
                    // There was an error; don't attempt reset and focus the first
                    // form field with an error.
                    showErrorAlert(getString(R.string.reset_password_error_txt))
                    focusView = emailView
                    cancel = true
                }
                // Set service URL - update the URL to country
                ServiceGenerator.storeApiBaseUrlAndLocale(this, project)
                if (cancel) {
                    // There was an error; don't attempt reset and focus the first
                    // form field with an error.
                    focusView?.requestFocus()
                } else {
                    // Hide keyboard
                    Utils.hideKeyboard(this)
                    // Show a progress spinner, and kick off a background task to
                    // perform the password reset request.
                    showProgress(true, emailFormView)
                    // The outcome arrives later as a Success, Error or Failure event on the bus,
                    // not as a return value.
                    PasswordResetService.resetPassword(emailStr)
                }
            })
        }
        // Assigned after the click listener is set. The listener only reads it on a tap, which
        // comes after onCreate has finished.
        emailView = findViewById(R.id.email)
        if (emailView != null) {
            emailView!!.setText("")
            if (!email.isNullOrEmpty()) {
                emailView!!.append(email)
            }
            // The watcher is added after the prefill, so the prefilled text does not change the
            // button's enabled state.
            emailView!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // Nothing to do
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Nothing to do
                }

                override fun afterTextChanged(s: Editable) {
                    if (sendButton != null) {
                        // Send is enabled only while the field has at least one character.
                        sendButton!!.setEnabled(emailView?.getText().toString().length > 0)
                    }
                }
            })
        }
        // Enable back button in toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(getString(R.string.reset_password))
        toolbar.setNavigationIcon(R.drawable.close_grey)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            finish()
            // No enter animation for the screen below, and this one fades out.
            overridePendingTransition(0, R.anim.activity_fade_out)
        })
    }

    private fun setCountrySpinnerSelection(project: Project?) {
        // Check the project
        if (project != null) {
            // Set the country
            var count: Int = 0
            for (c: Country in Country.availableCountries) {
                // Identity comparison, so only the same instance from availableCountries matches.
                // With no match the selection is left as it is; with several, the last one wins.
                if (c === project.country) {
                    // Update the spinner
                    countrySpinner?.setSelection(count)
                }
                count = count + 1
            }
        }
    }

    protected override fun onResume() {
        super.onResume()
        // Analytics tracker
        AnalyticsManager.instance.screenViewed(screen)
        // Subscribe to the bus
        val eventBus: Observable<Any>? = EventBus.getEvents()
        // Subscribed in onResume and disposed in onPause, so reset results reach this screen only
        // while it is resumed.
        disposable = eventBus?.subscribe { event: Any ->
            if (event is SuccessEvent) {
                // Password reset successful
                onPasswordReseted(event)
            } else if (event is ErrorEvent) {
                // Password error
                onPasswordNotReseted(event)
            } else if (event is FailureEvent) {
                // General error like UnknownHostException
                onFailure(event)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregister from the bus
        disposable?.dispose()
    }

    private fun showSuccessAlert() {
        // Reset the email
        emailView?.setText("")
        // Show a dialog, so the user knows the email was sent
        alertDialog = AlertDialog.Builder(this).create()
        alertDialog?.setTitle(getResources().getString(R.string.reset_password_sent_ttl))
        alertDialog?.setMessage(getResources().getString(R.string.reset_password_sent_txt))
        alertDialog?.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            getResources().getString(R.string.accept_lbl),
            DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // The screen closes once the user accepts the success dialog.
                finish()
            })
        alertDialog?.show()
    }

    companion object {
        // Analytics view
        private val screen: AnalyticsManager.Screen = AnalyticsManager.Screen.PASSWORD_RECOVER

        // Analytics screen name
        private val screenName: String? = screen.label

        // URL path
        val URL_PATH: String = "profile/password_recover"
    }
}
