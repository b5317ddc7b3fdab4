package accountpreferences.model

/**
 * The FI's localized labels of the account preferences screen, used for the drag-and-drop
 * announcements; any label may be missing, and the screen then uses its own default.
 */
class AccountLabelProvider(
    val pageTitle: String?,
    val indexLabel: String?,
    val droppedLabel: String?,
    val checkedLabel: String?,
    val grabbedLabel: String?,
    val droppedAtLabel: String?
) {
    /** Announced when a row is picked up. */
    val description: String? get() = grabbedLabel

    fun dragLabel(): String? = grabbedLabel

    /** Followed by the row's new position when it is dropped. */
    fun dropLabel(): String? = droppedAtLabel

    /** Followed by the position a row moves to. */
    fun moveLabel(): String? = indexLabel
}
