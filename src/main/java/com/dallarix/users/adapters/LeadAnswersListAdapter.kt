/*
 * Lists answers to a lead, each row showing the message, the sender's name and circular avatar, a
 * relative date and any attachments. setLeads swaps in a new list but does not notify the list
 * view, so the caller must refresh it. getView fills a recycled or newly inflated row. It first
 * empties the attachment container and then inflates one clickable row per attachment, which opens
 * that file through Utils. Missing attributes leave fields blank rather than failing.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallarix.users.ImageCircleTransform
import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.connection.CustomPicasso
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.LeadAnswer

class LeadAnswersListAdapter (
    private val context: Context,
    private var items: ArrayList<LeadAnswer>?)
    : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Replaces the backing list only. A null list makes getCount return zero.
     */
    fun setLeads(items: ArrayList<LeadAnswer>?) {
        this.items = items
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_lead_answer, parent, false)
        }
        val data = getItem(position) as LeadAnswer?

        val message = view?.findViewById<TextView>(R.id.lead_answer_message)
        if (message != null) {
            message.text = data?.attributes?.text
        }

        val senderNickname = view?.findViewById<TextView>(R.id.sender_nickname)
        if (senderNickname != null) {
            senderNickname.text = data?.attributes?.senderName
        }

        val imageView = view?.findViewById<ImageView>(R.id.sender_image)

        // The avatar URL is the stored API base URL followed by senderLogo. The placeholder and
        // the error image are the same generic user icon, and ImageCircleTransform crops the
        // loaded image to a circle.
        CustomPicasso.with(context)
            .load(ServiceGenerator.storedApiBaseUrl + data?.attributes?.senderLogo) // the URL of the image
            .placeholder(R.drawable.ic_user_l)
            .error(R.drawable.ic_user_l)
            .transform(ImageCircleTransform())
            .into(imageView) // the target where the image should be loaded

        val date = view?.findViewById<TextView>(R.id.date)
        // Turns createdAt into a relative time text through Utils, using the context for localized
        // wording.
        val naturalTime = Utils.getNaturalTime(context, data?.attributes?.createdAt)
        if (date != null) {
            date.text = naturalTime
        }

        // A recycled row still holds the attachment views of the answer it showed before. Clearing
        // them first stops them from piling up or showing under the wrong answer.
        if (view != null){
            view.findViewById<LinearLayout>(R.id.answer_attachments)?.removeAllViews()
        }


        // The container is made visible here only when the answer has attachment data.
        if(data?.relationships?.attachment?.data != null){
            val attachmentContainer = view?.findViewById<LinearLayout>(R.id.answer_attachments)
            attachmentContainer?.visibility = View.VISIBLE

            for (attachment in data.relationships?.attachment?.data!!.iterator()) {
                // Each attachment gets its own inflated row, attached by addView below rather than
                // by inflate.
                val attachmentView = inflater.inflate(R.layout.item_attachment_response, parent, false) as RelativeLayout
                val attachmentName = attachmentView.findViewById<TextView>(R.id.name)

                attachmentName.text = attachment.attributes?.name

                val attachmentInfo = attachmentView.findViewById<TextView>(R.id.info)
                // The size is printed as stored with a KB label. For example, a size of 120 gives
                // " (120 KB)".
                attachmentInfo.text = String.format(" (%s KB)",attachment.attributes?.size)

                attachmentView.visibility = View.VISIBLE
                // Each click captures its own attachment, so tapping a row opens that file with
                // the device's default app.
                attachmentView.setOnClickListener {
                    Utils.openFileWithDefaultApp(context, attachment)
                }
                attachmentContainer?.addView(attachmentView)
            }
        }

        return view
    }
}
