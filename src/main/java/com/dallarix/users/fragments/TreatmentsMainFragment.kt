/*
 * Shows treatments in two tabs, bookmarked and all, and keeps the data they display in lists held
 * in the companion object, which are handed to the child fragments. In onResume the fragment
 * subscribes to the event bus and requests the treatments. The treatments event fills the module
 * and treatment lists and, if a session is stored, requests the favorites; the favorites event
 * fills the bookmark list and picks the default tab. Each change posts a TreatmentsUpdateEvent on
 * the bus. Bookmark calls that report a session to recover are remembered and repeated once after
 * a login success, while the nested TabManager swaps child fragments as the tab changes.
 */
package com.dallarix.users.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TabHost
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dallarix.users.BuildConfig
import com.dallarix.users.R
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.UserDevice
import com.dallarix.users.connection.AbstractService
import com.dallarix.users.connection.LoginService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.connection.TreatmentsService
import com.dallarix.users.extensions.instantiate
import com.dallarix.users.model.BookmarkedTreatment
import com.dallarix.users.model.TreatmentModule
import com.dallarix.users.model.TreatmentPojo
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable

class TreatmentsMainFragment : AbstractFragment() {


    /**
     * Subscription to the event bus, held from onResume to onPause; disposing it in onPause means
     * no handler below runs while the fragment is paused.
     */
    private var disposable: Disposable? = null
    private var mTabHost: TabHost? = null
    private var mTabManager: TabManager? = null

    /**
     * Set by bookmarkTouched and consumed by onHiddenChanged, which then reloads the treatments
     * once when the fragment is shown again.
     */
    private var mIsBookmarkTouched = false
    /**
     * Treatment id of the last enable or disable request, kept so onLoginSuccess can repeat that
     * request with the same id.
     */
    private var mTreatmentId: Int = 0
    /**
     * Call reported by the last RecoverSessionEvent; onLoginSuccess repeats it and then clears it.
     */
    private var mApiCall: TreatmentsService.ApiCall? = null

