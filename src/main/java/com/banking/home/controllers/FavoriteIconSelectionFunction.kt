/*
 * Wraps a HomePageController as a one-argument function, so a caller holding a Function1 can pass
 * each selected favorite icon to onFavoriteIconSelected.
 */
package com.banking.home.controllers

import models.FavoriteIconModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound function reference to HomePageController.onFavoriteIconSelected.
 */
internal class FavoriteIconSelectionFunction(receiver: Any?) : FunctionReferenceImpl(
    1, receiver, HomePageController::class.java,
    "onFavoriteIconSelected", "onFavoriteIconSelected(Lcom/banking/accounts/models/IconTitleIconModel;)V", 0
), Function1<FavoriteIconModel, Any?> {
    
    /**
     * Casts the receiver on every call, so it must be a HomePageController or ClassCastException
     * is thrown.
     */
    @JvmName("selectFavoriteIcon")
    fun selectFavoriteIcon(favoriteIcon: FavoriteIconModel) {
        (receiver as HomePageController).onFavoriteIconSelected(favoriteIcon)
    }
    
    override fun invoke(favoriteIcon: FavoriteIconModel) {
        selectFavoriteIcon(favoriteIcon)
    }
}
