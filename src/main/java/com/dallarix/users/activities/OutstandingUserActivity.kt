/*
 * Shows a congratulations screen naming the project app, with a close button that simply finishes
 * the activity. A screen view is reported on every resume.
 */
package com.dallarix.users.activities

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.dallarix.users.R
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager

class OutstandingUserActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstanding_user)
        val congrats: TextView = findViewById(R.id.congrats)
        congrats.text = getString(R.string.congrats)

        val info: TextView = findViewById(R.id.info_text)
        // Example: the info text, a space, then Project.project.appName appended in code, not
        // through a format argument.
        info.text = getString(R.string.outstanding_user_info_txt) + " " + Project.project.appName

        val closeButton: ImageButton = findViewById(R.id.close_button)
        closeButton.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)
    }
    companion object {

        private val screen = AnalyticsManager.Screen.OUTSTANDING

    }
}
