package com.banking.core.ui.widgets

/** Told the target of a link the user tapped in a text set up by [LinkUtils]. */
interface LinkClickListener {
    fun onAction(action: String)
}
