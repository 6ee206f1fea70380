/*
 * Feeds an expandable list with treatment categories as groups and their treatments as children,
 * looking up each category's children in the map by the category object itself. Group rows show a
 * name, a count and a remote image, and change their background, icon and height with expansion.
 * Child rows change their look when they are last in their group and carry a bookmark toggle. A
 * row's bookmark state comes from mBookmarksList, but toggling goes to the hosting MainActivity,
 * and this adapter never changes mBookmarksList itself.
 */
package com.dallarix.users.adapters

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.fragment.app.FragmentActivity

import com.dallarix.users.R
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.connection.CustomPicasso
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.BookmarkedTreatment
import com.dallarix.users.model.TreatmentModule
import com.dallarix.users.model.TreatmentPojo

import java.util.Locale

/**
 * The lists are public vars, so callers can swap them, but the list only re-reads them after the
 * adapter is notified of a data change.
 */
internal class TreatmentsAdapter(// Context
        private val mContext: FragmentActivity?,
        //The list of categories
        var mCategoriesList: List<TreatmentModule>?,
        // The list of treatments
        var mTreatmentsListDataChild: HashMap<TreatmentModule, List<TreatmentPojo>>?,
        var mBookmarksList: List<BookmarkedTreatment>?) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws if the category list is null, the position is out of range, or the map has no
        // entry for that category; the map lookup relies on TreatmentModule's equals and hashCode.
        return this.mTreatmentsListDataChild?.get(this.mCategoriesList!![groupPosition])!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val data = getChild(groupPosition, childPosition) as TreatmentPojo

        // Reuses the recycled row when given; otherwise it inflates against the parent so the row
        // gets list layout params without being attached.
        val view: View = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_treatment, parent, false)

        val categoryDivider = view.findViewById<View>(R.id.category_divider)
        val itemLayout = view.findViewById<View>(R.id.item_layout)
        // The cast holds for rows inflated against the list parent, and both branches below reset
        // the height because a recycled row may carry the other state.
        var layoutParams = view.layoutParams as AbsListView.LayoutParams

        // The last child gets a closing background, a visible divider and its own height; a
        // last-child row reused mid-group is reset by the else branch.
        if (isLastChild) {
            itemLayout?.background = mContext?.getDrawable(R.drawable.bg_treatment_last_child)
            categoryDivider?.visibility = View.VISIBLE
            // getDimension returns pixels as a Float and toInt truncates, so 48.75 px becomes 48.
            layoutParams.height = mContext?.resources?.getDimension(R.dimen.treatment_last_height)!!.toInt()
            view.layoutParams = layoutParams
        } else {
            itemLayout?.background = mContext?.getDrawable(R.drawable.bg_treatment_child)
            categoryDivider?.visibility = View.GONE
            layoutParams.height = mContext?.resources?.getDimension(R.dimen.treatment_height)!!.toInt()
            view.layoutParams = layoutParams
        }

        // Title
        val title = view.findViewById<TextView>(R.id.title)
        title.text = data.attributes!!.name

        //Favorites button:
        val favoriteButton = view.findViewById<ToggleButton>(R.id.favorite_button)
        // Setting isChecked does not fire the OnClickListener, so binding a row never calls
        // enableBookmark or disableBookmark.
        favoriteButton.isChecked = isBookmark(data)

        // Enlarge the favorite button's touch area
        val expandButton = favoriteButton.parent as View
        // Posting waits until layout, so getHitRect returns real bounds, in the coordinates of the
        // button's parent, which takes the TouchDelegate.
        expandButton.post {
            val delegateArea = Rect()
            favoriteButton.getHitRect(delegateArea)
            // Each side grows by 100 raw pixels rather than dp, so a 40×40 px button gets a
            // 240×240 px hit area; each bind posts again and replaces the parent's delegate.
            delegateArea.top -= 100
            delegateArea.left -= 100
            delegateArea.bottom += 100
            delegateArea.right += 100
            expandButton.touchDelegate = TouchDelegate(delegateArea, favoriteButton)
        }

        //Setting listeners
        val favoriteButtonView = view.findViewById<RelativeLayout>(R.id.favorite_button_view)
        // A tap on the wrapper does not reach the toggle, so the state is flipped by hand before
        // the shared handler runs.
        favoriteButtonView.setOnClickListener {
            favoriteButton.isChecked = !favoriteButton.isChecked
            favoriteButtonClicked(favoriteButton, data)
        }

        // A ToggleButton flips its own state before its OnClickListener runs, so the handler sees
        // the new state.
        favoriteButton.setOnClickListener { favoriteButtonClicked(favoriteButton, data) }

        val goToTreatmentButton = view.findViewById<RelativeLayout>(R.id.go_treatment_button_view)
        // Throws ClassCastException if the host is not a MainActivity, and a null meta throws
        // before any fragment is added.
        goToTreatmentButton.setOnClickListener { (mContext as MainActivity).addWebViewFragment(data.meta!!.publicUrl) }
        return view
    }

    private fun favoriteButtonClicked(favoriteButton: ToggleButton, treatment: TreatmentPojo) {
        // Reads the state after the flip, so checked means the bookmark is being added; only
        // adding shows a toast.
        if (favoriteButton.isChecked) {
            (mContext as MainActivity).enableBookmark(treatment.id!!.toInt())
            val toastText = mContext!!.getString(R.string.treatment_added_txt).toUpperCase(Locale.getDefault())
            Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show()
        } else {
            (mContext as MainActivity).disableBookmark(treatment.id!!.toInt())
        }
    }

    /**
     * Determines if a treatment is part of the bookmarks list or not.
     * @param treatment The treatment you want to check.
     * @return true if it is part of the bookmarks, false otherwise.
     */
    private fun isBookmark(treatment: TreatmentPojo): Boolean {
        // A linear scan by id for every child bind; it throws if mBookmarksList is null.
        val treatmentId = treatment.id
        for (i in mBookmarksList!!.indices) {
            val bookmark = mBookmarksList!![i]
            if (bookmark.id == treatmentId) {
                return true
            }
        }

        return false
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Gives 0 when the map is null or lacks the category, so getChild is not called for it; a
        // null category list still throws here.
        return mTreatmentsListDataChild?.get(mCategoriesList!![groupPosition])?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return mCategoriesList!![groupPosition]
    }

    override fun getGroupCount(): Int {
        // A null category list yields no groups, so getGroup is never reached.
        return mCategoriesList?.size ?: 0
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Here view is the recycled row and convertView the row returned.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, view: View?, parent: ViewGroup): View {
        val treatment = getGroup(groupPosition) as TreatmentModule
        val convertView: View = view ?: LayoutInflater.from(mContext).inflate(R.layout.item_treatment_category, parent, false)

        val categoryDivider = convertView.findViewById<View>(R.id.category_divider)
        val moreIcon = convertView.findViewById<ImageView>(R.id.more)
        val itemLayout = convertView.findViewById<View>(R.id.item_layout)
        val layoutParams = convertView.layoutParams as AbsListView.LayoutParams

        // Expanded groups hide the divider because the last child row shows its own.
        if (isExpanded) {
            itemLayout?.background = mContext?.getDrawable(R.drawable.bg_category_open)
            moreIcon?.setImageResource(R.drawable.less)
            categoryDivider?.visibility = View.GONE
            layoutParams.height = mContext?.resources?.getDimension(R.dimen.category_expanded_height)!!.toInt()
            convertView.layoutParams = layoutParams
        } else {
            itemLayout?.background = mContext?.getDrawable(R.drawable.bg_treatment)
            moreIcon?.setImageResource(R.drawable.more)
            categoryDivider?.visibility = View.VISIBLE
            layoutParams.height = mContext?.resources?.getDimension(R.dimen.category_contracted_height)!!.toInt()
            convertView.layoutParams = layoutParams
        }

        // Title
        val title = convertView.findViewById<TextView>(R.id.title)
        title.text = treatment.attributes!!.name


        // number of treatments underneath.
        val number = convertView.findViewById<TextView>(R.id.number)

        // The count row is optional in the layout; a servicesCount of 5 gives "5 " followed by the
        // lowercased treatments string.
        if (number != null) {
            val numberTreatmentsText = String.format(Locale.getDefault(), "%d " + mContext!!.getString(R.string.treatments).toLowerCase(Locale.getDefault()), treatment.meta!!.servicesCount)
            number.text = numberTreatmentsText
        }

        // Image
        val image = convertView.findViewById<ImageView>(R.id.image)
        // The base URL and the image path are joined with no separator added, so one of them must
        // supply the slash; the generic image shows while loading and on failure.
        val url = ServiceGenerator.storedApiBaseUrl + treatment.attributes!!.imageUrl
        CustomPicasso.with(mContext)
                .load(url)
                .placeholder(R.drawable.generic_treatment)
                .error(R.drawable.generic_treatment)
                .into(image)

        return convertView
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

}
