/*
 * Shows an icon, message text and coloured card background taken from an ErrorMessageModel, plus a
 * vertical divider whose colour can be set. showMessage hides the divider before applying the
 * model. updateMessage applies the same three values and leaves the divider as it is.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.banking.databinding.IconMessageBinding
import androidx.core.content.ContextCompat
import app.common.models.ErrorMessageModel
import app.accounts.ui.constrainToParent

class IconMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * The binding is attached to this view during construction, so the init block can read its
     * constraints.
     */
    private val binding: IconMessageBinding = IconMessageBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val set = ConstraintSet()
        // The constraints read from iconMessageLayout pin it to all four sides of this view.
        set.clone(binding.iconMessageLayout)
        set.constrainToParent(binding.iconMessageLayout, this)
    }

    fun setVerticalDividerColor(@ColorRes colorId: Int) {
        // Takes a colour resource id and resolves it against this view's context.
        binding.verticalDivider.setBackgroundColor(
            ContextCompat.getColor(
                context,
                colorId
            )
        )
    }

    fun showMessage(iconMessageModel: ErrorMessageModel) {
        binding.verticalDivider.visibility = View.GONE

        with(binding) {
            // The icon is set as the view's background, not as its image.
            messageIcon.setBackgroundResource(iconMessageModel.iconResId())
            // A null message leaves the previously shown text in place.
            iconMessageModel.message()?.let {
                messageText.text = it
            }
            root.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    iconMessageModel.backgroundColorResId()
                )
            )
        }
    }

    fun updateMessage(iconMessageModel: ErrorMessageModel) {
        with(binding) {
            // Unlike showMessage, this does not change the divider's visibility, so it stays as
            // the layout or an earlier showMessage left it.
            messageIcon.setBackgroundResource(iconMessageModel.iconResId())
            iconMessageModel.message()?.let {
                messageText.text = it
            }
            root.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    iconMessageModel.backgroundColorResId()
                )
            )
        }
    }
}
