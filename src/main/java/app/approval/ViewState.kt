package app.approval

import android.os.Parcelable

/**
 * State of a single item view, together with the object it stands for. Screens pass it between
 * them in intents, so it is Parcelable.
 */
interface ViewState : Parcelable {
    val type: Int
    val title: String
    val description: String
    val label: String
    var isPressed: Boolean
    var isVisible: Boolean
    var isEnabled: Boolean
    val duration: Long
    var isExpanded: Boolean
    var isSelected: Boolean
    var isChecked: Boolean
    /**
     * Nullable, so a view may stand for no object at all.
     */
    val target: Any?
    fun matchesTarget(target: Any?): Boolean
}
