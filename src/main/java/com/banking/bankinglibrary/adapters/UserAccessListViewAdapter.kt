/*
 * Binds each user of an access list to a row that shows the user's name, an admin label, a
 * colour-coded status, an access switch and an options button. getView fills or reuses a row
 * through a ViewHolder kept in the view tag, and chooses what to show from the user's admin flag
 * and status text. Flipping the switch builds a hold or unhold request; picking an item from the
 * options popup opens the detail screen or builds a reset-password, unlock or access-code request.
 * Before a request goes out, the row's position is stored on the owning UserAccessFragment, and
 * the request is then handed to its sendRequestWithDelay.
 */
package com.banking.bankinglibrary.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.UserDetailActivity
import com.banking.bankinglibrary.activities.fragment.UserAccessFragment
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration.User
import com.banking.bankinglibrary.model.request.beans.UserAccessCodeInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessHoldInfoObj
import com.banking.bankinglibrary.model.request.beans.UserAccessUnholdInfoObj
import com.banking.bankinglibrary.model.request.beans.UserResetPasswordInfoObj
import com.banking.bankinglibrary.model.request.beans.UserUnlockInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.switchmaterial.SwitchMaterial
import androidx.core.content.ContextCompat
import accounts.notifications.PlatformUtils
import app.session.AppSession
import analytics.AnalyticsTracker

/**
 * The constructor asserts userList with !!, so a null list throws here rather than producing an
 * empty adapter.
 */