    /**
     * Carries no data: listeners read the shared companion lists when it arrives.
     */
    class TreatmentsUpdateEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate rather than onCreateView, so it outlives the view; handleDestroyView
        // keeps the current tab tag, which the recreated view reads back on restore.
        mTabManager = TabManager(activity, childFragmentManager, R.id.realtabcontent)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_treatments_main, container, false)

        // Must run before addTab, which uses the TabHost stored here; a second call without
        // handleDestroyView in between throws.
        mTabHost = mTabManager!!.handleCreateView(view)

        progressBar = view.findViewById<ProgressBar>(R.id.request_progress)

        // Order of adding fixes the indices: "favorite" becomes 0 (TAB_BOOKMARKED_TREATMENTS) and
        // "all" becomes 1 (TAB_ALL_TREATMENTS).
        mTabManager!!.addTab(
            mTabHost!!.newTabSpec("favorite").setIndicator(getString(R.string.treatments_favs_btn)),
            TreatmentBookmarksFragment::class.java, null
        )
        mTabManager!!.addTab(
            mTabHost!!.newTabSpec("all").setIndicator(getString(R.string.treatments_all_btn)),
            TreatmentsFragment::class.java, null
        )

        // TabManager is not yet initialized, so its onTabChanged returns early; the fragment for
        // this tab is attached in handleViewStateRestored.
        mTabHost!!.currentTab = TAB_ALL_TREATMENTS

        // Empties the shared bookmark list on each view creation, so bookmarks left by an earlier
        // view or instance are not shown until the favorites are loaded again.
        removeBookmarks()

        return view
    }


    override fun onResume() {
        super.onResume()

        // ErrorEvent and FailureEvent are matched by type only, so those from any service reach
        // this fragment while it is resumed; other events fall into the empty branch. If getEvents
        // returns null, nothing is subscribed and disposable stays null.
        disposable = EventBus.getEvents()?.subscribe { event ->
            when (event) {
                is TreatmentsService.TreatmentsEvent -> onTreatments(event)
                is TreatmentsService.BookmarkedTreatmentsEvent -> onBookmarkedTreatments(event)
                is TreatmentsService.BookmarkedTreatmentEvent -> onTreatmentBookmarked(event)
                is AbstractService.ErrorEvent -> onTreatmentsError(event)
                is TreatmentsService.RecoverSessionEvent -> onRecoverSession(event)
                is LoginService.LoginSuccessEvent -> onLoginSuccess(event)
                is AbstractService.FailureEvent -> onFailure(event)
                else -> {
                }
            }
        }

        // Requested after subscribing, so the response event arrives while the handler is in
        // place.
        getTreatments()
    }


    override fun onPause() {
        super.onPause()

        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * Reloads only when the fragment becomes visible and a bookmark was changed while it was
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (mIsBookmarkTouched) {
                mIsBookmarkTouched = false
                getTreatments()
            }
        }
    }

    fun bookmarkTouched() {
        mIsBookmarkTouched = true
    }


    /**
     * The isAdded check skips the request when the fragment is not attached. The progress shown
     * here is hidden by onBookmarkedTreatments, by onTreatments when no session is stored, or by
     * the error and failure handlers.
     */
    private fun getTreatments() {
        if (isAdded) {
            showProgress(true, mTabHost!!)
            TreatmentsService.getTreatments()
        }
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mTabManager!!.handleViewStateRestored(savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mTabManager!!.handleDestroyView()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mTabManager!!.handleSaveInstanceState(outState)
    }


    /**
     * Picks the tab from the bookmark count: with 0 bookmarks index 1 (all), with 3 bookmarks
     * index 0 (favorites). Once TabManager is initialized, changing the tab makes it swap the
     * child fragments.
     */
    private fun checkDefaultTab() {
        if (mBookmarkedList.size == 0) {
            mTabHost!!.currentTab = TAB_ALL_TREATMENTS
        } else {
            mTabHost!!.currentTab = TAB_BOOKMARKED_TREATMENTS
        }
    }


    /**
     * Without a stored session no request is made; a MainActivity host is sent to registration
     * instead. The id is stored before the request so a session recovery can repeat it.
     */
    fun enableBookmark(treatmentId: Int) {
        if (CredentialsManager.getInstance().isSessionStored()) {
            val token = CredentialsManager.getInstance().loadSessionToken()
            val userId = CredentialsManager.getInstance().loadUserId()
            mTreatmentId = treatmentId
            TreatmentsService.enableBookmark(token, userId, treatmentId)
        } else {
            val activity = activity as AppCompatActivity?
            if (activity is MainActivity) {
                activity.goRegister("", AnalyticsManager.IdentificationContext.INTERACTION)
            }
        }
    }


    /**
     * Unlike enableBookmark, this does not check for a stored session before loading the token.
     */
    fun disableBookmark(treatmentId: Int) {
        val token = CredentialsManager.getInstance().loadSessionToken()
        val userId = CredentialsManager.getInstance().loadUserId()
        mTreatmentId = treatmentId
        TreatmentsService.disableBookmark(token, userId, treatmentId)
    }


    /**
     * The update event lets listeners see the now empty list.
     */
    fun removeBookmarks() {
        mBookmarkedList.clear()
        EventBus.post(TreatmentsUpdateEvent())
        Log.d(TAG, "Treatment bookmarks cleared")
    }


    /**
     * Modules come from data; each one references treatments by id, resolved against included.
     * Example: a module referencing ids "4" and "7", with only "7" in included, maps to [treatment
     * 7], and treatment 7 is appended to mTreatmentsList. A treatment referenced by two modules is
     * appended twice.
     */
    fun onTreatments(event: TreatmentsService.TreatmentsEvent) {
        mModulesList.clear()
        mTreatmentsList.clear()

        // Throws if the event has no pojo or the pojo has no data.
        val pojo = event.treatmentsPojo!!

        mModulesList.addAll(pojo.data!!)

        // With included null or empty, the modules list is filled but no per-module treatments are
        // built.
        if (pojo.included?.size ?: 0 > 0) {
            repeat(mModulesList.size) {
                val module = mModulesList[it]

                val servicesRefs = module.relationships!!.services!!.data
                val moduleTreatments: MutableList<TreatmentPojo> = ArrayList()

                repeat(servicesRefs!!.size) { serviceIndex ->
                    val serviceRef = servicesRefs[serviceIndex]

                    val treatmentPojo = getTreatment(pojo.included!!, serviceRef.id)

                    if (treatmentPojo != null) {
                        moduleTreatments.add(treatmentPojo)
                    }

                    if (treatmentPojo != null) {
                        mTreatmentsList.add(treatmentPojo)
                    }
                }

                // Keyed by module; a module whose references match nothing maps to an empty list.
                mTreatmentsHashMap[module] = moduleTreatments
            }
        }

        // With a session stored, the progress stays visible until the favorites answer or fail.
        if (CredentialsManager.getInstance().isSessionStored()) {
            val token = CredentialsManager.getInstance().loadSessionToken()
            val userId = CredentialsManager.getInstance().loadUserId()
            TreatmentsService.getFavoriteTreatments(token, userId)
        } else {
            showProgress(false, mTabHost!!)
        }

        // Posted at once, before the favorites request has answered.
        EventBus.post(TreatmentsUpdateEvent())
    }


    /**
     * Linear search returning the first treatment whose id equals the given one, or null when none
     * matches.
     */
    private fun getTreatment(treatments: ArrayList<TreatmentPojo>, id: String?): TreatmentPojo? {
        repeat(treatments.size) {
            if (treatments[it].id == id) return treatments[it]
        }
        return null
    }


    fun onBookmarkedTreatments(event: TreatmentsService.BookmarkedTreatmentsEvent) {
        mBookmarkedList.clear()
        // Replaces the whole list; throws if the response has no data.
        mBookmarkedList.addAll(event.bookmarkedTreatmentsPojo.data!!)

        EventBus.post(TreatmentsUpdateEvent())

        // Runs after the list is filled so the tab choice reflects the new count.
        checkDefaultTab()
        showProgress(false, mTabHost!!)
    }


    /**
     * An event without a bookmark or without attributes is ignored: no list change, no tracking,
     * no update event.
     */
    fun onTreatmentBookmarked(event: TreatmentsService.BookmarkedTreatmentEvent) {
        val bookmark = event.bookmarkedTreatment
        val attributes = bookmark?.attributes

        if (bookmark != null && attributes != null) {
            // A missing name is tracked as an empty string.
            val treatmentName = if (attributes.name != null) attributes.name!! else ""

            if (event.isEnabled) {
                mBookmarkedList.add(bookmark)
            } else {
                // toInt throws NumberFormatException when the id is not numeric.
                removeBookmarkedTreatment(mBookmarkedList, bookmark.id!!.toInt())
            }

            AnalyticsManager.instance.trackTreatmentBookmarkChanged(
                event.isEnabled, treatmentName,
                AnalyticsManager.BookmarkServiceContext.TREATMENTS
            )

            EventBus.post(TreatmentsUpdateEvent())
        }
    }


    /**
     * Removes every entry with the given id, not only the first; removing through the iterator
     * avoids a ConcurrentModificationException during the loop.
     */
    private fun removeBookmarkedTreatment(list: MutableList<BookmarkedTreatment>, id: Int) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val bookmark = iterator.next()
            if (bookmark.id!!.toInt() == id) {
                iterator.remove()
            }
        }
    }


    /**
     * A 503 whose maintenance header is "1" (any case) shows the maintenance alert; any other
     * error shows code and message only on debug builds, and otherwise only hides the progress.
     */
    fun onTreatmentsError(event: AbstractService.ErrorEvent) {
        showProgress(false, mTabHost!!)

        if (event.errorCode == 503) {
            val status = event.headers[ServiceGenerator.HEADER_MAINTENANCE]
            if (status != null && status.equals("1", ignoreCase = true)) {
                val title = getString(R.string.service_maintenance_error_ttl)
                val label = getString(R.string.service_maintenance_error_txt)
                showErrorAlert(title, label)
            } else {
                if (BuildConfig.DEBUG_BUILD) {
                    showErrorAlert("${event.errorCode} ${event.errorMessage}")
                }
            }
        } else {
            if (BuildConfig.DEBUG_BUILD) {
                showErrorAlert("${event.errorCode} ${event.errorMessage}")
            }
        }
    }


    /**
     * The call is stored first so it can be repeated. If isUserLoggedFromRequest is true, a
     * MainActivity host runs goUserLost; otherwise a new session is requested, whose
     * LoginSuccessEvent reaches onLoginSuccess.
     */
    fun onRecoverSession(event: TreatmentsService.RecoverSessionEvent) {
        mApiCall = event.call

        if (CredentialsManager.getInstance().isUserLoggedFromRequest()) {
            val activity = activity as AppCompatActivity?
            if (activity is MainActivity) {
                activity.goUserLost()
            }
        } else {
            LoginService.getSession()
        }
    }


    /**
     * Repeats the stored call with the token and user id loaded after the login. Any other ApiCall
     * value repeats nothing but is still cleared.
     */
    fun onLoginSuccess(event: LoginService.LoginSuccessEvent?) {
        val token = CredentialsManager.getInstance().loadSessionToken()
        val userId = CredentialsManager.getInstance().loadUserId()

        if (mApiCall != null) {
            when (mApiCall) {
                TreatmentsService.ApiCall.ENABLE_BOOKMARK -> TreatmentsService.enableBookmark(token, userId, mTreatmentId)
                TreatmentsService.ApiCall.DISABLE_BOOKMARK -> TreatmentsService.disableBookmark(token, userId, mTreatmentId)
                TreatmentsService.ApiCall.GET_FAVORITE_TREATMENTS -> TreatmentsService.getFavoriteTreatments(token, userId)
                else -> {
                }
            }
            // Repeated once: a later login repeats nothing.
            mApiCall = null
        }
    }


    private fun trackPushNotificationsReceptionStatus() {
        // Throws if the fragment has no context.
        val enabled = UserDevice.arePushNotificationsEnabled(context!!)
        AnalyticsManager.instance.trackPushNotificationsReceptionEnabled(enabled)
    }


    /**
     * Only hides the progress; no message is shown.
     */
    fun onFailure(event: AbstractService.FailureEvent?) {
        showProgress(false, mTabHost!!)
    }


    /**
     * Hosts one fragment per tab in the container inside the child fragment manager, with only the
     * current tab's fragment attached. Fragments are created lazily on first selection and later
     * detached and reattached rather than recreated.
     */
    private class TabManager(
        private val mContext: Context?, private val mManager: FragmentManager,
        private val mContainerId: Int
    ) : TabHost.OnTabChangeListener {

        private var mTabHost: TabHost? = null
        private val mTabs = ArrayList<TabInfo>()
        /**
         * Tab whose fragment is attached now; compared by identity in doTabChanged.
         */
        private var mLastTab: TabInfo? = null
        /**
         * Gates onTabChanged so tab events raised while tabs are added or restored start no
         * transaction.
         */
        private var mInitialized = false
        /**
         * Tab tag kept across view destruction and read back on restore.
         */
        private var mCurrentTabTag: String? = null


        fun handleCreateView(root: View): TabHost? {
            if (mTabHost != null) {
                throw IllegalStateException("TabHost already set")
            }

            mTabHost = root.findViewById(android.R.id.tabhost)
            if (mTabHost != null) {
                // setup must precede adding tabs to the TabHost.
                mTabHost!!.setup()
                mTabHost!!.setOnTabChangedListener(this)
            }

            return mTabHost
        }

        class TabInfo(val tag: String, val clss: Class<*>, val args: Bundle?) {
            /**
             * Null until the fragment is found in the manager or created in doTabChanged.
             */
            var fragment: Fragment? = null
        }

        /**
         * TabHost demands content for each tab; a zero-size view serves, since the real content is
         * the fragment in the container.
         */
        class DummyTabFactory(private val mContext: Context?) : TabHost.TabContentFactory {
            override fun createTabContent(tag: String): View {
                val v = View(mContext)
                v.minimumWidth = 0
                v.minimumHeight = 0
                return v
            }
        }

        /**
         * Tabs are stored in the same order as the TabHost indices; no fragment is created here.
         */
        fun addTab(tabSpec: TabHost.TabSpec, clss: Class<*>, args: Bundle?) {
            tabSpec.setContent(DummyTabFactory(mContext))
            val tag = tabSpec.tag

            val info = TabInfo(tag, clss, args)
            mTabs.add(info)
            mTabHost!!.addTab(tabSpec)
        }

        fun handleViewStateRestored(savedInstanceState: Bundle?) {
            if (savedInstanceState != null) {
                mCurrentTabTag = savedInstanceState.getString("tab")
            }
            mTabHost!!.setCurrentTabByTag(mCurrentTabTag)

            // Without saved state this is the tab chosen in onCreateView.
            val currentTab = mTabHost!!.currentTabTag

            // we must update the tab contents since onTabChanged will not be called for the initial tab
            var ft: FragmentTransaction? = null
            repeat(mTabs.size) { index ->
                val tab = mTabs[index]
                // Finds a fragment that survived in the child manager under its tab tag; null if
                // none did.
                tab.fragment = mManager.findFragmentByTag(tab.tag)
                // A fragment the system re-created has lost the shared lists: it gets them again.
                (tab.fragment as? TreatmentsFragment)?.let {
                    it.setModulesList(mModulesList)
                    it.setTreatmentsHashMap(mTreatmentsHashMap)
                    it.setBookmarksList(mBookmarkedList)
                    it.setTreatmentsList(mTreatmentsList)
                }
                (tab.fragment as? TreatmentBookmarksFragment)?.setTreatmentsList(mBookmarkedList)
                // Detached fragments are left as they are; doTabChanged attaches the one that is
                // needed.
                if (tab.fragment != null && !tab.fragment!!.isDetached) {
                    if (tab.tag == currentTab) {
                        // The fragment for this tab is already there and
                        // active, and it is what we really want to have
                        // as the current tab.  Nothing to do.
                        mLastTab = tab
                    } else {
                        // This fragment was restored in the active state,
                        // but is not the current tab.  Deactivate it.
                        if (ft == null) {
                            ft = mManager.beginTransaction()
                        }
                        ft!!.detach(tab.fragment!!)
                    }
                }
            }

            // We are now ready to go.  Make sure we are switched to
            // the correct tab.
            mInitialized = true
            // The detaches above and the attach or add in doTabChanged share one transaction;
            // executePendingTransactions then applies it at once, so the fragment is in place
            // before this call returns.
            ft = doTabChanged(currentTab, ft)
            if (ft != null) {
                ft!!.commit()
                mManager.executePendingTransactions()
            }
        }

        fun handleDestroyView() {
            // Kept so the recreated view returns to the same tab.
            mCurrentTabTag = mTabHost!!.currentTabTag

            // Null-ify the tab host before destruction.
            mTabHost = null
            // The next onCreateView adds the tabs again and handleViewStateRestored finds their
            // fragments by tag.
            mTabs.clear()
            mInitialized = false
        }

        fun handleSaveInstanceState(outState: Bundle) {
            // Falls back to the kept tag when the view is already destroyed.
            val currentTab = if (mTabHost != null) {
                mTabHost!!.currentTabTag
            } else {
                mCurrentTabTag
            }
            outState.putString("tab", currentTab)
        }

        override fun onTabChanged(tabId: String) {
            if (!mInitialized) {
                return
            }
            val ft = doTabChanged(tabId, null)
            // Committed without executePendingTransactions, so the swap runs later on the main
            // thread.
            ft?.commit()
        }

        /**
         * Example: switching from "all" to "favorite" detaches the all-treatments fragment, then
         * adds a new bookmarks fragment on first selection or attaches the existing one later.
         * Selecting the current tab returns the given transaction unchanged, possibly null.
         */
        private fun doTabChanged(tabId: String, ft: FragmentTransaction?): FragmentTransaction? {
            // If possible, pick up last transaction being performed.
            var ft = ft
            var newTab: TabInfo? = null
            repeat(mTabs.size) {
                val tab = mTabs[it]
                if (tab.tag == tabId) {
                    newTab = tab
                }
            }

            if (newTab == null) {
                // Thrown for a tag not registered through addTab.
                throw IllegalStateException("No tab known for tag $tabId")
            }

            // TabInfo is a plain class, so this compares instances, not contents.
            if (mLastTab != newTab) {
                if (ft == null) {
                    ft = mManager.beginTransaction()
                }

                if (mLastTab != null) {
                    if (mLastTab!!.fragment != null) {
                        ft.detach(mLastTab!!.fragment!!)
                    }
                }

                if (newTab!!.fragment == null) {
                    val className = newTab.clss.name
                    // A newly created fragment is given the shared lists here (one found again,
                    // in handleViewStateRestored). It is added under its tab tag so that
                    // findFragmentByTag can find it again after the view is recreated.
                    newTab.fragment = mManager.instantiate(className)

                    if (className == TreatmentsFragment::class.java.name) {
                        (newTab.fragment as TreatmentsFragment).setModulesList(mModulesList)
                        (newTab.fragment as TreatmentsFragment).setTreatmentsHashMap(mTreatmentsHashMap)
                        (newTab.fragment as TreatmentsFragment).setBookmarksList(mBookmarkedList)
                        (newTab.fragment as TreatmentsFragment).setTreatmentsList(mTreatmentsList)
                    } else if (className == TreatmentBookmarksFragment::class.java.name) {
                        (newTab.fragment as TreatmentBookmarksFragment).setTreatmentsList(mBookmarkedList)
                    }

                    ft.add(mContainerId, newTab.fragment!!, newTab.tag)
                } else {
                    ft.attach(newTab.fragment!!)
                }
            }

            mLastTab = newTab
            return ft
        }
    }

    companion object {
        const val TAG = "Treatments Main"

        // Tabs
        const val TAB_BOOKMARKED_TREATMENTS = 0
        const val TAB_ALL_TREATMENTS = 1

        /**
         * Shared by all instances of this fragment and passed to the child fragments through their
         * setters; the handlers above refill them in place.
         */
        private val mModulesList = mutableListOf<TreatmentModule>()
        private val mTreatmentsHashMap = HashMap<TreatmentModule, List<TreatmentPojo>>()
        private val mTreatmentsList = mutableListOf<TreatmentPojo>()
        private val mBookmarkedList = mutableListOf<BookmarkedTreatment>()

        fun newInstance(): TreatmentsMainFragment {
            return TreatmentsMainFragment()
        }
    }
}
