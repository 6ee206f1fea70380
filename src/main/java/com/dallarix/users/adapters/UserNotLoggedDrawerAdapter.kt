/*
 * Fills the drawer shown to users who are not logged in, with one row per menu string. Each row
 * shows its text plus an icon and background colour chosen by position. Only positions 0, 1 and 2
 * get an icon and colour, so the order of menuItems must match the order in getView.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dallarix.users.R

class UserNotLoggedDrawerAdapter
/**
 * Constructor
 *
 */(
        // Context
        private val context: Context,
        private val menuItems: Array<String>?) : BaseAdapter() {
    // Created once and reused for every row inflation.
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        // A null array gives an empty drawer.
        return menuItems?.size ?: 0
    }

    override fun getItem(position: Int): String? {
        return if (menuItems != null) this.menuItems[position] else null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        // Inflates a row only when no recycled one is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_drawer, parent, false)
        }

        val text = convertView?.findViewById<TextView>(R.id.text)
        val imageView = convertView?.findViewById<ImageView>(R.id.image)

        //Title
        text?.text = menuItems?.get(position)

        // Positions past 2 set neither an icon nor a background.
        when (position) {
            0 -> {
                imageView?.setImageResource(R.drawable.ic_login_w)
                convertView?.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_66))
            }

            1 -> {
                imageView?.setImageResource(R.drawable.ic_register_w)
                convertView?.setBackgroundColor(ContextCompat.getColor(context, R.color.pink))
            }

            2 -> {
                imageView?.setImageResource(R.drawable.ic_facebook_w)
                convertView?.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_facebook))
            }
        }

        return convertView
    }
}
