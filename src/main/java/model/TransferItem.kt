package model

/**
 * A row of the scheduled transfers list: a transfer (its id, type, date, accounts or recipient,
 * amount, memo and frequency) or a section header. A row shows its remove action while
 * isShowingRemove is set.
 */
open class TransferItem(
    open val id: String? = null,
    open val type: Int = 0,
    open val transferDate: String? = null,
    open val fromAccount: String? = null,
    open val toAccount: String? = null,
    open val recipientId: String? = null,
    open val amount: String? = null,
    open val memoText: String? = null,
    open val frequencyText: String? = null
) {
    var isShowingRemove: Boolean = false
        private set

    fun setShowRemove(show: Boolean) {
        isShowingRemove = show
    }
}
