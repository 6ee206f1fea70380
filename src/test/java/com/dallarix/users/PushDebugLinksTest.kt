package com.dallarix.users

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallarix.users.activities.DebugSetupActivity
import com.dallarix.users.activities.LeadsActivity
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.activities.OutstandingUserActivity
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.bus.EventBus
import com.dallarix.users.config.AppStatus
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.fragments.WebViewFragment
import com.dallarix.users.model.Project
import com.dallarix.users.pushnotifications.FirebaseCloudMessagingService
import com.dallarix.users.pushnotifications.PushNotificationsAgent
import com.dallarix.users.security.Credentials
import com.dallarix.users.security.CredentialsManager
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.onesignal.OSNotification
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

/**
 * J22 push notifications, J24 the debug environment screen, crash reporting and dynamic links.
 */
@RunWith(RobolectricTestRunner::class)
class PushDebugLinksTest : AppTestSupport() {

    private val app get() = RuntimeEnvironment.getApplication()

    // Paused at the end: EventBus is one subject for the whole JVM.
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * setup() takes the activity through create, start and resume before returning it. The
     * controller is kept in screens so that pauseScreens can reach it. A null intent lets
     * Robolectric build a default one for the class.
     */
    private fun <T : Activity> screen(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().also { screens.add(it) }.get()

    /**
     * Runs before each test, and so before any StartupActivity that test builds; the returned flag
     * is thrown away.
     */
    @Before
    fun returningDevice() {
        // The first run goes to the onboarding tour instead of the main screen.
        AppStatus.isFirstExecution()
    }

    @After
    fun pauseScreens() {
        // JUnit builds a new instance for each test, so this list holds only the current test's
        // screens; they are paused, not destroyed.
        screens.forEach { it.pause() }
    }

    @Test
    fun loginRegistersTheDeviceAndAnOpenedPushOpensItsLead() {
        // Hands the service a token as FCM would; the registration checked below must carry this
        // same token.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onNewToken("fcm-token-1")
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)
        CredentialsManager.getInstance().storeCredentials(Credentials("user@example.com", "secret123"))
        screen(StartupActivity::class.java)

        // Registration follows the automatic log-in asynchronously, so the test polls the server's
        // device list for user 42, the id the server gives this account.
        waitUntil { server.store.devices.any { it.userId == "42" } }
        val device = server.store.devices.single { it.userId == "42" }
        // One string checks both values: the token given to onNewToken, and an external id holding
        // 13, the project id the pushes below carry, and the user id 42.
        assertEquals("fcm-token-1 users:13:42", "${device.pushToken} ${device.externalUserId}")

        val received = mutableListOf<Any>()
        // Subscribed before the push arrives and disposed right after it, so nothing stays
        // subscribed on the JVM-wide EventBus.
        val disposable = EventBus.listen(PushNotificationsAgent.Event.PushNotificationReceived::class.java).subscribe { received.add(it) }
        val push = push("""{"correlationId":"c-1","projectId":"13","leadId":"100","action":"LEAD_HAS_BEEN_ANSWERED"}""")
        OneSignal.receiveNotification(push)
        disposable.dispose()
        assertEquals(1, received.size)

        // Simulates a tap: the opened handler starts a screen through the Application that
        // ServiceLocator holds, and startedFromPush finds it there.
        OneSignal.openNotification(push)
        val opened = startedFromPush()
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals("LEAD_HAS_BEEN_ANSWERED 100", "${opened.getStringExtra("action")} ${opened.getStringExtra("leadId")}")
        // MainActivity built from that intent passes the lead on by starting LeadsActivity with
        // the same leadId.
        val main = screen(MainActivity::class.java, opened)
        val leads = shadowOf(main).nextStartedActivity
        assertEquals(LeadsActivity::class.java.name, leads.component?.className)
        assertEquals("100", leads.getStringExtra("leadId"))
    }

    @Test
    fun openedPushWithAUrlOpensThePageAndOutstandingPushItsScreen() {
        ServiceGenerator.storeApiBaseUrlAndLocale(app, Project.Estetica_ES)

        OneSignal.openNotification(push("""{"correlationId":"c-2","projectId":"13","url":"/consultas/botox","action":"QUESTION_HAS_BEEN_ANSWERED"}"""))
        val community = startedFromPush()
        assertEquals("/consultas/botox", community.getStringExtra("url"))
        val main = screen(MainActivity::class.java, community)
        // Fragment commits run later, so they are executed first; otherwise findFragmentById could
        // miss the page MainActivity added.
        main.supportFragmentManager.executePendingTransactions()
        val page = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page is WebViewFragment)
        assertEquals("/consultas/botox", page!!.arguments?.getString("path"))

