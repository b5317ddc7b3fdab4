/*
 * Wraps a HomePageController as a one-argument function, so a caller holding a Function1 can pass
 * each tapped account card, which may be null, to onAccountCardSelected.
 */
package com.banking.home.controllers

import com.banking.accounts.models.AccountCardModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference to HomePageController.onAccountCardSelected.
 */
internal class AccountCardSelectionFunction(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, HomePageController::class.java,
    "onAccountCardSelected", "onAccountCardSelected(Lcom/banking/accounts/models/AccountCardModel;)V", 0
), Function1<AccountCardModel?, Any?> {
    
    /**
     * The receiver must be a HomePageController, otherwise this cast throws ClassCastException on
     * every call.
     */
    @JvmName("selectAccountCard")
    fun selectAccountCard(accountCard: AccountCardModel?) {
        (receiver as HomePageController).onAccountCardSelected(accountCard)
    }
    
    override fun invoke(accountCard: AccountCardModel?) {
        selectAccountCard(accountCard)
    }
}
