/*
 * Supplies population suggestions for an autocomplete field, scoped to the current country. Typing
 * runs getFilter's performFiltering off the main thread, which first points the API client at the
 * country's project and then queries. publishResults swaps mFilterResults on the main thread and
 * refreshes the list. setCountry only changes the country used by later filtering.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.dallarix.users.R
import com.dallarix.users.connection.RegisterService
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Country
import com.dallarix.users.model.Population
import com.dallarix.users.model.Project

class PopulationAutoCompleteAdapter(private val mContext: Context, private var mCountry: Country) : BaseAdapter(), Filterable {
    /**
     * Starts empty, so getCount is zero before the first filter result arrives.
     */
    private var mFilterResults: List<Population> = ArrayList()

    fun setCountry(country: Country) {
        mCountry = country
    }

    fun setFilterResults(results: List<Population>) {
        mFilterResults = results
    }

    override fun getCount(): Int {
        return mFilterResults.size
    }

    override fun getItem(index: Int): Population {
        return mFilterResults[index]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        if (convertView == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_population_list, parent, false)
        } else {
            view = convertView
        }
        val textView = view.findViewById<TextView>(R.id.name)
        textView?.text = getItem(position).name
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()

                // The project's base URL and locale are stored first, so the request below goes to
                // the selected country's server. If no project matches, the previously stored URL
                // stays in use.
                val project = Project.getProject(mContext, mCountry)
                if (project != null) {
                    ServiceGenerator.storeApiBaseUrlAndLocale(mContext, project)
                }
                // Spaces in the typed text become '+'; for example, "San Jose" is sent as
                // "San+Jose".
                RegisterService.getPopulations(mCountry.code, constraint.toString().replace(' ', '+'))

                val list = ArrayList<Population>()

                results.values = list
                results.count = list.size
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // An empty result keeps the previous suggestions in mFilterResults and only
                // invalidates the list.
                if (results.count > 0) {
                    mFilterResults = results.values as List<Population>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }
}