        // A push with only an action, and no url or leadId, makes MainActivity open
        // OutstandingUserActivity.
        OneSignal.openNotification(push("""{"correlationId":"c-3","projectId":"13","action":"USER_HAS_BECOME_OUTSTANDING"}"""))
        val outstanding = screen(MainActivity::class.java, startedFromPush())
        assertEquals(OutstandingUserActivity::class.java.name, shadowOf(outstanding).nextStartedActivity.component?.className)
    }

    @Test
    fun debugEnvironmentButtonsStoreAndShowTheirEnvironment() {
        // BuildConfig is a release build, where Startup's logo opens no debug screen.
        val activity = screen(DebugSetupActivity::class.java)
        val current = activity.findViewById<TextView>(R.id.current_environment)
        assertEquals("WARNING: Production", current.text.toString())

        // Each pair maps a button to its expected label, environment preference and URL suffix,
        // joined by spaces: vm_button gives Virtual Machine, VM and .vm.example. Production's
        // suffix is empty, so its string ends in a space.
        for ((button, shown) in listOf(R.id.vm_button to "Virtual Machine VM .vm.example", R.id.ci_button to "CI CI .ci.example",
                R.id.production_button to "WARNING: Production PRODUCTION ")) {
            activity.findViewById<View>(button).performClick()
            assertEquals(shown, "${current.text} ${preferences.getString("environment", "")} ${ServiceGenerator.storedBaseUrlSuffix}")
        }
        // The base URL is built again for the current country (Spain when none was chosen); a
        // release build's hosts take no suffix.
        assertEquals(Project.Estetica_ES.getDomain(), ServiceGenerator.storedApiBaseUrl)
    }

    @Test
    fun pullRequestFormNeedsBothIdsAndStoresTheHostPrefix() {
        val activity = screen(DebugSetupActivity::class.java)
        activity.findViewById<View>(R.id.pull_request_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pr_layout).visibility)
        activity.findViewById<EditText>(R.id.pr_jenkins_id).setText("42")

        // Saving with only the first id filled opens the Incomplete Configuration dialog and
        // leaves the stored prefix empty.
        activity.findViewById<View>(R.id.pr_save_button).performClick()
        assertEquals("Incomplete Configuration", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        assertEquals("", ServiceGenerator.storedBaseUrlPrefix)

        activity.findViewById<EditText>(R.id.pr_jira_id).setText("17")
        activity.findViewById<View>(R.id.pr_save_button).performClick()
        // With both ids the prefix is the first id, -devops-, the second id and a dot: 42 and 17
        // give 42-devops-17.
        assertEquals("Pull Request 42-devops-17. .staging.example", "${activity.findViewById<TextView>(R.id.current_environment).text} " +
            "${ServiceGenerator.storedBaseUrlPrefix} ${ServiceGenerator.storedBaseUrlSuffix}")
        // The shown URL joins prefix and suffix with a single dot, not the two that plain
        // concatenation would give.
        assertEquals("42-devops-17.staging.example", activity.findViewById<TextView>(R.id.pull_request_url).text.toString())
    }

    @Test
    fun crashReportingIsOnAtTheAppStart() {
        // Where Crashlytics keeps the setting the app gives it.
        val settings = app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
        // The default is false, so this passes only if the app wrote true under this key while the
        // Application started.
        assertTrue(settings.getBoolean("firebase_crashlytics_collection_enabled", false))
    }

    @Test
    fun dynamicLinkTheAppIsOpenedWithReachesMainAsItsUrl() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://uu5ew.app.goo.gl/consultas"))
        // Checks the manifest: a VIEW intent for this link must resolve to StartupActivity through
        // its intent filter.
        assertEquals(StartupActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)

        val startup = screen(StartupActivity::class.java, link)
        // Without Play services the link can't be resolved: the screen takes the intent's data.
        waitUntil { startup.isFinishing }
        val main = shadowOf(startup).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals("https://uu5ew.app.goo.gl/consultas", main.getStringExtra("url"))
    }

    @Test
    fun aResolvedLinkChoosesTheSiteOnlyWhenItIsOnASite() {
        // A fresh install opened through an e-mail's tracked link: Play services hands the app
        // the link it resolved in the intent. Its host is not a site, so no site is chosen.
        val startup = screen(StartupActivity::class.java, resolvedLink("https://uu5ew.app.goo.gl/t0k3n"))
        waitUntil { startup.isFinishing }
        assertEquals("https://uu5ew.app.goo.gl/t0k3n", shadowOf(startup).nextStartedActivity.getStringExtra("url"))
        assertEquals("", ServiceGenerator.storedApiBaseUrl)

        val onSite = screen(StartupActivity::class.java, resolvedLink("https://www.dallarix.com/consultas"))
        waitUntil { onSite.isFinishing }
        // A link on the site stores only its scheme and host as the API base URL; the /consultas
        // path is dropped.
        assertEquals("https://www.dallarix.com", ServiceGenerator.storedApiBaseUrl)
    }

    /**
     * Builds a VIEW intent with no data. The link travels only in DynamicLinkData, serialized into
     * the extras under the key the Firebase Dynamic Links library reads.
     */
    private fun resolvedLink(link: String) = Intent(Intent.ACTION_VIEW).also {
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(null, link, 0, 0L, null, null), it,
            "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }

    /**
     * The screen the push agent started last. ServiceLocator, a singleton, keeps the Application
     * of the test that built it: that Application starts screens through its own test's
     * Instrumentation, which records them (its reader is package-private).
     */
    private fun startedFromPush(): Intent {
        val context = ServiceLocator.getInstance().applicationContext as ContextWrapper
        val thread = ReflectionHelpers.getField<Any>(context.baseContext, "mMainThread")
        val instrumentation = shadowOf(ReflectionHelpers.getField<Instrumentation>(thread, "mInstrumentation"))
        // getNextStartedActivity removes the intent it returns from the recorded list, so each
        // push's screen is read once.
        return ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity")
    }

    /**
     * Every push shares the same id, title and body. Only additionalData, parsed from the JSON
     * text, varies, and it carries the fields the app acts on.
     */
    private fun push(customData: String) = OSNotification().apply {
        payload = OSNotificationPayload().apply {
            notificationID = "n-1"
            title = "Dallarix"
            body = "New answer"
            additionalData = JSONObject(customData)
        }
    }
}
