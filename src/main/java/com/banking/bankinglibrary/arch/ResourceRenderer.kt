/*
 * Translates a Resource state into ResourceView calls, turning the loading indicator off before
 * any result is shown.
 */
package com.banking.bankinglibrary.arch

object ResourceRenderer {

    fun <T> render(view: ResourceView<T>, resource: Resource<T>) {
        renderResource(view, resource)
    }

    private fun <T> renderResource(view: ResourceView<T>, resource: Resource<T>) {
        when(resource) {
            is Resource.Success -> {
                view.showLoading(false)
                view.showSuccess(resource.data)
            }
            is Resource.Error -> {
                view.showLoading(false)
                view.showError(resource.error)
            }
            is Resource.Loading -> view.showLoading(true)
            is Resource.NotFound -> {
                view.showLoading(false)
                // Falls back to showError when the view exposes no showNotFound method
                if(view::class.java.methods.any { it.name == "showNotFound" }){
                    view.showNotFound(resource.error)
                } else {
                    view.showError(resource.error)
                }
            }
        }
    }
}
