package inapp

import accounts.notifications.MessageOfTheDayManager
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.banking.bankinglibrary.controller.IFSActivityController

/**
 * The in-app message waiting for the user on the home page: the FI's message of the day while this
 * user has not opened it yet. Showing it marks it read.
 */
class InAppNotifications {

    fun hasPending(): Boolean = MessageOfTheDayManager.isUnread()

    fun show(controller: IFSActivityController?) {
        if (controller == null || controller.isFinishing || !hasPending()) return
        AlertDialog.Builder(controller)
            .setMessage(Html.fromHtml(MessageOfTheDayManager.getMessage(), Html.FROM_HTML_MODE_LEGACY))
            .setPositiveButton(android.R.string.ok, null)
            .show()
        MessageOfTheDayManager.markAsShown()
    }
}
