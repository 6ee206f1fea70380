/*
 * Feeds a spinner with a list of countries, drawing each row as the country's localized name and
 * its flag icon. Unlike the grid adapter it has no selection state, so a given country always
 * looks the same wherever it appears. A null list gives an empty spinner, and rows are ids by
 * position.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dallarix.users.R
import com.dallarix.users.model.Country

class CountrySpinnerAdapter (
    private val context: Context,
    private val items: ArrayList<Country>?)
    : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Used for both the closed spinner and its drop-down rows, because BaseAdapter's
     * getDropDownView calls getView unless overridden.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_country_spinner, parent, false)
        }
        val data = getItem(position) as Country?
        val textView = view?.findViewById<TextView>(R.id.country_name)
        if (textView != null) {
            // The name comes from a string resource, so it follows the device language.
            textView.text = context.getString(data!!.nameResourceId)
        }

        val imageView = view?.findViewById<ImageView>(R.id.country_flag)

        // Each of the twelve countries maps to one flag drawable, with no selected or unselected
        // variant.
        if (imageView != null && data != null) {
            when (data) {
                Country.Argentina -> imageView.setImageResource(R.drawable.ic_ar)
                Country.Colombia -> imageView.setImageResource(R.drawable.ic_co)
                Country.France -> imageView.setImageResource(R.drawable.ic_fr)
                Country.Italy -> imageView.setImageResource(R.drawable.ic_it)
                Country.Brazil -> imageView.setImageResource(R.drawable.ic_br)
                Country.Chile -> imageView.setImageResource(R.drawable.ic_cl)
                Country.Mexico -> imageView.setImageResource(R.drawable.ic_mx)
                Country.Spain -> imageView.setImageResource(R.drawable.ic_es)
                Country.Polonia -> imageView.setImageResource(R.drawable.ic_pl)
                Country.Czech -> imageView.setImageResource(R.drawable.ic_cs)
                Country.Germany -> imageView.setImageResource(R.drawable.ic_de)
                Country.Slovakia -> imageView.setImageResource(R.drawable.ic_sk)
            }
        }
        return view
    }
}
