/*
 * Wraps a HomePageController as a one-argument function, so a caller holding a Function1 can
 * forward each selected toolbar ActionModel to onToolbarItemSelected.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ActionModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference to HomePageController.onToolbarItemSelected for toolbar actions.
 */
internal class ToolbarActionSelectionFunction(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, HomePageController::class.java,
    "onToolbarItemSelected", "onToolbarItemSelected(Lcom/banking/core/models/response/ActionModel;)V", 0
), Function1<ActionModel, Any?> {

    /**
     * The receiver must be a HomePageController, otherwise this cast throws ClassCastException.
     */
    @JvmName("selectToolbarAction")
    fun selectToolbarAction(action: ActionModel) {
        (receiver as HomePageController).onToolbarItemSelected(action)
    }
    
    override fun invoke(action: ActionModel) {
        selectToolbarAction(action)
    }
}
