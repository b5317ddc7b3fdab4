/*
 * Lists the session's users with access actions and turns request results into dialogs. On a fresh
 * start onActivityCreated sends a user access info request. Results of the reset, unlock, access
 * code, hold and unhold requests arrive in onMessageReceived, which picks a branch first by arg1
 * and then by arg2. userPosition and destinationPosition must be set before a result for that user
 * arrives, because the handlers read users at those indexes. The user list, the selected position
 * and the list scroll state survive recreation through the saved instance state, under keys that
 * the save and restore code must keep in step.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment
import com.banking.bankinglibrary.adapters.UserAccessListViewAdapter
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.model.request.BaseRequestCreator
import com.banking.bankinglibrary.model.request.beans.UserAccessInfoObj
import com.banking.bankinglibrary.utils.Utils
import accounts.notifications.PlatformUtils as DialogContextProvider
import app.session.AppSession
import java.io.Serializable

class UserAccessFragment : BankingBaseFragment() {


    private var userListView: ListView? = null
    private var errorView: TextView? = null
    /**
     * Scroll state of the list, kept across recreation and reapplied each time the adapter is
     * rebuilt.
     */
    private var listViewState: Parcelable? = null
    private var userAdapter: UserAccessListViewAdapter? = null
    /**
     * Index into users of the user being acted on; -1 until setUserPosition is called or the value
     * is restored from saved state.
     */
    private var userPosition = -1
    /**
     * Index into the selected user's destination list, used only for the password reset message.
     */
    private var destinationPosition = -1
    /**
     * Builds "first last" from the user at userPosition, so users must be loaded and userPosition
     * must be in range, otherwise the lookup throws.
     */
    val userName: StringBuilder
        get() = StringBuilder().append(users!![userPosition].firstName).append(" ").append(users!![userPosition].lastName)

    private var users: List<UserAccessConfiguration.User>? = null

    fun setUserPosition(userPosition: Int) {
        this.userPosition = userPosition
    }

    fun setDestinationPosition(destinationPosition: Int) {
        this.destinationPosition = destinationPosition
    }

    /**
     * Update the user list view
     */
    fun updateUserList() {
        // users is replaced from the data store when the store has users. If users is then null
        // or empty, the adapter, the list and the error view keep their previous state.
        val storeUsers = AppSession.getDataStore().users
        if (storeUsers != null && !storeUsers.isEmpty()) {
            users = storeUsers
        }
        if (users != null && !users!!.isEmpty()) {
            // A new adapter is created on every call over the current list, with this fragment
            // passed in as well.
            userAdapter = UserAccessListViewAdapter(applicationContext, R.layout.user_access_list_row, this@UserAccessFragment.users, this@UserAccessFragment)
            userListView!!.adapter = userAdapter
            if (listViewState != null) {
                // Reapplied after the adapter is set so the scroll position saved before
                // recreation is kept.
                userListView!!.onRestoreInstanceState(listViewState)
            }
            // Hides any error shown by a failed request whenever there are users to show; the
            // failure branch calls this method right after making the error visible.
            errorView!!.visibility = View.GONE
        }

    }

    private fun showAlertDialog(title: String, message: String) {
        AlertDialog.Builder(DialogContextProvider.identityContext(activity)).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.AlertButton_OK) { dialog, which ->
                    dialog.dismiss()
                    // Pressing OK requests the user access info again, so the list reflects the
                    // reset or unlock.
                    requestUserAccessInfo()
                }.create().show()
    }

    /**
     * Display a different message based on what the request was trying to do
     */
    override fun onMessageReceived(msg: Message) {
        Utils.logDebug(userAccessFragmentTag, "sendNotification" + msg.arg1 + "      " + msg.arg2 + "    " + msg)
        // arg1 carries the outcome: 2002 is handled as success, 2005 as the end of the session and
        // any other value as failure, while arg2 names the request.
        when (msg.arg1) {
            // The request succeeded
            2002 -> {
                restartApp(true)
                when (msg.arg2) {
                    // Password reset
                    BaseRequestCreator.REQUEST_USER_RESET_PASSWORD -> {
                        // Each step is null-safe, so no dialog appears when users, the user or its
                        // destinations are absent; for example, userPosition 0 with
                        // destinationPosition 1 selects the first user's second destination.
                        val ret_pass_obj = users?.get(userPosition)?.destinations?.destinationList?.get(destinationPosition)

                        if (ret_pass_obj != null) {
                            val fomattedDestination = Utils.formatPhoneNumber(ret_pass_obj.contactInfo)

                            val message: String
                            // The request itself succeeded, but the session's reset container
                            // decides whether the success or the failure text is used; both texts
                            // show the formatted contact and its protocol.
                            if (AppSession.getDataStore().resetPasswordContainer.isResetSuccessful) {
                                message = Utils.getFormattedString(R.string.user_reset_password_success_msg, fomattedDestination, ret_pass_obj.protocol)
                            } else {
                                message = Utils.getFormattedString(R.string.user_reset_password_fail_msg, fomattedDestination, ret_pass_obj.protocol)
                            }

                            showAlertDialog(Utils.getStringResource(R.string.user_title_reset_password), message)
                        }
                    }
                    // Unlock
                    BaseRequestCreator.REQUEST_USER_UNLOCK -> {
                        showAlertDialog(Utils.getStringResource(R.string.user_dialog_title_unlock), Utils.getFormattedString(R.string.user_unlock_success, userName.toString()))
                    }
                    // Access code generated
                    BaseRequestCreator.REQUEST_USER_ACCESS_CODE -> {
                        // The message is the OTP, then a blank line, then the formatted age text
                        // taken from the same container.
                        val message = StringBuilder(AppSession.getDataStore().accessCodeContainer.otp).append("\n\n").append(
                                Utils.getFormattedString(R.string.user_generate_access_code_success, AppSession.getDataStore().accessCodeContainer.otpAge))
                        showConfirmationDialog(Utils.getFormattedString(R.string.user_dialog_title_generate_access_code, userName.toString()), message.toString())
                    }
                    else -> {
                        // Check to see if this was a hold or unhold call.
                        // If this was a hold call
                        if (msg.arg2 == BaseRequestCreator.REQUEST_USER_ACCESS_HOLD) {
                            // The user object in the local list is changed and then written back
                            // to the session, because updateUserList reloads users from the data
                            // store.
                            users!![userPosition].holdUser()
                            // Update App Session
                            AppSession.getDataStore().users = users
                        }
                        // This was an unhold call
                        if (msg.arg2 == BaseRequestCreator.REQUEST_USER_ACCESS_UNHOLD) {
                            users!![userPosition].unholdUser()
                            // Should we do this?
                            AppSession.getDataStore().users = users
                        }
                        // Redraws the list for hold, unhold and any other successful request type.
                        this@UserAccessFragment.updateUserList()
                    }
                }
            }

            // Clear the session and log out
            2005 -> {
                clearAllSessionData()
                // Logout runs only if the base class still reports a logged-in session after the
                // data is cleared.
                if (BankingBaseFragment.isLoggedIn()) {
                    logoutAndRestart()
                }
            }

            // The request failed
            else -> {
                restartApp(true)
                when (msg.arg2) {
                    BaseRequestCreator.REQUEST_USER_RESET_PASSWORD -> {
                        if (errorView != null) {
                            // Shown for a failed reset; the updateUserList call below hides it
                            // again when there are users.
                            errorView!!.visibility = View.VISIBLE
                        }
                        showResourceDialog(R.string.error_dialog_title, R.string.user_description_error_msg)
                    }
                    BaseRequestCreator.REQUEST_USER_UNLOCK -> showConfirmationDialog(Utils.getStringResource(R.string.user_dialog_title_unlock), Utils.getFormattedString(R.string.user_unlock_fail, userName.toString()))
                    BaseRequestCreator.REQUEST_USER_ACCESS_CODE -> showConfirmationDialog(Utils.getFormattedString(R.string.user_dialog_title_generate_access_code, userName.toString()), Utils.getStringResource(R.string.user_generate_access_code_fail))
                    // A failed list load only reveals the error text and shows no dialog.
                    BaseRequestCreator.REQUEST_USER_ACCESS -> {
                        if (errorView != null) {
                            errorView!!.visibility = View.VISIBLE
                        }
                    }
                    else -> handleErrorMessage(msg)
                }
                // Rebuilds the list from the session, or from the current users when the store has
                // none.
                this@UserAccessFragment.updateUserList()
            }
        }
    }

    /**
     * Show a confirmation dialog with the given title and message
     */
    private fun showConfirmationDialog(title: String, message: String) {
        // instantiate and show dialog box here.
        val confirmationDialogFragment = ConfirmationDialogFragment.newInstanceWithIcon(title, -1, message, DialogConfirmationEvent())
        // The dialog is dropped without notice when the fragment has no activity, such as after it
        // is detached.
        val activity = this.activity
        if (activity != null) {
            val fm = activity.supportFragmentManager
            if (fm != null) {
                confirmationDialogFragment.show(fm, UserAccessFragment::class.java.name)
            }
        }
    }

    /**
     * Create a resource based dialog box
     */
    private fun showResourceDialog(titleRes: Int, messageRes: Int) {
        // instantiate and show dialog box here.
        val confirmationDialogFragment = ConfirmationDialogFragment.newInstanceWithIcon(Utils.getStringResource(titleRes), -1, Utils.getStringResource(messageRes), DialogConfirmationEvent())
        // Same attach guard as in showConfirmationDialog.
        val activity = this.activity
        if (activity != null) {
            val fm = activity.supportFragmentManager
            if (fm != null) {
                confirmationDialogFragment.show(fm, UserAccessFragment::class.java.name)
            }
        }
    }

    private fun requestUserAccessInfo() {
        // The request carries the FI id from resources and the customer id from the session, and
        // is sent through the base class's delayed send.
        val userAccessInfoObj = UserAccessInfoObj()
        userAccessInfoObj.setFIID(Utils.getStringResource(R.string.fiid))
        userAccessInfoObj.setFICustomerId(AppSession.getDataStore().fiCustomerId)
        sendRequestWithDelay(userAccessInfoObj)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a fresh start requests data; after recreation the saved list is reused and no
        // request is sent.
        if (savedInstanceState != null) {
            userPosition = savedInstanceState.getInt("user_pos")
            // Unchecked cast, so the stored object must be the list that onSaveInstanceState wrote
            // under the same key.
            users = savedInstanceState.getSerializable("user_list") as List<UserAccessConfiguration.User>?
            listViewState = savedInstanceState.getParcelable("view_state")
        } else {
            requestUserAccessInfo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.user_access_list_layout, container, false)
        userListView = findViewById(R.id.user_list) as ListView?
        errorView = rootView.findViewById<TextView>(R.id.user_access_error)
        // Same restore as in onActivityCreated, done here because onCreateView runs first, so the
        // updateUserList call below draws the saved users.
        if (savedInstanceState != null) {
            userPosition = savedInstanceState.getInt("user_pos")
            users = savedInstanceState.getSerializable("user_list") as List<UserAccessConfiguration.User>?
            listViewState = savedInstanceState.getParcelable("view_state")
        }
        // On a fresh start users may still be null here, which leaves the list empty unless the
        // session store already holds users.
        updateUserList()

        return rootView

    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt("user_pos", userPosition)
        // The cast needs the list in users to be Serializable; a null list is stored as null.
        savedInstanceState.putSerializable("user_list", users as Serializable?)
        if (userListView != null) {
            // The field is refreshed as well, so a later updateUserList in this instance restores
            // the latest scroll position.
            listViewState = userListView!!.onSaveInstanceState()
            savedInstanceState.putParcelable("view_state", listViewState)
        }
    }
}
