/*
 * Drives the account preferences screen. load asks for the configuration, whose success handler
 * asks for the accounts, which are then sorted and shown. A visibility or nickname change sends
 * one request whose SaveListener commits or resets that single item, while leaving edit mode sends
 * the whole order in one request. setPresenter and setBridge must come first, because each request
 * needs the bridge's context and returns early without it.
 */
package accountpreferences.loader

import accountpreferences.bridge.AccountPreferencesBridge
import accountpreferences.commands.GetAccountPreferencesCommand
import accountpreferences.commands.GetAccountPreferencesConfigurationCommand
import accountpreferences.commands.PutNicknameUpdateCommand
import accountpreferences.commands.PutSortOrderUpdateCommand
import accountpreferences.commands.PutVisibilityUpdateCommand
import accountpreferences.model.AccountPreferenceItem
import accountpreferences.presenter.AccountPreferencesView
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateSortOrderRequestBody
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateVisibilityRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel

/**
 * Runs the account preferences screen against the server: the configuration first, then the
 * accounts in their sort order; each change (visibility, nickname, order) is sent as it is made
 * and undone on the item when the server refuses it. A 403 answer means the user may not change
 * preferences (error 1001).
 */
internal class AccountPreferencesPresenterImpl : AccountPreferencesPresenter,
    GetAccountPreferencesConfigurationCommand.GetAccountPreferencesConfigurationListener,
    GetAccountPreferencesCommand.GetAccountPreferencesListener {

    private var view: AccountPreferencesView? = null
    private var bridge: AccountPreferencesBridge? = null
    private var accounts: List<AccountPreferenceItem> = emptyList()
    private var editing = false

    fun setPresenter(view: AccountPreferencesView?) {
        this.view = view
    }

    fun setBridge(bridge: AccountPreferencesBridge?) {
        this.bridge = bridge
    }

    override fun load() {
        // Without a bridge, load returns before even showing the loading indicator.
        val context = bridge?.context ?: return
        view?.showLoading()
        GetAccountPreferencesConfigurationCommand(context, this).execute()
    }

    override fun onConfigurationReceived(model: AccountPreferencesConfigurationResponseModel) {
        view?.setConfig(model)
        val context = bridge?.context ?: return
        GetAccountPreferencesCommand(context, this).execute()
    }

    override fun onAccountPreferencesReceived(model: AccountPreferencesResponseModel) {
        // This is the only place accounts is set, so it stays empty until an answer arrives.
        accounts = model.accounts.map { AccountPreferenceItem(it) }.sortedBy { it.getSortOrder() }
        view?.hideLoading()
        view?.showAccounts(accounts)
    }

    /**
     * One handler serves both load commands, since both listener interfaces declare onError. A 403
     * becomes 1001, which ErrorModel reads as not the primary user, and a null code becomes 0; any
     * other code, such as 500, passes through unchanged.
     */
    override fun onError(errorResponse: ErrorResponse) {
        view?.hideLoading()
        view?.showError(if (errorResponse.code == 403) 1001 else errorResponse.code ?: 0)
    }

    override fun visibilityChanged(item: AccountPreferenceItem) {
        val context = bridge?.context ?: return
        val body = AccountPreferenceUpdateVisibilityRequestBody(item.getAccountId(), item.isVisible())
        view?.showDefaultState()
        PutVisibilityUpdateCommand(context, body, SaveListener(item)).execute()
    }

    /** A row whose nickname was edited and left: the nickname is saved, then the row is pointed out. */
    override fun accountClicked(item: AccountPreferenceItem) {
        // Reuses presentAccounts with this single item, so only a changed, valid nickname is sent,
        // and the details open without waiting for the server's answer.
        presentAccounts(listOf(item))
        view?.showAccountDetails(item.getAccountId())
    }

    /** Sends the edited nickname of each item whose nickname changed. */
    override fun presentAccounts(items: List<AccountPreferenceItem>) {
        val context = bridge?.context ?: return
        // Items failing either check send nothing, so an empty or unchanged list makes no call;
        // each remaining item gets its own request and its own listener.
        items.filter { it.isNicknameValid() && it.isNicknameDirty() }.forEach { item ->
            val body = AccountPreferenceUpdateNicknameRequestBody(item.getAccountId(), item.getCurrentNickname())
            view?.showDefaultState()
            PutNicknameUpdateCommand(context, body, SaveListener(item)).execute()
        }
    }

    /** The server's answer to one item's change: kept on success, undone on the item when refused. */
    private inner class SaveListener(private val item: AccountPreferenceItem) :
        PutVisibilityUpdateCommand.PutVisibilityUpdateListener, PutNicknameUpdateCommand.PutNicknameUpdateListener {
        /**
         * Each listener touches only the item it was built with; it is inner so that it can reach
         * the presenter's view.
         */
        override fun onVisibilityUpdated() {
            item.commitVisibilityAndOrder()
            saved()
        }

        override fun onNicknameUpdated() {
            item.commitNickname()
            saved()
        }

        private fun saved() {
            view?.setPreferenceEnabled(true)
        }

        override fun onError(errorResponse: ErrorResponse) {
            // Restores the item's stored values so that the row matches the server again before
            // the preference is disabled.
            item.resetToStored()
            view?.setPreferenceEnabled(false)
        }
    }

    /** Entering editing enables it; leaving it saves the accounts' order. */
    override fun toggleEditMode() {
        // editing starts false, so the first call enters edit mode and sends nothing.
        editing = !editing
        if (editing) {
            view?.showSuccess()
            return
        }
        view?.resetState()
        // A missing bridge ends the call here, after resetState, with editing already off and no
        // order sent.
        val context = bridge?.context ?: return
        // Sorts again by each item's current sort order, since accounts was sorted only when it
        // was loaded; the request body is the account ids in that order.
        val ordered = accounts.sortedBy { it.getSortOrder() }
        val body = AccountPreferenceUpdateSortOrderRequestBody(ordered.map { it.getAccountId() })
        view?.showDefaultState()
        PutSortOrderUpdateCommand(context, body, object : PutSortOrderUpdateCommand.PutSortOrderUpdateListener {
            override fun onSortOrderUpdated() {
                // The new orders are committed on every sent item only on success; a refusal
                // disables the preference but leaves the items as they are.
                ordered.forEach { it.commitVisibilityAndOrder() }
                view?.setPreferenceEnabled(true)
            }

            override fun onError(errorResponse: ErrorResponse) {
                view?.setPreferenceEnabled(false)
            }
        }).execute()
    }

    override fun release() {
        // Once the view is dropped, later command answers make no view calls, though SaveListener
        // still resets items; the bridge is kept.
        view?.detach()
        view = null
    }
}
