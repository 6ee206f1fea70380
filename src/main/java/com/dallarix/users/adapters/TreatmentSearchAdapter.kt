/*
 * Backs a searchable list of treatments in which each row shows a name and a toggle marking the
 * treatment as bookmarked. Nothing is shown until the filter from getFilter runs: performFiltering
 * scans mTreatmentsList for the typed text, and publishResults swaps the matches into
 * mFilterResults, which getCount, getItem and getView all read. Each bound row takes its toggle
 * state from mBookmarksList. Tapping the toggle or its surrounding layout reports the change to
 * the hosting MainActivity.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.fragment.app.FragmentActivity

import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.model.BookmarkedTreatment
import com.dallarix.users.model.TreatmentPojo

import java.util.Locale

/**
 * mTreatmentsList is only read when a filter runs, and mBookmarksList only when a row is bound, so
 * replacing either takes effect on the next search or redraw.
 */
class TreatmentSearchAdapter(private val mContext: FragmentActivity?, var mTreatmentsList: List<TreatmentPojo>?,
                             var mBookmarksList: List<BookmarkedTreatment>?) : BaseAdapter(), Filterable {

    /**
     * Holds the rows currently displayed. It is empty until a filter with a non-empty constraint
     * publishes matches.
     */
    private var mFilterResults: MutableList<TreatmentPojo> = ArrayList()

    override fun getCount() = mFilterResults.size

    override fun getItem(index: Int) = mFilterResults[index]

    /**
     * The ID is the row position, so it does not stay with a treatment when the results change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled convertView is reused, and item_treatment is inflated only when none is given.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.item_treatment, parent, false)
        }
        val treatment = getItem(position)
        if (view != null) {
            val treatmentTitle = view.findViewById<TextView>(R.id.title)
            if (treatmentTitle != null) {
                treatmentTitle.text = treatment.attributes!!.name
            }
        }
        val favButton = if (view != null) view.findViewById<ToggleButton>(R.id.favorite_button) else null
        if (favButton != null) {
            // The toggle state is set on every bind because a recycled view still carries the
            // previous row's state.
            favButton.isChecked = isBookmark(treatment)
        }

        // Enlarge the favourite button's touch area once it has been laid out
        val parentView = favButton?.parent as View
        // Posted so the hit rect is read after layout, when the button has real bounds. The
        // rect is in the coordinates of the button's parent, which takes the delegate.
        parentView.post {
            val rect = Rect()
            favButton.getHitRect(rect)
            // Hit rects are in pixels. A 48x48 button at (10,10) grows to a touch area from
            // (-90,-90) to (158,158).
            rect.top -= 100
            rect.left -= 100
            rect.bottom += 100
            rect.right += 100
            parentView.touchDelegate = TouchDelegate(rect, favButton)
        }

        val bookmarkLayout = if (view != null) view.findViewById<RelativeLayout>(R.id.favorite_button_view) else null
        if (bookmarkLayout != null) {
            // A tap on the surrounding layout does not reach the button, so the toggle is flipped
            // here before the shared handler reads its state.
            bookmarkLayout.setOnClickListener {
                favButton.isChecked = !favButton.isChecked
                favoriteButtonClicked(favButton, treatment)
            }
        }
        // A ToggleButton flips its checked state before the click listener runs, so the handler
        // sees the new value.
        favButton.setOnClickListener{ favoriteButtonClicked(favButton, treatment) }

        return view!!
    }

    /**
     * A checked toggle enables the bookmark and shows an upper-cased toast. An unchecked toggle
     * only disables it. The ID string is parsed with toInt, so a non-numeric ID throws.
     */
    private fun favoriteButtonClicked(favButton: ToggleButton, treatment: TreatmentPojo) {
        if(favButton.isChecked) {
            (mContext as MainActivity).enableBookmark(treatment.id!!.toInt())
            Toast.makeText(mContext, mContext.getString(R.string.treatment_added_txt).toUpperCase(Locale.getDefault()), Toast.LENGTH_SHORT).show()
        } else {
            (mContext as MainActivity).disableBookmark(treatment.id!!.toInt())
        }
    }

    /**
     * Scans the bookmarks linearly for an ID equal to the treatment's. A null list means no
     * bookmark.
     */
    private fun isBookmark(treatment: TreatmentPojo): Boolean {
        val id = treatment.id
        if (mBookmarksList != null) {
            var i = 0
            val lastIndex = mBookmarksList!!.size - 1
            while (i <= lastIndex) {
                if (mBookmarksList!![i].id == id) {
                    return true
                }
                i++
            }
        }
        return false
    }

    override fun getFilter(): android.widget.Filter {
        return object : android.widget.Filter() {

            /**
             * An empty constraint yields no rows. Otherwise the constraint and each name are
             * lowercased and normalised by Utils.normalizeString before a substring test, so
             * "ther" matches "Physiotherapy".
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val results = FilterResults()
                val filterResultsData = ArrayList<TreatmentPojo>()
                if (constraint.toString().isEmpty()) {
                    results.values = ArrayList<TreatmentPojo>()
                    results.count = 0
                } else {
                    if (mTreatmentsList != null && !mTreatmentsList!!.isEmpty() ) {
                        for (treatment in mTreatmentsList!!) {
                            val filterMask = Utils.normalizeString(constraint.toString().toLowerCase(Locale.getDefault()))
                            val treatmentName = Utils.normalizeString(treatment.attributes!!.name!!.toLowerCase(Locale.getDefault()))
                            if (treatmentName.contains(filterMask)) {
                                // Treatments whose IDs match case-insensitively are listed once,
                                // and the first one found is kept.
                                val addTreatment = filterResultsData.none { it.id.equals(treatment.id, ignoreCase = true) }
                                if(addTreatment) {
                                    filterResultsData.add(treatment)
                                }
                            }
                        }
                    }
                }
                results.values = filterResultsData
                results.count = filterResultsData.size
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // With zero matches the list is cleared and the data set is invalidated rather
                // than merely changed.
                if (results.count > 0) {
                    mFilterResults = results.values as MutableList<TreatmentPojo>
                    notifyDataSetChanged()
                } else {
                    mFilterResults.clear()
                    notifyDataSetInvalidated()
                }
            }
        }
    }

}
