/*
 * Binds a fixed list of account card models into RecyclerView rows and passes taps back to
 * callbacks the caller supplies. A tap on the whole card, on its action link and, for cards with
 * grouping enabled, on its favorite icon each has its own callback. Each bind hands the position
 * to the card and sets the listeners again with the current model.
 */
package app.accounts.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.bindings.AccountCardLayoutBinding

import models.ActionLinkModel
import models.FavoriteIconModel

import com.banking.accounts.models.AccountCardModel
import com.banking.accounts.ui.AccountCard

class AccountCardsAdapter(
    private val accountCardModels: List<AccountCardModel>,
    private val onAccountCardSelected: (AccountCardModel) -> Unit,
    private val onActionLinkSelected: (ActionLinkModel) -> Unit,
    private val onFavoriteIconSelected: (FavoriteIconModel) -> Unit
) : RecyclerView.Adapter<AccountCardsAdapter.CardViewHolder>() {

    override fun getItemCount() = accountCardModels.count()

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val model = accountCardModels[position]
        holder.getView().bind(model, position)
        // Holders are recycled, so the listener is set again on every bind to capture the model
        // now at this position rather than an earlier one.
        holder.getView().setOnClickListener { onAccountCardSelected(model) }
        holder.getView()
            .setActionLinkOnClickListener(model, onActionLinkSelected)
        // The favorite icon listener is only set when grouping is enabled for this model.
        if (model.isGroupingEnabled)
            holder.getView()
                .setFavoriteIconOnClickListener(model, onFavoriteIconSelected)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val binding = AccountCardLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CardViewHolder(binding.accountCard)

    }

    inner class CardViewHolder(private val cardView: AccountCard) :
        RecyclerView.ViewHolder(cardView) {
        fun getView(): AccountCard {
            return cardView

        }
    }
}
