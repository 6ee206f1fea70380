/*
 * Shows one lead conversation. It builds a list header from the lead passed as JSON in the intent,
 * loads the replies into a ListView, and lets the user send a new reply. Network work goes through
 * LeadService and LoginService, and their results come back as events on EventBus. The activity
 * subscribes in onResume and disposes the subscription in onPause, so it reacts to those events
 * only while resumed. When LeadService reports a lost session, a re-login chain runs through the
 * session and apiCall fields and finally repeats the call that triggered it.
 */
package com.dallarix.users.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.dallarix.users.ApplicationController
import com.dallarix.users.BuildConfig
import com.dallarix.users.ImageCircleTransform
import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.adapters.LeadAnswersListAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.connection.AbstractService
import com.dallarix.users.connection.CustomPicasso
import com.dallarix.users.connection.LeadService
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.FormField
import com.dallarix.users.model.Lead
import com.dallarix.users.model.LeadAnswer
import com.dallarix.users.model.LeadAnswerAttributes
import com.dallarix.users.model.LeadMeta
import com.dallarix.users.model.Project
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable

class LeadActivity : AbstractActivity() {

    /**
     * Session string from LoginService.getSession, kept between onSessionLoaded, onSaltLoaded and
     * onLoginSuccess; onLoginSuccess stores it as the new session token.
     */
    private var session: String? = null

    /**
     * Replaced in onCreate by the lead parsed from the "leadJson" extra, so the default instance
     * is only seen before then.
     */
    private var lead: Lead? = Lead()

    /**
     * Set when a web view is opened from the header, so the next onResume skips reloading the
     * replies; onResume clears it each time.
     */
    private var isResumingFromChild: Boolean = false

    /**
     * Which LeadService call to repeat after an automatic re-login; it starts as GET_LEAD_ANSWERS
     * and is overwritten by each RecoverSessionEvent.
     */
    private var apiCall = API_CALL

    private var sendButton: ImageButton? = null
    private var answerProgress: ProgressBar? = null
    private var responseEditText: EditText? = null
    private var responseLayout: RelativeLayout? = null
    private var responseLayoutParams: RelativeLayout.LayoutParams? = null

    private var leadAnswersListView: ListView? = null
    private var leadAnswersListAdapter: LeadAnswersListAdapter? = null
    /**
     * Null until the first LeadAnswersEvent; onLeadAnswer appends a sent reply to this same list,
     * and the adapter is handed it by setLeads.
     */
    private var leadAnswers: ArrayList<LeadAnswer>? = null

    private var disposable: Disposable? = null

    private var formFieldsLayout: LinearLayout? = null

    /**
     * Set only by createLeadHeader, which runs before onCreate reads it; it stays false for a lead
     * with no meta type.
     */
    private var hasBeenValidated: Boolean = false

    companion object {
        private val API_CALL = LeadService.ApiCall.GET_LEAD_ANSWERS
    }

