/*
 * Opens the scheduled automatic payments screen: it titles the action bar, then sets up the layout
 * with its single payments fragment.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class ScheduledAutomaticPaymentActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // set title text for the activity
	    this.actionBar.setTitle(Utils.getStringResource(R.string.automatic_payment_title));

		int[] fragmentIds = new int[] { R.id.bill_pay_automatic_payments_fragment }; 
		setupLayout(R.layout.bill_pay_scheduled_automatic_payment, fragmentIds);
	}
	
}
