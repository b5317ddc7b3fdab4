package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import accountpreferences.model.ErrorModel
import com.banking.databinding.NoAccountsViewBinding
import theme.ThemeColors
import com.banking.settings.R

/**
 * The NoAccountsView shows a message when there are no account preferences to display.
 */
class NoAccountsView : FrameLayout{
    private val binding: NoAccountsViewBinding

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        binding = NoAccountsViewBinding.inflate(inflater, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        binding = NoAccountsViewBinding.inflate(inflater, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        binding = NoAccountsViewBinding.inflate(inflater, this)
    }

    /**
     * This method will bind a given view model with the inflated sub-views.
     */
    fun bindViewModel(viewModel: ErrorModel) {
        // The resource strings are passed as fallbacks. The icon and the title get the same
        // accessible text, so the icon is announced like the title. The summary uses the visible
        // text with its own fallback.
        binding.noAccountsIcon.contentDescription = viewModel.toAccessibleText(resources.getString(R.string.account_preferences_default_no_accounts))
        binding.noAccountsTitle.text = viewModel.toAccessibleText(resources.getString(R.string.account_preferences_default_no_accounts))
        binding.noAccountsSummary.text = viewModel.toVisibleText(resources.getString(R.string.account_preferences_default_no_accounts_summary))
    }

    /**
     * This method tints the icon with the theme colour.
     */
    fun setup() {
        // The tint is read from ThemeColors once, when setup runs, so this must be called
        // separately after the view is created.
        binding.noAccountsIcon.setColorFilter(ThemeColors.getIconTint())
    }

    /** Shows [error]'s texts (banner errors such as "no accounts"). */
    fun bindError(error: ErrorModel) {
        bindViewModel(error)
    }
}
