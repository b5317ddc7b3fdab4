/*
 * Wraps a HomePageController as a one-argument function, so a caller holding a Function1 can
 * forward each selected HomePageToolbar item to onToolbarItemSelected.
 */
package com.banking.home.controllers

import com.banking.home.ui.HomePageToolbar.ToolbarItem
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference to HomePageController.onToolbarItemSelected for toolbar items.
 */
internal class ToolbarItemSelectionFunction(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, HomePageController::class.java,
    "onToolbarItemSelected", "onToolbarItemSelected(Lcom/banking/home/ui/HomePageToolbar${"$"}ToolbarItem;)V", 0
), Function1<ToolbarItem, Any?> {

    /**
     * Casts the receiver on each call; anything other than a HomePageController throws
     * ClassCastException here.
     */
    @JvmName("selectToolbarItem")
    fun selectToolbarItem(toolbarItem: ToolbarItem) {
        (receiver as HomePageController).onToolbarItemSelected(toolbarItem)
    }
    
    override fun invoke(toolbarItem: ToolbarItem) {
        selectToolbarItem(toolbarItem)
    }
}