    /**
     * An absent edit text gives the text "null" here, which is not empty.
     */
    private fun isResponseEmpty(): Boolean {
        return responseEditText?.text.toString().isEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Autofill exclusion for the whole view tree needs API 27 (O_MR1), so older devices skip
        // it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            this.window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // The lead arrives as a JSON string under "leadJson" and is parsed with Gson into a Lead;
        // every header field below reads from that parsed object.
        val leadJson = intent.getStringExtra("leadJson")

        val gson = Gson()
        this.lead = gson.fromJson(leadJson, Lead::class.java)

        setContentView(R.layout.activity_lead)

        // Hide Keyboard For This Activity Only
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        this.leadAnswersListView = findViewById<ListView>(R.id.lead_answers_list)

        this.responseLayout = findViewById<RelativeLayout>(R.id.response_layout)
        // Keeps the response box's layout params from the inflated layout, so the TextWatcher can
        // put them back after onLeadAnswer changes the edit text's size.
        this.responseLayoutParams = responseLayout?.layoutParams as RelativeLayout.LayoutParams

        // The adapter starts with a null list; onLeadAnswers hands it the loaded replies later.
        this.leadAnswersListAdapter = LeadAnswersListAdapter(this, this.leadAnswers)
        this.leadAnswersListView?.setAdapter(this.leadAnswersListAdapter);

        this.responseEditText = findViewById<EditText>(R.id.response_edit)

        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        // Inflated with the list as parent but not attached (false), so its layout params fit the
        // list; addHeaderView attaches it after all the fields are filled.
        val listHeaderView = layoutInflater.inflate(R.layout.header_lead_answers_list, this.leadAnswersListView, false)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_w)
            toolbar.setNavigationOnClickListener { checkEmptyResponse() }
        }

        progressBar = findViewById<ProgressBar>(R.id.request_progress)
        this.answerProgress = findViewById<ProgressBar>(R.id.answer_progress)
        this.sendButton = findViewById<ImageButton>(R.id.send_response_button)
        this.sendButton?.setEnabled(false)
        this.sendButton?.setOnClickListener {
            // Nothing is sent if the lead has no id. Otherwise the send button is swapped for the
            // spinner until a LeadAnswerEvent, ErrorEvent or FailureEvent calls
            // showAnswerProgress(false).
            lead?.id?.let {
                val sessionToken = CredentialsManager.getInstance().loadSessionToken()
                showAnswerProgress(true)

                LeadService.setLeadAnswer(sessionToken, it, responseEditText?.text.toString())
            }
        }

        val answerRateLayout = listHeaderView.findViewById<LinearLayout>(R.id.answer_rate_layout)

        // A HELPER lead is a help message from the app itself: it gets a fixed title, image and
        // body, and no reply box. Every other type shows the company and the lead details.
        if (lead?.meta?.type == LeadMeta.LeadType.HELPER) {
            AnalyticsManager.instance.screenViewed(AnalyticsManager.Screen.HELP_LEAD)

            // The title is the helper_title string, a space, then the project's app name; the same
            // text goes in the action bar and as the sender name.
            val title = getString(R.string.helper_title) + " " + Project.project.appName
            this.supportActionBar?.setTitle(title)

            this.responseLayout?.visibility = View.INVISIBLE

            listHeaderView.findViewById<ImageView>(R.id.sender_image).setImageResource(R.drawable.img_assistance)
            listHeaderView.findViewById<TextView>(R.id.sender_nickname).setText(title)

            listHeaderView.findViewById<TextView>(R.id.date).setText(Utils.getNaturalTime(this, lead?.meta?.createdAt))

            val user = ApplicationController.getInstance()!!.userProfile
            // Addresses the user by real name when there is one, else by public name.
            val userName = if (user.realName.isNullOrEmpty()) user.publicName else user.realName;
            listHeaderView.findViewById<TextView>(R.id.lead_message).setText(getString(R.string.helper_body, userName))

            listHeaderView.findViewById<LinearLayout>(R.id.lead_info_layout).visibility = View.GONE

            // The help request does not receive responses
            answerRateLayout.visibility = View.GONE
        } else {
            AnalyticsManager.instance.screenViewed(AnalyticsManager.Screen.LEAD)

            val supportActionBar = supportActionBar
            val company = lead?.relationships?.company

            // With a company, its name and round logo replace the plain title. Without one, the
            // title becomes company_deleted. When the action bar is missing, nothing is changed.
            if (company != null && supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false)
                supportActionBar.setDisplayShowCustomEnabled(true)

                // Set custom view as ActionBar title (Name of company and logo)
                val viewAB: View = getLayoutInflater().inflate(R.layout.lead_actionbar_title, null)
                val actionBarTitle: TextView =viewAB.findViewById(R.id.actionbar_title)
                actionBarTitle.text = company.data?.attributes?.name
                val profileImage = viewAB.findViewById<ImageView>(R.id.company_image)

                // The logo path from the company attributes is appended to the stored API base
                // URL. The user icon stands in while it loads and if it fails.
                CustomPicasso.with(this)
                    .load("${ServiceGenerator.getStoredApiBaseUrl()}${company.data?.attributes?.logo}")
                    .placeholder(R.drawable.ic_user_l)
                    .error(R.drawable.ic_user_l)
                    .transform(ImageCircleTransform())
                    .into(profileImage)

                // Tapping the company name opens its page in WebViewActivity, using the base URL
                // plus the company url.
                actionBarTitle.setOnClickListener(View.OnClickListener {
                    val intent = Intent(this, WebViewActivity::class.java)

                    intent.putExtra("url", "${ServiceGenerator.getStoredApiBaseUrl()}${company.data?.attributes?.url}")
                    startActivity(intent)
                    overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
                    // Flagged so that returning from the web view does not fetch the replies
                    // again.
                    isResumingFromChild = true

                    AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.VIEW_COMPANY_FROM_CONVERSATION)
                })

                supportActionBar.setCustomView(viewAB)
            } else if (company == null && supportActionBar != null) {
                supportActionBar.title = getString(R.string.company_deleted)
            }

            // Must run before the validity check below, because it is what sets hasBeenValidated.
            createLeadHeader(listHeaderView)

            // Show a text to explain why you can't respond
            if (lead?.attributes?.valid == false && hasBeenValidated) {
                findViewById<TextView>(R.id.lead_no_valid).visibility = View.VISIBLE
                this.responseLayout?.visibility = View.INVISIBLE
            }

            // If a company has been deleted
            if (company == null) {
                val companyDeletedInfo = findViewById<TextView>(R.id.company_deleted)
                companyDeletedInfo.text = getString(R.string.company_deleted_info, Project.project.appName)
                companyDeletedInfo.visibility = View.VISIBLE
                this.responseLayout?.visibility = View.INVISIBLE
            }

            // A deleted lead hides the reply box and the answer rate, and shows lead_deleted. Like
            // the company and validity checks above, this only ever hides the box and never shows
            // it again.
            if (lead?.meta?.deleted == true) {
                findViewById<TextView>(R.id.lead_deleted).visibility = View.VISIBLE
                this.responseLayout?.visibility = View.INVISIBLE
                answerRateLayout.visibility = View.GONE
            }

            // Set the company answer rate
            val answerRateText = listHeaderView.findViewById<TextView>(R.id.answer_rate_text)
            // The answer rate row shows only for a company with a non-zero average answer time; a
            // null or zero time hides it.
            if (company != null) {
                val averageAnswerTime = company.data?.meta?.averageAnswerTime
                if (averageAnswerTime == null || averageAnswerTime == 0) {
                    answerRateLayout.visibility = View.GONE
                } else {
                    // Integer division by 3600 truncates toward zero. For example, 86399 gives 23
                    // and the "less than 24 hours" text; 90000 gives 25 and the 24–48 text; 180000
                    // gives 50 and the "more than 48" text.
                    val averageAnswerTimeHours: Int = averageAnswerTime / 3600

                    if (averageAnswerTimeHours < 24) {
                        answerRateText.text = getString(R.string.answer_rate_less_than_24_hours)
                    } else if (averageAnswerTimeHours >= 24 && averageAnswerTimeHours <= 48) {
                        answerRateText.text = getString(R.string.answer_rate_btw_24_and_48_hours)
                    } else if (averageAnswerTimeHours > 48) {
                        answerRateText.text = getString(R.string.answer_rate_more_than_48_hours)
                    }
                }
            }
        }

        // Put the lead header above the replies
        this.leadAnswersListView?.addHeaderView(listHeaderView);

        // Fires on every edit, including the setText("") in onLeadAnswer, which leaves the send
        // button disabled until new text is typed.
        responseEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Restore the original layout of the response box and enable sending only with some text
                responseLayout?.setLayoutParams(responseLayoutParams)
                if (sendButton != null) {
                    sendButton?.setEnabled(responseEditText?.text.toString().length > 0)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Fills the header for non-HELPER leads. It sets the user's avatar and name, the lead's
     * contact fields, the service name, any non-empty form fields and a type-specific block. It
     * also decides hasBeenValidated and may hide the reply box.
     */
    private fun createLeadHeader(listHeaderView: View) {
        val senderImage = listHeaderView.findViewById<ImageView>(R.id.sender_image)
        val user = ApplicationController.getInstance()!!.userProfile
        CustomPicasso.with(this)
            .load("${ServiceGenerator.getStoredApiBaseUrl()}${user.avatarUrl}")
            .placeholder(R.drawable.ic_user_l)
            .error(R.drawable.ic_user_l)
            .transform(ImageCircleTransform())
            .into(senderImage)

        listHeaderView.findViewById<TextView>(R.id.sender_nickname).setText(user.publicName)
        listHeaderView.findViewById<TextView>(R.id.date).setText(Utils.getNaturalTime(this, lead?.meta?.createdAt))
        listHeaderView.findViewById<TextView>(R.id.lead_message).setText(lead?.attributes?.text)
        listHeaderView.findViewById<TextView>(R.id.user_name).setText(lead?.attributes?.name)
        listHeaderView.findViewById<TextView>(R.id.user_population).setText(lead?.attributes?.population)
        listHeaderView.findViewById<TextView>(R.id.user_email).setText(lead?.attributes?.email)
        listHeaderView.findViewById<TextView>(R.id.user_phone).setText(lead?.attributes?.phone)

        val service = lead?.relationships?.service

        val treatmentName = listHeaderView.findViewById<TextView>(R.id.treatment_name)
        // The treatment line is hidden when the lead has no service data, rather than left blank.
        if (service?.data != null) treatmentName.text = service.data?.attributes?.name else treatmentName.visibility = View.GONE

        // Kept in a field because addFormFieldView adds each form field row into this layout.
        this.formFieldsLayout = listHeaderView.findViewById(R.id.complement_form_fields_layout)

        val complementData = lead?.attributes?.complementData
        // Form fields with a null or empty value are skipped, so only answered fields get a row.
        if (!complementData.isNullOrEmpty()) {
            for (formField in complementData) {
                if (!formField.value.isNullOrEmpty()) {
                    addFormFieldView(formField)
                }
            }
        }

        // Show the extra information of each kind of lead
        val leadType = lead?.meta?.type
        // The when below covers only MULTI_REQUEST, OFFER and APPOINTMENT; other types get no
        // extra block, but every non-null type still goes through the validity check.
        if (leadType != null) {
            when (leadType) {
                LeadMeta.LeadType.MULTI_REQUEST -> {
                    listHeaderView.findViewById<LinearLayout>(R.id.lead_extra_layout).visibility = View.VISIBLE
                }
                LeadMeta.LeadType.OFFER -> {
                    listHeaderView.findViewById<LinearLayout>(R.id.lead_offer_layout).visibility = View.VISIBLE

                    val offerRelationships = lead?.relationships?.offer
                    val vigency = offerRelationships?.data?.attributes?.dueDate

                    // When the due date is no longer after now, only the title and the
                    // offer_no_valid layout are shown. Otherwise the clickable banner with image,
                    // date and discount is shown.
                    if (!Utils.isDateAfterNow(vigency)) {
                        listHeaderView.findViewById<TextView>(R.id.title).text = offerRelationships?.data?.attributes?.title
                        listHeaderView.findViewById<LinearLayout>(R.id.offer_no_valid).visibility = View.VISIBLE
                    } else {
                        listHeaderView.findViewById<LinearLayout>(R.id.lead_offer_banner).apply {
                            this.visibility = View.VISIBLE

                            // Tapping a valid offer opens its page in WebViewActivity and sets
                            // isResumingFromChild, so the replies are not fetched again on return.
                            this.setOnClickListener {
                                val intent = Intent(this@LeadActivity, WebViewActivity::class.java)

                                intent.putExtra("url", "${ServiceGenerator.getStoredApiBaseUrl()}${offerRelationships?.data?.attributes?.url}")
                                startActivity(intent)
                                overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
                                isResumingFromChild = true

                                AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.VIEW_OFFER_FROM_CONVERSATION)
                            }
                        }

                        val offerImage = listHeaderView.findViewById<ImageView>(R.id.offer_image)
                        CustomPicasso.with(this)
                            .load("${ServiceGenerator.getStoredApiBaseUrl()}${offerRelationships?.data?.attributes?.imageUrl}")
                            .placeholder(R.drawable.generic_treatment)
                            .error(R.drawable.generic_treatment)
                            .into(offerImage)

                        listHeaderView.findViewById<TextView>(R.id.offer_title).text = offerRelationships?.data?.attributes?.title
                        // Prefixes the offer_availability label to the due date formatted by
                        // Utils.getLongNaturalTime.
                        listHeaderView.findViewById<TextView>(R.id.offer_date).text = "${getString(R.string.offer_availability)} ${Utils.getLongNaturalTime(vigency)}"
                        // The discount is shown as a negative percentage; for example, a discount
                        // of 15 reads "-15%".
                        listHeaderView.findViewById<TextView>(R.id.offer_discount).text = "-${offerRelationships?.data?.attributes?.discount}%"
                    }
                }
                LeadMeta.LeadType.APPOINTMENT -> {
                    val appointmentRelationships = lead?.relationships?.appointment

                    listHeaderView.findViewById<LinearLayout>(R.id.appointment_info_layout).visibility = View.VISIBLE
                    listHeaderView.findViewById<TextView>(R.id.appointment_date).text = Utils.getLongNaturalTime(appointmentRelationships?.data?.attributes?.startsAt)
                    // Joins the start and end times, each formatted by Utils.getTimeHour, with a
                    // hyphen.
                    listHeaderView.findViewById<TextView>(R.id.appointment_time_zone).text = "${Utils.getTimeHour(appointmentRelationships?.data?.attributes?.startsAt)}-${Utils.getTimeHour(appointmentRelationships?.data?.attributes?.endsAt)}"
                }
                else -> {
                    // Nothing
                }
            }

            // Check whether the lead has been validated: one the site rejected has validatedAt,
            // as in LeadListAdapter.
            if (lead?.attributes?.valid == false && lead?.meta?.validatedAt.isNullOrEmpty()) {
                this.hasBeenValidated = false

                listHeaderView.findViewById<LinearLayout>(R.id.lead_without_validation).visibility = View.VISIBLE
                responseLayout?.visibility = View.GONE
            } else {
                // Reached when valid is true or null, or when validatedAt has a value; onCreate
                // then shows lead_no_valid only if valid is false.
                this.hasBeenValidated = true
            }
        }
    }

    /**
     * The call action is hidden for HELPER leads, which have no company to call.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.lead_detail, menu)

        // Check type of call action
        val callMenuItem = menu.findItem(R.id.action_call)
        val type = lead?.meta?.type

        if (type == LeadMeta.LeadType.HELPER) {
            callMenuItem.setVisible(false)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_call -> {
                onCallButtonClicked()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks the HELPER type again because the action could be triggered without the menu. Nothing
     * happens when the company or its phone is missing or empty.
     */
    private fun onCallButtonClicked() {
        val type = lead?.meta?.type
        if (type != LeadMeta.LeadType.HELPER) {
            val company = lead?.relationships?.company
            val phoneNumber = company?.data?.attributes?.phone

            if (!phoneNumber.isNullOrEmpty()) {
                dialPhone(phoneNumber)

                // The event is tracked with the lead type's label, or an empty string when there
                // is none.
                val leadType = lead?.meta?.type?.label
                AnalyticsManager.instance.trackCallCompanyFromConversation(leadType ?: "")
            }
        }
    }

    private fun dialPhone(phoneNumber: String) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            startActivity(intent)
        } catch (e: Exception) {
            // No app can dial; ignore
        }
    }

    override fun onResume() {
        super.onResume()

        // Routes each bus event to its handler. Events of other types are ignored. This
        // subscription replaces the one disposed in onPause.
        disposable = EventBus.getEvents()?.subscribe { event ->
            when (event) {
                is LeadService.LeadAnswersEvent -> onLeadAnswers(event)
                is AbstractService.ErrorEvent -> onLeadsServiceError(event)
                is LeadService.LeadAnswerEvent -> onLeadAnswer(event)
                is LeadService.RecoverSessionEvent -> onRecoverSession(event)
                is LoginService.LoadSessionEvent -> onSessionLoaded(event)
                is LoginService.LoadSaltEvent -> onSaltLoaded(event)
                is LoginService.LoginSuccessEvent -> onLoginSuccess(event)
                // A request that got no answer (no connection) gives the list and the send button
                // back as an error does.
                is AbstractService.FailureEvent -> {
                    showProgress(false, leadAnswersListView)
                    showAnswerProgress(false)
                    showErrorAlert(getString(R.string.unknown_host_error_txt))
                }
                else -> {}
            }
        }

        // Get lead answers if no returning from a child activity (a web view for example)
        val leadId = lead?.id
        if (!leadId.isNullOrEmpty() && !isResumingFromChild) {
            showProgress(true, leadAnswersListView)

            val sessionToken = CredentialsManager.getInstance().loadSessionToken()
            LeadService.getLeadAnswers(sessionToken, leadId)
        }
        // Cleared each time, so only the first resume after a web view skips the reload.
        isResumingFromChild = false
    }

    /**
     * Disposing here stops the activity from handling events while it is paused.
     */
    override fun onPause() {
        super.onPause()

        disposable?.dispose()
    }

    /**
     * Inflates one field/value row into formFieldsLayout, without attaching it during inflation,
     * then adds it explicitly.
     */
    private fun addFormFieldView(formField: FormField) {
        val formFieldView = layoutInflater.inflate(R.layout.item_form_field, formFieldsLayout, false)

        formFieldView.findViewById<TextView>(R.id.field).apply {
            // The lambda trims spaces and control characters (any char up to ' ') from both ends.
            this.text = formField.field?.trim { it <= ' ' }
        }

        formFieldView.findViewById<TextView>(R.id.value).apply {
            this.text = formField.value?.trim { it <= ' ' }
        }

        formFieldsLayout?.addView(formFieldView)
    }

    override fun onBackPressed() {
        checkEmptyResponse()
    }

    /**
     * Back and the toolbar arrow both come here: with an empty reply the screen closes with the
     * back slide, and otherwise the user is asked before losing the typed text.
     */
    private fun checkEmptyResponse() {
        // Check if edit text has any response, else show alert
        if (isResponseEmpty()) {
            finish()
            overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        } else {
            showExitWithoutSendAlert()
        }
    }

    /**
     * Accept closes the screen with the same back animation as an empty reply; Cancel only
     * dismisses the dialog and keeps the text.
     */
    private fun showExitWithoutSendAlert() {
        alertDialog = AlertDialog.Builder(this).create()
        alertDialog?.setTitle(getString(R.string.exit_without_send_ttl))
        alertDialog?.setMessage(getString(R.string.exit_without_send_txt))
        alertDialog?.setButton(
            DialogInterface.BUTTON_POSITIVE,
            resources.getString(R.string.accept_lbl)
        ) { dialog, which ->
            dialog.dismiss()

            finish()
            overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
        }
        alertDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel_lbl)) { dialog, which -> dialog.dismiss() }
        alertDialog?.show()
    }

    /**
     * Replaces the stored replies with the loaded ones, clears the list spinner and then asks the
     * server to mark them read. That request can itself lead to a RecoverSessionEvent with
     * MARK_LEAD_ANSWERS_AS_READ.
     */
    fun onLeadAnswers(event: LeadService.LeadAnswersEvent) {
        leadAnswers = event.leadAnswersPojo?.data

        leadAnswersListAdapter?.setLeads(leadAnswers)
        leadAnswersListAdapter?.notifyDataSetChanged()

        showProgress(false, leadAnswersListView)

        // Mark replies as read (if any)
        lead?.id?.let {
            val sessionToken = CredentialsManager.getInstance().loadSessionToken()
            LeadService.markLeadAnswersAsRead(sessionToken, it)
        }
    }

    /**
     * Ends both progress states and redraws the list with whatever replies are already stored,
     * then decides which alert, if any, to show.
     */
    fun onLeadsServiceError(event: AbstractService.ErrorEvent) {
        showProgress(false, leadAnswersListView)
        // A failed answer gives the send button back, with the text still in the box.
        showAnswerProgress(false)

        leadAnswersListAdapter?.setLeads(leadAnswers)
        leadAnswersListAdapter?.notifyDataSetChanged()

        val errorCode = event.errorCode
        val errorMessage = event.errorMessage

        // A 503 with the maintenance header equal to "1" (case ignored) gets the maintenance
        // alert. Any other error shows "code message" only in debug builds, so release users see
        // nothing.
        if (errorCode == 503) {
            val maintenance = event.headers.get(ServiceGenerator.HEADER_MAINTENANCE)
            if (maintenance.equals("1", ignoreCase = true)) {
                val title = getString(R.string.service_maintenance_error_ttl)
                val message = getString(R.string.service_maintenance_error_txt)

                showErrorAlert(title, message)
            } else {
                if (BuildConfig.DEBUG_BUILD) showErrorAlert(errorCode.toString() +
                        " " + errorMessage)
            }
        } else {
            if (BuildConfig.DEBUG_BUILD) showErrorAlert(errorCode.toString() +
                    " " + errorMessage)
        }
    }

    /**
     * Builds the sent reply locally from the server's echo, with true as the last attribute, and
     * appends it to the list instead of reloading all replies.
     */
    fun onLeadAnswer(event: LeadService.LeadAnswerEvent) {
        val leadAnswerBody = event.leadAnswerBody

        val leadAnswer = LeadAnswer()
        leadAnswer.attributes = LeadAnswerAttributes(
            leadAnswerBody.data?.attributes?.senderName,
            leadAnswerBody.data?.attributes?.senderLogo,
            leadAnswerBody.data?.attributes?.createdAt,
            leadAnswerBody.data?.attributes?.text,
            true)
        leadAnswers?.add(leadAnswer)

        leadAnswersListAdapter?.notifyDataSetChanged()

        responseEditText?.bringToFront()
        // Clearing the text fires the TextWatcher, which restores the response layout params and
        // disables the send button.
        responseEditText?.setText("")

        val density: Float = resources.displayMetrics.density

        // Converts 48 dp to pixels, rounding to nearest; for example, density 2.0 gives 96.5,
        // truncated to 96 px, and density 1.5 gives 72 px.
        val answerHeight = (48 * density + 0.5f).toInt()

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, answerHeight)
        // The field is pinned to the bottom of its parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)

        responseEditText?.layoutParams = params

        Utils.hideKeyboard(this)

        showAnswerProgress(false)

        AnalyticsManager.instance.trackEvent(AnalyticsManager.Event.REPLY_CONVERSATION)
    }

    /**
     * Cross-fades the send button and the answer spinner over the platform's short animation time.
     * Visibility is set both before and at the end of each fade, so each view ends in the
     * requested state.
     */
    protected fun showAnswerProgress(show: Boolean) {
        val shortAnimationDuration = resources
            .getInteger(android.R.integer.config_shortAnimTime)
        sendButton?.visibility = if (show) View.INVISIBLE else View.VISIBLE
        sendButton?.animate()
            ?.setDuration(shortAnimationDuration.toLong())
            ?.alpha(if (show) 0f else 1f)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sendButton?.visibility = if (show) View.INVISIBLE else View.VISIBLE
                }
            })
        answerProgress?.visibility = if (show) View.VISIBLE else View.GONE
        answerProgress?.animate()
            ?.setDuration(shortAnimationDuration.toLong())
            ?.alpha(if (show) 1f else 0f)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    answerProgress?.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
    }

    //////////////////////////////////////////
    //
    //  SESSION RECOVER
    //
    //////////////////////////////////////////

    fun goUserLost() {
        // Opens the lost-session screen with the "webview" extra set to false, for a result with
        // request code 103.
        val intent = Intent(this, LeadUserLostSessionActivity::class.java)
        intent.putExtra("webview", false)
        startActivityForResult(intent, 103)
    }

    /**
     * Remembers which call hit the expired session so onLoginSuccess can repeat it.
     */
    fun onRecoverSession(event: LeadService.RecoverSessionEvent) {
        apiCall = event.call
        // A user who logged in from a request is sent to the lost-session screen; everyone else is
        // logged in again automatically, starting with a new session.
        if (CredentialsManager.getInstance().isUserLoggedFromRequest()) {
            goUserLost()
        } else {
            // Get a session request
            LoginService.getSession()
        }
    }

    /**
     * Second step of the re-login: it keeps the session, then uses the stored social token if
     * areFacebookCredentialsStored is true, else asks for a salt for the stored user. If the
     * needed values are missing, the chain stops here.
     */
    fun onSessionLoaded(event: LoginService.LoadSessionEvent) {
        session = event.session

        if (CredentialsManager.getInstance().areFacebookCredentialsStored()) {
            val facebookCredentials = CredentialsManager.getInstance().loadFacebookCredentials()
            val sessionToken = session
            val facebookAccessToken = facebookCredentials.accessToken

            if (sessionToken != null && facebookAccessToken != null) {
                LoginService.facebookLogin(sessionToken, facebookAccessToken)
            }
        } else {
            val user = CredentialsManager.getInstance().loadCredentials().user
            if (user != null) {
                // Get a salt from an email address
                LoginService.getSalt(user)
            }
        }
    }

    /**
     * Third step for email logins: it needs the stored user and password, the received salt and
     * the session from onSessionLoaded. If any is null, no login is made and the pending call is
     * not repeated.
     */
    fun onSaltLoaded(event: LoginService.LoadSaltEvent) {
        val salt = event.salt

        val credentials = CredentialsManager.getInstance().loadCredentials()
        val user = credentials.user
        val password = credentials.password
        val sessionToken = session

        if (user != null && password != null && salt != null && sessionToken != null) {
            // Log in again with the stored credentials
            LoginService.login(sessionToken, user, salt, password)
        }
    }

    /**
     * Final step: it stores the new user id and the session token, refreshes tracking, records
     * which kind of autologin ran and repeats the remembered call.
     */
    fun onLoginSuccess(event: LoginService.LoginSuccessEvent) {
        CredentialsManager.getInstance().storeUserId(event.loginSuccessPojo?.data?.userId)
        CredentialsManager.getInstance().storeSessionToken(session)

        ApplicationController.getInstance()!!.updateTrackingConfiguration()

        trackAutologin(CredentialsManager.getInstance().areFacebookCredentialsStored())

        val leadId = lead?.id
        val sessionToken = session

        // Both the lead id and the session are needed to repeat the call; other apiCall values are
        // ignored.
        if (leadId != null && sessionToken != null) {
            // apiCall is the call that got the 401/403, so after an automatic re-login this
            // repeats it (an answer is sent with the text still in the box).
            when (apiCall) {
                LeadService.ApiCall.GET_LEAD_ANSWERS -> LeadService.getLeadAnswers(sessionToken, leadId)
                LeadService.ApiCall.SET_LEAD_ANSWER -> LeadService.setLeadAnswer(sessionToken, leadId, responseEditText?.text.toString())
                LeadService.ApiCall.MARK_LEAD_ANSWERS_AS_READ -> LeadService.markLeadAnswersAsRead(sessionToken, leadId)
                else -> {
                    // Nothing
                }
            }
        }
    }

    /**
     * Records the autologin as FACEBOOK when social credentials were used, else as DEFAULT.
     */
    private fun trackAutologin(isFacebookAutologin: Boolean) {
        if (isFacebookAutologin) {
            AnalyticsManager.instance.trackAutologin(AnalyticsManager.IdentificationType.FACEBOOK)
        } else {
            AnalyticsManager.instance.trackAutologin(AnalyticsManager.IdentificationType.DEFAULT)
        }
    }
}
