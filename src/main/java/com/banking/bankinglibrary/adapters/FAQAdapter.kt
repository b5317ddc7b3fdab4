/*
 * Shows a FAQ list of section headers and expandable question rows in a RecyclerView.
 * getItemViewType picks header or item from each list entry, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, rendering question and answer as HTML and
 * filling placeholders in the answer. A tap on an item flips the expanded flag stored in the
 * FAQView.Item itself and animates the answer and arrow, so the flag survives recycling and the
 * next bind draws the same state without animation.
 */
package com.banking.bankinglibrary.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import accounts.notifications.ViewAnimator
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.FAQTouchListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import app.config.FiConfigs

class FAQAdapter(faqs: List<FAQView>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FAQTouchListener.HeaderChecker {
    private var faqs: List<FAQView> = listOf()
    /**
     * Read once when the adapter is built; answer text gets phoneNumber, which puts +1 and a space
     * before this value.
     */
    private val configPhoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration::class.java).phone.phoneNumber
    val phoneNumber = "+1 " + configPhoneNumber

    init {
        this.faqs = faqs
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val header = faqs[position] as FAQView.Header
            (holder as HeaderViewHolder).headerView.text = header.getTitle()
        }

        if (holder is ItemViewHolder) {
            val item = faqs[position] as FAQView.Item
            holder.questionView.text = Html.fromHtml(item.getQuestion(), Html.FROM_HTML_MODE_LEGACY)
            holder.answerView.text = Html.fromHtml(item.getAnswer(), Html.FROM_HTML_MODE_LEGACY)
            // Visibility and arrow rotation are set directly here, without animation, so a
            // recycled holder shows the stored state of its new item.
            holder.answerLayout.visibility = if (item.isExpanded()) View.VISIBLE else View.GONE
            holder.arrowView.rotation = if (item.isExpanded()) 180f else 0f
            // Runs after the answer text is set because it reads and rewrites the already rendered
            // text.
            replacePlaceholders(holder.answerView)
            holder.itemView.setOnClickListener { v -> toggleItem(item, holder) }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // The second argument is the view type from getItemViewType and is compared with HEADER
        // (0); every other value builds an item row.
        return if (position == FAQViewType.HEADER.getValue()) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_mobile_cash_faq_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_mobile_cash_faq, parent, false)
            ItemViewHolder(view)
        }
    }

    /**
     * Handles only one kind of placeholder per call: if EXPIRY_TIME occurs, FI_PHONE_NUMBER is
     * left as it is. When the configured number is null, the whole answer is replaced by a
     * fallback string rather than a single token.
     */
    private fun replacePlaceholders(view: TextView) {
        if (view.text.contains("EXPIRY_TIME"))
            view.text = view.text.toString().replace("EXPIRY_TIME", view.context.getString(R.string.mobile_cash_faq_max_time_visa), false)
        else if (view.text.contains("FI_PHONE_NUMBER")) {

            if (configPhoneNumber != null) {

                view.text = view.text.toString().replace("FI_PHONE_NUMBER", phoneNumber, false)
            } else {
                view.text = view.context.getString(R.string.mobile_cash_faq_null_phone)
            }
        }
    }

    /**
     * Flips the stored flag first and then animates; rotateArrow reads the new flag, so an
     * expanded item ends at 180 degrees and a collapsed one at 0.
     */
    private fun toggleItem(item: FAQView.Item, holder: ItemViewHolder) {

        if ((item.isExpanded())) {
            item.setExpanded(false)
            ViewAnimator.collapse(holder.answerLayout)
            rotateArrow(holder.arrowView, item.isExpanded())
        } else {
            item.setExpanded(true)
            ViewAnimator.expand(holder.answerLayout)
            rotateArrow(holder.arrowView, item.isExpanded())
        }

    }

    private fun rotateArrow(arrow: View, isExpanded: Boolean) {


        if (isExpanded) {
            /*
               If the arrow has to be expanded we rotate 180 degrees
             */
            arrow.animate().rotation(180f).start()
        } else {
            /*
                We return the arrows to original position
             */
            arrow.animate().rotation(0f).start()
        }

    }

    override fun isHeader(itemPosition: Int): Boolean {
        return faqs[itemPosition] is FAQView.Header
    }

    override fun getItemCount(): Int {
        return faqs.size
    }

    override fun getItemViewType(position: Int): Int {

        // Headers map to 0 and items to 1; a plain FAQView also gets 1.
        return when (faqs[position]) {
            is FAQView.Header -> FAQViewType.HEADER.getValue()
            is FAQView.Item -> FAQViewType.FAQ.getValue()
            else -> return FAQViewType.FAQ.getValue()
        }
    }

    private open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headerView: com.banking.bankinglibrary.tab.components.TextView

        init {
            headerView = itemView.findViewById(R.id.pelnoViaFAQTxtHeader)
        }


    }

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var questionView: com.banking.bankinglibrary.tab.components.TextView = itemView.findViewById(R.id.pelnoViaFAQTxtQuestion)

        var answerView: TextView = itemView.findViewById(R.id.pelnoViaFAQTxtAnswer)

        var arrowView: ImageView = itemView.findViewById(R.id.pelnoViaFAQImgArrow)

        var answerLayout: ConstraintLayout = itemView.findViewById(R.id.pelnoViaFAQLayoutAnswer)


    }
}
