package com.dallarix.users

import android.os.Looper
import androidx.preference.PreferenceManager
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
