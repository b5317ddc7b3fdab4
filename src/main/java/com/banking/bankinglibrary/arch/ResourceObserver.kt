/*
 * Renders every emitted Resource through ResourceRenderer, without the single-use filtering that
 * EventObserver applies.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.Observer

class ResourceObserver<T>(
    private val view: ResourceView<T>
): Observer<Resource<T>> {
    override fun onChanged(resource: Resource<T>) {
        ResourceRenderer.render(view, resource)
    }
}
