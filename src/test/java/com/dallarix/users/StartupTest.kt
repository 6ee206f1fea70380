/*
 * Checks that a freshly started StartupActivity shows its log-in, register, Facebook and guest
 * buttons, and that ApplicationController's instance is set.
 */
package com.dallarix.users

import android.view.View
import com.dallarix.users.activities.StartupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupTest : AppTestSupport() {

    @Test
    fun firstStartOffersAccessRegisterFacebookAndGuest() {
        val activity = show(StartupActivity::class.java).get()
        assertTrue(ApplicationController.getInstance() != null)
        // A button that is hidden or gone fails this check, as does one that is missing.
        for (id in listOf(R.id.access_button, R.id.register_button, R.id.access_fb_button, R.id.no_register_button))
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
    }
}
