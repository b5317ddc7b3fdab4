package com.banking.bankinglibrary.services;

import android.app.IntentService;
import android.content.Intent;

import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.utils.Utils;

import runtime.MCWCallback;
import runtime.MCWManager;

import accounts.notifications.QrSessionState;

/**
 * 
 * This service class is to implement the runtime logic.
 * It takes a MCW transaction input and passes to the MCW runtime to process the transaction.
 *
 */
public class MCWService extends IntentService {

	public MCWService() {
		// the string param is the service name that can be used for debugging purposes.
		super("mcwservice");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		MCWTransaction mcwTransaction = (MCWTransaction)intent.getSerializableExtra("mcwTransactionKey");
		MCWManager mcwManager = new MCWManager(Utils.getSharedEventBus(), new MCWCallback(),mcwTransaction,new QrSessionState());
		mcwManager.process();
	}
}
