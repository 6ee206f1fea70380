/*
 * Shows the user's bookmarked treatments in a RecyclerView and switches between that list and an
 * empty view. The constructor, removeBookmark and addBookmark each end by calling
 * setEmptyViewVisibility, so the empty view follows the item count after every change. Each row
 * shows the treatment name, an always-checked favourite toggle with an enlarged touch area, and an
 * image loaded from the stored API base URL.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.dallarix.users.R
import com.dallarix.users.connection.CustomPicasso
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.BookmarkedTreatment

class TreatmentBookmarksAdapter(private val context: Context, var dataset: MutableList<BookmarkedTreatment>?, private val emptyView: View, private val bookmarksRecyclerView: RecyclerView)
    : RecyclerView.Adapter<TreatmentBookmarksAdapter.ViewHolder>() {

    init {
        setEmptyViewVisibility()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var title: TextView = view.findViewById(R.id.title)
        internal var favoriteButton: ToggleButton = view.findViewById(R.id.favorite_button)
        internal var image: ImageView = view.findViewById(R.id.image)
    }

    fun removeBookmark(position: Int) {
        // Positions past the end are ignored instead of throwing; with 2 items, position 2 does
        // nothing.
        if (itemCount > position) {
            dataset?.removeAt(position)
            notifyItemRemoved(position)
            setEmptyViewVisibility()
        }
    }

    fun addBookmark(favorite: BookmarkedTreatment) {
        dataset?.add(favorite)
        // The new bookmark is appended at the last position
        notifyItemInserted(dataset!!.size - 1)
        setEmptyViewVisibility()
    }

    fun setEmptyViewVisibility() {
        // itemCount reads the dataset, so a null dataset also counts as empty and shows the empty
        // view.
        if (itemCount == 0) {
            emptyView.visibility = View.VISIBLE
            bookmarksRecyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            bookmarksRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreatmentBookmarksAdapter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_treatment_bookmark, parent, false)
        return TreatmentBookmarksAdapter.ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TreatmentBookmarksAdapter.ViewHolder, position: Int) {
        // A null dataset binds nothing and leaves the row as it was.
        val bookmarkedTreatment = dataset?.get(position) ?: return
        val meta = bookmarkedTreatment.meta
        holder.title.text = bookmarkedTreatment.attributes?.name
        // Put the favorite button on the right state.
        holder.favoriteButton.isChecked = true
        val parent = holder.favoriteButton.parent as View
        // Posting waits until the parent has been laid out, so getHitRect returns the button's
        // real bounds in the parent's coordinates, which is what TouchDelegate expects.
        parent.post {
            val delegateArea = Rect()
            holder.favoriteButton.getHitRect(delegateArea)
            delegateArea.top -= 100 // TOP - LEFT - BOTTOM - RIGHT
            delegateArea.left -= 100
            delegateArea.bottom += 100
            delegateArea.right += 100
            // Grows the tap area by 100 pixels on every side, so a 48x48 button becomes 248x248. A
            // view holds only one touch delegate, so each bind replaces the parent's previous one.
            val touchDelegate = TouchDelegate(delegateArea, holder.favoriteButton)
            parent.touchDelegate = touchDelegate
        }
        // The image path is appended to the stored API base URL. Without meta there is no path:
        // Picasso loads nothing and shows the placeholder.
        val url = if (meta == null) null else ServiceGenerator.getStoredApiBaseUrl() + meta.serviceModuleImageUrl
        CustomPicasso.with(context).load(url)
                .placeholder(R.drawable.generic_treatment)
                .error(R.drawable.generic_treatment)
                .into(holder.image)
    }

    override fun getItemCount(): Int {
        return dataset?.size ?: 0
    }
}
