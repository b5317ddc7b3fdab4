/*
 * Shows WearBalance accounts in a RecyclerView in one of two modes. In edit mode every entry of
 * allBalances is listed with a drag handle and an enable switch; drags swap entries and switches
 * change each balance's quick-balance flag. Outside edit mode only visibleBalances, the enabled
 * ones, are listed. endEditing sorts enabled balances ahead of disabled ones and rebuilds the
 * visible list, and orderChanged gathers whether order or flags changed until consumeOrderChanged
 * reads and resets it.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;

import di.com.commonmodule.datacontainers.WearBalance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.core.content.ContextCompat;
import accounts.notifications.AccountHelper;
import callbacks.ItemTouchHandler;
import callbacks.ItemTouchViewHolder;
import formatting.DateFormatter;

/**
 * Description: Class that extends {@link RecyclerView.Adapter} to display a list of {@link WearBalance}.
 */
public class WearBalanceAdapter extends RecyclerView.Adapter<WearBalanceAdapter.BalanceViewHolder>
		implements ItemTouchHandler {

	/**
	 * Holds the full list in the user's order; edits and sorting happen here, and visibleBalances
	 * is rebuilt from it.
	 */
	public final List<WearBalance> allBalances = new ArrayList<>();
	/**
	 * Holds only the enabled subset, rebuilt by refreshVisibleBalances. It is not updated during
	 * edit mode, which is why endEditing rebuilds it.
	 */
	public final List<WearBalance> visibleBalances = new ArrayList<>();
	public final Context context;

	public boolean editMode;
	public boolean orderChanged = false;

	public int dragColor;
	public int fillColor;

	/**
	 * Constructor
	 *
	 * @param context the context.
	 * @param balances list of {@link WearBalance}
	 * @param editMode true if will start in edit mode, false otherwise.
	 */
	public WearBalanceAdapter(Context context, List<WearBalance> balances, boolean editMode) {

		this.context = context;

		dragColor = ContextCompat.getColor(context, R.color.account_list_item_drag);
		fillColor = ContextCompat.getColor(context, R.color.account_list_item_fill);

		this.editMode = editMode;

		// A null list is treated as empty.
		if (balances != null) {
			allBalances.addAll(balances);
		}

		refreshVisibleBalances();
	}

	public void startEditing() {
		editMode = true;
		notifyDataSetChanged();
	}

	public int endEditing() {
		editMode = false;
		// Sorting comes before the refresh, so visibleBalances follows the new order.
		sortBalances();
		final int count = refreshVisibleBalances();
		notifyDataSetChanged();
		return count;
	}

	public List<WearBalance> getAllBalances() {
		return allBalances;
	}

	public boolean consumeOrderChanged() {
		final boolean changed = orderChanged;
		orderChanged = false;

		return changed;
	}

	/**
	 * Collections.sort is stable, so enabled balances move ahead of disabled ones while each group
	 * keeps its dragged order; for example, [A off, B on, C on] becomes [B, C, A].
	 */
	public final void sortBalances() {

		final BalanceComparator comparator = new BalanceComparator();
		Collections.sort(allBalances, comparator);

		// The result is or-ed in, so a change already recorded by drags or switches is not
		// cleared.
		orderChanged |= comparator.hasOrderChanged();
	}

	@Override
	public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater
				.from(context)
				.inflate(R.layout.quick_balance_account_item, parent, false);

		return new BalanceViewHolder(view, dragColor, fillColor);
	}

	@Override
	public void onBindViewHolder(BalanceViewHolder holder, int position) {

		holder.bind(getBalance(position));

		if (editMode) {
			holder.dragHandle.setVisibility(View.VISIBLE);
			holder.enabledSwitch.setVisibility(View.VISIBLE);
			// A new listener is attached on each bind. bind has already set the switch to the new
			// balance's state, so a listener left from an earlier bind sees no difference and
			// leaves orderChanged alone.
			holder.enabledSwitch.setOnCheckedChangeListener(new CheckedChangeListener(holder));
		} else {
			holder.dragHandle.setVisibility(View.GONE);
			holder.enabledSwitch.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

	}

	@Override
	public boolean onItemMove(RecyclerView recyclerView,
			RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

		final int startPosition = source.getAdapterPosition();
		final int endPosition = target.getAdapterPosition();

		if (editMode) {
			// Swaps happen only in edit mode, but true is returned either way.
			Collections.swap(allBalances, startPosition, endPosition);
			notifyItemMoved(startPosition, endPosition);

			orderChanged = true;
		}

		return true;
	}

	@Override
	public int getItemCount() {
		// The count follows the mode, matching the list that getBalance reads.
		return editMode ? allBalances.size() : visibleBalances.size();
	}

	public final int refreshVisibleBalances() {
		visibleBalances.clear();
		for (final WearBalance balance : allBalances) {
			if (balance.isQuickBalanceEnabled()) {
				visibleBalances.add(balance);
			}
		}

		return visibleBalances.size();
	}

	public final WearBalance getBalance(int clickPosition) {
		final List<WearBalance> balances = editMode ? allBalances : visibleBalances;

		// A position past the end is clamped to the last index; for example, position 5 on a
		// 3-item list reads index 2.
		final int position = clickPosition < balances.size() ? clickPosition : balances.size() - 1;
		return balances.get(position);
	}

	public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		public final BalanceViewHolder viewHolder;

		public CheckedChangeListener(BalanceViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			// The flag changes only on a real transition, so calling setChecked with the balance's
			// existing state does not mark the order changed.
			if (isChecked && !viewHolder.isQuickBalanceEnabled()) {
				viewHolder.enableQuickBalance();

				orderChanged = true;
			} else if (!isChecked && viewHolder.isQuickBalanceEnabled()) {
				viewHolder.disableQuickBalance();

				orderChanged = true;
			}
		}
	}

	public class BalanceComparator implements Comparator<WearBalance> {

		public boolean orderChanged = false;

		@Override
		public int compare(WearBalance first, WearBalance second) {

			if (first.isQuickBalanceEnabled()) {
				if (!second.isQuickBalanceEnabled()) {
					// The flag is set each time an enabled balance is compared first against a
					// disabled one; sortBalances reads it through hasOrderChanged.
					orderChanged = true;
					return -1;
				}
			} else {
				if (second.isQuickBalanceEnabled()) {
					return 1;
				}
			}

			return 0;
		}

		public boolean hasOrderChanged() {
			return orderChanged;
		}
	}

	public static class BalanceViewHolder extends RecyclerView.ViewHolder
			implements ItemTouchViewHolder {

		public final TextView nameText;
		public final TextView numberText;
		public final Switch enabledSwitch;
		public final ImageView dragHandle;

		public final int dragColor;
		public final int fillColor;

		public WearBalance balance;

		public BalanceViewHolder(View itemView, int dragColor, int fillColor) {
			super(itemView);

			this.dragColor = dragColor;
			this.fillColor = fillColor;

			nameText = itemView.findViewById(R.id.account_name_text);
			numberText = itemView.findViewById(R.id.account_number_text);
			enabledSwitch = itemView.findViewById(R.id.account_enabled_switch);
			dragHandle = itemView.findViewById(R.id.account_drag_handle);
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(dragColor);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(fillColor);
		}

		public void disableQuickBalance() {
			balance.setQuickBalanceEnabled(false);
		}

		public void enableQuickBalance() {
			balance.setQuickBalanceEnabled(true);
		}

		public boolean isQuickBalanceEnabled() {
			return balance.isQuickBalanceEnabled();
		}

		public void bind(WearBalance balance) {

			this.balance = balance;

			String displayAcctNbr = balance.getAccountNumber();

			// When member numbers are hidden, an account number containing ':' is passed to
			// DateFormatter.afterSeparator, and that result is shown instead.
			if (AccountHelper.isMemberNumberHidden() && displayAcctNbr != null
				&& displayAcctNbr.contains(":")) {
				displayAcctNbr = DateFormatter.afterSeparator(displayAcctNbr, ":");
			}


			nameText.setText(balance.getDisplayName());
			numberText.setText(displayAcctNbr);

			enabledSwitch.setChecked(isQuickBalanceEnabled());

			// This resets the fill colour, since a recycled holder may still have the drag colour
			// from onItemSelected.
			itemView.setBackgroundColor(fillColor);
		}
	}

}
