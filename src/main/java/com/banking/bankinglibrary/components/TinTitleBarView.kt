/*
 * Shows a title bar with a TIN account's location name, a subtitle giving its position in the
 * list, and a "more" icon when there are several TINs. The bar hides itself when there is no name.
 * bindAccount works out the name, subtitle and count from an IndexedItem and passes them to bind.
 * setClickListener sets visibility on its own, so whichever of it and bind runs last decides
 * whether the bar is shown.
 */
package com.banking.bankinglibrary.components

import accounts.notifications.IndexedItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

class TinTitleBarView(
    private val rootView: View
) {

    private val nameView = rootView.findViewById<TextView>(R.id.tin_title_bar_name)
    private val subtitleView = rootView.findViewById<TextView>(R.id.tin_title_bar_subtitle)
    private val moreImageView = rootView.findViewById<ImageView>(R.id.tin_title_bar_more_img)

    fun bind(
        name: String?,
        subtitle: String?,
        totalTINs: Int
    ) {
        // A null name hides the whole bar and leaves the previous text and icon state untouched.
        if (name != null) {
            rootView.visibility = View.VISIBLE
            nameView.text = name
            subtitleView.text = subtitle
            // The icon appears only for more than one TIN, so a totalTINs of 1 gives GONE.
            moreImageView.visibility = if (totalTINs > 1) View.VISIBLE else View.GONE
        } else {
            rootView.visibility = View.GONE
        }
    }

    fun bindAccount(indexedTin: IndexedItem<TINAccount>) {
        // A null value binds nothing, and the bar keeps whatever state it had before.
        indexedTin.value?.let {
            val name = it.locationName
            val length = indexedTin.listSize
            val index = indexedTin.index
            // The position is one-based: index 0 with listSize 3 passes 1 and 3 to the format
            // string. A negative index or an empty list gives an empty subtitle.
            val subtitle =
                if ((index > -1) && (length > 0)) {
                    rootView.context.getString(R.string.tin_position_in_list, index + 1, length)
                } else {
                    ""
                }
            // listSize is passed as totalTINs, so the "more" icon follows the size of the list.
            bind(name, subtitle, length)
        }
    }

    /** Sets visibility of the [rootView] to either [View.VISIBLE] or [View.GONE] based on [isVisible],
     * and then sets the [listener] as the OnClickListener for the root view */
    fun setClickListener(
        isVisible: Boolean,
        listener: View.OnClickListener?
    ) {
        rootView.visibility = if (isVisible) View.VISIBLE else View.GONE
        rootView.setOnClickListener(listener)
    }
}
