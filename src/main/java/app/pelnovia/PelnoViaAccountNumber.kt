package app.pelnovia

import com.banking.bankinglibrary.model.datacontainer.common.Account

/**
 * Host value of the account number, used as the Mobile Cash account number.
 */
internal val Account.pelnoViaAccountNumber: String
    get() = accountNumber.hostValue
