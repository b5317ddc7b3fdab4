package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import account.AccountSession
import app.util.FormatUtils.parseDoubleOrZero
import com.banking.obsarix.network.models.response.CryptoTransactionSide

/**
 * Checks the amount typed for a buy or a sell and reports it with a ViewState:
 * Empty when the amount can be traded; Failure when it is not above minimumAmount, or, for a buy,
 * below the institution's minimum; for a buy Success when it is above the maximum and Loading when
 * the account holds nothing; Idle when it is more than the balance (the checking account's for a
 * buy, the crypto holding's value for a sell).
 */
class AmountTextWatcher(
    private val side: CryptoTransactionSide,
    private val editText: EditText,
    private val minimumAmount: Double,
    private var balance: Double = AccountSession.getCryptoUser().accounts?.firstOrNull()?.balance ?: 0.0
) : TextWatcher {

    private val state = MutableLiveData<ViewState>()
    private val parsedAmount = MutableLiveData<Double>()

    val viewState: LiveData<ViewState>
        get() = state

    val amount: LiveData<Double>
        get() = parsedAmount

    fun setBalance(balance: Double) {
        this.balance = balance
        validate()
    }

    /**
     * Checks the text already in the field.
     */
    fun start() {
        validate()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        validate()
    }

    private fun validate() {
        val value = editText.text.toString().replace("$", "").replace(",", "").parseDoubleOrZero()
        parsedAmount.value = value
        val widget = AccountSession.getTradingWidget()
        state.value = when {
            value <= minimumAmount -> ViewState.Failure
            side == CryptoTransactionSide.BUY && value < (widget.minBuyLimit ?: 0.0) -> ViewState.Failure
            side == CryptoTransactionSide.BUY && widget.maxBuyLimit != null && value > widget.maxBuyLimit -> ViewState.Success
            side == CryptoTransactionSide.BUY && balance <= 0.0 -> ViewState.Loading
            value > balance -> ViewState.Idle
            else -> ViewState.Empty
        }
    }
}
