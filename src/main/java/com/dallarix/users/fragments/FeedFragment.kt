package com.dallarix.users.fragments

import androidx.fragment.app.Fragment
import com.dallarix.users.fragments.dummy.DummyContent

/**
 * The feed's list fragment; only its listener, which FeedRecyclerViewAdapter reports taps to, is
 * used.
 */
class FeedFragment : Fragment() {

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: DummyContent.DummyItem?)
    }
}
