/*
 * Screen operations CardHubController implements for progress, errors and resume checks.
 */
package com.banking.cardhub.controllers

interface CardHubView {
    fun showProgress()
    fun hideProgress()
    fun setSkipResumeCheck(skipResumeCheck: Boolean)
    fun showError(error: String)
}
