/*
 * Shows a key and a value side by side with one text appearance taken from the model. Either label
 * is hidden when its text is null or empty.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import com.banking.databinding.HorizontalKeyValueBinding
import com.banking.accounts.models.HorizontalKeyValueModel
import app.accounts.ui.constrainToParent

internal class HorizontalKeyValueTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = HorizontalKeyValueBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        ConstraintSet().apply {
            clone(binding.keyValueLayout)
            constrainToParent(binding.keyValueLayout, this@HorizontalKeyValueTextView)
        }
    }

    /**
     * A null view is skipped. Visibility is set back to true when text is present, so a reused
     * view that was hidden shows again.
     */
    private fun setTextOrHide(textView: TextView?, text: String?) {
        textView?.let {
            if (text.isNullOrEmpty()) {
                it.isVisible = false
            } else {
                it.isVisible = true
                it.text = text
            }
        }
    }

    fun bindModel(horizontalKeyValueModel: HorizontalKeyValueModel) {
        // Both labels take the same style resource, so key and value always share one appearance
        // for a given model.
        binding.keyText.setTextAppearance(horizontalKeyValueModel.textStyle.styleResourceId)
        binding.valueText.setTextAppearance(horizontalKeyValueModel.textStyle.styleResourceId)

        setTextOrHide(binding.keyText, horizontalKeyValueModel.key)
        setTextOrHide(binding.valueText, horizontalKeyValueModel.value)
    }
}
