/*
 * Shows treatment modules in an expandable list and a search list, kept in sync by setters that
 * store each list in a field and hand it to whichever adapter already exists. onCreateView builds
 * both adapters from the fields, so data set before the view exists is not lost. Query text typed
 * into the SearchView filters the search adapter. Tapping a result finds the matching treatment by
 * title and asks MainActivity to open its public URL in a web view. While resumed, the fragment
 * listens on EventBus for update events that redraw the expandable list.
 */
package com.dallarix.users.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.adapters.TreatmentSearchAdapter
import com.dallarix.users.adapters.TreatmentsAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.BookmarkedTreatment
import com.dallarix.users.model.TreatmentModule
import com.dallarix.users.model.TreatmentPojo
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Implements OnQueryTextListener so that it can be registered on the SearchView in onCreateView.
 */
class TreatmentsFragment: AbstractFragment(), SearchView.OnQueryTextListener {
    companion object {
        private val screen = AnalyticsManager.Screen.TREATMENTS
        private val screenName = screen.label
    }
    /**
     * Subscribed in onResume and disposed in onPause, so events are handled only while the
     * fragment is resumed.
     */
    private var disposable: Disposable? = null
    private var mSearchView: SearchView? = null
    private var mTreatmentsAdapter: TreatmentsAdapter? = null
    private var mTreatmentSearchAdapter: TreatmentSearchAdapter? = null

    /**
     * These four fields keep the latest data, so that adapters created in onCreateView start with
     * it.
     */
    private var mModulesList: List<TreatmentModule>? = null
    private var mTreatmentsListDataChild: HashMap<TreatmentModule, List<TreatmentPojo>>? = null
    private var mTreatmentsList: List<TreatmentPojo>? = null
    private var mBookmarksList: List<BookmarkedTreatment>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_treatments, container, false)

        // The adapters get the lists held right now; the setters later hand them the new ones.
        val adapter = TreatmentsAdapter(activity, mModulesList, mTreatmentsListDataChild, mBookmarksList)
        val listView: ExpandableListView = view.findViewById(R.id.treatments_expandable_list)
        listView.setAdapter(adapter)
        mTreatmentsAdapter = adapter

        mTreatmentSearchAdapter = TreatmentSearchAdapter(activity, mTreatmentsList, mBookmarksList)
        val searchListView = view.findViewById<ListView>(R.id.search_results_list)
        searchListView.adapter = mTreatmentSearchAdapter
        // The click gives only the row view, so the treatment is found by its displayed title. The
        // first treatment whose name matches, ignoring case, is opened; for example "Acne" matches
        // "acne". With no match or an empty list, nothing happens.
        searchListView.setOnItemClickListener { _, listItemView, _, _ ->
            val title = listItemView.findViewById<TextView>(R.id.title).text.toString()
            if (mTreatmentsList != null && !mTreatmentsList!!.isEmpty()) {
                for (treatment in mTreatmentsList!!) {
                    if (title.equals(treatment.attributes!!.name, true)) {
                        onSearchItemSelected(treatment)
                        break
                    }
                }
            }
        }
        mSearchView = view.findViewById<SearchView>(R.id.search_view)
        if (mSearchView != null) {
            // Looks up the platform's internal id for the SearchView text field. If it is not
            // found, the id is 0, findViewById returns null, and the styling calls below are
            // skipped.
            val id: Int = mSearchView!!.context.resources
                    .getIdentifier("android:id/search_src_text", null, null)
            val textView = mSearchView!!.findViewById<AutoCompleteTextView>(id)
            textView?.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.grey_cc))
            // The dimension is read in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_small).toFloat())
            mSearchView!!.setOnQueryTextListener(this)
        }

        // change search view close button
        var closeButton: ImageView? = null
        // Uses the same lookup by platform id as above; if the button is not found, the image is
        // left unchanged.
        val closeButtonId: Int = resources.getIdentifier("android:id/search_close_btn", null, null)
        if (mSearchView != null) {
            closeButton = mSearchView!!.findViewById(closeButtonId)
        }
        closeButton?.setImageResource(R.drawable.close_grey);

        return view
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)

        // If getEvents() returns null, no subscription is made and disposable stays null. Only
        // TreatmentsUpdateEvent is handled; other events are ignored.
        disposable = EventBus.getEvents()?.subscribe{ event ->
            // update based on event type
            if (event is TreatmentsMainFragment.TreatmentsUpdateEvent) {
                onUpdate(event)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
        mSearchView!!.clearFocus()
    }

    /**
     * Every keystroke re-runs the adapter's filter. Returning true marks the change as handled.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        mTreatmentSearchAdapter?.filter?.filter(newText);
        return true
    }

    /**
     * Returning false leaves submit to the SearchView's default handling.
     */
    override fun onQueryTextSubmit(query: String) = false

    /**
     * Stores the list in the field for a later onCreateView, and updates the live adapter if there
     * is one.
     */
    fun setModulesList(modulesList: List<TreatmentModule>?) {
        mModulesList = modulesList
        mTreatmentsAdapter?.mCategoriesList = modulesList
        mTreatmentsAdapter?.notifyDataSetChanged()

    }

    fun setTreatmentsHashMap(treatmentsListDataChild: HashMap<TreatmentModule, List<TreatmentPojo>>?) {
        mTreatmentsListDataChild = treatmentsListDataChild
        mTreatmentsAdapter?.mTreatmentsListDataChild = treatmentsListDataChild
        mTreatmentsAdapter?.notifyDataSetChanged()
    }

    /**
     * This list feeds the search filter and the title lookup on click; no redraw is triggered
     * here.
     */
    fun setTreatmentsList(treatmentsList: List<TreatmentPojo>?) {
        mTreatmentsList = treatmentsList
        mTreatmentSearchAdapter?.mTreatmentsList = treatmentsList
    }

    /**
     * Bookmarks go to both adapters, since each one shows bookmark state.
     */
    fun setBookmarksList(favoritesList: List<BookmarkedTreatment>?) {
        mBookmarksList = favoritesList
        mTreatmentsAdapter?.mBookmarksList = favoritesList
        mTreatmentSearchAdapter?.mBookmarksList = favoritesList
        mTreatmentsAdapter?.notifyDataSetChanged()
    }

    /**
     * The event's contents are not read; the redraw uses whatever data the adapter already holds.
     */
    fun onUpdate(event: TreatmentsMainFragment.TreatmentsUpdateEvent?) {
        mTreatmentsAdapter!!.notifyDataSetChanged()
    }

    private fun onSearchItemSelected(treatment: TreatmentPojo) {
        // reset search view focus and clear text
        mSearchView!!.setQuery("", false)
        mSearchView!!.isFocusable = false

        // hide keyboard
        Utils.hideKeyboard(requireActivity())

        // start web view to selected treatment
        val baseActivity = activity as AppCompatActivity?
        if (baseActivity is MainActivity) {
            baseActivity.addWebViewFragment(treatment.meta!!.publicUrl)
        }
    }
}
