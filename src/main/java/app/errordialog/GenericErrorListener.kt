/*
 * Callbacks a dialog owner implements, where canceling has an empty default.
 */
package app.errordialog

interface GenericErrorListener {

    fun onDialogConfirmed(dialogId: Int)

    fun onMessageAction(message: String)

    fun onDialogCanceled(dialogId: Int) {}
}
