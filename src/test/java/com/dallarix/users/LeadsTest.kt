/*
 * Drives the leads inbox and the single-lead conversation screens end to end under Robolectric,
 * against a stub API server whose store each test fills or changes before or during the run. Each
 * test reaches its screens through the user's own steps: startApp follows the launcher into the
 * main screen, signIn stores credentials first so that start logs in, and next follows each
 * started intent into a freshly built screen while pausing the one it came from. Assertions read
 * screens through texts, which flattens the visible views into " | "-joined strings, so expected
 * values depend on layout order and visibility. Every controller built is kept in screens so the
 * After hook can close it.
 */
package com.dallarix.users

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallarix.users.activities.LeadActivity
import com.dallarix.users.activities.LeadUserLostSessionActivity
import com.dallarix.users.activities.LeadsActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.config.AppStatus
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Lead
import com.dallarix.users.model.Project
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Answer
import stubserver.Company
import stubserver.Offer
import stubserver.Lead as StubLead

@RunWith(RobolectricTestRunner::class)
class LeadsTest : AppTestSupport() {

    /**
     * A getter, so it is read on each use and always gives the application of the running test's
     * environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    // Every screen built, closed after the test: a screen left resumed keeps its subscription to
    // the process-wide EventBus and would act on the next test's events.
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * Closes the screens in the order they were built, including screens already paused by next or
     * back.
     */
    @After
    fun closeScreens() = screens.forEach { it.close() }

    /**
     * setup runs create, start, resume and visible, so every screen this returns is already
     * resumed and registered for closing.
     */
    private fun <T : Activity> build(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }

    //region Steps through the app
    // From the launcher, for the state stored before; not the first start, so no tour.
    private fun startApp(): ActivityController<MainActivity> {
        // Fixes the stored API base URL and locale for Estetica_ES before any screen is built, so
        // the launcher reads that stored state.
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
        // Called only for its effect; the returned value is dropped, and the call must come before
        // the launcher screen exists.
        AppStatus.isFirstExecution()
        val startup = build(StartupActivity::class.java)
        // The launcher may not start its next screen during setup, so this polls; peek leaves the
        // intent queued for next to take.
        waitUntil { shadowOf(startup.get()).peekNextStartedActivity() != null }
        return next(startup, MainActivity::class.java)
    }

    // A returning user with stored e-mail and password: the start logs in, and the main screen
    // has its profile and notifications before the test goes on.
    private fun signIn(): ActivityController<MainActivity> {
        // Storing credentials before startApp is what turns the launch into a login.
        CredentialsManager.getInstance().storeCredentials(Credentials("user@example.com", "secret123"))
        val main = startApp()
        val drawerList = main.get().findViewById<ListView>(R.id.user_listview)
        // Both conditions must hold: the shared controller's profile has a public name and the
        // drawer holds more than one entry, so later drawer positions and badges act on loaded
        // data.
        waitUntil { ApplicationController.getInstance()!!.userProfile.publicName != null && drawerList.adapter.count > 1 }
        return main
    }

    // The screen the last one started, built from its intent; the last one pauses, as on a device.
    private fun <T : Activity> next(from: ActivityController<*>, type: Class<T>): ActivityController<T> {
        // Taking the intent removes it from the queue, so each call consumes one start. If nothing
        // was started the intent is null and the next line throws.
        val intent = shadowOf(from.get()).nextStartedActivity
        // Guards against following the wrong start, such as a web page opened instead of a lead.
        assertEquals(type.name, intent.component?.className)
        // The source pauses before the target is built, in the device's order; it stays in screens
        // and back can resume it.
        from.pause()
        return build(type, intent)
    }

    /**
     * Neither screen is finished here; the top one is only paused and is closed later with the
     * others.
     */
    private fun back(from: ActivityController<*>, to: ActivityController<*>) {
        from.pause()
        to.resume()
    }

