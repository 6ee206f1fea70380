/*
 * Drives the app's main screen end to end under Robolectric, against the server that
 * AppTestSupport provides, and checks views, started intents, the server's stored state and logged
 * tracking events. Most tests begin through startMain. It stores the site and, if given, the
 * credentials, then runs StartupActivity and builds MainActivity from the intent that start
 * produced, keeping the controller in mainController for later recreate, pause and resume calls.
 * Helpers find views by their shown text, take started intents one at a time, tap through the
 * window, and run frames so the drawer's slide completes. Because next consumes each started
 * intent once, a test must read intents in the order the app starts them.
 */
package com.dallarix.users

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.SearchView
import android.widget.TabHost
import android.widget.TextView
import com.dallarix.users.activities.LeadUserLostSessionActivity
import com.dallarix.users.activities.LeadsActivity
import com.dallarix.users.activities.LoginActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.OutstandingUserActivity
import com.dallarix.users.activities.PasswordChangeActivity
import com.dallarix.users.activities.RegisterActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.config.AppStatus
import com.dallarix.users.connection.PasswordResetService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.databinding.FragmentWebviewBinding
import com.dallarix.users.fragments.CommunityFragment
import com.dallarix.users.fragments.ServiceMaintenanceFragment
import com.dallarix.users.fragments.TreatmentsMainFragment
import com.dallarix.users.fragments.WebViewErrorFragment
import com.dallarix.users.model.Project
import com.dallarix.users.model.TreatmentPojo
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The main screen's jobs, each from the app's start against the API server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTestSupport() {

    // The colour of the server's images.
    private val serverImagePixel = 0xFF6A9FB5.toInt()

    /**
     * The signed-in user for startMain(user). The tests expect the server's store to key this
     * user's bookmarks under "42", starting from "10" and "12".
     */
    private val user = Credentials("user@example.com", "secret123")

    /**
     * Set by every startMain call. After recreate or a rebuilding intent, mainController.get()
     * returns a new activity, so a reference taken before then may point at the old one.
     */
    private lateinit var mainController: ActivityController<MainActivity>

    /**
     * A returning user opens the app from the launcher (see storeSite); with credentials stored,
     * as after a login, the start logs in first.
     */
    private fun startMain(credentials: Credentials? = null): MainActivity {
        // The site must be stored before StartupActivity is built, because its start reads it to
        // decide where to go and which server to use.
        storeSite()
        // With null nothing is stored, so the start proceeds as a guest.
        credentials?.let { CredentialsManager.getInstance().storeCredentials(it) }
        // setup runs create, start and resume, which is enough for the start to launch its next
        // screen.
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup()
        // The screen the start launched; its extras, whatever the start put there, reach
        // MainActivity unchanged.
        val intent = next()
        // Finished as Android ends it, so it no longer takes events.
        startup.pause().stop().destroy()
        // MainActivity is built from the start's own intent rather than a fresh one, so any extras
        // the start chose are kept.
        mainController = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return mainController.get()
    }

    /** The country (Spain) was chosen before, its site (pages and images) being the local server. */
    private fun storeSite() {
        // The Spanish project's base URL and locale are stored first. The next line then replaces
        // only the base URL with server.baseUrl, so pages and images come from the local server.
        ServiceGenerator.storeApiBaseUrlAndLocale(RuntimeEnvironment.getApplication(), Project.Estetica_ES)
        ServiceGenerator.storeApiBaseUrl(server.baseUrl)
        // Called only for its effect; the returned value is not used.
        AppStatus.isFirstExecution()
    }

    /** The next screen the app started. */
    private fun next(): Intent {
        // Captured inside the condition because nextStartedActivity removes the intent it returns,
        // so it can be read only once.
        var intent: Intent? = null
        // Polls the shadow application's queue of started activities until one appears. Two
        // successive next() calls therefore return two different starts, in launch order.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        // Non-null here, because the wait ended only once an intent had been captured.
        return intent!!
    }

    /** The next screen of this kind the app started, passing over others. */
    private fun next(screen: Class<*>): Intent {
        // Discards intents for other screens. For example, if a web page start comes before
        // PasswordChangeActivity, the first is dropped and the second is returned.
        var intent = next()
        // Compares the component's class name with the wanted class. An intent without a
        // component, such as a browser view, never matches and is skipped.
        while (intent.component?.className != screen.name) intent = next()
        return intent
    }

    /** The shown text view with exactly this text. */
    private fun shown(root: View, text: String): TextView? {
        // Exact text equality, so "Botox" does not match a longer title. isShown also requires
        // every ancestor to be visible, so rows in a hidden tab or collapsed group are not found.
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        // Depth-first in child order: the first match wins when the same text appears twice.
        if (root is ViewGroup) for (i in 0 until root.childCount) shown(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Searches from the activity's decor view, so only views in this activity's window are found,
     * not views in a dialog's.
     */
    private fun shown(activity: Activity, text: String) = shown(activity.window.decorView, text)

    /** Robolectric draws no frames by itself: runs some, so that the drawer slides. */
    private fun frames(activity: Activity) = repeat(30) {
        // Thirty rounds of 20 ms advance the main looper's clock by 600 ms in all, which runs the
        // posted and delayed work that the slide schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Each round also draws the whole hierarchy on an empty Canvas. This is the draw pass that
        // frame-driven animations advance in.
        activity.window.decorView.draw(Canvas())
    }

    /** A finger's tap (or quick taps) at the view's centre, through the window. */
    private fun tap(activity: Activity, view: View, times: Int = 1) {
        // getLocationInWindow fills x then y. For example, a view at (100, 300) that is 40 by 20
        // is tapped at (120, 310).
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        // Every event shares one down time and one event time. With times = 2, the two taps arrive
        // with no time between them, as a quick double tap.
        val time = SystemClock.uptimeMillis()
        repeat(times) {
            // Each tap is a DOWN followed by an UP at the same point. The events go to the decor
            // view, so the window's own hit testing chooses the receiver, unlike performClick on a
            // known view.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        // A wait whose condition holds at once. It only lets waitUntil run once after the taps.
        waitUntil { true }
    }

    /** The treatment row's star (title → its button area → the row). */
    private fun star(title: View) = (title.parent.parent as View).findViewById<View>(R.id.favorite_button)

    private fun webView(activity: Activity) = activity.findViewById<WebView>(R.id.webview)

    /**
     * Keeps only messages starting with "trackEvent: ", the event name and a space. The trailing
     * space stops an event name from matching longer names that begin with it.
     */
    private fun tracked(event: String) =
        ShadowLog.getLogsForTag("FlurryTracking").map { it.msg }.filter { it.startsWith("trackEvent: $event ") }

    /**
     * Reads the centre pixel of a bitmap drawable. Null, or any other drawable type, gives null,
     * so a wait can keep polling until the loaded bitmap replaces whatever was shown first.
     */
    private fun bitmapPixel(drawable: Any?) = (drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    //region Jobs

    @Test
    fun j11_browseTreatmentsAndOpenOne() {
        // A guest start: no credentials, so the first screen is the treatment modules.
        val main = startMain()
        waitUntil { shown(main, "Facial") != null }
        assertNotNull(shown(main, "Corporal"))
        val list = main.findViewById<ExpandableListView>(R.id.treatments_expandable_list)
        // The first group is Facial. Its count line reflects its two children, Botox and Ácido
        // hialurónico.
        assertEquals("2 treatments", list.getChildAt(0).findViewById<TextView>(R.id.number).text)
        // The module's image, through Picasso from the site's path.
        waitUntil { bitmapPixel(list.getChildAt(0).findViewById<ImageView>(R.id.image).drawable) == serverImagePixel }

        // Expanded directly on the list rather than by a tap; the test looks at the rows that
        // follow.
        list.expandGroup(0)
        waitUntil { shown(main, "Botox") != null }
        assertNotNull(shown(main, "Ácido hialurónico"))
        (shown(main, "Botox")!!.parent as View).performClick()
        waitUntil { webView(main) != null }
        // The page URL is the server's base URL followed by the treatment's path.
        assertEquals(server.baseUrl + "/tratamientos/botox", shadowOf(webView(main)).lastLoadedUrl)

        // Back leaves the page for the list.
        main.onBackPressed()
        // The web view leaving the hierarchy shows that Back removed the page and did not finish
        // the activity.
        waitUntil { webView(main) == null }
        assertNotNull(shown(main, "Botox"))
    }

    @Test
    fun j12_searchTreatments() {
        // The search works on a guest start; no session is needed.
        val main = startMain()
        waitUntil { shown(main, "Facial") != null }
        // submit = false filters as the user types, without a submit action.
        main.findViewById<SearchView>(R.id.search_view).setQuery("acido", false)
        val results = main.findViewById<ListView>(R.id.search_results_list)
        // Waits for exactly one row, so a query that matched more treatments would never pass.
        waitUntil { results.childCount == 1 }
        assertEquals("Ácido hialurónico", results.getChildAt(0).findViewById<TextView>(R.id.title).text)

        // Position 0 and id 0 stand for the first row, the one whose view is passed.
        results.performItemClick(results.getChildAt(0), 0, 0)
        waitUntil { webView(main) != null }
        assertEquals(server.baseUrl + "/tratamientos/acido-hialuronico", shadowOf(webView(main)).lastLoadedUrl)
    }

    // A signed-in user's main screen with the "all" tab's Corporal module open.
    private fun startMainAtCorporal(): MainActivity {
        // Signed in, so the user's bookmarks make the favourites tab come first, as the wait below
        // relies on.
        val main = startMain(user)
        // With bookmarks the favourites tab comes first; the user goes to "all".
        waitUntil { shown(main, "Botox") != null }
        // (Robolectric's TabHost keeps no tab views to tap.)
        main.findViewById<TabHost>(android.R.id.tabhost).setCurrentTabByTag("all")
        waitUntil { shown(main, "Corporal") != null }
        // Group 1 is Corporal, the module holding Abdominoplastia, which the user has not
        // bookmarked yet.
        main.findViewById<ExpandableListView>(R.id.treatments_expandable_list).expandGroup(1)
        waitUntil { shown(main, "Abdominoplastia") != null }
        return main
    }

    /**
     * Adds a bookmark and removes it again, checking the server store after each click.
     */
    @Test
    fun j13_bookmarkAndUnbookmark() {
        val main = startMainAtCorporal()

        // Abdominoplastia's bookmark id is "13", so the set grows from "10" and "12" to all three.
        star(shown(main, "Abdominoplastia")!!).performClick()
        waitUntil { server.store.bookmarks["42"] == setOf("10", "12", "13") }
        // The toast is checked only after the server holds the new set.
        assertEquals("ADDED TO YOUR FAVOURITES", ShadowToast.getTextOfLatestToast())

        // The same star again removes only "13" and leaves the two earlier bookmarks.
        star(shown(main, "Abdominoplastia")!!).performClick()
        waitUntil { server.store.bookmarks["42"] == setOf("10", "12") }
    }

    /**
     * Opens a favourite and removes both, from the favourites tab.
     */
    @Test
    fun j14_myBookmarks() {
        // Botox and Liposucción are the rows for the user's two stored bookmarks.
        val main = startMain(user)
        waitUntil { shown(main, "Botox") != null }
        assertNotNull(shown(main, "Liposucción"))

        // The first tap on a favourite opens its page.
        tap(main, shown(main, "Botox")!!)
        waitUntil { webView(main) != null }
        assertEquals(server.baseUrl + "/tratamientos/botox", shadowOf(webView(main)).lastLoadedUrl)
        // Back from the page returns to the favourites tab, where Botox must be shown again.
        main.onBackPressed()
        waitUntil { shown(main, "Botox") != null }

        // In the favourites rows the star is a child of the title's parent, one level up, unlike
        // the treatment list's two levels.
        tap(main, (shown(main, "Botox")!!.parent as View).findViewById(R.id.favorite_button))
        // Removing Botox leaves only "12".
        waitUntil { server.store.bookmarks["42"] == setOf("12") }
        // The row leaves the tab once the server's answer arrives, not at the tap itself.
        waitUntil { shown(main, "Botox") == null }
        tap(main, (shown(main, "Liposucción")!!.parent as View).findViewById(R.id.favorite_button))
        // With the last favourite gone the set is empty, not removed from the map, so the !!
        // holds.
        waitUntil { server.store.bookmarks["42"]!!.isEmpty() }
        // An empty favourites tab shows its empty-state layout instead of the list.
        waitUntil { main.findViewById<View>(R.id.empty_state_layout).isShown }
    }

    /**
     * A first run, without storeSite, so the start offers registration and the guest path.
     */
    @Test
    fun j19_webViewActivityPage() {
        // A first start: going on as a guest, the user opens the terms in WebViewActivity.
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // Going on as a guest opens the no-registration fragment under its tag; the wait below
        // looks for that tag.
        startup.findViewById<View>(R.id.no_register_button).performClick()
        waitUntil { startup.supportFragmentManager.findFragmentByTag("fragment_no_registration") != null }
        // The legal-advice button starts WebViewActivity with the terms' URL in its "url" extra.
        startup.supportFragmentManager.findFragmentByTag("fragment_no_registration")!!.requireView().findViewById<View>(R.id.legal_advice_button).performClick()
        val terms = next()
        // The URL is taken from the intent, so the test does not depend on where the terms live.
        val url = terms.getStringExtra("url")!!
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, terms).setup().get()
        // The activity must load exactly the URL it was given.
        assertEquals(url, shadowOf(webView(activity)).lastLoadedUrl)

        // "Open in browser" hands the page to the browser.
        shadowOf(activity).clickMenuItem(R.id.action_open_browser)
        val browser = next()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The browser intent carries the same page as data, parsed from the same string.
        assertEquals(Uri.parse(url), browser.data)

        // The user followed a link: Back goes back in the page, then leaves.
        shadowOf(webView(activity)).pushEntryToHistory(url)
        shadowOf(webView(activity)).pushEntryToHistory("$url#more")
        activity.onBackPressed()
        // Exactly one goBack call; the activity stays open.
        assertEquals(1, shadowOf(webView(activity)).goBackInvocations)
        assertFalse(activity.isFinishing)

        // A failed load shows the error page; "try again" loads the page again.
        val web = webView(activity)
        // The client's error callback, called with the page URL as the failing one, so the error
        // page knows what to retry.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url)
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is WebViewErrorFragment }
        // The retry replaces the error fragment with a web view that loads the same URL again.
        activity.findViewById<View>(R.id.try_again_button).performClick()
        waitUntil { webView(activity) != null }
        // The new web view, not the earlier one, is the one that loaded the page.
        assertEquals(url, shadowOf(webView(activity)).lastLoadedUrl)

        // The reloaded web view has no pushed history, so this Back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j20_outstandingUserScreenFromTheDrawer() {
        // The row "¡Ya eres usuaria destacada!" is one of the signed-in user's notifications.
        val main = startMain(user)
        // The counter panel in the toolbar opens the user drawer.
        main.findViewById<View>(R.id.counter_panel).performClick()
        // Runs the drawer's slide so its rows are laid out and shown.
        frames(main)
        val list = main.findViewById<ListView>(R.id.user_listview)
        waitUntil { shown(list, "¡Ya eres usuaria destacada!") != null }
        // Position 1: the first notification row comes right after the profile row at position 0.
        list.performItemClick(shown(list, "¡Ya eres usuaria destacada!"), 1, 0)

        // The next started intent must be OutstandingUserActivity's, since it is built from that
        // intent without a class check.
        val outstanding = Robolectric.buildActivity(OutstandingUserActivity::class.java, next()).setup().get()
        assertEquals("You are now an outstanding user of Dallarix", outstanding.findViewById<TextView>(R.id.info_text).text)
        outstanding.findViewById<View>(R.id.close_button).performClick()
        // The close button only finishes the screen.
        assertTrue(outstanding.isFinishing)
    }

    @Test
    fun j21_userDrawerProfileAndNotifications() {
        // The signed-in user's drawer: profile, notifications and their routing.
        val main = startMain(user)
        // The toolbar's user icon shows the two unread notifications and opens the drawer.
        waitUntil { main.findViewById<TextView>(R.id.count).text == "2" }
        main.findViewById<View>(R.id.counter_panel).performClick()
        frames(main)
        val drawer = main.findViewById<View>(R.id.user_drawer)
        waitUntil { shown(drawer, "lucia88") != null }
        // Any word is accepted for the month, so the check holds whatever month name the locale
        // uses; the day and year are fixed.
        assertTrue(main.findViewById<TextView>(R.id.creation_date).text.matches(Regex("Member since 5 \\S+ 2024")))
        // This user is not outstanding, so the badge image stays gone.
        assertEquals(View.GONE, main.findViewById<View>(R.id.outstanding_user_image).visibility)
        // The avatar (the server's 48-px image in place of the 64-px default) also becomes the
        // toolbar's user icon.
        val picture = main.findViewById<ImageView>(R.id.user_profile_pic)
        // The width separates the server's 48-px avatar from the 64-px default picture shown
        // before it loads.
        waitUntil { (picture.drawable as BitmapDrawable).bitmap.width == 48 }
        // The same drawable object serves as the toolbar icon's background, not a copy.
        assertSame(picture.drawable, main.findViewById<View>(R.id.counter_panel).background)

        // Newest first: outstanding (1), request answered (2), like (3), welcome (4).
        val list = main.findViewById<ListView>(R.id.user_listview)
        // Position 2 is the request-answered notification, the second in newest-first order.
        list.performItemClick(shown(list, "Clínica Sol ha respondido a tu solicitud"), 2, 0)
        val leads = next()
        assertEquals(LeadsActivity::class.java.name, leads.component!!.className)
        // The notification's lead id reaches LeadsActivity as its "leadId" extra.
        assertEquals("100", leads.getStringExtra("leadId"))

        // The welcome row, below the rows in sight.
        list.performItemClick(null, 4, 0)
        waitUntil { webView(main) != null }
        // The welcome row opens the profile's personal-data page inside the main screen.
        assertEquals(server.baseUrl + "/profile/datos_personales", shadowOf(webView(main)).lastLoadedUrl)
        // The row closed the drawer, which marks the notifications read.
        frames(main)
        // Every notification on the server, not only the two unread ones, must end up read.
        waitUntil { server.store.notifications.all { it.read } }
    }

    /**
     * The rate prompt and its three answers.
     */
    @Test
    fun j23_rateAppPrompt() {
        // A page of the site reports its goal reached; the main screen asks on its next resume.
        val main = startMain()
        // Opens the doctors page, because goalReached is called from a page's script.
        main.findViewById<View>(R.id.navigation_doctors).performClick()
        waitUntil { webView(main) != null }
        // The page reports the goal, then pause and resume give the main screen the resume on
        // which it asks.
        fun goal() {
            callFromPage(webView(main), "goalReached")
            mainController.pause().resume()
        }
        // The latest dialog counts only while it is still showing; a dismissed one gives null.
        fun prompt() = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
        // No prompt before any goal, not even on the first resume.
        assertNull(prompt())
        goal()
        assertEquals("Do you like the app?", shadowOf(prompt()).title)

        // "Later" stores nothing: the next goal asks again.
        prompt()!!.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { prompt() == null }
        // Later leaves the never-ask flag false, so the next goal prompts again.
        assertFalse(preferences.getBoolean(ApplicationController.STORE_DONT_ASK_RATE_APP, false))
        goal()
        assertNotNull(prompt())

        // "Rate now" opens the store and is not asked again.
        prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(Uri.parse("market://details?id=com.dallarix.users"), next().data)
        assertTrue(preferences.getBoolean(ApplicationController.STORE_DONT_ASK_RATE_APP, false))
        goal()
        // With the flag set, a further goal and resume show no prompt.
        assertNull(prompt())

        // "Do not ask again" stores the same (the goal is still there).
        preferences.edit().remove(ApplicationController.STORE_DONT_ASK_RATE_APP).commit()
        // No new goal: the earlier one is still recorded, so a resume alone prompts.
        mainController.pause().resume()
        // The negative button is "Do not ask again"; it stores the same flag as "Rate now".
        prompt()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { preferences.getBoolean(ApplicationController.STORE_DONT_ASK_RATE_APP, false) }
    }

    @Test
    fun j25_mailTrackingLinkOpensItsScreen() {
        // Only the site is stored; the test builds every screen itself.
        storeSite()
        // A password-reset mail went out; the user taps its tracked link.
        PasswordResetService.resetPassword("user@example.com")
        waitUntil { server.store.trackedUrls.isNotEmpty() }
        // single fails unless exactly one tracked link was made.
        val tracked = server.store.trackedUrls.keys.single()
        // The start opened by the tracked link, as a link tap would open it.
        Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(tracked))).setup()
        // The start goes on as a guest, and again with the link: the latter counts.
        var main = next()
        while (!main.hasExtra("url")) main = next()
        // The main screen with the link asks the server to decode it, then opens what it decodes
        // to.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()

        // The server decodes the link: the mail's password-change link opens its screen.
        assertEquals(Uri.parse(server.outbox.single()), next(PasswordChangeActivity::class.java).data)

        // A tampered link decodes to nothing: the user is told.
        val tampered = Intent(Intent.ACTION_VIEW, Uri.parse(tracked + "x"))
        // Intent(main) copies the main screen's intent, and the "url" extra is replaced with the
        // tampered link.
        Robolectric.buildActivity(MainActivity::class.java, Intent(main).putExtra("url", tampered.dataString)).setup()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The dialog shows the server's status for the failed decoding.
        assertEquals("404", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun j26_sectionsSwitchAndAreTracked() {
        // Section switches on a guest start, with the tracking events they log.
        val main = startMain()
        waitUntil { shown(main, "Facial") != null }

        main.findViewById<View>(R.id.navigation_doctors).performClick()
        waitUntil { webView(main) != null }
        // The doctors section loads the centres page.
        assertEquals(server.baseUrl + "/centros", shadowOf(webView(main)).lastLoadedUrl)
        // single: exactly one menu selection has been tracked so far, so the start itself logs
        // none.
        assertTrue(tracked("Main Menu Item Selected").single().contains("Item=Doctors"))

        main.findViewById<View>(R.id.navigation_community).performClick()
        // The community section is a native fragment, not a page.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is CommunityFragment }
        main.findViewById<View>(R.id.experiences_layout).performClick()
        waitUntil { webView(main) != null }
        // Experiences opens its page inside the main screen.
        assertEquals(server.baseUrl + "/experiencias", shadowOf(webView(main)).lastLoadedUrl)
        assertTrue(tracked("Community Item Selected").single().contains("Item=Experiences"))
        // Back removes the page and returns to the community fragment, where the awards cell can
        // be clicked.
        main.onBackPressed()
        waitUntil { webView(main) == null }
        main.findViewById<View>(R.id.awards_cell_layout).performClick()
        waitUntil { webView(main) != null }
        assertEquals(server.baseUrl + "/awards", shadowOf(webView(main)).lastLoadedUrl)
        // Exactly one awards event for the one click.
        assertEquals(1, tracked("User Wants to See Dallarix Awards").size)

        main.findViewById<View>(R.id.navigation_treatments).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is TreatmentsMainFragment }
        waitUntil { shown(main, "Facial") != null }
        // Three menu selections in all: doctors, community and treatments.
        assertEquals(3, tracked("Main Menu Item Selected").size)
    }

    //endregion

    //region Rules the jobs rest on

    @Test
    fun searchIgnoresAccentsAndCaseAndAnEmptyQueryShowsNone() {
        // Search matching rules, checked through the adapter's items rather than through the rows'
        // views.
        val main = startMain()
        waitUntil { shown(main, "Facial") != null }
        val search = main.findViewById<SearchView>(R.id.search_view)
        val results = main.findViewById<ListView>(R.id.search_results_list)
        // Expects exactly the given names, in order. No names means the adapter must be empty.
        fun search(query: String, vararg expected: String) {
            search.setQuery(query, false)
            // Reads the adapter's items by position, so rows not yet laid out still count.
            waitUntil { (0 until results.count).map { results.adapter.getItem(it) as TreatmentPojo }.map { it.attributes!!.name } == expected.toList() }
        }
        // Upper case without the accent still finds "Liposucción".
        search("LIPOSUCCION", "Liposucción")
        // An accented query finds the accented name.
        search("ácido", "Ácido hialurónico")
        // "Ox" matches inside "Botox", ignoring case.
        search("Ox", "Botox")
        // An empty query must leave no results, not list every treatment.
        search("")
    }

    @Test
    fun bookmarkWithoutSessionLeadsToRegistration() {
        // A guest: the star cannot bookmark without a session.
        val main = startMain()
        waitUntil { shown(main, "Facial") != null }
        main.findViewById<ExpandableListView>(R.id.treatments_expandable_list).expandGroup(0)
        waitUntil { shown(main, "Botox") != null }
        star(shown(main, "Botox")!!).performClick()

        // The star starts registration instead of sending a bookmark.
        val register = next()
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        // In web-view mode it comes back here instead of starting another main screen.
        assertTrue(register.getBooleanExtra("webview", false))
        // The server's bookmarks are unchanged: one user, "42", with "10" and "12".
        assertEquals(mapOf("42" to setOf("10", "12")), server.store.bookmarks)
    }

    @Test
    fun unstarringTwoTreatmentsAtOnceTakesBothOutOfTheFavourites() {
        // The signed-in user's "all" tab, with Facial expanded as well as Corporal.
        val main = startMainAtCorporal()
        main.findViewById<ExpandableListView>(R.id.treatments_expandable_list).expandGroup(0)
        waitUntil { shown(main, "Botox") != null }
        // The second tap comes before the first answer.
        star(shown(main, "Botox")!!).performClick()
        star(shown(main, "Liposucción")!!).performClick()
        // Both removals must reach the server, leaving an empty set.
        waitUntil { server.store.bookmarks["42"]!!.isEmpty() }
        // The favourites tab must agree with the server and show its empty state.
        main.findViewById<TabHost>(android.R.id.tabhost).setCurrentTabByTag("favorite")
        waitUntil { main.findViewById<View>(R.id.empty_state_layout)?.isShown == true }
    }

    @Test
    fun aDoubleTapOnAFavouritesStarTakesOutThatOneOnly() {
        // Both favourites must be shown before the double tap.
        val main = startMain(user)
        waitUntil { shown(main, "Botox") != null && shown(main, "Liposucción") != null }
        // Two taps with the same timestamps on Botox's star.
        tap(main, (shown(main, "Botox")!!.parent as View).findViewById(R.id.favorite_button), times = 2)
        waitUntil { server.store.bookmarks["42"] == setOf("12") }
        waitUntil { shown(main, "Botox") == null }
        // After the wait, the set is still only "12", so the second tap did not remove Liposucción
        // as well.
        assertEquals(setOf("12"), server.store.bookmarks["42"])
        assertNotNull(shown(main, "Liposucción"))
    }

    @Test
    fun aRotationKeepsTheFavourites() {
        // Recreating the activity, as a rotation does.
        val main = startMain(user)
        waitUntil { shown(main, "Botox") != null }
        mainController.recreate()
        // The favourites are read from the new activity, which mainController.get() now returns.
        waitUntil { shown(mainController.get(), "Botox") != null }
        assertNotNull(shown(mainController.get(), "Liposucción"))
    }

    @Test
    fun aRotationKeepsTheTreatmentsAndTheFailedPageToRetry() {
        // A guest start, so the treatment modules are the first screen.
        val main = startMain()
        waitUntil { shown(main, "Facial") != null }
        mainController.recreate()
        waitUntil { shown(mainController.get(), "Facial") != null }

        val rotated = mainController.get()
        // The doctors page is opened on the recreated activity.
        rotated.findViewById<View>(R.id.navigation_doctors).performClick()
        waitUntil { webView(rotated) != null }
        val web = webView(rotated)
        val page = server.baseUrl + "/centros"
        // The error callback makes the error page keep /centros as the URL to retry.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page)
        waitUntil { rotated.supportFragmentManager.findFragmentById(R.id.fragment_container) is WebViewErrorFragment }
        // A second recreation with the error page showing.
        mainController.recreate()
        val current = mainController.get()
        // The try-again button on the rebuilt error page still knows the failed page.
        current.findViewById<View>(R.id.try_again_button).performClick()
        waitUntil { webView(current) != null }
        // The retried URL is the one from before the recreation.
        assertEquals(page, shadowOf(webView(current)).lastLoadedUrl)
    }

    @Test
    fun bookmarkAfterTheSessionExpiredLogsInAgainAndRepeats() {
        // Signed in at the Corporal module.
        val main = startMainAtCorporal()
        val expired = CredentialsManager.getInstance().loadSessionToken()
        // Clearing the server's sessions makes the stored token unknown to it.
        server.store.sessions.clear()

        star(shown(main, "Abdominoplastia")!!).performClick()
        // The bookmark still arrives, which requires a new login with the stored credentials and a
        // repeat of the request.
        waitUntil { server.store.bookmarks["42"] == setOf("10", "12", "13") }
        // The stored token has been replaced by the new login's.
        assertNotEquals(expired, CredentialsManager.getInstance().loadSessionToken())
    }

    @Test
    fun expiredSessionOfARequestUserOffersTheLostSessionScreen() {
        // A user created by a request: e-mail without password, and a session the server no
        // longer knows.
        CredentialsManager.getInstance().storeSessionToken("expired")
        CredentialsManager.getInstance().storeUserId("42")
        // The empty password is what marks this user as created by a request.
        val main = startMain(Credentials("user@example.com", ""))
        // The unknown session makes the main screen start the lost-session screen.
        val lost = next()
        assertEquals(LeadUserLostSessionActivity::class.java.name, lost.component!!.className)

        // Going on as a guest ends the session.
        shadowOf(main).receiveResult(lost, Activity.RESULT_CANCELED, null)
        // The answer clears the stored session.
        assertFalse(CredentialsManager.getInstance().isSessionStored())
        // Back on the main screen: the guest's drawer.
        mainController.pause().resume()
        main.findViewById<View>(R.id.counter_panel).performClick()
        frames(main)
        // The guest drawer offers "Log in".
        assertNotNull(shown(main.findViewById<View>(R.id.user_drawer), "Log in"))
    }

    // The main screen's doctors page and a page in its own screen.
    private fun pages(): List<Activity> {
        // Both activities come from one start, so intents started by either go to the same queue
        // that next reads.
        val main = startMain()
        main.findViewById<View>(R.id.navigation_doctors).performClick()
        waitUntil { webView(main) != null }
        return listOf(main, Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(main, WebViewActivity::class.java).putExtra("url", server.baseUrl + "/centros")).setup().get())
    }

    @Test
    fun loginFromAPageReloadsItOrRunsItsScriptAfterwards() {
        // Both hosts must behave the same.
        for (page in pages()) {
            val web = webView(page)
            // The user went on to another page, then followed its login link.
            shadowOf(web).webViewClient.onPageStarted(web, server.baseUrl + "/centros?page=2", null)
            // true: the web view does not load the login page itself; registration is started
            // instead.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, server.baseUrl + "/profile/login"))
            val register = next()
            assertEquals(RegisterActivity::class.java.name, register.component!!.className)
            // Registration (or login from it) done, as RegisterActivity answers a page.
            shadowOf(page).receiveResult(register, Activity.RESULT_OK, Intent().setData(Uri.parse("")))
            // The reload goes to page 2, the last page started.
            waitUntil { shadowOf(web).lastLoadedUrl == server.baseUrl + "/centros?page=2" }

            // The page's script asks for the login, with a script to run once it is done.
            callFromPage(web, "login", "loggedIn()")
            val withScript = next()
            // The script travels to registration in the "script" extra.
            assertEquals("loggedIn()", withScript.getStringExtra("script"))
            // The answer carries the script back as its data.
            shadowOf(page).receiveResult(withScript, Activity.RESULT_OK, Intent().setData(Uri.parse("loggedIn()")))
            // The script is run in the page, not loaded as a URL.
            waitUntil { shadowOf(web).lastEvaluatedJavascript == "loggedIn()" }
        }
    }

    @Test
    fun aUserCreatedByARequestOnAPageGoesOnAsAGuestFromTheLostSessionScreen() {
        // The same lost-session flow, started from a page on each host.
        for (page in pages()) {
            // The page reports a user created by a request, passing the e-mail, the session token
            // and the user id.
            callFromPage(webView(page), "userCreatedByRequest", "user@example.com", "ended-session", "42")
            // This marks the stored user as created by a request.
            assertTrue(CredentialsManager.getInstance().isUserLoggedFromRequest())
            // A login request with an empty script from that user starts the lost-session screen.
            callFromPage(webView(page), "login", "")
            val lost = next()
            assertEquals(LeadUserLostSessionActivity::class.java.name, lost.component!!.className)
            // The guest answer ends the session on each host.
            shadowOf(page).receiveResult(lost, Activity.RESULT_CANCELED, Intent())
            assertFalse(CredentialsManager.getInstance().isSessionStored())
        }
    }

    @Test
    fun onlyThePagesOwn503WithTheMaintenanceHeaderShowsMaintenance() {
        val main = startMain()
        main.findViewById<View>(R.id.navigation_doctors).performClick()
        waitUntil { webView(main) != null }
        val web = webView(main)
        val page = server.baseUrl + "/centros"
        // A minimal request, of which only the URL and whether it is the main frame matter to the
        // tests below.
        fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A 503 response with no body and the given headers.
        fun response(headers: Map<String, String>) = WebResourceResponse("text/html", "utf-8", 503, "Unavailable", headers, null)
        val client = shadowOf(web).webViewClient
        // A subresource error with the maintenance header must not replace the page.
        client.onReceivedHttpError(web, request(server.baseUrl + "/img/x.png", false), response(mapOf("X-Maintenance" to "1")))
        // A main-frame 503 without the header must not replace it either.
        client.onReceivedHttpError(web, request(page, true), response(emptyMap()))
        waitUntil { true }
        // The same web view object is still in place after both errors.
        assertSame(web, webView(main))

        // Only the main frame's 503 with the header shows the maintenance fragment.
        client.onReceivedHttpError(web, request(page, true), response(mapOf("X-Maintenance" to "1")))
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is ServiceMaintenanceFragment }
        // Its retry loads the failed page again.
        main.findViewById<View>(R.id.try_again_button).performClick()
        waitUntil { webView(main) != null }
        assertEquals(page, shadowOf(webView(main)).lastLoadedUrl)
    }

    @Test
    fun openedPushesGoToTheirScreens() {
        // Only the site is stored; each push builds its own main screen.
        storeSite()
        // The main screen as PushNotificationsAgent opens it for a tapped push.
        fun push(vararg extras: Pair<String, String>): MainActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            for ((key, value) in extras) intent.putExtra(key, value)
            return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        }
        // An answered request opens LeadsActivity with the push's lead id.
        push("action" to "LEAD_HAS_BEEN_ANSWERED", "leadId" to "100")
        val lead = next()
        assertEquals(LeadsActivity::class.java.name, lead.component!!.className)
        assertEquals("100", lead.getStringExtra("leadId"))
        // The outstanding push opens OutstandingUserActivity.
        push("action" to "USER_HAS_BECOME_OUTSTANDING")
        assertEquals(OutstandingUserActivity::class.java.name, next().component!!.className)

        // A community push opens its page; it is no deep link.
        val community = push("action" to "FORUM_THREAD_HAS_BEEN_COMMENTED", "url" to "/foro/hilo-1")
        waitUntil { webView(community) != null }
        assertEquals(server.baseUrl + "/foro/hilo-1", shadowOf(webView(community)).lastLoadedUrl)
        // Opening a push's page is not tracked as a deep link.
        assertTrue(tracked("Launched From Deep Link").isEmpty())
    }

    @Test
    fun closeSessionAfterACountryChangeShowsTheGuestDrawer() {
        // Waits for the signed-in drawer's data before the session is closed.
        val main = startMain(user)
        waitUntil { main.findViewById<TextView>(R.id.count).text == "2" }
        // CountryChangeActivity's start reaches the running main screen.
        mainController.pause().newIntent(Intent(main, MainActivity::class.java).putExtra("closeSession", true)).resume()
        // Both the credentials and the session are removed.
        assertFalse(CredentialsManager.getInstance().areCredentialsStored())
        assertFalse(CredentialsManager.getInstance().isSessionStored())
        // Built again, in the new country.
        waitUntil { mainController.get() !== main }
        val current = mainController.get()
        // The drawer of the rebuilt screen is checked.
        current.findViewById<View>(R.id.counter_panel).performClick()
        frames(current)
        assertNotNull(shown(current.findViewById<View>(R.id.user_drawer), "Log in"))
    }

    @Test
    fun pagesSlidBeforeTheirLayoutMoveByTheirFractionOnceLaidOut() {
        // Only the layout's root view is used; the started screen is just its host.
        val main = startMain()
        // The fractions are set while the width and height are still 0, before layout.
        val across = FragmentWebviewBinding.inflate(main.layoutInflater).root.apply { xFraction = 0.5f }
        val down = FragmentWebviewBinding.inflate(main.layoutInflater).root.apply { yFraction = -0.25f }
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // Each view is added at 200 by 100, so the fractions have sizes to act on.
        content.addView(across, 200, 100)
        content.addView(down, 200, 100)
        waitUntil { across.width == 200 && down.height == 100 }
        // An xFraction of 0.5 of width 200 gives a translationX of 100.
        assertEquals(100f, across.translationX)
        // A yFraction of -0.25 of height 100 gives a translationY of -25.
        assertEquals(-25f, down.translationY)
    }

    @Test
    fun guestDrawerOffersLoginRegisterAndFacebook() {
        // A guest start; the drawer lists login, registration and a third-party sign-in.
        val main = startMain()
        main.findViewById<View>(R.id.counter_panel).performClick()
        frames(main)
        val list = main.findViewById<ListView>(R.id.user_listview)
        waitUntil { shown(list, "Continue with Facebook") != null }
        // Position 1 is "Log in", after the header row.
        list.performItemClick(shown(list, "Log in"), 1, 0)
        val login = next()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Login also gets "webview" = true, so it returns to this screen.
        assertTrue(login.getBooleanExtra("webview", false))
        // Position 2 is "Register".
        list.performItemClick(shown(list, "Register"), 2, 0)
        assertEquals(RegisterActivity::class.java.name, next().component!!.className)
        // Position 3 starts the third-party sign-in screen of that library.
        list.performItemClick(shown(list, "Continue with Facebook"), 3, 0)
        assertEquals("com.facebook.FacebookActivity", next().component!!.className)
    }

    //endregion
}
