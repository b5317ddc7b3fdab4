/*
 * Shows the first result of a stored CryptoUserAccountResponseModel as asset name, BTC-formatted
 * quantity and currency-formatted balance, with a loading indicator and an info button. Callers
 * store the response with setCryptoUserAccounts and then call setUpWidget; storing alone does not
 * refresh the views.
 */
package com.banking.nydig.flow.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import account.AccountSession
import app.util.FormatUtils.formatBtc
import app.util.FormatUtils.formatCurrency
import com.banking.databinding.CryptoBalanceWidgetBinding
import com.banking.nydig.R
import com.banking.nydig.flow.balance.controller.DialogPresenter
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * The crypto holding of the user's first crypto account: asset, quantity and value, with an info
 * button that explains the balance.
 */
class CryptoBalanceWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = CryptoBalanceWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    private var accounts: CryptoUserAccountResponseModel? = null

    fun setLoading(loading: Boolean) {
        binding.loading.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setCryptoUserAccounts(cryptoUserAccounts: CryptoUserAccountResponseModel) {
        accounts = cryptoUserAccounts
    }

    fun setUpWidget() {
        // Only the first result is shown; with no stored response or an empty list the name is
        // empty and both amounts read as 0.0.
        val account = accounts?.results?.firstOrNull()
        binding.assetName.text = account?.assetName.orEmpty()
        binding.quantity.text = (account?.quantity ?: 0.0).formatBtc()
        // The balance goes through toString before formatCurrency, so 12.5 is formatted from the
        // string "12.5".
        binding.balance.text = (account?.balance ?: 0.0).toString().formatCurrency()
    }

    /**
     * The info button shows the balance disclaimer through the given presenter.
     */
    fun setupView(dialogPresenter: DialogPresenter) {
        binding.infoButton.setOnClickListener {
            // The dialog title is read from the asset name view at click time, so it shows
            // whatever setUpWidget last wrote there.
            dialogPresenter.showInfoDialog(
                binding.assetName.text.toString(),
                AccountSession.getTradingWidget().balanceDisclaimer.orEmpty(),
                context.getString(R.string.obsarix_dialog_ok)
            )
        }
    }
}
