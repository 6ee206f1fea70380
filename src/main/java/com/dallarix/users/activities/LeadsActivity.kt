package com.dallarix.users.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.dallarix.users.ApplicationController
import com.dallarix.users.BuildConfig
import com.dallarix.users.R
import com.dallarix.users.adapters.LeadListAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.connection.AbstractService.ErrorEvent
import com.dallarix.users.connection.AbstractService.FailureEvent
import com.dallarix.users.connection.AbstractService.RecoverSessionEvent
import com.dallarix.users.connection.LeadsService
import com.dallarix.users.connection.LeadsService.LeadsEvent
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.LoginService.LoadSaltEvent
import com.dallarix.users.connection.LoginService.LoadSessionEvent
import com.dallarix.users.connection.LoginService.LoginSuccessEvent
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Lead
import com.dallarix.users.model.LeadMeta
import com.dallarix.users.model.LoginSuccess
import com.dallarix.users.model.LoginSuccessPojo
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

import io.reactivex.rxjava3.disposables.Disposable

class LeadsActivity : AbstractActivity() {
    private var totalPendingToRead = 0
    private var leads: ArrayList<Lead>? = ArrayList()

    private var leadListAdapter: LeadListAdapter? = null
    private var leadListView: ListView? = null
    private var noResultsView: LinearLayout? = null
    private var listFooterView: View? = null
    private var listHeaderView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var disposable: Disposable? = null
    private var isResumingFromChild = false

