package com.banking.core.models.response

/** The account categories the configuration can name (e.g. where check images are offered). */
enum class AccountType {
    DEPOSIT, LOAN, INVESTMENT, CREDIT_CARD
}
