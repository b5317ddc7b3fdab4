/*
 * Compound view that inflates the icon, header and sub-header binding, fills the two texts and the
 * icon from resource ids given as XML attributes, and tints the icon with the theme's tint color.
 * The attributes are read, and the tint applied, only when the view is built with an AttributeSet.
 */
package com.banking.bankinglibrary.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.banking.bankinglibrary.R
import com.banking.databinding.IconHeaderSubBinding
import theme.ThemeColors

class IconWithHeaderAndSubHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflated without attaching, so init adds the root explicitly with addView.
     */
    val binding = IconHeaderSubBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
        attrs?.let {
            val attributes = context.obtainStyledAttributes(
                it,
                R.styleable.IconWithHeaderAndSubHeaderView,
                0,
                0
            )

            // -1 is passed on as the marker for an attribute that was not set.
            val headerResId = attributes.getResourceId(
                R.styleable.IconWithHeaderAndSubHeaderView_header_text,
                -1
            )

            val subHeaderResId = attributes.getResourceId(
                R.styleable.IconWithHeaderAndSubHeaderView_sub_header_text,
                -1
            )

            val iconResId = attributes.getResourceId(
                R.styleable.IconWithHeaderAndSubHeaderView_icon_src,
                -1
            )

            binding.viewIconHeaderSubTxtHeader.setTextResIfValid(headerResId)
            binding.viewIconHeaderSubTxtSubHeader.setTextResIfValid(subHeaderResId)
            binding.viewIconHeaderSubImgIcon.setImageResourceIfValid(iconResId)

            binding.viewIconHeaderSubImgIcon.setColorFilter(ThemeColors.getTintColor())
            // The styled attributes are released only after every value has been read from them.
            attributes.recycle()
        }

    }
}
