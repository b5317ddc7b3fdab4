package com.banking.bankinglibrary.model.datacontainer.pelnovia

/**
 * One checking account sent to PelnoVia's provisional eligibility check: the account number (null
 * when the account has none) and,
 * as in [NewPelnoViaAccount], the routing number nested under additionalInfo.
 */
data class PotentialPelnoViaAccount(
    val accountNumber: String?,
    val additionalInfo: PelnoViaVisaInfo,
)
