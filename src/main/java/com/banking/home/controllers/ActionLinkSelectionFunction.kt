/*
 * Wraps a HomePageController as a one-argument function, so a caller holding a Function1 can hand
 * each selected action link to onActionLinkSelected.
 */
package com.banking.home.controllers

import models.ActionLinkModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference to HomePageController.onActionLinkSelected.
 */
internal class ActionLinkSelectionFunction(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, HomePageController::class.java,
    "onActionLinkSelected", "onActionLinkSelected(Lcom/banking/accounts/models/ActionUtilityModel;)V", 0
), Function1<ActionLinkModel, Any?> {
    
    /**
     * The receiver must be a HomePageController; any other object makes this cast throw
     * ClassCastException.
     */
    @JvmName("selectActionLink")
    fun selectActionLink(actionLink: ActionLinkModel) {
        (receiver as HomePageController).onActionLinkSelected(actionLink)
    }
    
    override fun invoke(actionLink: ActionLinkModel) {
        selectActionLink(actionLink)
    }
}
