/*
 * Shows TINs as expandable groups whose children are that TIN's accounts, keeping only the
 * accounts that fit the adapter's role. The constructor wraps every TIN in a TinAccountGroup with
 * that role, and the group filters its accounts again each time the list asks for items or a
 * count. Tapping an account row passes the account and the role to AccountSelectionListener.
 * Tapping a TIN row that has no accounts passes the TIN to TinSelectionListener before the base
 * click handling runs. syncGroupSelection lets a caller open the groups that match a chosen TIN
 * and close the rest, and the TIN holder's onBind and onUnbind turn its arrow and hide or show its
 * prompt.
 */
package transfer.adapters

import accounts.notifications.TextViewBinder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import expandable.adapter.ExpandableAdapter
import java.util.Objects
import expandable.models.ExpandableGroup
import ui.holder.ClickableViewHolder
import ui.holder.ItemViewHolder

/**
 * A null tinsList gives an adapter with no groups. Every group gets the same accountRole, so all
 * groups filter their accounts the same way.
 */
class TinAccountAdapter(
    tinsList: List<TINAccount>?,
    isDefaultViewExpanded: Boolean,
    accountRole: Int,
    tinSelectionDelegate: TinSelectionListener,
    accountSelectionDelegate: AccountSelectionListener
) : ExpandableAdapter<TinAccountAdapter.TinViewHolder, TinAccountAdapter.AccountViewHolder>(
    tinsList?.map { TinAccountGroup(it, accountRole) } ?: emptyList(),
    isDefaultViewExpanded
) {
    // Kept alongside the role handed to the groups, because binding needs it to format balances
    // and to report selections.
    private val accountRole: Int
    private val tinListener: TinSelectionListener
    private val accountListener: AccountSelectionListener

    init {
        this.accountRole = accountRole
        this.tinListener = tinSelectionDelegate
        this.accountListener = accountSelectionDelegate
    }

    /**
     * Creates a ViewHolder for account cell.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds each row itself. The same applies to the
        // group row below.
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.transfer_acct_chooser_account_list_row, parent, false)
        return AccountViewHolder(view)
    }

    /**
     * Creates a ViewHolder for tin row cell.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.transfer_acct_chooser_tin_list_row, parent, false)
        return TinViewHolder(view)
    }

    /**
     * Passes *expanded* group as argument to toggle method.
     */
    fun toggleIfExpanded(group: ExpandableGroup<*>) {
        // toggleGroup flips the state, so these guards make the call idempotent and let
        // syncGroupSelection run repeatedly without reopening or closing the wrong group.
        if (isGroupExpanded(group)) {
            toggleGroup(group)
        }
    }

    /**
     * Passes *collapsed* group as argument to toggle method.
     */
    fun toggleIfCollapsed(group: ExpandableGroup<*>) {
        if (!isGroupExpanded(group)) {
            toggleGroup(group)
        }
    }

    /**
     * Expands the groups whose title matches the TIN's location name and collapses the others.
     */
    fun syncGroupSelection(account: TINAccount?) {
        if (account != null) {
            for (g in expandableList.groups) {
                // This is a case-sensitive substring test. A location name "Main" opens both
                // "Main" and "Main Street", so several groups can end up expanded, while a null
                // account leaves every group as it is.
                if (g.getTitle().contains(account.locationName, false)) {
                    toggleIfCollapsed(g)
                } else {
                    toggleIfExpanded(g)
                }
            }
        }
    }

    /**
     * Sets values for account cell.
     */
    override fun onBindChildViewHolder(
        holder: AccountViewHolder,
        groupPosition: Int,
        group: ExpandableGroup<*>?,
        childPosition: Int
    ) {
        // childPosition indexes the filtered list from getItems, the same list that getItemCount
        // sizes, so positions line up with only the role-matching accounts.
        val account = group?.getItems()?.get(childPosition) as Account

        val nameText = holder.getNameView()
        if (nameText != null) {
            nameText.setText(account.getNickName())
            nameText.setContentDescription(account.getNickName())
        }

        val acctNoText = holder.getAccountNumberView()
        if (acctNoText != null) {
            // With member number M and account number A, the row reads "M:A". A null or blank
            // member number shows just A.
            val primaryMemberNumber = account.getDisplayPrimaryMemberNumber()
            if (primaryMemberNumber == null || primaryMemberNumber.isBlank()) {
                acctNoText.setText(account.getDisplayAccNumber())
            } else {
                acctNoText.setText(primaryMemberNumber + ":" + account.getDisplayAccNumber())
            }
            // The description is copied from the text just set, so a screen reader announces the
            // same combined string.
            acctNoText.setContentDescription(acctNoText.getText())
        }

        val balanceText = holder.getBalanceView()
        if (balanceText != null) {
            // The balance text depends on the role as well as on the account.
            balanceText.setText(TextViewBinder.formatBalance(account, accountRole))
        }

        // The listener is replaced on every bind because holders are recycled. The lambda captures
        // the account bound now, not the one from an earlier use of this holder.
        holder.itemView.setOnClickListener(View.OnClickListener {
            accountListener.onAccountSelected(account, accountRole)
        })
    }

    /**
     * Sets values for tin row cell.
     */
    override fun onBindGroupViewHolder(holder: TinViewHolder, groupPosition: Int, group: ExpandableGroup<*>?) {
        // A missing group or one with an empty title keeps its slot in the list but is hidden and
        // cannot be tapped.
        if (group == null || TextUtils.isEmpty(group.getTitle())) {
            holder.itemView.setVisibility(View.GONE)
            holder.itemView.setClickable(false)
        } else {
            // The cast holds because the constructor builds every group as a TinAccountGroup. The
            // TIN and the listener must be set here, since onClick reads both.
            holder.setTin((group as TinAccountGroup).getTin())
            holder.itemView.setVisibility(View.VISIBLE)
            holder.itemView.setClickable(true)
            holder.setTinListener(tinListener)

            val promptView = holder.getPromptView()
            if (promptView != null) {
                // The prompt is hidden on every bind; only onUnbind shows it again.
                promptView.setVisibility(View.GONE)
            }

            val nameView = holder.getNameView()
            if (nameView != null) {
                nameView.setVisibility(View.VISIBLE)
                nameView.setText(group.getTitle())
                nameView.setContentDescription(group.getTitle())
            }
        }
    }

    /**
     * Defines properties of the account cell.
     */
    class AccountViewHolder(itemView: View) : ItemViewHolder(itemView) {
        /**
         * findViewById may return null for a layout without that id, so these views are nullable
         * and the binding code skips any that are missing.
         */
        private val _nameView: TextView? = itemView.findViewById(R.id.acct_row_name_text_view)
        private val _acctNoView: TextView? = itemView.findViewById(R.id.acct_row_acctno_text_view)
        private val _balanceView: TextView? = itemView.findViewById(R.id.acct_row_balance_text_view)

        fun getBalanceView(): TextView? {
            return _balanceView
        }

        fun getNameView(): TextView? {
            return _nameView
        }

        fun getAccountNumberView(): TextView? {
            return _acctNoView
        }
    }

    /**
     * Defines properties of the tin row cell.
     */
    inner class TinViewHolder(itemView: View) : ClickableViewHolder(itemView) {
        private val _nameView: TextView?
        private val _promptView: TextView?
        private val _arrowView: ImageView?
        private var _tin: TINAccount? = null
        /**
         * Both are filled in by onBindGroupViewHolder and read only in onClick; until the first
         * bind they are null and a click notifies nobody.
         */
        private var _tinListener: TinSelectionListener? = null

        init {
            _nameView = itemView.findViewById<TextView>(R.id.tin_row_name_text_view)
            _promptView = itemView.findViewById<TextView>(R.id.tin_row_select_prompt)
            _arrowView = itemView.findViewById<ImageView>(R.id.tin_row_arrow)
        }

        override fun onBind() {
            // Turns the arrow from 180 to 360 degrees about its own centre over 300 ms. fillAfter
            // keeps the final angle once the animation ends.
            val animation = RotateAnimation(
                180f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            animation.setDuration(300)
            animation.setFillAfter(true)
            if (_arrowView != null) {
                _arrowView!!.setAnimation(animation)
            }

            if (_promptView != null) {
                _promptView!!.setVisibility(View.GONE)
            }
        }

        /**
         * Mirrors onBind: it turns the arrow back from 360 to 180 degrees and shows the select
         * prompt again.
         */
        override fun onUnbind() {
            val animation = RotateAnimation(
                360f,
                180f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            animation.setDuration(300)
            animation.setFillAfter(true)
            if (_arrowView != null) {
                _arrowView!!.setAnimation(animation)
            }
            if (_promptView != null) {
                _promptView!!.setVisibility(View.VISIBLE)
            }
        }

        fun getPromptView(): TextView? {
            return _promptView
        }

        fun getNameView(): TextView? {
            return _nameView
        }

        fun setTinListener(tinListener: TinSelectionListener?) {
            this._tinListener = tinListener
        }

        fun setTin(tin: TINAccount?) {
            this._tin = tin
        }

        /**
         * Only a TIN whose account list is null or empty notifies the listener. The check uses the
         * unfiltered list, so a TIN whose accounts are all removed by the role filter does not
         * notify. super.onClick runs in every case.
         */
        override fun onClick(v: View) {
            if (_tin != null && (_tin!!.getAccounts() == null || _tin!!.getAccounts()!!.isEmpty()) && _tinListener != null) {
                _tinListener!!.onTinSelected(_tin)
            }
            super.onClick(v)
        }
    }

    /**
     * Manages data and behavior validations for TINAccount entity.
     */
    class TinAccountGroup(private val tin: TINAccount, private val role: Int) :
        ExpandableGroup<Account?> {
        override fun getItems(): List<Account> {
            return getFilteredAccounts()
        }

        override fun getItemCount(): Int {
            return getItems().size
        }

        override fun getTitle(): String {
            return tin.getLocationName()
        }

        override fun getIconUrl(): String? {
            return null
        }

        fun getFilteredAccounts(): List<Account> {
            val accounts = tin.getAccounts()
            return if (accounts != null) accounts.filter { acct: Account ->
                matchesRole(
                    acct
                )
            } else emptyList()
        }

        fun getTin(): TINAccount {
            return tin
        }

        // Role 100 keeps accounts usable as a transfer source, role 101 those usable as a destination.
        fun matchesRole(acct: Account): Boolean {
            when (role) {
                100 -> return acct.isTransferFrom()
                101 -> return acct.isTransferTo()
            }
            // Any role other than 100 or 101 matches no account, so every group would show no
            // children.
            return false
        }

        /**
         * Groups are equal when both the TIN and the role are equal, which matches the fields
         * hashed below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TinAccountGroup) return false

            return tin == other.tin && role == other.role
        }

        override fun hashCode(): Int {
            return Objects.hash(tin, role)
        }
    }
}
