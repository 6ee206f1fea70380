/*
 * Builds and runs the side drawer for the user's account, showing one of two layouts depending on
 * whether a session is stored. With a session, a header with profile data sits above the user's
 * notifications, and taps open web pages or other screens through MainActivity. Without one, a
 * header sits above three fixed entries, and taps on those entries go to the hosting activity
 * through UserDrawerCallbacks. The host must implement that interface and call setUp before
 * opening, closing or querying the drawer, then feed data in with addUserProfileInfo and
 * addUserNotifications and call the switch methods when the login state changes.
 */
package com.dallarix.users.fragments

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.dallarix.users.BuildConfig
import com.dallarix.users.ImageCircleTransform
import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.activities.CountryChangeActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.adapters.UserNotLoggedDrawerAdapter
import com.dallarix.users.adapters.UserNotificationsAdapter
import com.dallarix.users.connection.CustomPicasso
import com.dallarix.users.connection.HomeService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.UserNotification
import com.dallarix.users.model.UserNotification.Type
import com.dallarix.users.model.UserProfile
import com.dallarix.users.security.CredentialsManager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class UserDrawerFragment : Fragment() {

    /**
     * Set in onAttach and cleared in onDetach; only the not-logged list reports taps through it,
     * so a tap after detach is dropped.
     */
    private var callbacks: UserDrawerCallbacks? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerListView: ListView? = null
    private var drawerLayout: DrawerLayout? = null
    var fragmentContainerView: View? = null
    private var userLoggedHeader: View? = null
    private var userNotLoggedHeader: View? = null
    private var userFooter: View? = null
    private var userNotificationsDrawerAdapter: UserNotificationsAdapter? = null
    /**
     * The same list instance is handed to the notifications adapter, and the click handler reads
     * this field at tap time, so positions in the list and indexes here stay in step.
     */
    private var notifications = ArrayList<UserNotification>()

    /**
     * Kept in a field because Picasso holds its targets only weakly; a target created inline could
     * be collected before the avatar arrives.
     */
    private val target = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // The download can finish after the fragment is detached or before a logged header
            // exists, so the result is dropped then.
            if (!isAdded || userLoggedHeader == null) return
            val profilePic = userLoggedHeader!!.findViewById<ImageView>(R.id.user_profile_pic)
            profilePic?.let {
                it.setImageBitmap(bitmap)
                (activity as? MainActivity)?.setUserIcon(it.drawable)
            }
        }

        override fun onBitmapFailed(drawable: Drawable) {
            Log.v(SCREEN_NAME, "onPrepareLoad: $drawable")
        }

        override fun onPrepareLoad(drawable: Drawable) {
            Log.v(SCREEN_NAME, "onPrepareLoad: $drawable")
        }
    }

    /**
     * Requires setUp to have run, since it uses fragmentContainerView without a null check once
     * drawerLayout is set.
     */
    fun isDrawerOpen(): Boolean {
        return drawerLayout != null && drawerLayout!!.isDrawerOpen(fragmentContainerView!!)
    }

    interface UserDrawerCallbacks {
        fun onUserDrawerItemSelected(position: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_user_drawer, container, false)
        drawerListView = rootView.findViewById<ListView>(R.id.user_listview)
        // The layout is chosen once from the stored session when the view is made; later login
        // changes go through switchToLoggedView and switchToNotLoggedView.
        if (CredentialsManager.getInstance().isSessionStored()) {
            userLoggedHeader = inflater.inflate(
                R.layout.header_user_logged_drawer,
                drawerListView,
                false
            )
            val profilePic = userLoggedHeader?.findViewById<ImageView>(R.id.user_profile_pic)
            profilePic?.setOnClickListener {
                val activity = activity as? MainActivity
                activity?.replaceWithWebViewFragment("/profile/wall")
                activity?.closeUserDrawer()
            }
            // The header is added before setUpLoggedLayout assigns the adapter, so the list wraps
            // that adapter with header support. It is no item: its own buttons take the taps.
            drawerListView?.addHeaderView(userLoggedHeader, null, false)
            setUpLoggedLayout()
        } else {
            userNotLoggedHeader = inflater.inflate(
                R.layout.header_user_not_logged_drawer,
                drawerListView,
                false
            )
            // Unlike the logged header, this one is added as a selectable item, so it counts in
            // headerViewsCount when not-logged taps are mapped to entries.
            drawerListView?.addHeaderView(userNotLoggedHeader)
            setUpNotLoggedLayout()
        }
        userFooter = inflater.inflate(R.layout.footer_user_drawer, drawerListView, false)
        val appVersion = userFooter?.findViewById<TextView>(R.id.app_version)
        appVersion?.text = "v${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        drawerListView?.addFooterView(userFooter)
        // Lets the list pad itself for the system bars, since the drawer is drawn under them.
        drawerListView?.fitsSystemWindows = true
        return drawerListView
    }

    private fun goNotifications() {
        val activity = activity as? MainActivity
        activity?.replaceWithWebViewFragment("/profile/notifications")
        activity?.closeUserDrawer()
    }

    private fun goUrlPath(path: String) {
        val activity = activity as? MainActivity
        activity?.replaceWithWebViewFragment(path)
        activity?.closeUserDrawer()
    }

    /**
     * The header's "more" button, in both headers, opens the country choice. That screen starts
     * the main screen again however it closes, so this one ends.
     */
    private fun goCountryChange() {
        val activity = activity ?: return
        activity.startActivity(Intent(activity, CountryChangeActivity::class.java))
        activity.finish()
    }

    /**
     * Must be called by the host before isDrawerOpen, openDrawer or a not-logged tap, all of which
     * use fragmentContainerView without a null check.
     */
    fun setUp(fragmentView: View, drawerLayout: DrawerLayout) {
        fragmentContainerView = fragmentView
        this.drawerLayout = drawerLayout
        // No toolbar is passed, so the toggle follows drawer events and the action bar indicator
        // but binds to no toolbar of its own.
        drawerToggle = object : ActionBarDrawerToggle(
            activity,
            drawerLayout,
            null,
            R.string.open_menu_lbl,
            R.string.close_menu_lbl
        ) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Fragment is not attached yet
                if (!isAdded) return
                activity?.invalidateOptionsMenu() // calls onPrepareOptionsMenu()
                // Only the close of this fragment's drawer, not any other drawer in the layout,
                // marks notifications read on the server, and only when a token is stored.
                if (drawerView == fragmentContainerView && CredentialsManager.getInstance().isSessionStored()) {
                    HomeService.readAllUserNotifications(CredentialsManager.getInstance().loadSessionToken())
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                activity?.invalidateOptionsMenu() // calls onPrepareOptionsMenu()
            }
        }
        // syncState is posted rather than called now, so it runs after the layout has settled and
        // the indicator matches the drawer's actual state.
        drawerLayout.post(Runnable { drawerToggle?.syncState() })
        drawerLayout.addDrawerListener(drawerToggle!!)
    }

    /**
     * Also called from switchToLoggedView, so it rebuilds the adapter and rebinds every header
     * button each time against whatever header is current.
     */
    private fun setUpLoggedLayout() {
        userNotificationsDrawerAdapter = UserNotificationsAdapter(requireActivity(), notifications)
        drawerListView?.adapter = userNotificationsDrawerAdapter
        drawerListView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (notifications == null || (notifications.size < position)) {
                    try {
                        val nManager =
                            requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        nManager.cancelAll()
                    } catch (ex: Exception) {
                        print(ex)
                    }
                    goNotifications()
                    return@OnItemClickListener
                }
                // The header occupies position 0
                val notification = notifications[position - 1]
                val action = notification.action
                // Request, appointment and offer events open the leads screen for the related
                // request, the outstanding event opens its own screen, a null action does nothing,
                // and any other type opens its own URL path, but only when that URL is non-empty.
                when (action) {
                    Type.REQUEST_CREATED, Type.MULTI_REQUEST_CREATED, Type.REQUEST_ANSWERED,
                    Type.APPOINTMENT_CREATED, Type.APPOINTMENT_ANSWERED, Type.OFFER_REQUESTED, Type.OFFER_ANSWERED -> {
                        val activity = activity as? MainActivity
                        activity?.goLeads(notification.relatedRequestId.toString())
                    }
                    Type.USER_HAS_BECOME_OUTSTANDING -> {
                        val activity = getActivity() as? MainActivity
                        if (activity != null) {
                            activity.goOutstandingUser()
                        }
                    }
                    null -> {
                    }
                    else -> {
                        val url: String? = notification.url
                        if (url != null && url.isNotEmpty()) {
                            // System notifications are cleared before leaving, as in the footer
                            // case above.
                            try {
                                val nManager =
                                    context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                nManager.cancelAll()
                            } catch (ex: Exception) {
                                print(ex)
                            }
                            goUrlPath(url)
                        }
                    }
                }
            }
        userLoggedHeader?.findViewById<LinearLayout>(R.id.user_my_data_layout)?.setOnClickListener {
            val activity = activity as? MainActivity
            activity?.replaceWithWebViewFragment("/profile/datos_personales")
            activity?.closeUserDrawer()
        }
        userLoggedHeader?.findViewById<LinearLayout>(R.id.user_wall_layout)?.setOnClickListener {
            val activity = activity as? MainActivity
            activity?.replaceWithWebViewFragment("/profile/wall")
            activity?.closeUserDrawer()
        }
        userLoggedHeader?.findViewById<LinearLayout>(R.id.user_notifications_layout)
            ?.setOnClickListener { goNotifications() }
        userLoggedHeader?.findViewById<View>(R.id.user_more_button)?.setOnClickListener { goCountryChange() }
        // The logged list has no dividers, unlike the not-logged list, which reads its divider
        // height from a dimension.
        drawerListView?.dividerHeight = 0
    }

    private fun setUpNotLoggedLayout() {
        val adapter = UserNotLoggedDrawerAdapter(
            requireActivity(), arrayOf(
                getString(R.string.login_btn),
                getString(R.string.register_btn),
                getString(R.string.startup_fb_access_btn)
            )
        )
        userNotLoggedHeader?.findViewById<View>(R.id.user_more_button)?.setOnClickListener { goCountryChange() }
        drawerListView?.adapter = adapter
        // Headers are subtracted so entries count from 0: with one header, a tap at position 1
        // gives 0, the login entry, while a tap on the header itself gives -1.
        drawerListView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                selectItem(
                    position - drawerListView!!.headerViewsCount
                )
            }
        val dividerHeight =
            resources.getDimensionPixelSize(R.dimen.user_drawer_list_divider_height)
        drawerListView?.dividerHeight = dividerHeight
    }

    /**
     * The entry is marked checked and the drawer closed before the host is told, so the host acts
     * with the drawer already closing.
     */
    private fun selectItem(position: Int) {
        drawerListView?.setItemChecked(position, true)
        drawerLayout?.closeDrawer(fragmentContainerView!!)
        callbacks?.onUserDrawerItemSelected(position)
    }

    /**
     * A host that does not implement UserDrawerCallbacks fails here at attach time with the
     * clearer message rather than later on a tap.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callbacks = context as UserDrawerCallbacks?
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement UserDrawerCallbacks.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle keeps its own copy of the indicator state and needs the new configuration to
        // redraw it.
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    fun openDrawer() {
        drawerLayout?.openDrawer(fragmentContainerView!!)
    }

    fun closeDrawers() {
        drawerLayout?.closeDrawers()
    }

    /**
     * Does nothing while the not-logged layout is shown, so profile data must be resent after
     * switchToLoggedView builds a fresh header.
     */
    fun addUserProfileInfo(profile: UserProfile) {
        if (userLoggedHeader == null) return
        val publicName = userLoggedHeader!!.findViewById<TextView>(R.id.public_name)
        publicName?.text = profile.publicName
        val outstandingUser =
            userLoggedHeader!!.findViewById<ImageView>(R.id.outstanding_user_image)
        if (profile.outstanding) outstandingUser?.visibility = View.VISIBLE else outstandingUser?.visibility =
            View.GONE
        val accountAge = userLoggedHeader!!.findViewById<TextView>(R.id.creation_date)
        accountAge?.text = Utils.getAccountCreationNaturalTime(activity?.applicationContext, profile.creationDate)
        // The avatar URL is the stored API base with the profile's avatar path appended as plain
        // text, with no separator added.
        val url = ServiceGenerator.getStoredApiBaseUrl() + profile.avatarUrl
        // With a Target, Picasso hands the placeholder and error drawables to onPrepareLoad and
        // onBitmapFailed, which here only log them, so the header image changes only when the
        // download succeeds.
        CustomPicasso.getNewInstance(activity).load(url)
            .placeholder(R.drawable.ic_user_d_big)
            .error(R.drawable.ic_user_d_big)
            .transform(ImageCircleTransform())
            .into(target)
    }

    /**
     * Ignored while no notifications adapter exists; otherwise the field is replaced too, so the
     * click handler indexes the same list the adapter now shows.
     */
    fun addUserNotifications(notifications: ArrayList<UserNotification>) {
        if (userNotificationsDrawerAdapter != null) {
            this.notifications = notifications
            userNotificationsDrawerAdapter?.setUserNotifications(notifications)
            userNotificationsDrawerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Both headers are removed, whichever is present, and a new logged header is inflated, so any
     * earlier profile data is gone until addUserProfileInfo runs again.
     */
    fun switchToLoggedView() {
        drawerListView?.removeHeaderView(userNotLoggedHeader)
        drawerListView?.removeHeaderView(userLoggedHeader)
        userLoggedHeader = LayoutInflater.from(activity).inflate(
            R.layout.header_user_logged_drawer,
            drawerListView,
            false
        )
        userLoggedHeader?.findViewById<ImageView>(R.id.user_profile_pic)?.setOnClickListener {
            val activity = activity as? MainActivity
            activity?.replaceWithWebViewFragment("/profile/wall")
            activity?.closeUserDrawer()
        }
        // Added as not selectable, as in onCreateView, so taps on it reach only its own buttons.
        drawerListView?.addHeaderView(userLoggedHeader, null, false)
        userNotificationsDrawerAdapter = UserNotificationsAdapter(requireActivity(), notifications)
        drawerListView?.adapter = userNotificationsDrawerAdapter
        setUpLoggedLayout()
    }

    fun switchToNotLoggedView() {
        drawerListView?.removeHeaderView(userLoggedHeader)
        // A fresh not-logged header is inflated and added before setUpNotLoggedLayout, which binds
        // its more button and swaps in the fixed entries.
        userNotLoggedHeader = LayoutInflater.from(activity).inflate(
            R.layout.header_user_not_logged_drawer,
            drawerListView,
            false
        )
        drawerListView?.addHeaderView(userNotLoggedHeader)
        setUpNotLoggedLayout()
    }

    companion object {
        fun newInstance(): UserDrawerFragment {
            return UserDrawerFragment()
        }

        /**
         * Used as the log tag for the avatar loading messages.
         */
        private const val SCREEN_NAME = "User Drawer"
    }
}
