/*
 * Reports the accounts widget to analytics as two ACCOUNT_SUMMARY states, one with the size of
 * each account group and one with the feature ids those cards offer.
 */
package com.banking.accounts.tracking

import analytics.AnalyticsTracker
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.core.models.response.AccountsResponseModel
import java.util.Hashtable

/**
 * Analytics of the home page accounts widget: how many accounts each group shows, and which
 * features the cards' actions and utilities offer.
 */
object AccountsTracking {

    fun recordAccounts(accountsResponseModel: AccountsResponseModel) {
        val vars = Hashtable<String, Any>()
        vars["accounts.favorites"] = accountsResponseModel.favorites.size
        vars["accounts.other"] = accountsResponseModel.otherAccounts.size
        vars["accounts.external"] = accountsResponseModel.externalAccounts.size
        AnalyticsTracker.trackStateWithData(IfsAppState.ACCOUNT_SUMMARY, vars)
    }

    fun recordFeatures(accountsResponseModel: AccountsResponseModel) {
        // Favourites, other and external accounts are joined in that order, so feature ids follow
        // the order of the cards.
        val cards = accountsResponseModel.favorites + accountsResponseModel.otherAccounts + accountsResponseModel.externalAccounts
        // Each card's actions come before its utilities. Entries without a featureId are dropped,
        // and distinct keeps the first occurrence, so ["a","b","a"] gives "a,b".
        val features = cards.flatMap { it.actions + it.utilities }.mapNotNull { it.featureId }.distinct()
        // When no card offers any feature, no second event is sent.
        if (features.isEmpty()) return
        val vars = Hashtable<String, Any>()
        vars["accounts.features"] = features.joinToString(",")
        AnalyticsTracker.trackStateWithData(IfsAppState.ACCOUNT_SUMMARY, vars)
    }
}
