/*
 * A closed set of five stateless view states, each a singleton object, so they compare by
 * identity.
 */
package app.util

sealed class ViewState {
    object Idle : ViewState()
    object Loading : ViewState()
    object Success : ViewState()
    object Failure : ViewState()
    object Empty : ViewState()
}
