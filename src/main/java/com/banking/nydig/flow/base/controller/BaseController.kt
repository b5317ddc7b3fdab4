/*
 * Gives the crypto screens shared plumbing: toolbar texts written into a stored
 * ToolbarLayoutBinding, one loading dialog at a time, rounded-corner message dialogs and link
 * handling. Dialog buttons come back through onDialogConfirmed and onDialogCanceled, which fan out
 * to open no-op hooks that subclasses override. Links from spannable texts, messages and widgets
 * all end in handleAction.
 */
package com.banking.nydig.flow.base.controller

import android.content.Intent
import android.net.Uri
import app.errordialog.GenericErrorListener
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.core.utils.SpannableTextViewListener
import com.banking.databinding.ToolbarLayoutBinding
import com.banking.nydig.R
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import dialogs.LoadingDialog
import links.LinkClickListener
import logging.Logger

/**
 * Base of the crypto screens: their header, a loading dialog, their rounded-corner dialogs and
 * the links in their texts ("tel:" links dial, others open in the in-app web view).
 */
abstract class BaseController : IFSActivityController(), GenericErrorListener, LinkClickListener,
    com.banking.core.ui.widgets.LinkClickListener, SpannableTextViewListener {

    /**
     * Null until setupToolbar is called; the title and heading setters do nothing before then.
     */
    private var toolbarBinding: ToolbarLayoutBinding? = null
    private var loadingDialog: LoadingDialog? = null

    fun setupToolbar(toolbar: ToolbarLayoutBinding) {
        toolbarBinding = toolbar
    }

    fun setToolbarTitle(title: String?) {
        toolbarBinding?.title?.text = title.orEmpty()
    }

    fun setHeadingText(heading: String) {
        toolbarBinding?.heading?.text = heading
    }

    fun showProgress() {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (loadingDialog?.isShowing != true) {
            loadingDialog = LoadingDialog(this, null, getString(R.string.Please_wait), 0).also { it.show() }
        }
    }

    fun hideProgress() {
        loadingDialog?.dismiss()
        // Dropping the reference lets the next showProgress build a fresh dialog.
        loadingDialog = null
    }

    fun showRoundedCornerDialog(contents: RoundedCornerDialogContents) {
        contents.toMessageDialog(this).show(supportFragmentManager, ROUNDED_CORNER_DIALOG)
    }

    /**
     * Confirming it reports SERVER_ERROR_DIALOG_ID, which the screens treat as leaving.
     */
    fun showGenericServerError() {
        // The loading dialog is dismissed first so it does not stay over the error dialog.
        hideProgress()
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                SERVER_ERROR_DIALOG_ID,
                iconType = IconDrawableType.ERROR_ICON,
                title = getString(R.string.obsarix_server_error_title),
                descriptionText = getString(R.string.obsarix_server_error_summary),
                primaryButtonText = getString(R.string.obsarix_dialog_ok)
            )
        )
    }

    /** The primary button of a dialog. */
    override fun onDialogConfirmed(dialogId: Int) {
        // Confirmation calls onActionResult, then onDialogDismissed, with the same id; both are
        // empty unless a subclass overrides them.
        onActionResult(dialogId)
        onDialogDismissed(dialogId)
    }

    /** The secondary button of a dialog. */
    override fun onDialogCanceled(dialogId: Int) {
        // Cancelling calls onDialogResult, then clearAmountField, with the dialog's id.
        onDialogResult(dialogId)
        clearAmountField(dialogId)
    }

    override fun onMessageAction(message: String) {
        handleAction(message)
    }

    open fun onActionResult(actionResult: Int) {}

    open fun onDialogDismissed(requestCode: Int) {}

    open fun onDialogResult(requestCode: Int) {}

    open fun clearAmountField(dialogId: Int) {}

    override fun onAction(action: String) {
        handleAction(action)
    }

    override fun handleAction(action: String) {
        try {
            // Any action containing "tel:", anywhere in the string, is opened as a URI with
            // ACTION_VIEW; everything else goes to the web view as its KEY_URL extra.
            if (action.contains("tel:")) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action)))
            } else {
                startActivity(Intent(this, NydigWebViewController::class.java).putExtra(NydigWebViewController.KEY_URL, action))
            }
        } catch (e: Exception) {
            // A failed launch, such as no app handling the intent, is only logged; the user sees
            // nothing.
            Logger.error(e, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    override fun onDestroy() {
        hideProgress()
        super.onDestroy()
    }

    companion object {
        const val SERVER_ERROR_DIALOG_ID = 1000
        private const val ROUNDED_CORNER_DIALOG = "RoundedCornerDialog"
    }
}
