/*
 * Card that shows one text label whose content, size and color come from a model. Each bind also
 * resets elevation, padding and layout params. Corner shape, click callback and text gravity are
 * set through separate calls.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.banking.databinding.TextCardViewBinding
import com.banking.R
import com.banking.core.models.response.ActionModel
import com.google.android.material.card.MaterialCardView
import app.accounts.ui.setCornerRadii
import models.TextCardModel

internal class TextCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MaterialCardView(context, attrs, defStyle) {

    private val binding = TextCardViewBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Alias of this view, used by the corner and click calls.
     */
    private val cardView: MaterialCardView = this

    /**
     * Builds LinearLayout params with full width, wrapped height and centered gravity, and applies
     * the same padding on all four sides.
     */
    private fun applyDefaultLayout() {
        val padding = context.resources.getDimensionPixelOffset(R.dimen.card_view_content_padding)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        this.elevation = context.resources.getDimension(R.dimen.card_view_no_elevation)
        this.setContentPadding(padding, padding, padding, padding)
        layoutParams.gravity = Gravity.CENTER
        this.layoutParams = layoutParams
    }

    fun bindModel(textCardViewModel: TextCardModel) {
        // Runs on every bind, so layout params set on this card before binding are overwritten.
        applyDefaultLayout()

        textCardViewModel.text?.let { binding.textView.text = it }
        // The size is applied in raw pixels, not sp, so 42 gives 42 px whatever the font scale.
        textCardViewModel.textSize?.let { binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        // The color is converted with toInt and applied as a color int.
        textCardViewModel.textColor?.let { binding.textView.setTextColor(it.toInt()) }
    }

    fun setCardCornerShapeAppearance(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        cardView.setCornerRadii(topLeft = topLeft, topRight = topRight, bottomLeft = bottomLeft, bottomRight = bottomRight)
    }

    fun setCardViewOnClickListener(
        utility: ActionModel,
        onAccountWidgetUtilityCardSelected: ((actionLinkModel: ActionModel) -> Unit)
    ) {
        cardView.setOnClickListener { onAccountWidgetUtilityCardSelected.invoke(utility) }
    }

    /**
     * Replaces the label's params with new wrap-content FrameLayout params, so margins defined in
     * the layout are dropped.
     */
    fun setTextGravity(gravityFlag: Int) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = gravityFlag }
        binding.textView.layoutParams = layoutParams
    }
}
