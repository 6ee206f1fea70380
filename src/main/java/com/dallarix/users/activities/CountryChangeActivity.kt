/*
 * Lets the user pick a country from a grid and then return to MainActivity. The grid's click
 * listener and the adapter share the selected index in selectedCountry. The confirm button looks
 * up the Project for that index. If the lookup returns the project already in use, MainActivity
 * opens with no extras. In every other case, MainActivity gets the "closeSession" extra, and a
 * differing project also has its API base URL, locale and tracking configuration stored first.
 */
package com.dallarix.users.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.GridView
import androidx.appcompat.widget.Toolbar
import com.dallarix.users.ApplicationController
import com.dallarix.users.R
import com.dallarix.users.adapters.CountryGridAdapter
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Project
import com.dallarix.users.tracking.AnalyticsManager

class CountryChangeActivity : AbstractActivity() {

    private var countryGridAdapter: CountryGridAdapter? = null
    /**
     * Index into Country.availableCountries; it starts at 0, so the first country is highlighted
     * unless the current one is found.
     */
    private var selectedCountry: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_change)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.title = getString(R.string.country_change)
            toolbar.setNavigationIcon(R.drawable.close_grey)
            toolbar.setNavigationOnClickListener {
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(0, R.anim.activity_fade_out)
                finish()
            }
        }
        val gridView = findViewById<GridView>(R.id.countries_gridview)
        // The field and the adapter's highlight are both updated, and notifyDataSetChanged redraws
        // the grid so only the tapped cell shows as selected.
        gridView.setOnItemClickListener { _, _, position, _ ->
            selectedCountry = position
            countryGridAdapter?.setSelectedCountry(position)
            countryGridAdapter?.notifyDataSetChanged()
        }
        val countries = Country.availableCountries
        val currentCountry = Project.project.country
        // Keep the first country selected when the current one is not listed
        val currentIndex = countries.indexOfFirst { it === currentCountry }
        if (currentIndex >= 0) {
            selectedCountry = currentIndex
        }

        countryGridAdapter = CountryGridAdapter(this, countries, selectedCountry)
        gridView.adapter = countryGridAdapter

        findViewById<Button>(R.id.country_change_button)?.setOnClickListener {
            val countryHasChanged = if (selectedCountry in countries.indices) {
                // A null Project from getProject falls through to ?: false.
                Project.getProject(this@CountryChangeActivity, countries[selectedCountry])?.let {
                    if (Project.project === it) {
                        true
                    } else {
                        // Only a project differing from Project.project gets its base URL and
                        // locale stored and tracking refreshed before leaving.
                        ServiceGenerator.storeApiBaseUrlAndLocale(this, it)
                        ApplicationController.getInstance()!!.updateTrackingConfiguration()
                        false
                    }
                } ?: false
            } else {
                false
            }

            val intent = Intent(this@CountryChangeActivity, MainActivity::class.java)
            // The extra is set for a differing project, a null lookup or an out-of-range index;
            // only a match with the current project omits it.
            if (!countryHasChanged) {
                intent.putExtra("closeSession", true)
            }
            startActivity(intent)
            overridePendingTransition(0, R.anim.activity_fade_out)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including returns from other screens, not only on creation.
        AnalyticsManager.instance.screenViewed(screen)
    }

    companion object {
        private val screen: AnalyticsManager.Screen = AnalyticsManager.Screen.COUNTRY_CHANGE
        private val screenName: String = screen.label
    }
}
