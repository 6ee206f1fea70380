package com.dallarix.users

import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubserver.ApiStubServer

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

    /** Runs the main looper until the condition holds: server answers arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }
}
