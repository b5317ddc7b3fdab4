/*
 * Pairs MeltaTec contexts with names; LANDING and ZELLE names differ.
 */
package com.banking.bankinglibrary.meltatec

enum class MeltaTecContext(val contextName: String) {
    LOGIN("LOGIN"),
    LANDING("ACCOUNT_SUMMARY"),
    ZELLE("PAYMENT_P2P");
}
