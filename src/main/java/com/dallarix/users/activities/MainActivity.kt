package com.dallarix.users.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.ServiceLocator
import com.dallarix.users.UserNotificationsManager
import com.dallarix.users.bus.EventBus
import com.dallarix.users.connection.HomeService
import com.dallarix.users.connection.LeadsService
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.fragments.CommunityFragment
import com.dallarix.users.fragments.ServiceMaintenanceFragment
import com.dallarix.users.fragments.TreatmentsMainFragment
import com.dallarix.users.fragments.UserDrawerFragment
import com.dallarix.users.fragments.WebViewErrorFragment
import com.dallarix.users.fragments.WebViewFragment
import com.dallarix.users.model.Project
import com.dallarix.users.pushnotifications.PushNotificationsAgent
import com.dallarix.users.pushnotifications.entity.PushNotificationAction
import com.dallarix.users.security.CredentialsFacebook
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The app's central screen: the sections of the bottom navigation (treatments, doctors,
 * community) in fragment_container, the site's pages in a WebViewFragment, and the user drawer
 * with the profile and notifications (or the login choices for a guest).
 *
 * Extras: "url" (a site link or an e-mail tracking link), "action" and "leadId" (an opened push),
 * "closeSession" (after a country change).
 */
class MainActivity : AbstractActivity(), UserDrawerFragment.UserDrawerCallbacks {

    //region Fields
    private var disposable: Disposable? = null
    private var mUserDrawerFragment: UserDrawerFragment? = null
    private var mNavigation: BottomNavigationView? = null
    private var mUserProfileView: View? = null
    private var mUserLeadsView: View? = null

    /**
     * Which header the drawer shows, so it is switched only when the session changes: the
     * drawer's switch functions add a header each time they run. Null until the first onResume;
     * the drawer has just built its view in onStart then, from the same stored session.
     */
    private var mDrawerShowsLoggedView: Boolean? = null

    // Set while a renewal asked for by onHomeServiceError runs, so a session the server keeps
    // refusing is not renewed over and over.
    private var mRenewingSession = false

    // Facebook login from the drawer; mFBAccessToken is set only while that login runs.
    private var mFBCallbackManager: CallbackManager? = null
    private var mFBAccessToken: String? = null
    private var mFBEmail: String? = null
    private var mFBNickname: String? = null
    private var mFBGender: String? = null
    private var mSession: String? = null
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = Project.getProjectName()
        // Added in this order: the first END view is the rightmost one.
        mUserProfileView = addToolbarView(toolbar, R.layout.user_profile_layout)
        mUserLeadsView = addToolbarView(toolbar, R.layout.user_leads_layout)
        mUserProfileView?.setOnClickListener { mUserDrawerFragment?.openDrawer() }
        mUserLeadsView?.setOnClickListener { goLeads("") }
        setUserIcon(null)

        // The drawer fragment is added at once, because setUp needs it attached to this activity.
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        mUserDrawerFragment = supportFragmentManager.findFragmentById(R.id.user_drawer) as? UserDrawerFragment
        if (mUserDrawerFragment == null) {
            val fragment = UserDrawerFragment.newInstance()
            supportFragmentManager.beginTransaction().replace(R.id.user_drawer, fragment).commitNow()
            mUserDrawerFragment = fragment
        }
        mUserDrawerFragment?.setUp(findViewById(R.id.user_drawer), drawerLayout)

        mNavigation = findViewById(R.id.navigation)
        mNavigation?.setOnItemSelectedListener { item ->
            val section = when (item.itemId) {
                R.id.navigation_doctors -> AnalyticsManager.Section.DOCTORS
                R.id.navigation_community -> AnalyticsManager.Section.COMMUNITY
                else -> AnalyticsManager.Section.TREATMENTS
            }
            AnalyticsManager.instance.trackMainMenuItemSelected(section)
            showSection(section)
            true
        }

        mFBCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(mFBCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // A non-null token sends onSessionLoaded down the Facebook branch.
                mFBAccessToken = AccessToken.getCurrentAccessToken()?.token
                val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { _, response ->
                    val json = response?.jsonObject
                    if (json != null) {
                        mFBEmail = json.optString("email")
                        mFBNickname = json.optString("name")
                        mFBGender = json.optString("gender")
                    }
                    // A profile without e-mail stops here, as on the login screen.
                    val email = mFBEmail
                    if (email != null && email.isNotEmpty()) {
                        LoginService.userExists(email)
                    } else {
                        mFBAccessToken = null
                    }
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,name,link,email,picture,gender")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
            }

            override fun onError(error: FacebookException) {
            }
        })

        // A re-created activity keeps its fragments and has handled its extras already.
        if (savedInstanceState == null) {
            replaceWithHomeFragment()
            handleExtras(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // closeSession comes after a country change: the screen is built again in the new
        // country's language and site, as AbstractActivity restarts a screen after one.
        val countryChanged = intent.getBooleanExtra("closeSession", false)
        handleExtras(intent)
        if (countryChanged) recreate()
    }

    override fun onResume() {
        super.onResume()

        // Subscribed before the fragments' onResume, so a new session is stored here before
        // TreatmentsMainFragment repeats its failed call on the same LoginSuccessEvent.
        disposable = EventBus.getEvents().subscribe { event ->
            when (event) {
                is HomeService.UserProfileEvent -> onUserProfile(event)
                is HomeService.UserNotificationsEvent -> onUserNotifications(event)
                is HomeService.UserNotificationsReadEvent -> setNotificationsCount(0)
                is HomeService.HomeServiceErrorEvent -> onHomeServiceError(event)
                is HomeService.TrackClickEvent -> onMailTracked(event)
                // A dead or tampered tracking link decodes to nothing to open.
                is HomeService.TrackClickErrorEvent ->
                    showErrorAlert(getString(R.string.error_lbl), event.errorCode.toString())
                is LeadsService.LeadsEvent -> setCount(mUserLeadsView, event.leadsPojo?.meta?.totalPendingToRead ?: 0)
                // The push provider may post from its own thread.
                is PushNotificationsAgent.Event.PushNotificationReceived -> runOnUiThread { showUserState() }
                is LoginService.UserExistsEvent -> LoginService.getSession()
                is LoginService.UserNotExistsEvent -> goRegisterFacebook()
                is LoginService.LoadSessionEvent -> onSessionLoaded(event)
                is LoginService.LoadSaltEvent -> onSaltLoaded(event)
                is LoginService.LoginSuccessEvent -> onLoginSuccess(event)
                is LoginService.LoginServiceErrorEvent -> onLoginServiceError(event)
                is LoginService.MaintenanceEvent -> showMaintenanceAlert()
                else -> {
                }
            }
        }

        showUserState()
        askUserToRateApp()
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    override fun onBackPressed() {
        if (mUserDrawerFragment?.isDrawerOpen() == true) {
            closeUserDrawer()
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is WebViewFragment && fragment.canWebViewGoBack()) {
            fragment.webViewGoBack()
            return
        }
        // A section or page other than home goes back home before the app is left.
        if (supportFragmentManager.backStackEntryCount == 0 && fragment != null && fragment !is TreatmentsMainFragment) {
            replaceWithHomeFragment()
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook's login result and the web view's file chooser both come back here.
        mFBCallbackManager?.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is WebViewFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    //region Navigation
    fun replaceWithHomeFragment() {
        // Checked without the listener, so the home section is neither tracked as a selection nor
        // created twice.
        mNavigation?.menu?.findItem(R.id.navigation_treatments)?.isChecked = true
        showSection(AnalyticsManager.Section.TREATMENTS)
    }

    private fun showSection(section: AnalyticsManager.Section) {
        val fragment: Fragment
        val tag: String
        when (section) {
            AnalyticsManager.Section.TREATMENTS -> {
                fragment = TreatmentsMainFragment.newInstance()
                tag = TAG_FRAGMENT_TREATMENTS
            }
            AnalyticsManager.Section.DOCTORS -> {
                fragment = WebViewFragment.newInstance("/" + Project.project.pathDoctors)
                tag = TAG_FRAGMENT_WEBVIEW
            }
            AnalyticsManager.Section.COMMUNITY -> {
                fragment = CommunityFragment.newInstance()
                tag = TAG_FRAGMENT_COMMUNITY
            }
        }
        replaceFragment(fragment, tag)
    }

    private fun replaceFragment(fragment: Fragment, tag: String) {
        removeAllPreviousFragments()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .commitAllowingStateLoss()
    }

    fun removeAllPreviousFragments() {
        // Popping after the state is saved would throw; the replace that follows is allowed to
        // lose state anyway.
        if (!supportFragmentManager.isStateSaved) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Shows a page of the site in place of the section, e.g. "/profile/wall" from the drawer.
     */
    fun replaceWithWebViewFragment(path: String?) {
        replaceFragment(WebViewFragment.newInstance(path), TAG_FRAGMENT_WEBVIEW)
    }

    /**
     * Shows a page over the current section, which Back returns to. The section is hidden, not
     * removed, so it keeps its state (TreatmentsMainFragment reloads on being shown again).
     */
    fun addWebViewFragment(url: String?) {
        // A section committed just before (as in onCreate) must be in place to be hidden.
        supportFragmentManager.executePendingTransactions()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.let { transaction.hide(it) }
        transaction
            .add(R.id.fragment_container, WebViewFragment.newInstance(url), TAG_FRAGMENT_WEBVIEW)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun replaceWithWebViewErrorFragment(url: String, path: String, errorDescription: String) {
        replaceFragment(WebViewErrorFragment.newInstance(url, path, errorDescription), TAG_FRAGMENT_WEBVIEW_ERROR)
    }

    fun replaceWithServiceMaintenanceFragment(path: String) {
        replaceFragment(ServiceMaintenanceFragment.newInstance(path), TAG_FRAGMENT_MAINTENANCE_ERROR)
    }

    fun enableBookmark(treatmentId: Int) {
        treatmentsFragment()?.enableBookmark(treatmentId)
    }

    fun disableBookmark(treatmentId: Int) {
        treatmentsFragment()?.disableBookmark(treatmentId)
    }

    private fun treatmentsFragment(): TreatmentsMainFragment? {
        return supportFragmentManager.findFragmentByTag(TAG_FRAGMENT_TREATMENTS) as? TreatmentsMainFragment
    }

    fun goLeads(leadId: String) {
        val intent = Intent(this, LeadsActivity::class.java)
        intent.putExtra("leadId", leadId)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    fun goOutstandingUser() {
        startActivity(Intent(this, OutstandingUserActivity::class.java))
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    /**
     * Registration (with its link to login) in web-view mode: it returns here with the script
     * instead of starting another MainActivity, and the page, if one is shown, runs the script.
     */
    fun goRegister(script: String, context: AnalyticsManager.IdentificationContext) {
        val intent = Intent(this, RegisterActivity::class.java)
        intent.putExtra("webview", true)
        intent.putExtra("script", script)
        intent.putExtra("identification_event_context", context.label)
        intent.putExtra("currently_stored_baseurl", ServiceGenerator.storedApiBaseUrl)
        registerLauncher.launch(intent)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    /**
     * For a user created by a request, whose session cannot be renewed from stored credentials.
     */
    fun goUserLost(loginDoneScript: String = "") {
        val intent = Intent(this, LeadUserLostSessionActivity::class.java)
        intent.putExtra("webview", true)
        intent.putExtra("script", loginDoneScript)
        userLostLauncher.launch(intent)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    private val registerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loginDone(result.data?.data?.toString())
            }
        }

    /**
     * Going on as a guest (any result but OK) ends the lost session, as WebViewActivity does.
     */
    private val userLostLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                loginDone(result.data?.data?.toString())
            } else {
                closeSession()
            }
        }

    /**
     * The drawer and badges follow the new session in onResume; a page shown gets the script, or
     * is loaded again when there is none.
     */
    private fun loginDone(script: String?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? WebViewFragment ?: return
        if (!script.isNullOrEmpty()) {
            fragment.mWebAppInterface?.loginDone(script)
        } else {
            fragment.reloadLastUrl()
        }
    }

    /**
     * Opens a link given in the "url" extra. A link to another host than the sites' is an e-mail
     * tracking link: the API decodes it (and counts the click) and the decoded URL opens in
     * onMailTracked. A path opens in the web view.
     */
    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        if (!uri.host.isNullOrEmpty() && !Project.isDallarixHost(uri.host)) {
            HomeService.mailTrackingRedirection(url)
        } else {
            openSiteUrl(url)
        }
    }

    /**
     * The app's own screens take their site paths (e.g. the password-change link); any other URL
     * opens in the web view over the current section.
     */
    private fun openSiteUrl(url: String) {
        if (!WebViewFragment.openNativeScreen(this, Uri.parse(url), "")) {
            addWebViewFragment(url)
        }
    }

    private fun handleExtras(intent: Intent) {
        val extras = intent.extras ?: return
        if (extras.getBoolean("closeSession", false)) {
            closeSession()
        }

        val action = extras.getString("action")
        val leadId = extras.getString("leadId")
        val url = extras.getString("url")
        val pushAction = action?.let { PushNotificationAction.getValue(it) }
        // Removed once handled, so the intent kept by the activity does not open them again.
        intent.removeExtra("closeSession")
        intent.removeExtra("leadId")
        intent.removeExtra("url")
        intent.removeExtra("action")

        when {
            !leadId.isNullOrEmpty() || pushAction?.isRequestPushNotification() == true -> goLeads(leadId ?: "")
            pushAction == PushNotificationAction.USER_HAS_BECOME_OUTSTANDING -> goOutstandingUser()
            !url.isNullOrEmpty() -> {
                // A push carries an action; a url without one came through a link.
                if (action == null) {
                    AnalyticsManager.instance.trackLaunchedFromDeepLink(url)
                }
                openUrl(url)
            }
        }
    }
    //endregion

    //region User drawer and toolbar
    fun closeUserDrawer() {
        mUserDrawerFragment?.closeDrawers()
    }

    /**
     * Shows the user's picture in the toolbar; null restores the default icon.
     */
    fun setUserIcon(drawable: Drawable?) {
        mUserProfileView?.background = drawable ?: ContextCompat.getDrawable(this, R.drawable.ic_user_l)
    }

    override fun onUserDrawerItemSelected(position: Int) {
        val context = AnalyticsManager.IdentificationContext.USER_MENU
        when (position) {
            0 -> {
                // In web-view mode the login returns here rather than starting another
                // MainActivity; it keeps the current country.
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("webview", true)
                intent.putExtra("script", "")
                intent.putExtra("identification_event_context", context.label)
                intent.putExtra("currently_stored_baseurl", ServiceGenerator.storedApiBaseUrl)
                registerLauncher.launch(intent)
                overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
            }
            1 -> goRegister("", context)
            2 -> LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }
    }

    private fun addToolbarView(toolbar: Toolbar, layout: Int): View {
        val view = layoutInflater.inflate(layout, toolbar, false)
        val params = view.layoutParams as Toolbar.LayoutParams
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        toolbar.addView(view, params)
        return view
    }

    /**
     * Matches the drawer, icons and badges to the stored session; with one, the profile and
     * notifications are requested and arrive as events.
     */
    private fun showUserState() {
        val logged = CredentialsManager.getInstance().isSessionStored()
        if (mDrawerShowsLoggedView == null) {
            mDrawerShowsLoggedView = logged
        } else if (logged != mDrawerShowsLoggedView) {
            if (logged) mUserDrawerFragment?.switchToLoggedView() else mUserDrawerFragment?.switchToNotLoggedView()
            mDrawerShowsLoggedView = logged
        }
        // A guest has no leads.
        mUserLeadsView?.visibility = if (logged) View.VISIBLE else View.GONE
        if (!logged) {
            setUserIcon(null)
            setNotificationsCount(0)
            return
        }
        val session = CredentialsManager.getInstance().loadSessionToken() ?: return
        HomeService.getUserProfile(session)
        HomeService.getUserNotifications(session, NOTIFICATIONS_LIMIT, true)
        // The leads button's badge: the answers not read yet.
        LeadsService.getLeads(session, CredentialsManager.getInstance().loadUserId())
    }

    private fun setNotificationsCount(count: Int) = setCount(mUserProfileView, count)

    /**
     * The badge of a toolbar button (notifications or leads), shown when above 0.
     */
    private fun setCount(button: View?, count: Int) {
        button?.findViewById<TextView>(R.id.count)?.text = count.toString()
        button?.findViewById<View>(R.id.counter_value_panel)?.visibility =
            if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * The prompt comes once after a goal was stored, unless the user asked not to be asked again.
     */
    private fun askUserToRateApp() {
        val app = ApplicationController.getInstance() ?: return
        if (app.loadGoalAskRateApp() && app.askUserToRateApp()) {
            app.removeGoalAskRateApp()
            app.showRateAppAlert(this)
        }
    }

    private fun showMaintenanceAlert() {
        showErrorAlert(getString(R.string.service_maintenance_error_ttl), getString(R.string.service_maintenance_error_txt))
    }
    //endregion

    //region Events handling
    private fun onUserProfile(event: HomeService.UserProfileEvent) {
        mRenewingSession = false
        event.profile?.let { mUserDrawerFragment?.addUserProfileInfo(it) }
    }

    private fun onUserNotifications(event: HomeService.UserNotificationsEvent) {
        mUserDrawerFragment?.addUserNotifications(event.notifications.data?.notifications ?: ArrayList())
        setNotificationsCount(event.notifications.meta?.unreadNotifications ?: 0)
    }

    /**
     * An expired session (401/403 on the profile or notifications) is renewed from the stored
     * credentials; LoginSuccessEvent then loads the user data again.
     */
    private fun onHomeServiceError(event: HomeService.HomeServiceErrorEvent) {
        if ((event.errorCode == 401 || event.errorCode == 403) && !mRenewingSession) {
            // A user created by a request has no credentials to renew it with.
            if (!CredentialsManager.getInstance().isUserLoggedFromRequest()) {
                mRenewingSession = true
                LoginService.getSession()
            }
        }
    }

    private fun onMailTracked(event: HomeService.TrackClickEvent) {
        val url = event.url
        if (url != null && url.isNotEmpty()) {
            openSiteUrl(url)
        }
    }

    private fun goRegisterFacebook() {
        // Only the drawer's Facebook login asks whether the user exists.
        if (mFBAccessToken == null) return
        val intent = Intent(this, RegisterFacebookActivity::class.java)
        intent.putExtra("nickname", mFBNickname)
        intent.putExtra("gender", mFBGender)
        intent.putExtra("token", mFBAccessToken)
        intent.putExtra("email", mFBEmail)
        intent.putExtra("identification_event_context", AnalyticsManager.IdentificationContext.USER_MENU.label)
        mFBAccessToken = null
        startActivity(intent)
        overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out)
    }

    /**
     * Either the drawer's Facebook login (its new token) or a session renewal asked for by
     * TreatmentsMainFragment or onHomeServiceError (the stored credentials).
     */
    private fun onSessionLoaded(event: LoginService.LoadSessionEvent) {
        val session = event.session ?: return
        mSession = session
        val fbToken = mFBAccessToken
        val credentialsManager = CredentialsManager.getInstance()
        if (fbToken != null) {
            LoginService.facebookLogin(session, fbToken)
        } else if (credentialsManager.areFacebookCredentialsStored()) {
            val token = credentialsManager.loadFacebookCredentials().accessToken
            if (token != null) {
                LoginService.facebookLogin(session, token)
            }
        } else {
            val email = credentialsManager.loadCredentials().user
            if (email != null && email.isNotEmpty()) {
                LoginService.getSalt(email)
            }
        }
    }

    private fun onSaltLoaded(event: LoginService.LoadSaltEvent) {
        val credentials = CredentialsManager.getInstance().loadCredentials()
        val email = credentials.user
        val password = credentials.password
        val salt = event.salt
        val session = mSession
        if (email != null && password != null && salt != null && session != null) {
            LoginService.login(session, email, salt, password)
        }
    }

    private fun onLoginSuccess(event: LoginService.LoginSuccessEvent) {
        val session = mSession ?: return
        val credentialsManager = CredentialsManager.getInstance()
        credentialsManager.storeSessionToken(session)
        credentialsManager.storeUserId(event.loginSuccessPojo?.data?.userId)

        val fbToken = mFBAccessToken
        if (fbToken != null) {
            // A new login from the drawer, not a renewal.
            credentialsManager.storeFacebookCredentials(CredentialsFacebook(mFBEmail, fbToken))
            mFBAccessToken = null
            AnalyticsManager.instance.trackLoginEvent(
                AnalyticsManager.IdentificationType.FACEBOOK,
                AnalyticsManager.IdentificationContext.USER_MENU.label
            )
            ServiceLocator.getInstance().pushNotifications.registerPushNotifications()
        }
        ApplicationController.getInstance()?.updateTrackingConfiguration()
        showUserState()
    }

    private fun onLoginServiceError(event: LoginService.LoginServiceErrorEvent) {
        // Only the drawer's Facebook login tells the user; a failed renewal leaves the screen as
        // it is.
        if (mFBAccessToken != null && event.apiCall == LoginService.ApiCall.FACEBOOK_LOGIN) {
            mFBAccessToken = null
            showErrorAlert(getString(R.string.login_default_error_txt))
        }
    }
    //endregion

    companion object {
        private const val TAG_FRAGMENT_TREATMENTS = "TAG_FRAGMENT_TREATMENTS"
        private const val TAG_FRAGMENT_COMMUNITY = "TAG_FRAGMENT_COMMUNITY"
        private const val TAG_FRAGMENT_WEBVIEW = "TAG_FRAGMENT_WEBVIEW"
        private const val TAG_FRAGMENT_WEBVIEW_ERROR = "TAG_FRAGMENT_WEBVIEW_ERROR"
        private const val TAG_FRAGMENT_MAINTENANCE_ERROR = "TAG_FRAGMENT_MAINTENANCE_ERROR"

        // Notifications requested for the drawer, newest first.
        private const val NOTIFICATIONS_LIMIT = 20

        /**
         * Clears the stored credentials, session token, user id, last notification id and rate-app
         * goal, as WebViewActivity.closeSession does. The main screen shows the guest state on its
         * next onResume.
         */
        fun closeSession() {
            CredentialsManager.getInstance().removeCredentials()
            CredentialsManager.getInstance().removeSessionToken()
            CredentialsManager.getInstance().removeUserId()
            UserNotificationsManager.instance.removeLastNotificationId()
            ApplicationController.getInstance()?.removeGoalAskRateApp()
        }
    }
}