    // The main screen's toolbar button: the second one, after the profile's.
    private fun leadsButton(main: ActivityController<MainActivity>): View {
        // Several toolbar children share the id counter_panel; filter keeps child order and index
        // 1 picks the second, so fewer than two such children throws.
        val toolbar = main.get().findViewById<Toolbar>(R.id.toolbar)
        return (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filter { it.id == R.id.counter_panel }[1]
    }

    private fun openLeads(main: ActivityController<MainActivity>): ActivityController<LeadsActivity> {
        leadsButton(main).performClick()
        // The click alone only queues the start; next builds the inbox from that intent.
        return next(main, LeadsActivity::class.java)
    }

    private fun loaded(leads: ActivityController<LeadsActivity>): ActivityController<LeadsActivity> {
        // More than 1 because position 0 is the header, so at least one lead row has arrived.
        waitUntil { list(leads.get()).adapter.count > 1 }
        return leads
    }

    // Position 0 is the header.
    private fun tapRow(leads: ActivityController<LeadsActivity>, position: Int) {
        // With a null view and id 0 this calls the list's item click listener directly, without
        // layout or touch events.
        list(leads.get()).performItemClick(null, position, 0)
    }

    /**
     * Row 0 of the conversation holds the lead itself and answers follow, so the wait below lasts
     * until at least one answer is listed.
     */
    private fun openLead(leads: ActivityController<LeadsActivity>, position: Int): ActivityController<LeadActivity> {
        tapRow(leads, position)
        val lead = next(leads, LeadActivity::class.java)
        waitUntil { answers(lead.get()).adapter.count > 1 }
        return lead
    }

    /**
     * Reads the private listener field by reflection, so a renamed field in the library makes
     * getDeclaredField throw. Only the app's refresh handler runs; the layout's spinner state is
     * not touched.
     */
    private fun pullToRefresh(leads: Activity) {
        // The listener a pull calls; the drag itself is not played here.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(leads.findViewById(R.id.inbox_swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
    //endregion

    //region What the screens show
    private fun list(leads: Activity) = leads.findViewById<ListView>(R.id.leads_list)

    /**
     * Position 0 is the lead's details, and positions from 1 onward are its answers.
     */
    private fun answers(lead: Activity) = lead.findViewById<ListView>(R.id.lead_answers_list)

    /**
     * Builds a fresh view from the adapter with no view to reuse, so it shows the adapter's
     * current data rather than an on-screen child.
     */
    private fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    /**
     * The header row's title, which tests compare with strings such as "3 unread messages".
     */
    private fun header(leads: Activity) = row(list(leads), 0).findViewById<TextView>(R.id.title).text.toString()

    // Each row of the inbox as the user reads it.
    private fun rows(leads: Activity) = (1 until list(leads).adapter.count).map { texts(row(list(leads), it)) }

    // The texts of the views shown, in layout order.
    private fun texts(view: View): String = when {
        // Only a view's own visibility is checked: INVISIBLE and GONE both give "", and a hidden
        // group hides all its children.
        view.visibility != View.VISIBLE -> ""
        // An EditText is a TextView too, so typed text is included.
        view is TextView -> view.text.toString()
        // Empty parts are dropped before joining, so a row whose unread counter is hidden reads
        // "date | clinic | service | type" rather than having an empty slot between date and
        // clinic.
        view is ViewGroup -> (0 until view.childCount).map { texts(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" | ")
        else -> ""
    }

    /**
     * Starts at 1 to skip the details row and keeps only each answer's message text.
     */
    private fun answerTexts(lead: Activity) =
        (1 until answers(lead).adapter.count).map { row(answers(lead), it).findViewById<TextView>(R.id.lead_answer_message).text.toString() }

    /**
     * The lead screen's intent carries the lead as JSON under "leadJson"; it is parsed into the
     * app's Lead model to read its id.
     */
    private fun leadId(intent: Intent) = Gson().fromJson(intent.getStringExtra("leadJson"), Lead::class.java).id
    //endregion

    @Test
    fun myLeadsFromTheMainScreen() {
        // A lead with no company; it comes out as the "Clinic no longer available" row marked with
        // "!".
        server.store.leads.add(StubLead(id = "103", userId = "42", createdAt = "2024-01-10T10:00:00", text = "¿Sigue abierta?"))
        val main = signIn()
        // The leads button's badge counts the answers not read yet.
        waitUntil { texts(leadsButton(main)) == "2" }
        val leads = loaded(openLeads(main))

        // Newest first, a clinic that left the site, then the helper; 2 unread answers + the helper.
        assertEquals("3 unread messages", header(leads.get()))
        // Each row reads date, unread count when there is one, clinic, service and type; the date
        // is day, month and two-digit year.
        assertEquals(listOf(
            "2/4/24 | Estética Luna | Liposucción | Appointment",
            "2/3/24 | 1 | Clínica Sol | Botox | Offer",
            "7/2/24 | 1 | Clínica Sol | Botox | Request",
            "10/1/24 | ! | Clinic no longer available | Request",
            "10/1/24 | 1 | Help from Dallarix | How your requests work"), rows(leads.get()))

        // A clinic answers; pulling the list down shows it.
        server.store.answers.add(Answer(id = "950", leadId = "102", senderName = "Estética Luna",
            createdAt = "2024-04-03T09:00:00", text = "Tenemos hueco el lunes."))
        // The reload goes through the server, so the header is polled rather than read at once.
        pullToRefresh(leads.get())
        // The header rises from 3 to 4 with the new unread answer, and that lead's row moves to
        // the top with the answer's date and a counter of 1.
        waitUntil { header(leads.get()) == "4 unread messages" }
        assertEquals("3/4/24 | 1 | Estética Luna | Liposucción | Appointment", rows(leads.get())[0])

        // List position is the row index plus one for the header, so position 3 is the third row
        // listed, whose intent carries lead "100".
        tapRow(leads, 3)
        assertEquals("100", leadId(shadowOf(leads.get()).nextStartedActivity))
    }

    @Test
    fun aRejectedLeadCannotBeAnsweredAndANewOneWaitsForValidation() {
        // Not valid and with a validation time, so it is rejected; the lead below has no
        // validation time and still waits. They are opened at positions 4 and 5.
        server.store.leads.add(StubLead(id = "103", userId = "42", createdAt = "2024-01-10T10:00:00", companyId = "5",
            serviceId = "10", valid = false, validatedAt = "2024-01-10T11:00:00"))
        server.store.leads.add(StubLead(id = "104", userId = "42", createdAt = "2024-01-09T10:00:00", companyId = "5",
            serviceId = "10", valid = false))
        val leads = loaded(openLeads(signIn()))

        tapRow(leads, 4)
        val rejected = next(leads, LeadActivity::class.java).get()
        assertEquals(View.VISIBLE, rejected.findViewById<View>(R.id.lead_no_valid).visibility)
        // A rejected lead shows the not-valid banner and hides the waiting marker in its details
        // row; the waiting lead below is the reverse.
        assertEquals(View.GONE, row(answers(rejected), 0).findViewById<View>(R.id.lead_without_validation).visibility)

        // Resumes the inbox without pausing the rejected lead's screen, so the second tap acts on
        // a resumed list.
        leads.resume()
        tapRow(leads, 5)
        val waiting = next(leads, LeadActivity::class.java).get()
        assertEquals(View.GONE, waiting.findViewById<View>(R.id.lead_no_valid).visibility)
        assertEquals(View.VISIBLE, row(answers(waiting), 0).findViewById<View>(R.id.lead_without_validation).visibility)
    }

    @Test
    fun aLeadWaitingForValidationShowsNoCounterInAReusedRow() {
        // The clinic answered before the validation.
        server.store.leads.add(StubLead(id = "104", userId = "42", createdAt = "2024-05-01T10:00:00", companyId = "5",
            serviceId = "10", valid = false))
        // This unread answer would give the row a "1" counter, yet the expected row below has
        // none.
        server.store.answers.add(Answer(id = "950", leadId = "104", senderName = "Clínica Sol",
            createdAt = "2024-05-01T12:00:00", text = "Le llamamos mañana."))
        val leads = loaded(openLeads(signIn())).get()
        val list = list(leads)
        // The user scrolls down to the helper and back up: rows leaving the screen lend their
        // views to the rows coming in.
        while (list.canScrollList(1)) list.scrollListBy(40)
        // Scrolling to the end and back makes rows that leave the screen hand their views to rows
        // coming in, so the check reads a reused view.
        while (list.canScrollList(-1)) list.scrollListBy(-40)
        // getChildAt reads the on-screen view, unlike row; at the top, child 1 is the first lead
        // after the header.
        assertEquals("1/5/24 | Clínica Sol | Botox | Request", texts(list.getChildAt(1)))
    }

    @Test
    fun openingALeadOrTheHelperCountsItsMessagesAsRead() {
        val main = signIn()
        val leads = loaded(openLeads(main))

        tapRow(leads, 3)
        // Opening the third row takes its one unread answer off the header count and off its row.
        assertEquals("2 unread messages", header(leads.get()))
        assertEquals("7/2/24 | Clínica Sol | Botox | Request", rows(leads.get())[2])

        // The helper is read once opened, also when the inbox is opened again; it takes no answer.
        tapRow(leads, 4)
        // The helper counts as read on the tap, before its screen is built.
        assertEquals("1 unread message", header(leads.get()))
        val helper = next(leads, LeadActivity::class.java)
        // INVISIBLE, not GONE, so the answer box hides while still taking its space.
        assertEquals(View.INVISIBLE, helper.get().findViewById<View>(R.id.response_layout).visibility)
        assertTrue(texts(row(answers(helper.get()), 0)).contains("Lucía Gómez"))
        back(helper, main)
        // A new inbox is built from the main screen, and the helper row still has no counter, so
        // the read state lasts past the screen.
        assertEquals("7/2/24 | Help from Dallarix | How your requests work", rows(loaded(openLeads(main)).get())[3])
    }

    @Test
    fun aNotificationOfALeadOpensThatLeadOnceLoaded() {
        val main = signIn()
        // The drawer lists the newest first: "Clínica Sol ha respondido a tu solicitud" is second.
        main.get().findViewById<ListView>(R.id.user_listview).performItemClick(null, 2, 0)
        val leads = next(main, LeadsActivity::class.java)
        waitUntil { shadowOf(leads.get()).peekNextStartedActivity() != null }
        // The inbox opens the lead by itself once the list is loaded, and reading it leaves 2
        // unread.
        assertEquals("100", leadId(shadowOf(leads.get()).nextStartedActivity))
        assertEquals("2 unread messages", header(leads.get()))
    }

    @Test
    fun anExpiredSessionLogsInAgainAndRepeatsTheCall() {
        val main = signIn()
        val ended = CredentialsManager.getInstance().loadSessionToken()
        // Emptying the stub's sessions ends every session, so the next call is refused.
        server.store.sessions.clear()

        val leads = loaded(openLeads(main))
        assertEquals(4, rows(leads.get()).size)
        val renewed = CredentialsManager.getInstance().loadSessionToken()
        assertNotEquals(ended, renewed)
        // The new token maps to user "42" in the stub, so the repeated login was the same user's.
        assertEquals("42", server.store.sessions[renewed])

        // An answer sent on an ended session is sent again after the new login.
        val lead = openLead(leads, 3).get()
        // Ended again just before sending, so the send has to go through the same relogin and
        // retry.
        server.store.sessions.clear()
        lead.findViewById<EditText>(R.id.response_edit).setText("¿Y el sábado?")
        lead.findViewById<View>(R.id.send_response_button).performClick()
        waitUntil { server.store.answers.any { it.leadId == "100" && it.text == "¿Y el sábado?" } }
    }

    @Test
    fun aUserCreatedByARequestOnAPageGetsTheLostSessionScreen() {
        // A request sent from a page of the site created the user, whose session the server has
        // ended since.
        val main = startApp()
        main.get().findViewById<View>(R.id.navigation_doctors).performClick()
        waitUntil { main.get().findViewById<WebView>(R.id.webview) != null }
        // Plays the page's "userCreatedByRequest" call with an e-mail, a session token the server
        // no longer knows and a user id.
        callFromPage(main.get().findViewById(R.id.webview), "userCreatedByRequest", "user@example.com", "ended-session", "42")

        val leads = openLeads(main).get()
        waitUntil { shadowOf(leads).peekNextStartedActivityForResult() != null }
        val lost = shadowOf(leads).nextStartedActivityForResult
        assertEquals(LeadUserLostSessionActivity::class.java.name, lost.intent.component?.className)
        // The lost-session screen is started for a result under request code 103.
        assertEquals(103, lost.requestCode)

        // Going on as a guest ends the session and leaves the leads.
        shadowOf(leads).receiveResult(lost.intent, Activity.RESULT_CANCELED, Intent())
        assertFalse(CredentialsManager.getInstance().isSessionStored())
        assertTrue(leads.isFinishing)
    }

    @Test
    fun readALeadAndAnswerIt() {
        val lead = openLead(loaded(openLeads(signIn())), 3).get()

        assertEquals("Clínica Sol", lead.findViewById<TextView>(R.id.actionbar_title).text.toString())
        assertEquals("5/2/24 | lucia88 | Quisiera saber el precio del botox en la frente. | Lucía Gómez | Madrid | " +
            "user@example.com | 600000042 | Botox | Edad | 35 | Zona | Frente | Usually answers in less than 24 hours",
            texts(row(answers(lead), 0)))
        assertEquals(listOf("Hola Lucía, le enviamos el presupuesto adjunto.", "Gracias, ¿tienen cita esta semana?",
            "Sí, el jueves a las 17:00."), answerTexts(lead))
        assertTrue(texts(row(answers(lead), 1)).contains("presupuesto.pdf"))
        // Opening the lead marks every answer of lead "100" as read on the server, which is seen
        // there a little later.
        waitUntil { server.store.answers.filter { it.leadId == "100" }.all { it.readByUser } }

        lead.findViewById<EditText>(R.id.response_edit).setText("Perfecto, allí estaré.")
        lead.findViewById<View>(R.id.send_response_button).performClick()
        // The sent answer appears as a fourth entry, is last for that lead on the server, and the
        // box is cleared.
        waitUntil { answerTexts(lead).size == 4 }
        assertEquals("Perfecto, allí estaré.", answerTexts(lead)[3])
        assertEquals("Perfecto, allí estaré.", server.store.answers.last { it.leadId == "100" }.text)
        assertEquals("", lead.findViewById<EditText>(R.id.response_edit).text.toString())
    }

    @Test
    fun anAnswerThatFailsGivesTheSendButtonBack() {
        val lead = openLead(loaded(openLeads(signIn())), 3).get()
        val send = lead.findViewById<View>(R.id.send_response_button)
        lead.findViewById<EditText>(R.id.response_edit).setText("¿Y el sábado?")

        // The site is down for maintenance, then the connection is lost.
        server.maintenance = true
        send.performClick()
        // The send button hides while sending and shows again once the call fails, so its return
        // marks the failure.
        waitUntil { send.visibility == View.VISIBLE }
        assertEquals("Down for maintenance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        server.stop()
        send.performClick()
        waitUntil { send.visibility == View.VISIBLE }
        // With the server stopped the connection fails, and the dialog shows the app's
        // unknown-host text.
        assertEquals(lead.getString(R.string.unknown_host_error_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals(View.GONE, lead.findViewById<View>(R.id.answer_progress).visibility)
        // The typed text is kept after a failure, so the user can send it again.
        assertEquals("¿Y el sábado?", lead.findViewById<EditText>(R.id.response_edit).text.toString())
    }

    @Test
    fun theAnswerIsSentOnlyWithTextAndLeavingItUnsentAsksFirst() {
        val lead = openLead(loaded(openLeads(signIn())), 3).get()
        val box = lead.findViewById<EditText>(R.id.response_edit)
        val send = lead.findViewById<View>(R.id.send_response_button)

        // The send button is enabled only while the box holds text.
        assertFalse(send.isEnabled)
        box.setText("Hola")
        assertTrue(send.isEnabled)

        lead.onBackPressed()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Answer not sent", shadowOf(ask).title)
        // The negative button keeps the screen open with the text unsent.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertFalse(lead.isFinishing)

        box.setText("")
        assertFalse(send.isEnabled)
        lead.onBackPressed()
        // With an empty box back finishes the screen without asking.
        assertTrue(lead.isFinishing)
    }

    @Test
    fun theHeaderShowsOfferAppointmentOrExpiredOfferAndTheAnswerTime() {
        (server.store.companies as MutableList<Company>).add(Company(id = "8", name = "Centro Mar", averageAnswerTime = 200000))
        (server.store.offers as MutableList<Offer>).add(Offer(id = "9", title = "Peeling a mitad de precio", dueDate = "2024-01-31T23:59:59"))
        // An offer lead for the company whose averageAnswerTime is 200000; its row is the one that
        // reads "more than 48 hours" and "This offer has expired."
        server.store.leads.add(StubLead(id = "104", userId = "42", type = "offer", createdAt = "2024-01-10T10:00:00",
            companyId = "8", offerId = "9"))
        val leads = loaded(openLeads(signIn()))

        tapRow(leads, 2)
        val offer = next(leads, LeadActivity::class.java)
        // substringAfter drops the date, user and service so only the offer part and the answer
        // time are compared.
        assertEquals("Botox con 20% de descuento | Available until 31 dic 2030 | -20% | Usually answers in less than 24 hours",
            texts(row(answers(offer.get()), 0)).substringAfter("Botox | "))
        offer.get().findViewById<View>(R.id.lead_offer_banner).performClick()
        // The offer banner opens the site's offer page, built on the stored base URL.
        assertEquals(ServiceGenerator.storedApiBaseUrl + "/ofertas/7", shadowOf(offer.get()).nextStartedActivity.getStringExtra("url"))

        back(offer, leads)
        tapRow(leads, 1)
        val appointment = next(leads, LeadActivity::class.java)
        assertEquals("10 mar 2030 | 10-11 | Usually answers in 24 to 48 hours",
            texts(row(answers(appointment.get()), 0)).substringAfter("Liposucción | "))

        back(appointment, leads)
        tapRow(leads, 4)
        val expired = next(leads, LeadActivity::class.java).get()
        // Position 4 is the offer lead added above, whose offer is past its due date.
        assertEquals("10/1/24 | lucia88 | Peeling a mitad de precio | This offer has expired. | Usually answers in more than 48 hours",
            texts(row(answers(expired), 0)))
    }

    @Test
    fun anAttachmentOpensInAViewerOrDownloads() {
        val lead = openLead(loaded(openLeads(signIn())), 3).get()
        // A lambda, so each call fetches the first attachment view again from a freshly built
        // answer row.
        val attachment = { (row(answers(lead), 1).findViewById<ViewGroup>(R.id.answer_attachments)).getChildAt(0) }

        // No app on the device opens it: the user may download it.
        attachment().performClick()
        // With no app able to open the file, a dialog offers a download on its neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Downloading presupuesto.pdf", ShadowToast.getTextOfLatestToast())
        // Exactly one request has reached the download service.
        assertEquals(1, shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)

        val url = ServiceGenerator.storedApiBaseUrl + "/files/1/presupuesto.pdf"
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Registers an activity for the view intent, so the second click opens the file instead of
        // asking.
        shadowOf(app.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply {
            activityInfo = shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("viewer", "viewer.View"))
        })
        attachment().performClick()
        assertEquals(url, shadowOf(lead).nextStartedActivity.dataString)
    }

    @Test
    fun theClinicCanBeCalledOrItsPageOpened() {
        val lead = openLead(loaded(openLeads(signIn())), 3).get()

        shadowOf(lead).clickMenuItem(R.id.action_call)
        val dial = shadowOf(lead).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the clinic's number as a tel: URI.
        assertEquals("tel:+34 910 000 005", dial.dataString)

        lead.findViewById<View>(R.id.actionbar_title).performClick()
        val page = shadowOf(lead).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        // Tapping the title opens the clinic's page in the app's web view.
        assertEquals(ServiceGenerator.storedApiBaseUrl + "/centros/clinica-sol", page.getStringExtra("url"))
    }

    @Test
    fun laterReturnsReloadTheConversationAndTheInbox() {
        val leads = loaded(openLeads(signIn()))
        val lead = openLead(leads, 3)

        // Back from the clinic's page the answers are not reloaded; after the app was in the
        // background they are.
        lead.get().findViewById<View>(R.id.actionbar_title).performClick()
        // Pause and resume alone, as when returning from the page, must not reload the answers.
        lead.pause().resume()
        lead.pause().stop()
        server.store.answers.add(Answer(id = "950", leadId = "100", senderName = "Clínica Sol",
            createdAt = "2024-02-08T10:00:00", text = "¿Le confirmamos la cita?"))
        // After a stop, restart and resume reload, so the answer added meanwhile shows as a fourth
        // entry.
        lead.restart().resume()
        waitUntil { answerTexts(lead.get()).size == 4 }

        // The same for the inbox, back from the lead.
        back(lead, leads)
        leads.pause().stop()
        server.store.answers.add(Answer(id = "951", leadId = "102", senderName = "Estética Luna",
            createdAt = "2024-04-03T09:00:00", text = "Tenemos hueco el lunes."))
        leads.restart().resume()
        // The inbox reloads the same way after a stop, and its top row shows the new answer's date
        // and a counter of 1.
        waitUntil { rows(leads.get())[0].startsWith("3/4/24 | 1 |") }
    }
}
