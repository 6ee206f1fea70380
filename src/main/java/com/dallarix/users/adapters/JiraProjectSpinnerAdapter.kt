/*
 * Fills a spinner with plain strings, one text row per entry, shown in the project_name view. A
 * null list counts as empty, and the id of each row is its position.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dallarix.users.R

class JiraProjectSpinnerAdapter (
    private val context: Context,
    private val items: ArrayList<String>?)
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
     * Reuses the recycled row when one is given and only replaces its text, so this row layout
     * holds no other state.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_jira_project_spinner, parent, false)
        }
        val data = getItem(position) as String?
        val textView = view?.findViewById<TextView>(R.id.project_name)
        if (textView != null) {
            // A null entry leaves the text view empty.
            textView.text = data
        }

        return view
    }
}