class UserAccessListViewAdapter(
    mContext: Context,
    resource: Int,
    userList: List<User>?,
    fragment: UserAccessFragment
) :
    ArrayAdapter<User?>(mContext, resource, userList!!) {
    private val context: Context = mContext
    /**
     * The inflater comes from the constructor context and is used only to inflate new rows in
     * getView.
     */
    private val inflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val fragment: UserAccessFragment = fragment

    /**
     * Holds the row's child views so that a recycled row reuses them instead of searching with
     * findViewById again; getView stores it in the row's tag.
     */
    private class ViewHolder {
        private var nameView: TextView? = null
        private var adminView: TextView? = null
        private var statusView: TextView? = null
        private var accessSwitch: SwitchMaterial? = null
        private var optionsButton: Button? = null
        fun getNameView(): TextView? {
            return nameView
        }

        fun setNameView(nameView: TextView?) {
            this.nameView = nameView
        }

        fun getAdminView(): TextView? {
            return adminView
        }

        fun setAdminView(adminView: TextView?) {
            this.adminView = adminView
        }

        fun getStatusView(): TextView? {
            return statusView
        }

        fun setStatusView(statusView: TextView?) {
            this.statusView = statusView
        }

        fun getAccessSwitch(): SwitchMaterial? {
            return accessSwitch
        }

        fun setAccessSwitch(accessSwitch: SwitchMaterial?) {
            this.accessSwitch = accessSwitch
        }

        fun getOptionsButton(): Button? {
            return optionsButton
        }

        fun setOptionsButton(optionsButton: Button?) {
            this.optionsButton = optionsButton
        }
    }

    /**
     * Either inflates a new row and caches its children, or reuses convertView and its cached
     * holder, then sets every visible part from the user at this position. Because rows are
     * recycled, every branch sets visibility, listeners and text again, so no state is carried
     * over from the user the row showed before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val user = getItem(position)
        val viewHolder: ViewHolder
        val v: View
        if (null == convertView) {
            viewHolder = ViewHolder()
            // The row is inflated without a parent, so it is not attached to the list here; the
            // ListView attaches the view that is returned.
            v = inflater.inflate(R.layout.user_access_list_row, null)
            viewHolder.setNameView(v.findViewById<TextView>(R.id.user_access_name))
            viewHolder.setAdminView(v.findViewById<TextView>(R.id.user_access_admin))
            viewHolder.setStatusView(v.findViewById<TextView>(R.id.user_access_status))
            viewHolder.setAccessSwitch(v.findViewById<SwitchMaterial>(R.id.user_access_switch))
            viewHolder.setOptionsButton(v.findViewById<Button>(R.id.user_options_menu))
            v.tag = viewHolder
        } else {
            // This cast relies on every row made by this adapter having had its tag set to a
            // ViewHolder when it was inflated.
            viewHolder = convertView.tag as ViewHolder
            v = convertView
        }

        // If UserType is "Admin" then the Admin user should not be able to change their access
        if (user?.isAdmin() == true) {
            // Admin rows show the admin label and hide the options button, so no options menu can
            // be opened for an admin.
            viewHolder.getAdminView()!!.visibility = View.VISIBLE
            viewHolder.getOptionsButton()!!.visibility = View.GONE
        } else {
            viewHolder.getAdminView()!!.visibility = View.GONE
            val optionsButton = viewHolder.getOptionsButton()
            optionsButton!!.visibility = View.VISIBLE
            // A new listener is made on every bind so that it captures this row's current position
            // and user; with a null user the click listener is cleared instead.
            val listener =
                if (user != null) OptionsMenuClickListener(optionsButton, position, user) else null
            optionsButton.setOnClickListener(listener)
        }

        // Hide the access switch for admins and for users whose access is pending or under review
        if (user?.isAdmin() == true || hasPrefixedStatus(user) || user?.isPending() == true) {
            viewHolder.getAccessSwitch()?.visibility = View.GONE
        } else {
            viewHolder.getAccessSwitch()?.visibility =
                View.VISIBLE
            // The listener is removed before isChecked is set, because setting the checked state
            // calls any attached listener and would otherwise send a hold or unhold request just
            // from binding the row.
            viewHolder.getAccessSwitch()?.setOnCheckedChangeListener(null)
            viewHolder.getAccessSwitch()?.isChecked =
                user != null && user.isAccess()
            // Runs only when the switch changes while this listener is attached. Unchecking sends
            // a hold request and checking sends an unhold request, each built from the same three
            // values. The status text is then changed on screen at once, without waiting for a
            // reply.
            viewHolder.getAccessSwitch()?.setOnCheckedChangeListener { compoundButton, isChecked ->
                val identity = Utils.getStringResource(R.string.fiid)
                val appSession = AppSession.getInstance()
                val customer_identity = appSession.defaultProductGuid
                val userId = user?.getUserId() ?: ""
                // The fragment is told which row the request is for before the request is sent.
                fragment.setUserPosition(position)
                if (!isChecked) {
                    val request = UserAccessHoldInfoObj()
                    request.setFIID(identity)
                    request.setFICustomerId(customer_identity)
                    request.setUserId(userId)
                    fragment.sendRequestWithDelay(request)
                    AnalyticsTracker.trackEvent(IfsAppEvent.USER_ACCESS_DISABLE)
                    viewHolder.getStatusView()?.text =
                        Utils.getStringResource(R.string.user_access_on_hold_text)
                } else {
                    val request = UserAccessUnholdInfoObj()
                    request.setFIID(identity)
                    request.setFICustomerId(customer_identity)
                    request.setUserId(userId)
                    fragment.sendRequestWithDelay(request)
                    AnalyticsTracker.trackEvent(IfsAppEvent.USER_ACCESS_ENABLE)

                    // If user is Locked, show 'Locked' 'Unlock' is button is not clicked
                    // show 'Active' if user is unlocked
                    val status: String =
                        if (user?.isLocked() == true)
                            Utils.getStringResource(R.string.user_access_locked_text)
                        else
                            Utils.getStringResource(R.string.user_access_active_text)
                    viewHolder.getStatusView()?.text = status
                }
            }
        }

        //Update the status of the User based on UserAccess
        val isPending =
            user?.getStatus()?.contains(Utils.getStringResource(R.string.user_access_pending_text))
        if (isPending == true) {
            viewHolder.getStatusView()!!.setTextColor(getContext().resources.getColor(R.color.pending_status))
        } else {
            val isDeclined =
                user?.getStatus()?.contains(Utils.getStringResource(R.string.user_access_declined_text))
            if (isDeclined == true) {
                viewHolder.getStatusView()!!.setTextColor(getContext().resources.getColor(R.color.declined_status))
            } else {
                val isLocked =
                    user?.getStatus()
                        ?.contains(Utils.getStringResource(R.string.user_access_locked_text))
                if (isLocked == true) {
                    viewHolder.getStatusView()!!.setTextColor(getContext().resources.getColor(R.color.declined_status))
                } else {
                    viewHolder.getStatusView()!!.setTextColor(getContext().resources.getColor(R.color.grey))
                }
            }
        }
        // The status text is set after the colour and replaces any text left by the switch
        // listener the next time this row is bound.
        viewHolder.getStatusView()!!.text = user?.getStatus()
        viewHolder.getNameView()
            ?.setText(user?.getFirstName().toString() + " " + user?.getLastName())
        v.tag = viewHolder
        return v
    }

    /**
     * Returning false for every position makes the rows themselves not selectable or clickable, so
     * the switch and the options button are the only ways to interact with a row.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    /**
     * Returns false for a null user or an empty status. Otherwise it returns true when the status
     * starts with any one of the three prefix strings, and getView then hides the access switch.
     */
    private fun hasPrefixedStatus(user: User?): Boolean {
        val status = user?.getStatus()
        if (status == null || status.length == 0) {
            return false
        }
        return (status.startsWith(Utils.getStringResource(R.string.user_access_fi_review_prefix_text))
                || status.startsWith(Utils.getStringResource(R.string.user_access_setup_prefix_text))
                || status.startsWith(Utils.getStringResource(R.string.user_access_update_prefix_text)))
    }

    /**
     * An inner class, so it can reach the adapter's context and fragment. Each instance is bound
     * to one row's button, position and user, and shows the options popup for that user.
     */
    inner class OptionsMenuClickListener(
        mButton: Button,
        mPosition: Int,
        user: UserAccessConfiguration.User
    ) :
        View.OnClickListener {
        private val button: Button = mButton
        private val position: Int = mPosition
        private val user: User

        init {
            this.user = user
        }

        /**
         * Shared by every item that buildMenu adds, it dispatches on the item id, which is the
         * same value as the item's filter bit. After any item it sets the button's arrow back to
         * up, and it returns true so the click counts as handled.
         */
        private val menuItemListener =
            MenuItem.OnMenuItemClickListener { item ->
                when (item.itemId) {
                    USER_ACCESS_DETAIL -> {
                        openUserDetail(user)
                    }
                    USER_ACCESS_RESET -> {
                        showResetPasswordDialog(user)
                    }
                    USER_ACCESS_UNLOCK -> {
                        requestUnlock(user)
                    }
                    USER_ACCESS_GENERATE_CODE -> {
                        requestAccessCode(user)
                    }
                }
                button.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(
                        fragment.requireActivity(),
                        R.drawable.arrow_up
                    ), null
                )
                true
            }

        /**
         * Picks the menu filter from the user's state, with the active check made before the
         * locked check. If support options are enabled, an active user gets detail, reset and
         * access code, and a locked user gets detail, reset and unlock. Every other case gets
         * detail only.
         */
        override fun onClick(v: View) {
            val popup: PopupMenu
            if (user.isUserActive()) {
                val filter =
                    if (Utils.isUserSupportOptionsEnabled()) USER_ACCESS_FILTER_SIMPLE2 else USER_ACCESS_FILTER_SIMPLE1
                popup = buildMenu(v, filter)
            } else if (user.isUserLocked()) {
                val filter =
                    if (Utils.isUserSupportOptionsEnabled()) USER_ACCESS_FILTER_INTERMEDIATE2 else USER_ACCESS_FILTER_SIMPLE1
                popup = buildMenu(v, filter)
            } else {
                popup = buildMenu(v, USER_ACCESS_FILTER_SIMPLE1)
            }
            // The row position is recorded before the popup appears, so any request sent from the
            // menu refers to this row.
            fragment.setUserPosition(position)
            (v as Button).setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                fragment.resources.getDrawable(R.drawable.arrow_down), null
            )
            // Dismissing the popup without picking an item also sets the arrow back to up, so the
            // arrow points down only while the menu is open.
            popup.setOnDismissListener { menu ->
                (v as Button).setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    fragment.resources.getDrawable(R.drawable.arrow_up), null
                )
            }
            popup.show()
        }

        /**
         * Method that inflates the Popup menu.
         *
         * @param view   View to modify.
         * @param filter The bit mask of the buttons that we want in the menu.
         *
         * @return A reference of the modified POPUP menu.
         */
        fun buildMenu(view: View, filter: Int): PopupMenu {
            // Adds one menu item for each bit set in filter, in the order detail, reset, unlock,
            // access code. For example, a filter of 7 (bits 1, 2 and 4) adds detail, reset and
            // unlock, and leaves out access code because bit 8 is clear.
            val popup = PopupMenu(context, view)
            val menu = popup.menu
            if (USER_ACCESS_BUTTON_DETAIL == (filter and USER_ACCESS_BUTTON_DETAIL)) {
                val buttonDetail = menu.add(
                    Menu.NONE, USER_ACCESS_DETAIL, Menu.NONE,
                    Utils.getStringResource(
                        R.string.user_option_access_detail
                    )
                )
                buttonDetail.setOnMenuItemClickListener(menuItemListener)
            }
            if (USER_ACCESS_BUTTON_RESET == (filter and USER_ACCESS_BUTTON_RESET)) {
                // For a locked user the reset item uses a different label, which also names
                // unlocking.
                val textToDisplay =
                    if (user.isUserLocked())
                        Utils.getStringResource(R.string.user_option_reset_password_and_unlock)
                    else
                        Utils.getStringResource(R.string.user_option_reset_password)
                val buttonReset =
                    menu.add(Menu.NONE, USER_ACCESS_RESET, Menu.NONE, textToDisplay)
                buttonReset.setOnMenuItemClickListener(menuItemListener)
            }
            if (USER_ACCESS_BUTTON_UNLOCK == (filter and USER_ACCESS_BUTTON_UNLOCK)) {
                val buttonUnlock = menu.add(
                    Menu.NONE,
                    USER_ACCESS_UNLOCK,
                    Menu.NONE,
                    Utils.getStringResource(
                        R.string.user_option_unlock
                    )
                )
                buttonUnlock.setOnMenuItemClickListener(menuItemListener)
            }
            if (USER_ACCESS_BUTTON_ACCESS_CODE == (filter and USER_ACCESS_BUTTON_ACCESS_CODE)) {
                val buttonGenerateAccessCode = menu.add(
                    Menu.NONE,
                    USER_ACCESS_GENERATE_CODE, Menu.NONE,
                    Utils.getStringResource(
                        R.string.user_option_generate_access_code
                    )
                )
                buttonGenerateAccessCode.setOnMenuItemClickListener(menuItemListener)
            }
            return popup
        }

        /**
         * Method that navigates to UserDetailActivity to display more detailed information
         * of the User.
         */
        fun openUserDetail(user: User) {
            // Starts UserDetailActivity from the fragment and passes the user, cast to Parcelable,
            // under a key read from a string resource.
            val nextScreenIntent = Intent(Utils.getAppContext(), UserDetailActivity::class.java)
            //Send the User object with onClick of the User.
            val target = Utils.getStringResource(R.string.target)
            nextScreenIntent.putExtra(target, user as Parcelable)
            this@UserAccessListViewAdapter.fragment.startActivity(nextScreenIntent)
        }

        /**
         * Shows a dialog to select the contact the password reset is sent to, or an
         * error dialog when the user has no contacts.
         */
        fun showResetPasswordDialog(user: User) {
            // When destinations is null or its list is empty, an error dialog is shown on the
            // activity's fragment manager. When getDestinationList returns null, no dialog is
            // shown at all. Otherwise a chooser with one entry per SMS or voice contact is shown.
            val destinations = user.getDestinations()
            if (destinations == null) {
                val dialogFragment: ConfirmationDialogFragment =
                    ConfirmationDialogFragment.newInstanceWithIcon(
                        Utils.getStringResource(R.string.user_title_reset_password),
                        -1,
                        Utils.getStringResource(R.string.user_description_error_msg),
                        DialogConfirmationEvent()
                    )
                // The dialog is shown only while the fragment is attached to an activity; if it is
                // not, the call does nothing.
                val activity: FragmentActivity? = this@UserAccessListViewAdapter.fragment.activity
                if (activity != null) {
                    val fragmentManager: FragmentManager? = activity.supportFragmentManager
                    if (fragmentManager != null) {
                        dialogFragment.show(
                            fragmentManager, OptionsMenuClickListener::class.java.name
                        )
                    }
                }
            } else {
                val destinationList: List<User.Destinations.Destination>? =
                    destinations.getDestinationList()
                if (destinationList != null) {
                    if (destinationList.isEmpty()) {
                        val dialogFragment: ConfirmationDialogFragment =
                            ConfirmationDialogFragment.newInstanceWithIcon(
                                Utils.getStringResource(R.string.user_title_reset_password),
                                -1,
                                Utils.getStringResource(R.string.user_description_error_msg),
                                DialogConfirmationEvent()
                            )

                        val activity: FragmentActivity? =
                            this@UserAccessListViewAdapter.fragment.activity
                        if (activity != null) {
                            val fragmentManager: FragmentManager? = activity.supportFragmentManager
                            if (fragmentManager != null) {
                                dialogFragment.show(
                                    fragmentManager,
                                    OptionsMenuClickListener::class.java.name
                                )
                            }
                        }
                    } else {
                        // A detached fragment has no activity, and in that case no chooser is
                        // shown.
                        val activity = this@UserAccessListViewAdapter.fragment.activity
                        if (activity != null) {
                            val inflater: LayoutInflater? = activity.layoutInflater
                            val titleView: View? = inflater?.inflate(R.layout.custom_title, null)
                            if (titleView != null) {
                                val subtitleView: TextView = titleView.findViewById(R.id.subtitle)
                                // The subtitle of the custom title is formatted with the
                                // fragment's userName.
                                subtitleView.text = Utils.getFormattedString(R.string.user_description_reset_password,
                                    this@UserAccessListViewAdapter.fragment.userName)

                                val labels = buildContactLabels(destinationList)
                                // Keeps the original list index of each SMS or voice entry. It
                                // uses the same test and order as buildContactLabels, so label n
                                // matches contactIndices[n]. For example, for [EMAIL, SMS, VOICE]
                                // the labels have two entries and contactIndices is [1, 2], so
                                // tapping the second label selects destinationList[2].
                                val contactIndices = destinationList.indices.filter { i ->
                                    "SMS".equals(destinationList[i].getProtocol(), ignoreCase = true) ||
                                        "VOICE".equals(destinationList[i].getProtocol(), ignoreCase = true)
                                }
                                val arrayLabels: Array<CharSequence> =
                                    labels.toTypedArray<CharSequence>()

                                val dialog: AlertDialog = AlertDialog.Builder(
                                    PlatformUtils.identityContext(
                                        fragment.activity
                                    )
                                )
                                    .setCustomTitle(titleView)
                                    .setItems(
                                        arrayLabels,
                                        DialogInterface.OnClickListener { dialog, which ->
                                            this@UserAccessListViewAdapter.fragment.setDestinationPosition(
                                                contactIndices[which]
                                            )

                                            val userId: String? = user.getUserId()

                                            // If the user has no id, the request stays null and
                                            // null is passed to sendRequestWithDelay. A
                                            // destination without an id is sent as an empty
                                            // string.
                                            var request: UserResetPasswordInfoObj? = null
                                            if (userId != null) {
                                                val identity = Utils.getStringResource(R.string.fiid)
                                                val appSession: AppSession = AppSession.getInstance()
                                                val cardGuid: String = appSession.cardGuid
                                                request = UserResetPasswordInfoObj(
                                                    identity,
                                                    cardGuid,
                                                    userId,
                                                    destinationList[contactIndices[which]].getDestinationId()?.value ?: ""
                                                )
                                            }

                                            this@UserAccessListViewAdapter.fragment.sendRequestWithDelay(
                                                request
                                            )
                                        })
                                    .setNegativeButton(
                                        R.string.ActionSheetButton_Cancel,
                                        { dialog, whichButton -> dialog.dismiss() })
                                    .create()
                                // The list view belongs to the dialog returned by create(), so its
                                // divider is styled here, between create() and show(). The divider
                                // height is 2 pixels.
                                val divider = ColorDrawable(
                                    fragment.resources.getColor(R.color.account_list_divider)
                                )
                                dialog.listView.divider = divider
                                dialog.listView.dividerHeight = 2
                                dialog.listView.setHeaderDividersEnabled(true)
                                dialog.listView.setFooterDividersEnabled(true)
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sends a request to unlock the user.
         */
        fun requestUnlock(user: User) {
            // Builds the unlock request from the card GUID in the session, not the default product
            // GUID the switch uses. If the user has no id, null is passed on.
            var request: UserUnlockInfoObj? = null
            val userId: String? = user.getUserId()
            if (userId != null) {
                val identity = Utils.getStringResource(R.string.fiid)
                val appSession = AppSession.getInstance()
                val cardGuid: String = appSession.cardGuid
                request = UserUnlockInfoObj(identity, cardGuid, userId)
            }
            fragment.sendRequestWithDelay(request)
        }

        /**
         * Sends a request to generate an access code for the user.
         */
        fun requestAccessCode(user: User) {
            // Works the same way as requestUnlock, but builds an access-code request.
            var request: UserAccessCodeInfoObj? = null
            val userId: String? = user.getUserId()
            if (userId != null) {
                val identity = Utils.getStringResource(R.string.fiid)
                val appSession = AppSession.getInstance()
                val cardGuid: String = appSession.cardGuid
                request = UserAccessCodeInfoObj(identity, cardGuid, userId)
            }
            fragment.sendRequestWithDelay(request)
        }

        /**
         * Builds the labels of the SMS and voice contacts the user can reset the password by.
         *
         * @param destinations The contacts of the user.
         *
         * @return The labels, one for each SMS or voice contact.
         */
        fun buildContactLabels(destinations: List<User.Destinations.Destination>): List<String> {
            // Makes one label for each SMS or voice contact, in list order, using the
            // phone-number-formatted contact info. Entries with any other protocol get no label.
            val labels: MutableList<String> = ArrayList()
            // Based on the Contact info, display only the option the user used to
            // reset their password
            for (d in destinations) {
                val contactInfo = Utils.formatPhoneNumber(d.getContactInfo())
                if ("SMS".equals(d.getProtocol(), ignoreCase = true)) {
                    val message = Utils.getFormattedString(
                        R.string.user_item_reset_password_by_sms, contactInfo
                    )
                    labels.add(message)
                } else if ("VOICE".equals(d.getProtocol(), ignoreCase = true)) {
                    val message = Utils.getFormattedString(
                            R.string.user_item_reset_password_by_phone, contactInfo
                    )
                    labels.add(message)
                }
            }
            return labels
        }
    }

    /**
     * The filter bits are distinct powers of two, so they can be combined with or and tested with
     * and.
     */
    companion object {
        /**
         * Constants for the filters that are to be applied on the Context menu.
         */
        private const val USER_ACCESS_BUTTON_DETAIL = 0x00000001
        private const val USER_ACCESS_BUTTON_RESET = 0x00000002
        private const val USER_ACCESS_BUTTON_UNLOCK = 0x00000004
        private const val USER_ACCESS_BUTTON_ACCESS_CODE = 0x00000008
        private const val USER_ACCESS_FILTER_SIMPLE1 = USER_ACCESS_BUTTON_DETAIL

        /**
         * Detail, reset and access code combine to 0x1 or 0x2 or 0x8, which is 11.
         */
        private const val USER_ACCESS_FILTER_SIMPLE2 = (USER_ACCESS_BUTTON_DETAIL
                or  USER_ACCESS_BUTTON_RESET
                or  USER_ACCESS_BUTTON_ACCESS_CODE)

        /**
         * Detail, reset and unlock combine to 0x1 or 0x2 or 0x4, which is 7.
         */
        private const val USER_ACCESS_FILTER_INTERMEDIATE2 = (USER_ACCESS_BUTTON_DETAIL
                     or  USER_ACCESS_BUTTON_RESET
                or  USER_ACCESS_BUTTON_UNLOCK)

        /**
         * Constants for assigning id's to the buttons in the context menu.
         */
        private const val USER_ACCESS_DETAIL = 1
        /**
         * Each menu item id has the same value as its filter bit, so the item listener can match
         * item.itemId against these ids.
         */
        private const val USER_ACCESS_RESET = 2
        private const val USER_ACCESS_UNLOCK = 4
        private const val USER_ACCESS_GENERATE_CODE = 8
    }
}
