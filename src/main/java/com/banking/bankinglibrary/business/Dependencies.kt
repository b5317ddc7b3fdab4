/*
 * Builds one shared instance of each repository lazily, on first access; the view model's default
 * constructor arguments read them from here.
 */
package com.banking.bankinglibrary.business

import app.pelnovia.PelnoViaApi
import app.pelnovia.SessionHeaderInterceptor
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.data.AccountRepository
import com.banking.bankinglibrary.data.PelnoViaRepository
import com.banking.bankinglibrary.network.RetrofitFactory
import com.banking.bankinglibrary.utils.Utils

object Dependencies {

    private val pelnoViaRepoLazy = lazy {
        val baseUrl = Utils.getStringResource(R.string.mobile_cash_base_url)
        // Reading sessionRepo here creates the session repository first if needed, so the
        // interceptor and the view model share one instance.
        val service = RetrofitFactory.createService(PelnoViaApi::class.java, baseUrl, arrayOf(SessionHeaderInterceptor(sessionRepo)))
        PelnoViaRepository(service)
    }
    private val sessionRepoLazy = lazy { AccountRepository() }

    val pelnoViaRepo get() = pelnoViaRepoLazy.value
    val sessionRepo get() = sessionRepoLazy.value

}
