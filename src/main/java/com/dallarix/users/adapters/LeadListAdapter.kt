/*
 * Fills each row of a leads list from a Lead, using one of two layouts in the same row view. The
 * HELPER lead becomes a fixed assistance entry. Every other lead shows its company, service name,
 * logo, lead type badge and a counter. getView reuses recycled rows, so each branch writes
 * visibility, text and colours to both the widgets it shows and the ones it hides. setLeads
 * replaces the whole nullable list.
 */
package com.dallarix.users.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dallarix.users.ImageCircleTransform
import com.dallarix.users.R
import com.dallarix.users.Utils
import com.dallarix.users.activities.LeadsActivity
import com.dallarix.users.connection.CustomPicasso
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.model.Lead
import com.dallarix.users.model.LeadMeta
import com.dallarix.users.model.Project

class LeadListAdapter(private val mContext: Context, private var items: ArrayList<Lead>?) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Only swaps the reference; the rows change once the owner calls notifyDataSetChanged.
     */
    fun setLeads(items: ArrayList<Lead>?) {
        this.items = items
    }

    override fun getCount(): Int {
        // A null list counts as empty, so the ListView draws no rows.
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates only when no recycled row is offered. A recycled row keeps whatever the
        // previous lead set, which is why every field below is written again.
        val view = convertView ?: inflater.inflate(R.layout.item_lead_list, parent, false)
        val item = getItem(position) as Lead?

        val companyName = view.findViewById<TextView>(R.id.company_name)
        val treatmentName = view.findViewById<TextView>(R.id.treatment_name)
        val image = view.findViewById<ImageView>(R.id.image)
        val leadType = view.findViewById<TextView>(R.id.lead_type)
        val counterLayout = view.findViewById<RelativeLayout>(R.id.counter_layout)
        val count = view.findViewById<TextView>(R.id.count)
        val turquoiseCircle = view.findViewById<ImageView>(R.id.turquoise_circle)
        val orangeCircle = view.findViewById<ImageView>(R.id.orange_circle)
        val date = view.findViewById<TextView>(R.id.date)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)

        val leadTypeValue = item?.meta?.type
        if (leadTypeValue == LeadMeta.LeadType.HELPER) {
            companyName?.text = mContext.getString(R.string.helper_title) + " " + Project.project.appName
            treatmentName?.visibility = View.GONE
            subtitle?.visibility = View.VISIBLE
            subtitle?.text = mContext.getString(R.string.helper_subtitle)
            // A company logo still loading into this reused row would replace the icon.
            CustomPicasso.with(mContext).cancelRequest(image)
            image?.setImageResource(R.drawable.img_assistance)
            leadType?.visibility = View.GONE

            // The helper row's unread state comes from LeadsActivity, not from the lead. Unread
            // shows a turquoise counter of "1" and a turquoise date; read hides the counter and
            // greys the date.
            if (LeadsActivity.isHelperMarkedAsRead()) {
                counterLayout?.visibility = View.GONE
                turquoiseCircle?.visibility = View.GONE
                count?.text = ""
                date?.setTextColor(ContextCompat.getColor(mContext, R.color.grey_99))
            } else {
                counterLayout?.visibility = View.VISIBLE
                count?.text = "1"
                turquoiseCircle?.visibility = View.VISIBLE
                date?.setTextColor(ContextCompat.getColor(mContext, R.color.turquoise))
            }
            orangeCircle?.visibility = View.GONE
            date?.text = Utils.getNaturalTime(mContext, item?.meta?.createdAt)
        } else {
            val company = item?.relationships?.company
            if (company == null) { // Company deleted
                companyName?.text = mContext.getString(R.string.company_deleted)
            } else {
                companyName?.text = company.data?.attributes?.name
            }
            treatmentName?.visibility = View.VISIBLE
            subtitle?.visibility = View.GONE
            val service = item?.relationships?.service
            // A missing service leaves an empty label instead of stale text from a recycled row.
            val treatment = service?.data?.attributes?.name ?: ""
            treatmentName?.text = treatment

            val url = ServiceGenerator.getStoredApiBaseUrl() + item?.relationships?.company?.data?.attributes?.logo
            // The logo is drawn through ImageCircleTransform, and generic_request covers both the
            // loading and the failed state. Loading into the same ImageView replaces any request
            // still pending for it.
            CustomPicasso.with(mContext).load(url)
                    .placeholder(R.drawable.generic_request)
                    .error(R.drawable.generic_request)
                    .transform(ImageCircleTransform())
                    .into(image)
            // The badge's name, text colour and background all come from Utils, keyed by the same
            // lead type.
            val leadTypeName = Utils.getLeadTypeName(mContext, leadTypeValue)
            leadType?.visibility = View.VISIBLE
            leadType?.text = leadTypeName
            leadType?.setTextColor(ContextCompat.getColor(mContext, Utils.getLeadTypeColor(leadTypeValue)))
            leadType?.background = Utils.getLeadTypeBackground(mContext, leadTypeValue)

            val messages = item?.relationships?.answer?.meta?.pendingToReadByUser
            val valid = item?.attributes?.valid
            val rejectedAt = item?.meta?.validatedAt

            // COMPROBAR NUERO DE MENSAJES
            if (messages != null && messages > 0 && valid == true && company != null) {
                counterLayout?.visibility = View.VISIBLE
                count?.text = messages.toString()
                turquoiseCircle?.visibility = View.VISIBLE
                orangeCircle?.visibility = View.GONE
            } // Sin mensajes: son las que se les ha cambiado el valid y tienen validatedAt
            else if (valid == false && rejectedAt != null && !rejectedAt.isEmpty() || company == null) {
                counterLayout?.visibility = View.VISIBLE
                turquoiseCircle?.visibility = View.GONE
                orangeCircle?.visibility = View.VISIBLE
                count?.text = "!"
            } else {
                // Hiding the layout is enough; the circles inside it keep their last state until a
                // later bind sets them.
                counterLayout?.visibility = View.GONE
            }
            val lastAnswerDate = item?.relationships?.answer?.meta?.lastAnswerDate
            val dateLeadText: String
            // The shown time is the latest answer when there is one, otherwise the lead's creation
            // time.
            dateLeadText = if (lastAnswerDate != null && !lastAnswerDate.isEmpty()) {
                Utils.getNaturalTime(mContext, lastAnswerDate)
            } else {
                Utils.getNaturalTime(mContext, item?.meta?.createdAt)
            }
            date?.text = dateLeadText
            // The date colour follows unread messages alone. An invalid, rejected lead with 2
            // unread messages shows the orange "!" but still gets a turquoise date.
            if (messages != null && messages > 0) {
                date?.setTextColor(ContextCompat.getColor(mContext, R.color.turquoise))
            } else {
                date?.setTextColor(ContextCompat.getColor(mContext, R.color.grey_99))
            }
        }
        return view
    }
}
