/*
 * Lets the balance widget ask its host to show an information dialog.
 */
package com.banking.nydig.flow.balance.controller

interface DialogPresenter {
    fun showInfoDialog(title: String, summary: String, buttonText: String)
}
