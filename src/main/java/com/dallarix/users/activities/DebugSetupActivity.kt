/*
 * Debug screen that switches the backend environment used by ServiceGenerator. Each preset button
 * stores a suffix and an Environment, clears the prefix, refreshes the label, and then calls
 * saveBaseUrl for the current Project. The pull-request form builds a prefix from a Jenkins id,
 * the Jira project chosen in the spinner and a Jira id, then stores it with the pull-request
 * suffix. The label is always derived from the stored suffix, so it reflects what ServiceGenerator
 * holds rather than which button was last pressed.
 */
package com.dallarix.users.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.dallarix.users.R
import com.dallarix.users.adapters.JiraProjectSpinnerAdapter
import com.dallarix.users.connection.Environment
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.JiraProject
import com.dallarix.users.model.Project

/**
 * Allows developers to get a fast access to the environments by setting custom base URLs at runtime.
 */
class DebugSetupActivity : AbstractActivity() {
    private var currentEnvironment: TextView? = null
    private var pullRequestUrl: TextView? = null
    /**
     * Assigned only in the save handler, right before it is read, so it is never read
     * uninitialised.
     */
    private lateinit var jiraProject: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_setup)
        currentEnvironment = findViewById(R.id.current_environment)
        pullRequestUrl = findViewById(R.id.pull_request_url)
        val prLayout: LinearLayout = findViewById(R.id.pr_layout)
        val prSaveButton: Button = findViewById(R.id.pr_save_button)
        val jiraProjectSpinner = findViewById<Spinner>(R.id.jira_project_spinner)
        val prJenkinsId = findViewById<TextView>(R.id.pr_jenkins_id)
        val prJiraId = findViewById<TextView>(R.id.pr_jira_id)
        jiraProjectSpinner.adapter = JiraProjectSpinnerAdapter(this, JiraProject.getJiraProjects())
        // Hidden with GONE at start, but the toggle below switches between VISIBLE and INVISIBLE,
        // so after the first tap the hidden form keeps its space.
        prLayout.visibility = View.GONE
        prSaveButton.visibility = View.GONE

        findViewById<Button>(R.id.vm_button).setOnClickListener {
            ServiceGenerator.storeBaseUrlSuffix(ServiceGenerator.SUFFIX_VIRTUAL_MACHINE)
            ServiceGenerator.storeEnvironment(Environment.VM)
            // Clearing the prefix stops a prefix left over from a pull-request setup from carrying
            // into this environment.
            ServiceGenerator.storeBaseUrlPrefix("")
            updateCurrentEnvironment()
            // saveBaseUrl runs last, after the suffix, environment and prefix have all been
            // written.
            saveBaseUrl()
        }
        findViewById<Button>(R.id.production_button).setOnClickListener {
            ServiceGenerator.storeBaseUrlSuffix(ServiceGenerator.SUFFIX_PRODUCTION)
            ServiceGenerator.storeEnvironment(Environment.PRODUCTION)
            ServiceGenerator.storeBaseUrlPrefix("")
            updateCurrentEnvironment()
            saveBaseUrl()
        }
        findViewById<Button>(R.id.ci_button).setOnClickListener {
            ServiceGenerator.storeBaseUrlSuffix(ServiceGenerator.SUFFIX_CI)
            ServiceGenerator.storeEnvironment(Environment.CI)
            ServiceGenerator.storeBaseUrlPrefix("")
            updateCurrentEnvironment()
            saveBaseUrl()
        }

        findViewById<Button>(R.id.pull_request_button).setOnClickListener {
            prLayout.visibility = if (prLayout.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            prSaveButton.visibility = if (prSaveButton.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
        }

        prSaveButton.setOnClickListener {
            jiraProject = jiraProjectSpinner.selectedItem as String
            // Both text ids must be non-empty; the spinner value is not checked.
            if (prJenkinsId.text.toString().isEmpty() || prJiraId.text.toString().isEmpty()) {
                showErrorAlert(
                    "Incomplete Configuration",
                    "Can't configure the environment with the provided information." +
                            " You must provide a PR identifier."
                )
            } else {
                // Example: Jenkins id 42, project "ABC" and Jira id 7 give "42-ABC-7.", whose
                // trailing dot joins the prefix to the host, as in "42-ABC-7.staging.example".
                val url = "${prJenkinsId.text}-$jiraProject-${prJiraId.text}."
                ServiceGenerator.storeBaseUrlSuffix(ServiceGenerator.SUFFIX_PULL_REQUEST)
                ServiceGenerator.storeBaseUrlPrefix(url)
                ServiceGenerator.storeEnvironment(Environment.PR)
                updateCurrentEnvironment()
                saveBaseUrl()
                // The error dialog is reused here as a confirmation message.
                showErrorAlert(
                    "Pull request environment",
                    "Pull request environment is set to ${url}staging.example"
                )
                pullRequestUrl!!.text ="${url}staging.example"
            }
        }

        // Allow the user to directly consult the configured url
        updateCurrentEnvironment()
    }

    /**
     * The stored suffix is compared ignoring case. An empty suffix shows the production warning,
     * and any other unmatched suffix leaves the label's previous text as it was.
     */
    private fun updateCurrentEnvironment() {
        val baseUrl = ServiceGenerator.getStoredBaseUrlSuffix()
        if (baseUrl.isEmpty()) {
            currentEnvironment?.text = "WARNING: Production"
        } else if (baseUrl.equals(ServiceGenerator.SUFFIX_VIRTUAL_MACHINE, ignoreCase = true)) {
            currentEnvironment?.text = "Virtual Machine"
        } else if (baseUrl.equals(ServiceGenerator.SUFFIX_CI, ignoreCase = true)) {
            currentEnvironment?.text = "CI"
        } else if (baseUrl.equals(ServiceGenerator.SUFFIX_PULL_REQUEST, ignoreCase = true)) {
            currentEnvironment?.text = "Pull Request"
        }
    }

    private fun saveBaseUrl() {
        // Applies the stored environment to whichever project is currently active.
        ServiceGenerator.storeApiBaseUrlAndLocale(this, Project.project)
    }
}
