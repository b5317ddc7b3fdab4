package com.banking.nydig.network.models

import app.errordialog.GenericErrorListener
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.core.ui.dialogs.MessageDialog
import com.banking.core.ui.widgets.ButtonStyler

/**
 * What a crypto screen's rounded-corner dialog shows: either an icon type or a drawable of its own
 * (with an optional size), the texts and up to two buttons.
 */
data class RoundedCornerDialogContents(
    val dialogId: Int,
    val iconType: IconDrawableType? = null,
    val iconSize: Int? = null,
    val iconResource: Int? = null,
    val title: String? = null,
    val descriptionText: String? = null,
    val primaryButtonText: String? = null,
    val negativeButtonText: String? = null,
    val style: ButtonStyler? = null
) {
    /**
     * The dialog reports its buttons to listener under dialogId.
     */
    fun toMessageDialog(listener: GenericErrorListener): MessageDialog =
        MessageDialog.create(
            dialogId = dialogId,
            listener = listener,
            icon = iconType,
            customIconResId = iconResource,
            customIconSizeResId = iconSize,
            title = title,
            summary = descriptionText,
            primaryButtonText = primaryButtonText,
            style = style,
            secondaryButtonText = negativeButtonText
        )
}
