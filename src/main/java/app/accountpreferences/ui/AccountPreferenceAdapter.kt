/*
 * A RecyclerView adapter shows each entry of an AccountList as a row and lets the user reorder
 * rows by dragging. bindViewModel must run before the list is counted or bound, because
 * accountsViewModel is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. The drag flag is set by enableDragging and disableDragging
 * and is passed into every bind. Moves change the model first and then notify the RecyclerView.
 * Selections send the chosen accounts to the controller listener.
 */
package app.accountpreferences.ui

import accountpreferences.model.AccountList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.databinding.AccountPreferenceItemBinding
import com.banking.settings.accountpreferences.controllers.AccountPreferencesControllerListener
import com.banking.settings.accountpreferences.views.AccountPreferenceViewHolder
import dragdrop.DragStartListener
import dragdrop.ItemTouchAdapter

class AccountPreferenceAdapter(private val controllerListener: AccountPreferencesControllerListener,
                               private val dragStartListener: DragStartListener) : RecyclerView.Adapter<AccountPreferenceViewHolder>(), ItemTouchAdapter {

    /**
     * Changing this flag doesn't notify the adapter, so only rows bound afterwards pick up the new
     * drag state.
     */
    private var dragEnabled = false
    lateinit var accountsViewModel: AccountList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountPreferenceViewHolder {
        val binding =
                AccountPreferenceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return AccountPreferenceViewHolder(binding, controllerListener, dragStartListener)
    }

    override fun onBindViewHolder(holder: AccountPreferenceViewHolder, position: Int) {
        val accountAdapterArrangement = accountsViewModel.accounts[position]
        // Entries may be null, and such positions are not passed to the holder.
        if (accountAdapterArrangement != null) {
            holder.bind(accountAdapterArrangement, dragEnabled)
        }
    }

    override fun getItemCount(): Int = accountsViewModel.accounts.size

    /**
     * Binds a view model to the adapter.
     */
    fun bindViewModel(viewModel: AccountList) {
        this.accountsViewModel = viewModel
    }

    /**
     * Enables dragging items in the list.
     */
    fun enableDragging() {
        dragEnabled = true
    }

    /**
     * Disables dragging items in the list.
     */
    fun disableDragging() {
        dragEnabled = false
    }

    /**
     * Looks up the position of [accountPreferenceModelId] and, when found, refreshes that row.
     */
    fun scrollToAccountId(accountPreferenceModelId: String) {

        val indexOfAccountId = accountsViewModel.indexOfAccountId(accountPreferenceModelId)

        // A negative index means the id wasn't found, and then nothing is refreshed.
        if (indexOfAccountId >= 0) {
            notifyItemChanged(indexOfAccountId)
        }
    }

    override fun onItemSelected(position: Int) {
        // The model, not the adapter, decides which accounts the tapped position stands for.
        controllerListener.showAccounts(accountsViewModel.selectedAccounts(position))
    }

    override fun onItemSwipe(position: Int) {
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        val fromAccount = accountsViewModel.accounts[fromPosition]
        val toAccount = accountsViewModel.accounts[toPosition]
        // Both ends must hold an account, or the move is ignored. The model is reordered before
        // notifyItemMoved so that later binds read the new order. For example, moving 0 to 2
        // shifts the model and then animates row 0 into slot 2.
        if (fromAccount != null && toAccount != null) {
            accountsViewModel.moveAccount(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
        }
    }
}
