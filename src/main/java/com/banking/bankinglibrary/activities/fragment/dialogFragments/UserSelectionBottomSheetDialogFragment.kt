package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.jvm.internal.Ref

import accounts.notifications.PlatformUtils

/**
 * Represents the dropdown for user switching where the user can
 *  select from a list of available user logins
 *
 * @constructor Main constructor.
 *
 * @param retailUser A retail enrolled user
 * @param businessUser A business enrolled user
 * @param onUserNameClicked Click handler for when selecting a user from this dialog
 * @param removeSavedUser Click handler for when requesting to remove a stored user
 */
class UserSelectionBottomSheetDialogFragment(private val retailUser: String?,
                                            private val businessUser: String?,
                                            private val onUserNameClicked: (String) -> Void?,
                                            private val removeSavedUser: (Boolean) -> Void?) : BottomSheetDialogFragment() {
    /**
     * Checks whether both a retail and a business user were received, neither null nor blank.
     *
     * @return Boolean
     */
    fun areBothUsersEmpty(): Boolean {
        // Returns true only when both names are present and non-blank. Despite the name, it
        // returns false if either one is null or blank.
        return !retailUser.isNullOrBlank() && !businessUser.isNullOrBlank()
    }

    /**
     * Click handler for when user confirms in the dialog to remove the saved user from the bottom sheet.
     *
     * @param isDeletingRetail Boolean to detect if a retail user is being removed
     * @param dialog Dialog which was created
     * @param which DialogInterface.BUTTON_POSITIVE
     */
    private fun onRemoveConfirmed(isDeletingRetail: Boolean, dialog: DialogInterface, which: Int) {
        // The stored-user callback runs first. Then the confirmation dialog closes, and then the
        // bottom sheet.
        removeSavedUser(isDeletingRetail)
        dialog.dismiss()
        dismiss()
    }

    /**
     * Click handler for when user cancels out of the dialog.
     *
     * @param dialog Dialog which was created
     * @param which DialogInterface.BUTTON_NEGATIVE
     */
    private fun onRemoveCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Click handler for selecting a retail user from the bottom sheet.
     *
     * @param view The selected view
     */
    private fun onRetailUserClicked(view: View) {
        // A null retail name is sent as "". That is the same value onLoginAnotherClicked sends, so
        // the receiver cannot tell the two apart.
        onUserNameClicked(retailUser ?: "")
        dismiss()
    }

    /**
     * Click handler for selecting a business user from the bottom sheet.
     *
     * @param view The selected view
     */
    private fun onBusinessUserClicked(view: View) {
        onUserNameClicked(businessUser ?: "")
        dismiss()
    }

    /**
     * Click handler for logging in with another user from the bottom sheet.
     *
     * @param view The selected view
     */
    private fun onLoginAnotherClicked(view: View) {
        // The empty string is the value that stands for logging in with a different user.
        onUserNameClicked("")
        dismiss()
    }

    /**
     * Toggles the mode of the bottom sheet modal between selecting a user for login,
     *      and selecting a user to remove.
     *
     * @param isDeletingRetail Toggle state; true switches into remove mode, false back into selection mode
     * @param anotherUser Login another user control
     * @param userSelectText User select confirmation text
     * @param deleteButton The delete button
     * @param retailUser The retail user button
     * @param businessUser The business user button
     * @param deleteClickedView The clicked delete button
     */
    private fun toggleRemoveMode(isDeletingRetail: Ref.BooleanRef,
                                 anotherUser: Button,
                                 userSelectText: TextView,
                                 deleteButton: Button,
                                 retailUser: Button,
                                 businessUser: Button,
                                 deleteClickedView: View) {
        // The Ref holds the current mode, whatever its name. True means the sheet is in selection
        // mode, so this press switches it into remove mode.
        if (isDeletingRetail.element) {
            anotherUser.visibility = View.INVISIBLE
            userSelectText.text = Utils.getStringForId(R.string.select_a_user_to_remove)
            deleteButton.text = Utils.getStringForId(R.string.cancel_select_saved_user)
            // Adds ic_remove as the end drawable on each name. The selection branch passes 0
            // there, which clears it again.
            retailUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_retail_user, 0, R.drawable.ic_remove, 0)
            businessUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_business_user, 0, R.drawable.ic_remove, 0)
            // In remove mode, tapping a name opens the confirmation dialog instead of logging that
            // user in.
            retailUser.setOnClickListener(::onRetailRemoveClicked)
            businessUser.setOnClickListener(::onBusinessRemoveClicked)
            // Each branch flips the flag, so successive presses alternate between the two modes.
            isDeletingRetail.element = false
        } else {
            // The "login another" control stays INVISIBLE, not GONE, during remove mode, so it
            // keeps its layout space.
            anotherUser.visibility = View.VISIBLE
            userSelectText.text = Utils.getStringForId(R.string.select_a_user)
            deleteButton.text = Utils.getStringForId(R.string.remove_a_saved_user)
            retailUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_retail_user, 0, 0, 0)
            businessUser.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_business_user, 0, 0, 0)
            retailUser.setOnClickListener(::onRetailUserSelected)
            businessUser.setOnClickListener(::onBusinessUserSelected)
            isDeletingRetail.element = true
        }
    }

    /**
     * Click handler for when requesting to remove a retail user
     *
     * @param view The clicked view
     */
    private fun onRetailRemoveClicked(view: View) {
        // The user name is placed in the message. A null name is passed through as it is.
        val description = Utils.getFormattedString(R.string.remove_saved_user_popup_message, retailUser)
        createRemoveConfirmDialog(description, true)?.show()
    }

    /**
     * Click handler for when requesting to remove a business user
     *
     * @param view The clicked view
     */
    private fun onBusinessRemoveClicked(view: View) {
        val description = Utils.getFormattedString(R.string.remove_saved_user_popup_message, businessUser)
        createRemoveConfirmDialog(description, false)?.show()
    }

    /**
     * Click handler for when selecting a retail user
     *
     * @param view The clicked view
     */
    private fun onRetailUserSelected(view: View) {
        onUserNameClicked(retailUser ?: "")
        dismiss()
    }

    /**
     * Click handler for when selecting a business user
     *
     * @param view The clicked view
     */
    private fun onBusinessUserSelected(view: View) {
        onUserNameClicked(businessUser ?: "")
        dismiss()
    }

    /**
     * Creates a dialog to confirm when removing a user
     *
     * @param description Dialog description, filled by the business or retail user name
     * @param isDeletingRetail Boolean to detect if a retail user is being removed
     *
     * @return Dialog
     */
    private fun createRemoveConfirmDialog(description: String, isDeletingRetail: Boolean): Dialog? {
        val builder = AlertDialog.Builder(PlatformUtils.identityContext(context))
        builder.setTitle(R.string.remove_saved_user_popup_title)
            .setMessage(description)
            .setPositiveButton(getString(R.string.remove_saved_user_positive_button)) { dialog, which -> onRemoveConfirmed(isDeletingRetail, dialog, which) }
            .setNegativeButton(getString(R.string.cancel_select_saved_user)) { dialog, which -> onRemoveCancelled(dialog, which) }

        val dialog = builder.create()
        // The dialog can't be cancelled with back or an outside tap, so it only closes through the
        // Remove or Cancel button.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(
            R.layout.choose_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expandSheet()

        //Binding the controls
        val retail = view.findViewById<Button>(R.id.retail_user)
        val business = view.findViewById<Button>(R.id.business_user)
        val anotherUser = view.findViewById<Button>(R.id.login_another_user)
        val deleteUser = view.findViewById<Button>(R.id.delete_user)
        val userSelectText = view.findViewById<TextView>(R.id.select_user)

        //boolean wrapper for the current toggle state between selecting or deleting a user
        val btnMode = Ref.BooleanRef()
        // Starts in selection mode, so the first press of the delete button enters remove mode.
        btnMode.element = true

        //Adding data and click handlers
        retail.text = retailUser ?: ""
        business.text = businessUser ?: ""
        retail.setOnClickListener(::onRetailUserClicked)
        business.setOnClickListener(::onBusinessUserClicked)
        anotherUser.setOnClickListener(::onLoginAnotherClicked)
        // The lambda captures the same Ref on every click, so the mode survives from one press to
        // the next.
        deleteUser.setOnClickListener { toggleRemoveMode(btnMode, anotherUser, userSelectText, deleteUser, retail, business, it) }
    }

    /**
     * Expanding the entire bottom sheet.
     */
    private fun expandSheet() {
        // BottomSheetBehavior sits on the sheet container that holds this layout, not on the
        // layout itself, so the parent view is used.
        val view = requireView().parent as View
        val behavior = BottomSheetBehavior.from(view)
        // Opens the sheet fully rather than at its collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    companion object
}
