/*
 * Observes one-shot events and hands each Resource to ResourceRenderer only the first time, unless
 * error re-emission is enabled.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.Observer

class EventObserver<T>(
    private val view: ResourceView<T>,
    private val shouldReEmitErrors: Boolean):
    Observer<SingleUseContent<Resource<T>>> {

    override fun onChanged(event: SingleUseContent<Resource<T>>) {
        // Errors are rendered again even when the event was already handled
        if(shouldReEmitErrors && event.peekContent() is Resource.Error) {
            // Marks the event handled so that later checks skip it, but the error is rendered
            // anyway.
            event.getContentIfNotHandled()
            ResourceRenderer.render(view, event.peekContent())
            return
        }
        event.getContentIfNotHandled()?.run {
            ResourceRenderer.render(view, this)
        }
    }
}
