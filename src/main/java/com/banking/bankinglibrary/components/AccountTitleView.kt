/*
 * Compound row view that inflates account_title_view into itself and shows one account's name,
 * with the text style and typeface applied in code.
 */
package com.banking.bankinglibrary.components

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.tab.components.TextView
import fonts.FontLoader
import viewmodel.AccountViewModel

class AccountTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val accountNameText: TextView

    init {
        inflate(context, R.layout.account_title_view, this)
        accountNameText = findViewById(R.id.account_title_account_name_text_view)
        // Styling runs at construction, before any setAccountViewModel call fills in the text.
        applyStyle()
    }

    fun applyStyle() {
        accountNameText.setTextAppearance(R.style.account_list_primary_text)
        accountNameText.typeface = FontLoader.getTypeface(context, 11)
    }

    fun setAccountViewModel(accountViewModel: AccountViewModel) {
        accountNameText.text = accountViewModel.getAccountName()
        // Uses the same name as the content description, so accessibility services read the
        // displayed text.
        accountNameText.contentDescription = accountViewModel.getAccountName()
    }
}
