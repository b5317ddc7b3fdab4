/*
 * Shows a non-cancelable message dialog whose icon, texts and up to two buttons are driven by the
 * arguments Bundle that create builds. onViewCreated runs bindArguments, which reads the dialog
 * id, gives the optional styler to the buttons, and binds the icon, texts and buttons in that
 * order. Button taps report the dialog id to the GenericErrorListener and then dismiss. Link taps
 * inside the texts come back through onAction.
 */
package com.banking.core.ui.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.fragment.app.DialogFragment
import com.banking.databinding.MessageDialogBinding
import androidx.core.content.ContextCompat
import app.errordialog.GenericErrorListener
import com.banking.core.ui.widgets.ButtonStyler
import com.banking.core.ui.widgets.LinkClickListener
import com.banking.core.ui.widgets.LinkUtils

open class MessageDialog : DialogFragment(), LinkClickListener {

    lateinit var viewBinding: MessageDialogBinding
    var listener: GenericErrorListener? = null
    open var styler: ButtonStyler? = null
    /**
     * Copied from the arguments in bindArguments and passed back in each button callback, so one
     * listener can tell dialogs apart; it stays 0 when none was given.
     */
    var dialogId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = MessageDialogBinding.inflate(layoutInflater)

        // Back presses and taps outside do not close the dialog; the button handlers call dismiss
        // themselves.
        isCancelable = false
        // A transparent window background means only what the inflated layout draws is visible
        // behind the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; the dialog is stretched to
        // full width while its height still follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArguments()
    }

    open fun bindArguments() {
        dialogId = arguments?.getInt(KEY_DIALOG_ID) ?: 0

        styler?.let {
            viewBinding.primaryButton.setStyler(it)
        }

        bindIcon()
        bindTexts()
        bindPrimaryButton()
        bindSecondaryButton()
    }

    fun bindIcon() {
        val customIconResId = arguments?.getInt(KEY_CUSTOM_ICON_RES_ID, 0) ?: 0
        val iconType = IconDrawableType.fromResourceId(arguments?.getInt(KEY_ICON_ID))

        // A non-zero custom drawable takes priority over the icon type, and with neither the icon
        // view is hidden. For example, create(icon = X, customIconResId = R.drawable.y) shows y.
        when {
            customIconResId != 0 -> showCustomIcon(customIconResId)
            iconType != null -> showIconType(iconType)
            else -> viewBinding.dialogIcon.visibility = View.GONE
        }
    }

    fun showCustomIcon(iconResId: Int) {
        viewBinding.dialogIcon.apply {
            setImageResource(iconResId)
            visibility = View.VISIBLE
            contentDescription = null
        }

        val iconSizeResId = arguments?.getInt(KEY_CUSTOM_ICON_SIZE_RES_ID, 0) ?: 0
        if (iconSizeResId != 0) {
            // getDimension returns pixels as a float and toInt truncates, so 47.6 becomes 47; the
            // same value is used for width and height, which makes the icon square.
            val iconSize = resources.getDimension(iconSizeResId).toInt()
            viewBinding.dialogIcon.apply {
                layoutParams.height = iconSize
                layoutParams.width = iconSize
            }
        }
    }

    fun showIconType(iconType: IconDrawableType) {
        viewBinding.dialogIcon.apply {
            setImageResource(iconType.resourceId)
            visibility = View.VISIBLE
        }
        // The tint is applied only when the type defines one; otherwise the drawable keeps its own
        // colours.
        iconType.tintColor?.let { applyIconTint(it) }
    }

    fun applyIconTint(@ColorRes colorResId: Int) {
        viewBinding.dialogIcon.imageTintList = ContextCompat.getColorStateList(requireContext(), colorResId)
    }

    fun bindTexts() {
        viewBinding.dialogTitle.apply {
            // create always stores the title and summary, using "" for null, so these views stay
            // visible even when empty, unlike the subtext.
            text = arguments?.getString(KEY_TITLE)
            LinkUtils.setupLinks(this, this@MessageDialog)
        }
        viewBinding.dialogSummary.apply {
            text = arguments?.getString(KEY_SUMMARY)
            LinkUtils.setupLinks(this, this@MessageDialog)
        }

        val subtext = arguments?.getString(KEY_SUBTEXT)
        // Blank or missing subtext hides the view; create stores "" for a null subtext, which ends
        // up here.
        if (subtext.isNullOrBlank()) {
            viewBinding.dialogSubtext.visibility = View.GONE
        } else {
            viewBinding.dialogSubtext.apply {
                text = arguments?.getString(KEY_SUBTEXT)
                LinkUtils.setupLinks(this, this@MessageDialog)
            }
        }
    }

    fun bindPrimaryButton() {
        // create stores "" when no primary text is given, so a blank text leaves the button
        // unbound in the layout's default state.
        if (arguments?.getString(KEY_PRIMARY_BUTTON_TEXT)?.isNotBlank() == true) {
            viewBinding.primaryButton.apply {
                text = arguments?.getString(KEY_PRIMARY_BUTTON_TEXT)
                visibility = View.VISIBLE
                enable()
            }

            setupPrimaryButton()
        }
    }

    fun setupPrimaryButton() {
        viewBinding.primaryButton.setOnClickListener {
            listener?.onDialogConfirmed(dialogId)
            dismiss()
        }
    }

    fun bindSecondaryButton() {
        if (arguments?.getString(KEY_SECONDARY_BUTTON_TEXT)?.isNotBlank() == true) {
            viewBinding.secondaryButton.apply {
                text = arguments?.getString(KEY_SECONDARY_BUTTON_TEXT)
                visibility = View.VISIBLE
                // Qualified with this@MessageDialog so that it reads the dialog's styler and not
                // the Button's field of the same name.
                this@MessageDialog.styler?.let { setStyler(it) }
            }

            setupSecondaryButton()
        }
    }

    fun setupSecondaryButton() {
        viewBinding.secondaryButton.setOnClickListener {
            listener?.onDialogCanceled(dialogId)
            dismiss()
        }
    }

    override fun onAction(action: String) {
        // Link taps from the title, summary or subtext arrive here and are passed to the listener
        // as the action string.
        listener?.onMessageAction(action)
    }

    companion object FACTORY {
        private const val KEY_DIALOG_ID = "KEY_DIALOG_ID"
        private const val KEY_ICON_ID = "KEY_ICON_ID"
        private const val KEY_CUSTOM_ICON_RES_ID = "KEY_CUSTOM_ICON_RES_ID"
        private const val KEY_CUSTOM_ICON_SIZE_RES_ID = "KEY_CUSTOM_ICON_SIZE_RES_ID"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_SUMMARY = "KEY_SUMMARY"
        private const val KEY_SUBTEXT = "KEY_SUBTEXT"
        private const val KEY_PRIMARY_BUTTON_TEXT = "KEY_PRIMARY_BUTTON_TEXT"
        private const val KEY_SECONDARY_BUTTON_TEXT = "KEY_SECONDARY_BUTTON_TEXT"

        /**
         * Icon, custom icon, size and secondary text are stored only when non-null, and the other
         * texts are always stored with "" for null. The listener and styler are set on the
         * instance rather than in the arguments. For example, create(listener = l, title = "Oops")
         * gives a title, an empty summary, a hidden subtext and no bound buttons.
         */
        fun create(
            dialogId: Int = 0,
            listener: GenericErrorListener,
            icon: IconDrawableType? = null,
            customIconResId: Int? = null,
            customIconSizeResId: Int? = null,
            title: String? = null,
            summary: String? = null,
            subtext: String? = null,
            primaryButtonText: String? = null,
            style: ButtonStyler? = null,
            secondaryButtonText: String? = null
        ): MessageDialog {
            val contents = Bundle().apply {
                putInt(KEY_DIALOG_ID, dialogId)
                icon?.let { putInt(KEY_ICON_ID, it.resourceId) }
                customIconResId?.let { putInt(KEY_CUSTOM_ICON_RES_ID, it) }
                customIconSizeResId?.let { putInt(KEY_CUSTOM_ICON_SIZE_RES_ID, it) }
                putString(KEY_TITLE, title ?: "")
                putString(KEY_SUMMARY, summary ?: "")
                putString(KEY_SUBTEXT, subtext ?: "")
                putString(KEY_PRIMARY_BUTTON_TEXT, primaryButtonText ?: "")
                secondaryButtonText?.let { putString(KEY_SECONDARY_BUTTON_TEXT, it) }
            }

            return MessageDialog().apply {
                arguments = contents
                this.listener = listener
                this.styler = style
            }
        }
    }
}
