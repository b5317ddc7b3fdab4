/*
 * Wraps a HomePageController as a one-argument function, so a caller holding a Function1 can
 * forward each selected widget utility card, given as an ActionModel, to
 * onAccountWidgetUtilityCardSelected.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ActionModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference to HomePageController.onAccountWidgetUtilityCardSelected.
 */
internal class AppWidgetUtilityCardSelectionFunction(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, HomePageController::class.java,
    "onAccountWidgetUtilityCardSelected", "onAccountWidgetUtilityCardSelected(Lcom/banking/core/models/response/ActionModel;)V", 0
), Function1<ActionModel, Any?> {
    
    /**
     * The receiver must be a HomePageController; any other object makes this cast throw
     * ClassCastException.
     */
    @JvmName("selectAppWidgetUtilityCard")
    fun selectAppWidgetUtilityCard(widgetUtilityCard: ActionModel) {
        (receiver as HomePageController).onAccountWidgetUtilityCardSelected(widgetUtilityCard)
    }
    
    override fun invoke(widgetUtilityCard: ActionModel) {
        selectAppWidgetUtilityCard(widgetUtilityCard)
    }
}
