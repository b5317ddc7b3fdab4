/*
 * Drag events become spoken accessibility announcements. For each message, a non-blank label from
 * customLabels wins over the default string resource. Drop and move messages add a 1-based
 * position.
 */
package app.accountpreferences.ui

import accountpreferences.model.AccountLabelProvider
import accounts.notifications.AccessibilityUtils
import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import com.banking.settings.R
import dragdrop.DragAnnouncementListener

/**
 * properly format various accessibility strings for drag arrangements
 */
class DragAccessibilityAnnouncer(val context: Context) : DragAnnouncementListener  {
    var customLabels: AccountLabelProvider? = null

    override fun onDragStart(position: Int) {

    }

    override fun announceDrop(position: Int) {
        AccessibilityUtils.announce(context, appendPosition(context.resources.getString(R.string.drop_at_index_description), position))
    }

    override fun announceMove(fromPosition: Int, toPosition: Int) {
        AccessibilityUtils.announce(context, describeMove(context.resources.getString(R.string.moved_to_index_description), toPosition))
    }

    override fun announceDragState(position: Int, state: Int) {
        // Only the switch into ACTION_STATE_DRAG is announced. Idle and swipe states stay silent.
        if (state == ItemTouchHelper.ACTION_STATE_DRAG) {
            AccessibilityUtils.announce(context, withCustomDragLabel(context.resources.getString(R.string.drag_grab_description)))
        }
    }

    /**
     * With no usable drop label and position 2, the result is the default text followed by " 3".
     */
    fun appendPosition(defaultString: String, position: Int): CharSequence =
            (customLabels?.dropLabel()?.takeUnless(String::isNullOrBlank) ?: defaultString) + ' ' + (position + 1)

    /**
     * Grab announcements carry no position.
     */
    fun withCustomDragLabel(defaultString: String): CharSequence =
            customLabels?.dragLabel()?.takeUnless(String::isNullOrBlank) ?: defaultString

    fun describeMove(defaultString: String, newPosition: Int): CharSequence =
            (customLabels?.moveLabel()?.takeUnless(String::isNullOrBlank) ?: defaultString) + ' ' + (newPosition + 1)

}
