/*
 * Drives the app's activities under Robolectric from a returning install on Spain's site, storing
 * credentials through CredentialsManager and then following each started activity from
 * StartupActivity onward. Each test checks what the user sees and what stays stored afterwards:
 * the credential stores, the last notification id, and ServiceGenerator's site URL and locale.
 * Tests that run screens in sequence depend on their order, since a screen's result or next intent
 * is only acted on after the test hands it over.
 */
package com.dallarix.users

import android.app.Activity
import android.view.View
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.dallarix.users.activities.CountryChangeActivity
import com.dallarix.users.activities.LeadUserLostSessionActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Project
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.Locale

/**
 * Session jobs: recover a lost session (J17), change country (J18), log out / close the session
 * (J27).
 */
@RunWith(RobolectricTestRunner::class)
class AccountSessionTest : AppTestSupport() {

    /**
     * A getter rather than a stored value, so each access reads the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val credentials get() = CredentialsManager.getInstance()

    @Before
    fun returningUser() {
        // A returning install on Spain's site: the main screen follows the start, not the tour.
        firstRun(false)
        // Stores Spain's domain as the site URL and its locale; the same-country check at the end
        // of the country test compares against this domain.
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
    }

    //region J17 lost session
    @Test
    fun lostSessionShowsTheEmailAndMailsResetLinks() {
        // Only the lost-session screen is needed here, so the main screen's controller is dropped.
        val lost = startAsRequestUserWithLostSession().second
        val activity = lost.get()
        assertEquals("user@example.com", activity.findViewById<TextView>(R.id.email_text).text.toString())
        activity.findViewById<View>(R.id.reset_password_button).performClick()
        // Each button press should send exactly one mail, so the outbox count goes from 1 to 2
        // across the two presses.
        waitUntil { server.outbox.size == 1 }
        waitUntil { activity.findViewById<View>(R.id.resend_form).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.email_not_received_button).performClick()
        waitUntil { server.outbox.size == 2 }
        // The value wus=42 is the user id stored when the lost-session start is set up, so every
        // link names that user.
        assertTrue(server.outbox.all { it.contains("/profile/password_change?") && it.endsWith("wus=42") })

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
    //endregion

    //region J27 log out
    @Test
    fun goingOnAsGuestClosesTheSessionAndTheAppStartsAsGuest() {
        // Stored so the logout can be seen clearing it.
        UserNotificationsManager.instance.storeLastNotificationId("5")
        val (main, lost) = startAsRequestUserWithLostSession()
        lost.get().findViewById<View>(R.id.guest_access_button).performClick()
        // The result goes back to the main screen, which closes the session.
        shadowOf(main.get()).receiveResult(lost.intent, shadowOf(lost.get()).resultCode, shadowOf(lost.get()).resultIntent)
        main.resume()
        // After the session closes, each store reads back as an empty string.
        assertEquals("", credentials.loadCredentials().user)
        assertEquals("", credentials.loadSessionToken())
        assertEquals("", credentials.loadUserId())
        assertEquals("", UserNotificationsManager.instance.lastNotificationId)

        // The next start is a guest's: the drawer offers login, register and Facebook.
        main.pause()
        // A fresh start with nothing stored should land on the guest drawer.
        val startup = show(StartupActivity::class.java)
        val guest = follow(startup, MainActivity::class.java).get()
        assertGuestDrawer(guest)
    }
    //endregion

    //region J18 change country
    @Test
    fun changeCountryFromTheDrawer() {
        // A password is stored as well, unlike the request user, so the start signs in and a
        // session gets stored.
        credentials.storeCredentials(Credentials("user@example.com", "secret123"))
        val startup = show(StartupActivity::class.java)
        // Startup launches MainActivity asynchronously, so the test waits before following it.
        waitUntil { shadowOf(startup.get()).peekNextStartedActivity() != null }
        val main = follow(startup, MainActivity::class.java)
        assertTrue(credentials.isSessionStored())
        main.get().findViewById<View>(R.id.user_more_button).performClick()
        assertTrue(main.get().isFinishing)
        val change = follow(main, CountryChangeActivity::class.java)
        val countries = Country.availableCountries
        val spain = cell(change.get(), countries.indexOf(Country.Spain)).findViewById<TextView>(R.id.country_name)
        // The current country, Spain from setup, is highlighted in turquoise.
        assertEquals(ContextCompat.getColor(app, R.color.turquoise), spain.currentTextColor)

        // The same country just returns to the main screen, still signed in.
        change.get().findViewById<View>(R.id.country_change_button).performClick()
        val same = shadowOf(change.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, same.component?.className)
        // Keeping the same country must not ask the main screen to close the session, and the site
        // URL stays unchanged.
        assertFalse(same.hasExtra("closeSession"))
        assertEquals(Project.Estetica_ES.getDomain(), ServiceGenerator.storedApiBaseUrl)

        // Another one becomes the site and locale, and the main screen closes the session.
        val again = show(CountryChangeActivity::class.java, change.intent)
        val italy = countries.indexOf(Country.Italy)
        val grid = again.get().findViewById<GridView>(R.id.countries_gridview)
        // The cell is scrolled into view first because a GridView only has child views for visible
        // positions.
        grid.performItemClick(cell(again.get(), italy), italy, italy.toLong())
        again.get().findViewById<View>(R.id.country_change_button).performClick()
        assertEquals(Project.Estetica_IT.getDomain(), ServiceGenerator.storedApiBaseUrl)
        // The site and locale are stored before the new main screen starts.
        assertEquals(Locale("it", "IT"), ApplicationController.getInstance()!!.getStoredLocale())
        val italian = follow(again, MainActivity::class.java).get()
        assertEquals("", credentials.loadSessionToken())
        assertEquals("", credentials.loadCredentials().user)
        assertGuestDrawer(italian)
    }
    //endregion

    /**
     * A user stored from a request (e-mail, no password) whose session the server no longer
     * knows: the main screen's bookmarks call finds it lost and opens the lost-session screen.
     */
    private fun startAsRequestUserWithLostSession(): Pair<ActivityController<MainActivity>, ActivityController<LeadUserLostSessionActivity>> {
        // The e-mail is stored with an empty password, as a user created by a request on the page
        // is stored.
        credentials.storeCredentials(Credentials("user@example.com", ""))
        credentials.storeSessionToken("expired-session")
        credentials.storeUserId("42")
        val startup = show(StartupActivity::class.java)
        val main = follow(startup, MainActivity::class.java)
        // The failed bookmarks call opens the next screen asynchronously, so the test waits for it
        // before following.
        waitUntil { shadowOf(main.get()).peekNextStartedActivity() != null }
        return main to follow(main, LeadUserLostSessionActivity::class.java)
    }

    /** The grid's cell of that position, scrolled into view. */
    private fun cell(activity: CountryChangeActivity, position: Int): View {
        val grid = activity.findViewById<GridView>(R.id.countries_gridview)
        grid.setSelection(position)
        // Child index is the position minus the first visible position; for example, position 10
        // with position 8 first visible is child 2. The test polls until layout puts the cell in
        // range.
        waitUntil { position - grid.firstVisiblePosition in 0 until grid.childCount }
        return grid.getChildAt(position - grid.firstVisiblePosition)
    }

    private fun assertGuestDrawer(main: MainActivity) {
        val drawer = main.findViewById<ListView>(R.id.user_listview)
        // Header and footer views are skipped; for example, with 1 header, 3 rows and no footer,
        // count is 4 and the indices read are 1 to 3.
        val rows = (drawer.headerViewsCount until drawer.adapter.count - drawer.footerViewsCount).map { drawer.adapter.getItem(it) }
        // The guest drawer must offer exactly these three rows, in this order.
        assertEquals(listOf(R.string.login_btn, R.string.register_btn, R.string.startup_fb_access_btn).map(main::getString), rows)
    }
}
