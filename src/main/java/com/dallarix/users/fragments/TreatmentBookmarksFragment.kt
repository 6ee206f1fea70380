package com.dallarix.users.fragments

import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallarix.users.R
import com.dallarix.users.activities.MainActivity
import com.dallarix.users.adapters.TreatmentBookmarksAdapter
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.BookmarkedTreatment
import com.dallarix.users.tracking.AnalyticsManager
import io.reactivex.rxjava3.disposables.Disposable

class TreatmentBookmarksFragment : AbstractFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_treatment_bookmarks, container, false)

        // setup the RecyclerView
        val recyclerView = v.findViewById<RecyclerView>(R.id.bookmarked_treatments_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // adapter with empty view listener
        mBookmarksAdapter = TreatmentBookmarksAdapter(requireActivity(), mTreatmentsList, v.findViewById(R.id.empty_state_layout), recyclerView)
        recyclerView.adapter = mBookmarksAdapter

        // handle item click with listener
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(activity, recyclerView, object : TreatmentBookmarksFragment.ClickListener {
            override fun onClick(view: View, position: Int) {
                // getChildAdapterPosition can return -1 for a row being removed. In that case the
                // previously selected treatment is kept.
                if (position >= 0 && position < mTreatmentsList!!.size) {
                    mBookmarkedTreatment = mTreatmentsList!![position]
                }
                // handle navigate to web view
                view.findViewById<ImageView>(R.id.image).setOnClickListener(mBookmarkClickListener)
                view.findViewById<TextView>(R.id.title).setOnClickListener(mBookmarkClickListener)

                // handle un-bookmark action
                view.findViewById<ToggleButton>(R.id.favorite_button).setOnClickListener({
                    // The row's position is read at the click, as removals move the rows since it
                    // was tapped; a row that is being removed has none (-1).
                    val clickedPosition = recyclerView.getChildAdapterPosition(view)
                    if (clickedPosition >= 0 && clickedPosition < mTreatmentsList!!.size) {
                        // update data set and UI views
                        val treatment = mTreatmentsList!![clickedPosition]
                        // The treatment is read before removeBookmark so its id is still available
                        // afterwards. The id must parse as an integer.
                        mBookmarksAdapter!!.removeBookmark(clickedPosition)
                        val activity = activity as AppCompatActivity?
                        if (activity is MainActivity) {
                            activity.disableBookmark(Integer.parseInt(treatment.id!!))
                        }
                    }
                })
            }

            override fun onLongClick(view: View, position: Int) {}
        }))

        return v
    }

    /**
     * This can run before onCreateView; the adapter is built from mTreatmentsList when the view is
     * created. After that, the adapter is handed the new list.
     */
    fun setTreatmentsList(list: MutableList<BookmarkedTreatment>?) {
        mTreatmentsList = list
        if (mBookmarksAdapter != null) {
            // reload adapter data
            mBookmarksAdapter?.dataset = list
            mBookmarksAdapter?.setEmptyViewVisibility()
            mBookmarksAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Requires the adapter, so it relies on events arriving only between onResume and onPause,
     * which is after onCreateView.
     */
    fun onUpdate(event: TreatmentsMainFragment.TreatmentsUpdateEvent) {
        // update the empty state view
        mBookmarksAdapter!!.setEmptyViewVisibility()

        // reload adapter data
        mBookmarksAdapter!!.notifyDataSetChanged()
    }

    // opens the public page of the selected treatment
    var mBookmarkClickListener: View.OnClickListener = View.OnClickListener {
        // handle click on a slim treatment item title or image
        (activity as MainActivity).addWebViewFragment(mBookmarkedTreatment!!.meta!!.publicUrl)
    }

    inner class RecyclerTouchListener(context: Context?, recycleView: RecyclerView, private val mClickListener: TreatmentBookmarksFragment.ClickListener) : RecyclerView.OnItemTouchListener {

        private val mGestureDetector: GestureDetector

        init {

            // Only a completed single tap makes onTouchEvent return true, which is what fires
            // onClick. A long press is reported separately through onLongPress.
            mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    val child = recycleView.findChildViewUnder(e.x, e.y)
                    if (child != null) {
                        mClickListener.onLongClick(child, recycleView.getChildAdapterPosition(child))
                    }
                }
            })
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            // Also on the finger's down, so that the row's title and image have their listeners
            // before the tap reaches them and the first tap opens the page.
            if (child != null && mClickListener != null && (mGestureDetector.onTouchEvent(e) || e.action == MotionEvent.ACTION_DOWN)) {
                mClickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false means the RecyclerView never takes the gesture, so scrolling and the
            // row's own click listeners still receive the touch.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    }

    interface ClickListener {

        fun onClick(view: View, position: Int)

        fun onLongClick(view: View, position: Int)
    }


    /**
     * Subscribes this fragment to [EventBus.events] on resume so it is notified of
     * treatment updates; the subscription is disposed in [onPause].
     */

    override fun onResume() {
        super.onResume()
        AnalyticsManager.instance.screenViewed(screen)

        // A new subscription is made on every resume and disposed in onPause, so updates are
        // handled only while the fragment is in the foreground.
        disposable = EventBus.getEvents()
                ?.subscribe({ event ->
                    // On receiving a new Event, see what it is and react upon it
                    when (event) {
                        is TreatmentsMainFragment.TreatmentsUpdateEvent -> onUpdate(event)
                        else -> {
                        }
                    }// Received an unknown object
                })
    }

    override fun onPause() {
        super.onPause()
        // disposable stays null when EventBus.events is null.
        if (disposable != null) {
            disposable?.dispose()
        }
    }

    private var mBookmarkedTreatment: BookmarkedTreatment? = null
    private var mTreatmentsList: MutableList<BookmarkedTreatment>? = null
    private var mBookmarksAdapter: TreatmentBookmarksAdapter? = null
    private var disposable: Disposable? = null

    companion object {
        // Screen reference
        private val screen = AnalyticsManager.Screen.FAVORITE_TREATMENTS
    }
}
