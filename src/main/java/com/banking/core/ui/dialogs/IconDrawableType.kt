package com.banking.core.ui.dialogs

import androidx.annotation.ColorRes
import com.banking.R

/**
 * The icons a core dialog can show, with the colour resource they are tinted in. resourceId is the
 * framework drawable shown.
 */
enum class IconDrawableType(val resourceId: Int, @ColorRes val tintColor: Int?) {
    ALERT_ICON(android.R.drawable.ic_dialog_alert, R.color.dialog_icon_alert),
    ERROR_ICON(android.R.drawable.ic_delete, R.color.dialog_icon_error),
    INFO_ICON(android.R.drawable.ic_dialog_info, R.color.dialog_icon_info),
    SUCCESS_ICON(android.R.drawable.checkbox_on_background, R.color.dialog_icon_success);

    companion object {
        /** The type shown with this drawable, or null. */
        @JvmStatic
        fun fromResourceId(resourceId: Int?): IconDrawableType? = values().firstOrNull { it.resourceId == resourceId }
    }
}
