/*
 * Renders a row with a left icon loaded from a URL, a title, and an optional right icon that works
 * as a favorite toggle. bindModel sets visibility, image, tint and accessibility text from the
 * model. setRightIconClickListener flips the model's favorite flag on each tap, updates the tint
 * and description the same way bind does, and passes the changed model to the callback. Because
 * the tap handler mutates the model it is given, that instance should be the same one that was
 * bound.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.banking.databinding.IconTitleIconBinding
import com.banking.R
import com.banking.bankinglibrary.utils.Utils
import com.bumptech.glide.Glide
import app.accounts.ui.constrainToParent
import models.FavoriteIconModel
import theme.ThemeColors

internal class IconTitleIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private val binding = IconTitleIconBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        ConstraintSet().apply { clone(binding.iconTitleIconLayout)
            constrainToParent(binding.iconTitleIconLayout, this@IconTitleIconView)
        }
    }

    fun bindModel(iconTitleIconModel: FavoriteIconModel) {
        if (iconTitleIconModel.leftIconUrl.isNullOrEmpty()) {
            binding.leftIcon.isVisible = false
        }
        else {
            binding.leftIcon.isVisible = true
            // Glide is started with the application context rather than this view, so the request
            // is tied to the application lifecycle and not to this view.
            Glide.with(Utils.getAppContext()).load(iconTitleIconModel.leftIconUrl).into(binding.leftIcon)
        }

        // A null title keeps whatever text the view already had.
        iconTitleIconModel.title?.let {
            binding.title.text = it
        }

        // An id of zero or below hides the icon; zero is never a valid resource id on Android.
        if(iconTitleIconModel.rightIconResId>0) {
            binding.rightIcon.isVisible = true
            binding.rightIcon.setImageResource(iconTitleIconModel.rightIconResId)

            if (iconTitleIconModel.isFavorite) {
                // SRC_IN paints the icon's shape in the theme's primary color; the unfavorited
                // state removes the tint.
                binding.rightIcon.setColorFilter(ThemeColors.primary(), android.graphics.PorterDuff.Mode.SRC_IN)
                binding.rightIcon.contentDescription = resources.getString(R.string.favorited_account_label)
            } else {
                binding.rightIcon.clearColorFilter()
                binding.rightIcon.contentDescription = resources.getString(R.string.unfavorited_account_label)
            }
        }
        else{
            binding.rightIcon.isVisible = false
        }
    }

    fun setRightIconClickListener(iconTitleIconModel: FavoriteIconModel,
        onRightIconSelected: ((accountWidgetRightIconModel: FavoriteIconModel) -> Unit)) {
        // Example: when isFavorite is true, a tap clears the tint, sets the flag to false, and the
        // callback receives the model with false.
        binding.rightIcon.setOnClickListener {
            if (iconTitleIconModel.isFavorite) {
                binding.rightIcon.clearColorFilter()
                binding.rightIcon.contentDescription = resources.getString(R.string.unfavorited_account_label)
                iconTitleIconModel.isFavorite = false
            } else {
                binding.rightIcon.setColorFilter(ThemeColors.primary(), android.graphics.PorterDuff.Mode.SRC_IN)
                binding.rightIcon.contentDescription = resources.getString(R.string.favorited_account_label)
                iconTitleIconModel.isFavorite = true
            }
            onRightIconSelected.invoke(iconTitleIconModel)
        }
    }
}