    private var leadId: String? = ""
    private var session: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leads)

        val extras = intent.extras
        if (extras != null) {
            leadId = extras.getString("leadId")
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.title = getString(R.string.leads)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_l)
            toolbar.setNavigationOnClickListener {
                finish()
                overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out)
            }
        }

        leadListView = findViewById(R.id.leads_list)

        if (leadListView != null) {
            leadListView?.setOnItemClickListener { _, _, position, _ ->
                if (leads?.isEmpty() == false && position != 0 && position - 1 <= leads?.size ?: 0) {
                    val lead = leads?.get(position - 1)
                    if (lead != null) {
                        openLead(lead)
                    }
                }
            }
        }

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        listFooterView = inflater.inflate(R.layout.footer_loading_list, leadListView, false)
        listHeaderView = inflater.inflate(R.layout.header_lead_list, leadListView, false)
        leadListAdapter = LeadListAdapter(this, leads)

        leadListView?.addHeaderView(listHeaderView)
        leadListView?.adapter = leadListAdapter

        swipeRefreshLayout = findViewById(R.id.inbox_swipe_refresh_layout)

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout?.setColorSchemeColors(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.turquoise
                ),
                ContextCompat.getColor(applicationContext, R.color.pink),
                ContextCompat.getColor(applicationContext, R.color.purple)
            )
        }

        // A pull-to-refresh only requests the leads. The swipe spinner is stopped in
        // hideLoadingProgress when the result or an error arrives.
        swipeRefreshLayout?.setOnRefreshListener {
            getLeads()
        }

        noResultsView = findViewById(R.id.no_results)
        progressBar = findViewById(R.id.request_progress)
    }

    private fun getLeads() {
        val session = CredentialsManager.getInstance().loadSessionToken()
        val userId = CredentialsManager.getInstance().loadUserId()

        LeadsService.getLeads(session, userId)
    }

    override fun onResume() {
        super.onResume()

        // A reload runs only when the activity is not coming back from a lead opened here, nor
        // closing after the lost-session screen.
        if (!isResumingFromChild && !isFinishing) {
            showProgress(true, swipeRefreshLayout)
            getLeads()
        }
        isResumingFromChild = false

        // Events are handled only while resumed. onPause disposes this subscription, and each
        // onResume creates a new one.
        disposable = EventBus.getEvents()
            ?.subscribe { event ->
                if (event is LeadsEvent) {
                    onLeads(event)
                } else if (event is ErrorEvent) {
                    onLeadsServiceError(event)
                } else if (event is FailureEvent) {
                    onFailure(event)
                } else if (event is RecoverSessionEvent) {
                    onRecoverSession(event)
                } else if (event is LoadSessionEvent) {
                    onSessionLoaded(event)
                } else if (event is LoadSaltEvent) {
                    onSaltLoaded(event)
                } else if (event is LoginSuccessEvent) {
                    onLoginSuccess(event)
                }
            }

        AnalyticsManager.instance.screenViewed(screen)
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    private fun openLead(lead: Lead?) {
        if (lead?.meta?.type == LeadMeta.LeadType.HELPER) {
            // Marking the helper read before the update stops updateMessagesPedingToRead from
            // adding one again. Example: a count of 4 (3 real + helper) drops to 3, and the +1 no
            // longer applies, so the header shows 3.
            if (!isHelperMarkedAsRead()) {
                markHelperLeadAsRead()
                totalPendingToRead--
                updateMessagesPedingToRead(totalPendingToRead)
            }
            refreshLeads()
        } else {
            val pending = lead?.relationships?.answer?.meta?.pendingToReadByUser
            // We check if there are leads pending to read
            if (pending != null && (pending > 0)) {
                totalPendingToRead -= pending
                // The count holds the unread helper already, and updateMessagesPedingToRead adds
                // it again: it is taken off here.
                updateMessagesPedingToRead(totalPendingToRead - if (isHelperMarkedAsRead()) 0 else 1)
                // Zeroed locally so that opening the same lead again does not subtract its unread
                // messages a second time.
                lead.relationships?.answer?.meta?.pendingToReadByUser = 0
                refreshLeads()
            }
        }

        val intent = Intent(this, LeadActivity::class.java)
        intent.putExtra("leadJson", Gson().toJson(lead))
        startActivity(intent)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
        // Set after launching LeadActivity so the next onResume skips the spinner and the reload.
        isResumingFromChild = true
    }

    fun onLeads(event: LeadsEvent) {
        // The server's list replaces the current one, and refreshLeads passes the new list to the
        // adapter.
        leads = event.leadsPojo?.data
        val leadsCount = leads?.size
        if (leadsCount != null) {
            // We add a fake lead to count as helper lead
            if (leadsCount > 0) {
                addHelper()
            }

            event.leadsPojo?.meta?.let { updateMessagesPedingToRead(it.totalPendingToRead) }
            refreshLeads()

            hideLoadingProgress()

            if (leadId != null && leadId?.isEmpty() == false) {
                Log.d(screenName, "Opening lead $leadId from push notification")
                // leadsCount was read before addHelper ran, so it counts only the server's leads.
                if (leadsCount > 0) {
                    val lead = leads?.get(0)
                    if (lead != null) {
                        if (leadId != null && leadId.equals(lead.id, ignoreCase = true)) {
                            openLead(lead)
                        } else {
                            for (idx in leads!!.indices) {
                                val l = leads?.get(idx)
                                if (leadId != null && leadId.equals(l?.id, ignoreCase = true)) {
                                    openLead(l)
                                }
                            }
                        }
                    }
                }
                // Cleared once the push-notification lead has been tried, so later reloads do not
                // open it again.
                leadId = ""
            }
        }
    }

    private fun addHelper() {
        val lead = Lead()
        lead.meta = LeadMeta()
        lead.meta?.type = LeadMeta.LeadType.HELPER

        // Called only when the list has at least one entry, so size - 1 is a valid index.
        val lastLead = if (leads == null) null else leads?.get(leads?.size?.minus(1)!!)
        val date = lastLead?.relationships?.answer?.meta?.lastAnswerDate
        // The helper takes the last lead's latest answer date, or that lead's creation date when
        // it has no answer.
        if (date != null) {
            // We copy the last answer date of the last lead
            lead.meta?.createdAt = date
        } else {
            // Otherwise we use the creation date of the last lead
            lead.meta?.createdAt = lastLead?.meta?.createdAt
        }
        leads?.add(lead)
    }

    fun onLeadsServiceError(event: ErrorEvent) {
        hideLoadingProgress()

        refreshLeads()

        val errorCode = event.errorCode
        val errorMessage = event.errorMessage
        // A 503 with the maintenance header set to "1" gets a user-facing maintenance alert. Every
        // other error shows its code and message only in debug builds.
        if (errorCode == 503) {
            val maintenanceHeader: String? = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
            if (maintenanceHeader != null && maintenanceHeader.equals("1", ignoreCase = true)) {
                val title = getString(R.string.service_maintenance_error_ttl)
                val subtitle = getString(R.string.service_maintenance_error_txt)
                showErrorAlert(title, subtitle)
            } else {
                if (BuildConfig.DEBUG_BUILD) {
                    showErrorAlert("$errorCode $errorMessage")
                }
            }
        } else {
            if (BuildConfig.DEBUG_BUILD) {
                showErrorAlert("$errorCode $errorMessage")
            }
        }
    }

    fun onFailure(event: FailureEvent) {
        leadListView?.removeFooterView(listFooterView)
        hideLoadingProgress()

        val subtitle = getString(R.string.unknown_host_error_txt)
        showErrorAlert(subtitle)
    }

    private fun updateMessagesPedingToRead(totalPendingToRead: Int) {
        var totalPendingMessageToRead = totalPendingToRead
        val isEmpty = leads?.isEmpty()
        // The unread helper entry counts as one extra unread message while the list has entries
        // and the helper flag is not stored. Example: the server reports 3, the helper is unread,
        // so the header shows 4 and the plural string is used.
        if (isEmpty != null && !isHelperMarkedAsRead()) {
            if (!isEmpty) {
                totalPendingMessageToRead++
            }
        }
        this.totalPendingToRead = totalPendingMessageToRead

        val title = listHeaderView?.findViewById<View>(R.id.title) as TextView
        title.text = if (this.totalPendingToRead == 1) {
            "${this.totalPendingToRead} ${getString(R.string.leads_unread_message)}"
        } else {
            "${this.totalPendingToRead} ${getString(R.string.leads_unread_messages)}"
        }
    }

    private fun refreshLeads() {
        leadListAdapter?.setLeads(leads)
        leadListAdapter?.notifyDataSetChanged()

        // This is true when the list is empty and null when no list was received, in which case
        // visibility is left as it is.
        val hasResults = leads?.isEmpty()

        if (hasResults != null) {
            showNoResultsView(hasResults)
        }
    }

    private fun showNoResultsView(isEmpty: Boolean) {
        if (isEmpty) {
            noResultsView?.visibility = View.VISIBLE
            leadListView?.visibility = View.GONE
        } else {
            noResultsView?.visibility = View.GONE
            leadListView?.visibility = View.VISIBLE
        }
    }

    private fun hideLoadingProgress() {
        showProgress(false, swipeRefreshLayout)
        swipeRefreshLayout?.isRefreshing = false
    }

    fun goUserLost() {
        val intent = Intent(this, LeadUserLostSessionActivity::class.java)
        intent.putExtra("webview", false)
        // Request code 103 identifies this result when the lost-session screen returns.
        startActivityForResult(intent, 103)
    }

    /**
     * Going on as a guest from the lost-session screen ends the session, and the guest, who has no
     * leads, goes back to the main screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103 && resultCode != RESULT_OK) {
            MainActivity.closeSession()
            finish()
        }
    }

    /**
     * This starts the session recovery chain. getSession leads to LoadSessionEvent, then to
     * Facebook login or salt then login, then to LoginSuccessEvent, which reloads the leads.
     */
    fun onRecoverSession(event: RecoverSessionEvent) {
        if (CredentialsManager.getInstance().isUserLoggedFromRequest()) {
            goUserLost()
        } else {
            LoginService.getSession()
        }
    }

    fun onSessionLoaded(event: LoadSessionEvent) {
        // Kept in a field because onSaltLoaded and onLoginSuccess need the same session token
        // later in the chain.
        session = event.session

        if (CredentialsManager.getInstance().areFacebookCredentialsStored()) {
            val credentialsFacebook: CredentialsFacebook = CredentialsManager.getInstance().loadFacebookCredentials()
            val sessionToken = session
            val accessToken = credentialsFacebook.accessToken
            if (sessionToken != null && accessToken != null) {
                LoginService.facebookLogin(sessionToken, accessToken)
            }
        } else {
            val credentials: Credentials = CredentialsManager.getInstance().loadCredentials()
            val email = credentials.user
            if (email != null) {
                LoginService.getSalt(email)
            }
        }
    }

    fun onSaltLoaded(event: LoadSaltEvent) {
        val salt = event.salt
        val credentials: Credentials = CredentialsManager.getInstance().loadCredentials()
        val password = credentials.password
        val email = credentials.user
        val session = session
        // The login request is sent only when all four values are present. Otherwise the chain
        // stops here and no leads are reloaded.
        if (email != null && password != null && salt != null && session != null) {
            LoginService.login(session, email, salt, password)
        }
    }

    fun onLoginSuccess(event: LoginSuccessEvent) {
        val loginSuccessPojo: LoginSuccessPojo? = event.loginSuccessPojo
        var userId: String? = null
        if (loginSuccessPojo != null) {
            val loginSuccess: LoginSuccess? = loginSuccessPojo.data
            if (loginSuccess != null) {
                userId = loginSuccess.userId
            }
        }

        // The user id is stored even when the response carries none, which replaces any earlier id
        // with null.
        CredentialsManager.getInstance().storeUserId(userId)
        CredentialsManager.getInstance().storeSessionToken(session)

        ApplicationController.getInstance()!!.updateTrackingConfiguration()

        val autoLoginFb = CredentialsManager.getInstance().areFacebookCredentialsStored()

        trackAutologin(autoLoginFb)

        val session = session

        if (session != null) {
            // When the login response has no user id, the request is sent with an empty id.
            LeadsService.getLeads(session, userId ?: "")
        }
    }

    private fun trackAutologin(isFacebookAutologin: Boolean) {
        if (isFacebookAutologin) {
            AnalyticsManager.instance.trackAutologin(AnalyticsManager.IdentificationType.FACEBOOK)
        } else {
            AnalyticsManager.instance.trackAutologin(AnalyticsManager.IdentificationType.DEFAULT)
        }
    }

    companion object {
        private val screen = AnalyticsManager.Screen.LEADS_INBOX
        private val screenName = screen.label
        val STORE_LEAD_HELPER_READ = "leadHelperRead"

        /**
         * The read flag is saved in shared preferences, so it holds for every instance of this
         * screen and across restarts.
         */
        @Synchronized
        fun markHelperLeadAsRead() {
            // Store locally that the helper lead has been read
            val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
            val editor = sharedPreferences?.edit()
            editor?.putBoolean(STORE_LEAD_HELPER_READ, true)
            // apply writes to disk in the background. The in-memory value is visible to
            // isHelperMarkedAsRead at once.
            editor?.apply()
        }

        @Synchronized
        fun isHelperMarkedAsRead(): Boolean {
            // Read locally whether the helper lead has been read
            val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
            return sharedPreferences?.getBoolean(STORE_LEAD_HELPER_READ, false) ?: false
        }
    }
}
