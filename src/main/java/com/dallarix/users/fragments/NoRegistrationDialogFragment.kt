/*
 * Dialog for continuing without registration: the user picks a country, accepts the legal terms
 * and proceeds. The project is rebuilt from the stored API base URL given to newInstance. The
 * spinner preselects that project's country and the texts are shown in its locale. Each spinner
 * change looks up the country's project; when it differs, its base URL and locale are stored and
 * tracking and labels are refreshed. The login button works only while the legal checkbox is
 * checked. Pressing it stores the project again, tracks an invited event, passes the project to
 * the host activity and dismisses the dialog.
 */
package com.dallarix.users.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.activities.StartupActivity
import com.dallarix.users.activities.WebViewActivity
import com.dallarix.users.adapters.CountrySpinnerAdapter
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.LegalAdvicePath
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager
import java.util.Locale

class NoRegistrationDialogFragment : DialogFragment(), AdapterView.OnItemSelectedListener {
    /**
     * Set in onViewCreated by casting the host activity, so the dialog must be hosted by a
     * StartupActivity.
     */
    lateinit var noRegistrationDialogActivityContract: NoRegistrationDialogActivityContract
    private var project: Project? = null

    private var acceptLegalCheckbox: CheckBox? = null
    private var dismissButton: ImageButton? = null
    private var loginButton: Button? = null
    private var legalAdviceButton: Button? = null
    private var countriesSpinner: Spinner? = null
    /**
     * Index into Country.availableCountries to preselect; it stays 0 when there is no project or
     * no matching country.
     */
    private var selectedCountryIndex = 0
    /**
     * Title sent to the legal web view; updateLabels replaces it with the text for the chosen
     * country.
     */
    private var legalTitle: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.fragment_no_registration,
            container
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments or without a stored URL, project stays null and the spinner starts at
        // the first country.
        if (arguments != null) {
            val storedApiBaseUrl = arguments?.getString(PARAM_STORED_API_BASE_URL)
            project = if (storedApiBaseUrl != null) Project.getProject(storedApiBaseUrl) else null
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the width in onResume, once the dialog's window exists, makes the dialog span
        // the full screen width.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noRegistrationDialogActivityContract = activity as StartupActivity
        countriesSpinner = view.findViewById<Spinner>(R.id.countries_spinner)

        // Popular campo paises
        val availableCountries = Country.availableCountries

        if (project != null) {
            for (i in availableCountries.indices) {
                val country = availableCountries[i]
                // Identity comparison: this matches only when the project holds the very same
                // Country instance as the list.
                if (country === project?.country) {
                    selectedCountryIndex = i
                    updateLabels(project?.country!!)
                    break
                }
            }
        }
        val countrySpinnerAdapter = context?.let { CountrySpinnerAdapter(it, availableCountries) }
        countriesSpinner?.adapter = countrySpinnerAdapter
        countriesSpinner?.setSelection(selectedCountryIndex)
        countriesSpinner?.onItemSelectedListener = this

        // Botón cerrar
        dismissButton = view.findViewById<ImageButton>(R.id.dismiss_button)
        dismissButton?.setOnClickListener { dismiss() }

        // Continuar sin registro
        loginButton = view.findViewById<Button>(R.id.login_button)
        // Stays disabled until the legal checkbox is checked.
        loginButton?.isEnabled = false
        loginButton?.setOnClickListener {
            // The project is rebuilt from the spinner's current country, and its base URL and
            // locale are stored before tracking is refreshed.
            val country = countriesSpinner?.selectedItem as Country
            project = context?.let { Project.getProject(it, country) } as Project
            if (context != null) {
                ServiceGenerator.storeApiBaseUrlAndLocale(context!!, project)
            }
            ApplicationController.getInstance()!!.updateTrackingConfiguration()
            AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.INVITED)
            noRegistrationDialogActivityContract.onPassDataRequested(project!!)
            dismiss()
        }

        // Consejos legales
        legalAdviceButton = view.findViewById<Button>(R.id.legal_advice_button)
        legalTitle = getString(R.string.action_terms)
        legalAdviceButton?.setOnClickListener {
            val i = Intent(context, WebViewActivity::class.java)
            // The legal URL is the current project's domain followed by the legal path for its id.
            val path = LegalAdvicePath.getPath(project?.id)
            i.putExtra("url", project?.getDomain() + path)
            i.putExtra("title", legalTitle)
            startActivity(i)
            activity?.overridePendingTransition(
                R.anim.activity_slide_in,
                R.anim.activity_slide_out
            )
        }

        // Aceptar legales
        acceptLegalCheckbox = view.findViewById<CheckBox>(R.id.accept_legal_checkbox)
        // Checking enables login and unchecking disables it again.
        acceptLegalCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            loginButton?.isEnabled = isChecked
        }
    }

    /**
     * Country Z to Y: Y's project differs, so its settings are stored and the labels change. Y to
     * Y: the lookup returns the same instance, so nothing is stored or relabelled.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val country = countriesSpinner?.selectedItem as Country
        val newProject = context?.let { Project.getProject(it, country) }
        if (newProject != null && project !== newProject) {
            if (context != null) {
                context?.let { ServiceGenerator.storeApiBaseUrlAndLocale(it, newProject) }
            }
            ApplicationController.getInstance()!!.updateTrackingConfiguration()
            updateLabels(country)
        }
        // Reassigned on every selection, so project follows the spinner's current country; it
        // becomes null when there is no context.
        project = context?.let { Project.getProject(it, country) }
    }

    /**
     * Loads strings from resources localized to the country's language and region, so the texts
     * follow the chosen country, not the device locale.
     */
    private fun updateLabels(country: Country) {
        val countryLocale = Locale(country.locale.language, country.locale.country)
        val resources = context?.let { Utils.getLocalizedResources(it, countryLocale) }
        val headerTitle = view?.findViewById<TextView>(R.id.header_title)
        val loginButton = view?.findViewById<Button>(R.id.login_button)
        val legalText = view?.findViewById<TextView>(R.id.legal_text)
        val legalAdviceButton = view?.findViewById<Button>(R.id.legal_advice_button)

        headerTitle?.text = resources?.getString(R.string.startup_no_register_btn)
        loginButton?.text = resources?.getString(R.string.login_btn)
        legalText?.text = resources?.getString(R.string.register_legal_advise_txt)
        legalAdviceButton?.text = resources?.getString(R.string.register_legal_advise_btn)
        // Legal title
        legalTitle = resources?.getString(R.string.action_terms).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {
        private const val PARAM_STORED_API_BASE_URL = "storedApiBaseUrl"

        /**
         * The URL travels in the fragment arguments, so it survives fragment recreation; onCreate
         * turns it back into a project.
         */
        fun newInstance(storedApiBaseUrl: String): NoRegistrationDialogFragment {
            val fragment = NoRegistrationDialogFragment()
            val args = Bundle()
            args.putString(PARAM_STORED_API_BASE_URL, storedApiBaseUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
