package pelnovia

import com.banking.bankinglibrary.model.datacontainer.common.Account

/**
 * The number mobile cash knows the account by: its mobile cash number, else the host's account
 * number.
 */
fun getPelnoViaAccountNumber(account: Account): String? =
    account.pelnoViaAccountNumber ?: account.accountNumber?.hostValue
