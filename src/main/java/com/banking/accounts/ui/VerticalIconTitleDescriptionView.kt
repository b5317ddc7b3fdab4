/*
 * Card-style view with an icon, a title loaded from a string resource and an optional description.
 * All four corners are rounded to 40 at construction, and setCardCornerShapeAppearance can change
 * them later.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.databinding.VerticalIconTitleDescriptionViewBinding
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.card.MaterialCardView
import androidx.core.content.ContextCompat
import app.accounts.ui.constrainToParent
import app.accounts.ui.setCornerRadii
import models.IconTitleDescriptionModel

internal class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding = VerticalIconTitleDescriptionViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The binding root is a MaterialCardView, so corner changes apply to that card and not to this
     * ConstraintLayout.
     */
    private val cardView: MaterialCardView = binding.root

    init {
        cardView.setCornerRadii( 40F, 40F, 40F, 40F)

        ConstraintSet().apply { clone(binding.verticalIconTitleDescriptionLayout)
            constrainToParent(binding.verticalIconTitleDescriptionLayout, this@VerticalIconTitleDescriptionView)
        }
    }

    fun bindModel(iconTitleDescriptionModel: IconTitleDescriptionModel) {
        // The icon resource is set as the background, not as the image source, so it stretches to
        // the view's bounds.
        binding.icon.background = ContextCompat.getDrawable(context, iconTitleDescriptionModel.iconResId)

        // A null titleResId sets the title to null, which clears it; otherwise the id is converted
        // with toInt before lookup.
        binding.title.text = iconTitleDescriptionModel.titleResId?.let { Utils.getStringResource(it.toInt()) }

        // A null description leaves the previous text in place.
        iconTitleDescriptionModel.description?.let {
            binding.description.text = it
        }
    }

    fun setCardCornerShapeAppearance(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        cardView.setCornerRadii(topLeft = topLeft, topRight = topRight, bottomLeft = bottomLeft, bottomRight = bottomRight)
    }
}
