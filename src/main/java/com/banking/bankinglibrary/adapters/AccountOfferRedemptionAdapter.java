/*
 * Feeds a drop-down of accounts that carry offers, with one AccountOfferRedemption per entry. Both
 * the closed view and each open row name the account by its nickname. When the nickname is null or
 * blank they fall back to the description, and both show an offer count from formattedOfferCount.
 * The closed view and the radio state of the open rows read the inherited textSize index rather
 * than only the row position. That index must therefore lie inside redemptions whenever it is not
 * -1.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

public class AccountOfferRedemptionAdapter extends BaseDropDownAdapter {

	/**
	 * Backing list. getCount reports its size and both view builders index into it, so it must be
	 * non-null once a view is requested.
	 */
	public List<AccountOfferRedemption> redemptions;
	
	public AccountOfferRedemptionAdapter(Context context, List<AccountOfferRedemption> accountOfferRedemptions){
		super(context);
		
		this.redemptions = accountOfferRedemptions;
	}

	@Override
	public View createView(int position, View convertView) {
		// A recycled view is reused without inflating again, so the grid flag only picks the
		// layout for newly inflated views.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (IFSActivityController.isGridEnabled()) {
				convertView =inflater.inflate(R.layout.pr_spinner_layout_tab, null);
			} else {
				convertView = inflater.inflate(R.layout.pr_spinner_layout, null);
			}
		}

		TextView accountNameSpinner = (TextView) convertView.findViewById(R.id.Txt_AccountName);
		// Index textSize, not position, selects the entry shown in the closed view, both for the
		// name and for the offer count below.
		String nickName = redemptions.get(textSize).getAccount().getNickName();
		if (nickName != null && nickName.trim().length() > 0) {
			accountNameSpinner.setText(nickName);
		} else {
			accountNameSpinner.setText(redemptions.get(textSize).getAccount().getDescription());
		}
		
		TextView offerSize = (TextView) convertView.findViewById(R.id.txt_pr_offer_count);
		offerSize.setText(formattedOfferCount(redemptions.get(textSize)));

		notifyDataSetChanged();
		return convertView;
	}

	@Override
	public View createDropDownView(int position, View convertView) {
		AccountOfferRedemption accountOfferRedemption = redemptions.get(position);
		final Account account = accountOfferRedemption.getAccount();
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pr_spinner_dialog_row, null);
		}

		String customerNumberXXX = account.getDisplayPrimaryMemberNumber();
		String accNumXXXX = Utils.maskAccountNumber(account.getDisplayAccNumber());
		// Worked case: member number M, masked number N and nickname K give "M:N K". A blank
		// member number drops both the prefix and its colon, giving "N K".
		String customerNum = "";
		if (!Utils.isBlank(customerNumberXXX)) {
			customerNum = customerNumberXXX + ":";
		}
		String accountDesc = customerNum + accNumXXXX + " ";
		String description = account.getDescription();		
		String nickName = account.getNickName();
		if (nickName != null && nickName.trim().length() > 0) {
			accountDesc += nickName;
		} else {
			accountDesc += description;
		}
		TextView accNumberView = (TextView) convertView.findViewById(R.id.spinner_accountNumber);
		TextView accNameView = (TextView) convertView.findViewById(R.id.spinner_account);
		TextView offerCountView = (TextView) convertView.findViewById(R.id.spinner_offers);
		// The number view is hidden, so the whole composed description goes into the name view.
		accNumberView.setVisibility(View.GONE);
		accNameView.setText(accountDesc);
		offerCountView.setText(formattedOfferCount(accountOfferRedemption));
		
		RadioButton listRadio = (RadioButton) convertView.findViewById(R.id.listRadio);
		// setClickable(false) keeps the radio from taking taps itself.
		listRadio.setClickable(false);
		// Only the row at index textSize is checked, and -1 leaves every row unchecked. The else
		// branch clears a check left on a recycled row.
		if (textSize != -1 && position == textSize) {
			listRadio.setChecked(true);
		}
		else {
			listRadio.setChecked(false);
		}
		// The row's tag carries its position as an Integer.
		convertView.setTag(Integer.valueOf(position));
		return convertView;
	}

	@Override
	public int getCount() {
		return redemptions.size();
	}
	
	/**
	 * The singular string is used only for exactly one offer. A count of 1 uses no_of_offer, while
	 * 0 or 3 use no_of_offers. A null offer list is formatted as 0 with the plural string.
	 */
	public final String formattedOfferCount(AccountOfferRedemption accountOfferRedemption) {
		String formattedOfferCount = null;
		if (accountOfferRedemption.getOfferList() != null) {
			int noOfOffers = accountOfferRedemption.getOfferList().size();
			if (noOfOffers == 1) {
				formattedOfferCount = Utils.getFormattedString(R.string.no_of_offer, noOfOffers);
			} else {
				formattedOfferCount = Utils.getFormattedString(R.string.no_of_offers, noOfOffers);
			}
		} else {
			formattedOfferCount = Utils.getFormattedString(R.string.no_of_offers, 0);
		}
		return formattedOfferCount;
	}
}
