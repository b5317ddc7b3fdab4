/*
 * Callback interface with two hooks, each passed the action string concerned.
 */
package com.banking.bankinglibrary.activities

interface ActionCallback {
    fun onAction(action: String)
    fun onDismiss(action: String)
}
