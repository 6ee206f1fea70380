package com.dallarix.users.activities

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.dallarix.users.R
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager

/**
 * Congratulation screen that shows the project's app name. The close button only finishes the
 * activity.
 */
class OutstandingUserActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstanding_user)
        val congrats: TextView = findViewById(R.id.congrats)
        val wording = getString(R.string.congrats)
        congrats.text = wording

        val info: TextView = findViewById(R.id.info_text)
        // The app name is appended after a single space, e.g. info text + " " + appName.
        val wording0 = getString(R.string.outstanding_user_info_txt) + " " + Project.project.appName
        info.text = wording0

        var closeButton: ImageButton = findViewById(R.id.close_button) as ImageButton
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
