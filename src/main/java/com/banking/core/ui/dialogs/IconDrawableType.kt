package com.banking.core.ui.dialogs

import android.graphics.Color

/**
 * The icons a core dialog can show, with the colour they are tinted in. resourceId is the
 * framework drawable shown.
 */
enum class IconDrawableType(val resourceId: Int, val tintColor: Int) {
    ALERT_ICON(android.R.drawable.ic_dialog_alert, Color.parseColor("#E0A000")),
    ERROR_ICON(android.R.drawable.ic_delete, Color.parseColor("#C62828")),
    INFO_ICON(android.R.drawable.ic_dialog_info, Color.parseColor("#1565C0")),
    SUCCESS_ICON(android.R.drawable.checkbox_on_background, Color.parseColor("#2E7D32"));

    companion object {
        /** The type shown with this drawable, or null. */
        @JvmStatic
        fun fromResourceId(resourceId: Int?): IconDrawableType? = values().firstOrNull { it.resourceId == resourceId }
    }
}
