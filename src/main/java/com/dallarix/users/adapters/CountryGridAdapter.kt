/*
 * Backs a grid of country cells, each showing a localized country name and a flag, with at most
 * one cell highlighted. The highlight is a position index held in the adapter. getView compares
 * each position with it to pick a turquoise or grey text color and a selected or unselected flag
 * drawable. setSelectedCountry only stores the new index and does not call notifyDataSetChanged,
 * so visible cells keep their old look until the caller refreshes the grid. A null item list is
 * treated as empty.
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
import com.dallarix.users.model.Country

class CountryGridAdapter (
    private val context: Context,
    private val items: ArrayList<Country>?,
    private var selectedCountry:Int)
    : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Stores the index only. Cells already on screen are not redrawn here, so the caller must
     * refresh the grid after calling this.
     */
    fun setSelectedCountry(selectedCountry: Int){
        this.selectedCountry = selectedCountry
    }

    override fun getCount(): Int {
        // A null list yields zero, so the grid asks for no views and getItem is never reached with
        // a null list.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so ids are not stable if the list order changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Reuses a recycled cell when the grid offers one. Every field below is set again on each
        // call so that no state from the previous position remains.
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_country_grid, parent, false)
        }
        // Cast back to Country, because getItem is typed Any? by BaseAdapter.
        val data = getItem(position) as Country?
        val textView = view?.findViewById<TextView>(R.id.country_name)
        if (textView != null) {
            textView.text = context.getString(data!!.nameResourceId)
            // With selectedCountry = 2, only position 2 gets turquoise text and every other
            // position gets grey_66.
            if(position == selectedCountry){
                textView.setTextColor(ContextCompat.getColor(context, R.color.turquoise))
            }else{
                textView.setTextColor(ContextCompat.getColor(context, R.color.grey_66))
            }
        }

        val imageView = view?.findViewById<ImageView>(R.id.country_flag)
        if (imageView != null) {
            // Each country maps to a pair of drawables, one for selected and one for unselected.
            // For Polonia, Czech, Germany and Slovakia the unselected one is the _off variant
            // rather than _big. A Country not listed here leaves the image unchanged.
            when (data) {
                Country.Argentina -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_ar_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_ar_big)
                }
                Country.Colombia -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_co_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_co_big)
                }
                Country.France -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_fr_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_fr_big)
                }
                Country.Italy -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_it_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_it_big)
                }
                Country.Brazil -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_br_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_br_big)
                }
                Country.Chile -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_cl_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_cl_big)
                }
                Country.Mexico -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_mx_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_mx_big)
                }
                Country.Spain -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_es_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_es_big)
                }
                Country.Polonia -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_pl_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_pl_off)
                }
                Country.Czech -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_cs_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_cs_off)
                }
                Country.Germany -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_de_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_de_off)
                }
                Country.Slovakia -> if(position == selectedCountry){
                    imageView.setImageResource(R.drawable.ic_sk_on)
                }else{
                    imageView.setImageResource(R.drawable.ic_sk_off)
                }
                else -> {}
            }
        }
        return view
    }
}
