package com.dallarix.users

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.dallarix.users.config.UserDefaults
import com.dallarix.users.fragments.WebViewFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.ApiStubServer
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Base of the app's tests: the API server replacement runs on a free port and the app's
 * `users.api.url` setting points every API call at it.
 */
abstract class AppTestSupport {

    lateinit var server: ApiStubServer

    @Before
    fun startServer() {
        server = ApiStubServer().start()
        System.setProperty("users.api.url", server.baseUrl)
    }

    /**
     * Robolectric leaves a test's activities resumed: paused here, so that their subscriptions to
     * the app's static EventBus end with the test instead of answering the next test's events.
     */
    @After
    fun pauseActivities() {
        for (activity in ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("users.api.url")
        FirebaseApp.clearInstancesForTest()
    }

    val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Runs the main looper until the condition holds: server answers arrive on other threads. The
     * app's clock moves on with the real one, for what other threads schedule on it (Picasso
     * delivers its images in batches, 200 ms apart).
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Bounded: idle() never returns while a view keeps asking for frames (a fading
            // scroll bar, a spinning progress bar), as each frame moves the clock on.
            val looper = shadowOf(Looper.getMainLooper())
            var tasks = 0
            while (!looper.isIdle && tasks++ < 500) looper.runOneTask()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Calls the app's web interface as a page's script does: by the name it is registered under,
     * reaching only its @JavascriptInterface methods, on a thread of the web view's.
     */
    fun callFromPage(web: WebView, method: String, vararg args: String) {
        val target = shadowOf(web).getJavascriptInterface(WebViewFragment.JAVASCRIPT_INTERFACE)
        val exposed = target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java) }
        thread { exposed.invoke(target, *args) }.join()
    }

    /** Creates, starts and resumes the activity, as Android does when it is opened. */
    fun <T : Activity> show(activity: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(activity, intent).setup()

    /** Opens the screen that `from` started last (it must be `to`); `from` is paused, as Android does. */
    fun <T : Activity> follow(from: ActivityController<*>, to: Class<T>): ActivityController<T> {
        val intent = shadowOf(from.get()).nextStartedActivity
        assertEquals(to.name, intent?.component?.className)
        from.pause()
        return show(to, intent)
    }

    /**
     * Makes this start the app's first (AppStatus) or a later one. UserDefaults, a singleton, keeps
     * the preferences of the first test's Application, so the flag outlives a test.
     */
    fun firstRun(first: Boolean) {
        val field = UserDefaults::class.java.getDeclaredField("userPreferences").apply { isAccessible = true }
        val editor = (field.get(UserDefaults) as SharedPreferences).edit()
        if (first) editor.remove(UserDefaults.Keys.firstExecution) else editor.putBoolean(UserDefaults.Keys.firstExecution, false)
        editor.commit()
    }
}
