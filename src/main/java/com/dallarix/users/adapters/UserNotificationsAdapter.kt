/*
 * Binds a replaceable, possibly null list of UserNotification objects to recycled list rows. Each
 * row shows the notification text in white, a darker or lighter grey background depending on read
 * state, and an icon chosen from the notification type. getCount, getItem and getView read
 * whatever list is current at the time of the call, so a list passed to setUserNotifications is
 * used from the next call onward.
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
import com.dallarix.users.model.UserNotification

/**
 * The list may be null, in which case the adapter behaves as empty rather than failing.
 */
class UserNotificationsAdapter(private val context: Context, private var notifications: ArrayList<UserNotification>?) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Swaps in the new list by reference; rows already on screen keep their old content until the
     * list view asks for them again.
     */
    fun setUserNotifications(notifications: ArrayList<UserNotification>) {
        this.notifications = notifications
    }

    override fun getCount(): Int {
        // A null list gives zero rows, so getView is never asked for a position then.
        return notifications?.size ?: 0
    }

    override fun getItem(position: Int): UserNotification? {
        // Returns null when the list is null; an index outside the list throws from ArrayList.
        return notifications?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps its old text, colour, background and icon, so every one of them is
        // set again below.
        val itemView: View = convertView ?: inflater.inflate(R.layout.item_user_notifications, parent, false)

        val notificationTextLabel: TextView = itemView.findViewById(R.id.text)
        val iconImage: ImageView = itemView.findViewById(R.id.image)

        val notification: UserNotification? = notifications?.get(position)

        notificationTextLabel.text = notification?.text
        // The text colour is set on every bind, not only on inflate, so a reused row always ends
        // up white.
        notificationTextLabel.setTextColor(ContextCompat.getColor(context, R.color.white))

        // Only an explicit true counts as read; a null notification or read == false gets the
        // unread background.
        if(notification?.read == true) {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_27))
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_66))
        }

        // Types that map to no drawable show no image, also in a reused row (0 clears it).
        iconImage.setImageResource(this.iconImageResource(notification?.action) ?: 0)

        return itemView
    }

    /**
     * Here we define the icon according to the type of notification.
     * If some new notification type is added, please modify this
     * method to add its corresponding icon.
     */
    private fun iconImageResource(notificationAction: UserNotification.Type?): Int? {
        // Several types share one drawable, for example all four bookmark-delay types and both
        // comments-reached types map to the megaphone; a null action or any type not listed
        // reaches else and returns null.
        return when (notificationAction) {
            UserNotification.Type.WELCOME -> R.drawable.ic_info_w
            UserNotification.Type.EXPERIENCE_CREATED -> R.drawable.ic_experience_w
            UserNotification.Type.EXPERIENCE_COMMENTED, UserNotification.Type.EXPERIENCE_ALSO_COMMENTED -> R.drawable.ic_comment_w
            UserNotification.Type.EXPERIENCE_LIKED -> R.drawable.ic_like_w
            UserNotification.Type.QUESTION_CREATED, UserNotification.Type.QUESTION_ANSWERED -> R.drawable.ic_question_w
            UserNotification.Type.REQUEST_ANSWERED, UserNotification.Type.REQUEST_CREATED, UserNotification.Type.MULTI_REQUEST_CREATED -> R.drawable.ic_document_w
            UserNotification.Type.REVIEW_VALIDATED, UserNotification.Type.COMPANY_REVIEWED -> R.drawable.ic_review_w
            UserNotification.Type.USER_HAS_BECOME_OUTSTANDING -> R.drawable.ic_crown_w
            UserNotification.Type.OFFER_ANSWERED, UserNotification.Type.OFFER_REQUESTED -> R.drawable.ic_offer_w
            UserNotification.Type.APPOINTMENT_ANSWERED, UserNotification.Type.APPOINTMENT_CREATED -> R.drawable.ic_date_w
            UserNotification.Type.SERVICE_HAS_NEW_ARTICLES,
            UserNotification.Type.SERVICE_HAS_NEW_IMAGES,
            UserNotification.Type.SERVICE_HAS_NEW_EXPERIENCE_COMMENTS,
            UserNotification.Type.THREE_DAYS_WITHOUT_BOOKMARKS,
            UserNotification.Type.SEVEN_DAYS_WITHOUT_BOOKMARKS,
            UserNotification.Type.FOURTEEN_DAYS_WITHOUT_BOOKMARKS,
            UserNotification.Type.FORTY_TWO_DAYS_WITHOUT_BOOKMARKS,
            UserNotification.Type.THREE_DAYS_WITH_BOOKMARKS,
            UserNotification.Type.SEVEN_DAYS_WITH_BOOKMARKS,
            UserNotification.Type.FOURTEEN_DAYS_WITH_BOOKMARKS,
            UserNotification.Type.FORTY_TWO_DAYS_WITH_BOOKMARKS,
            UserNotification.Type.EXPERIENCE_COMMENTS_REACHED,
            UserNotification.Type.THREAD_COMMENTS_REACHED -> R.drawable.ic_megaphone_w
            UserNotification.Type.FORUM_THREAD_COMMENTED,
            UserNotification.Type.FORUM_THREAD_ALSO_COMMENTED,
            UserNotification.Type.FORUM_COMMENT_CREATED,
            UserNotification.Type.FORUM_THREAD_CREATED,
            UserNotification.Type.FORUM_COMMNENT_DISABLED,
            UserNotification.Type.FORUM_THREAD_DISABLED,
            UserNotification.Type.FORUM_THREAD_MOVED,
            UserNotification.Type.FORUM_COMMNENT_LIKED -> R.drawable.ic_forum_w

            else -> null
        }
    }
}
