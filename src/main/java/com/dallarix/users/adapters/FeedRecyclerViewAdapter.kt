/*
 * Shows a list of DummyItem rows using the ItemFeedHeaderBinding layout and reports taps to an
 * optional listener. onCreateViewHolder inflates one binding per holder. onBindViewHolder writes
 * the item's id and content into two text views and stores the item in the row's tag. A single
 * click listener, built in init, reads that tag back and passes the item to the listener.
 */
package com.dallarix.users.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallarix.users.databinding.ItemFeedHeaderBinding
import com.dallarix.users.fragments.FeedFragment
import com.dallarix.users.fragments.dummy.DummyContent.DummyItem

/**
 * [RecyclerView.Adapter] that can display a [DummyItem] and makes a call to the
 * specified [FeedFragment.OnListFragmentInteractionListener].
 */
class FeedRecyclerViewAdapter(
    private val mValues: List<DummyItem>,
    private val mListener: FeedFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<FeedRecyclerViewAdapter.ViewHolder>() {

    /**
     * One shared listener for every row, assigned in init. It finds out which item was tapped from
     * the view's tag, not from a captured position.
     */
    private val mOnClickListener: View.OnClickListener

    lateinit var binding: ItemFeedHeaderBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToParent false gives the row correct layout params while
        // leaving it to RecyclerView to attach it.
        val binding = ItemFeedHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // The id is shown in the userNickname view and the content in the population view.
        holder.mIdView.text = item.id
        holder.mContentView.text = item.content

        with(holder.itemView) {
            // The tag must be set on each bind, because recycled rows would otherwise report the
            // item they showed before.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val binding: ItemFeedHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        val mIdView: TextView = binding.userNickname
        val mContentView: TextView = binding.population

        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }

    init {
        // If mListener is null, taps are ignored silently.
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as DummyItem
            // Notify the active callbacks interface (the activity, if the fragment is attached to
            // one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }
}
