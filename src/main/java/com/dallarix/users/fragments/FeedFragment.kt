package com.dallarix.users.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallarix.users.R
import com.dallarix.users.adapters.FeedRecyclerViewAdapter
import com.dallarix.users.fragments.dummy.DummyContent

/**
 * A list of the sample feed items. Taps go to the hosting activity when it implements
 * OnListFragmentInteractionListener.
 */
class FeedFragment : Fragment() {

    private var mListener: OnListFragmentInteractionListener? = null

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: DummyContent.DummyItem?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_feed, container, false)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = FeedRecyclerViewAdapter(DummyContent.ITEMS, mListener)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as? OnListFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null
    }
}
