package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.LogoutInfoObj;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.utils.Utils;
import com.getsensibill.core.SensibillSDK;

import app.session.AppSession;

import meltatec.MeltaTecManager;

import java.util.UUID;

import accounts.notifications.CustomTabsHelper;
import accounts.notifications.SessionTimeoutManager;

import security.AppStateCleaner;

/**
 *  Sends the logout request to the server and clears the local session.
 *
 */

public class LogoutService extends Service implements NetworkEventListener{

	public NetworkEventListener listener;
	//Store the request ID for the logout network call
	//It is needed to properly remove listener
	public long logoutRequestId;

	@Override
	public void onNetworkEvent(Message msg) {
		handleMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		// Looked up on each message; a registered UI listener takes over, and the local session
		// cleanup below is skipped.
		listener = AppSession.getInstance().getListener(21112L);

		if(listener != null){
			// Current UI is handling the notification
			listener.handleMessage(msg);
		}
		else {
			AppStateCleaner.clear();
			AppSession.getInstance().clearSession();
			// Clear Notification Cache
            NSCoordinator.clearCache();
			//shut down MAIS
			MAISCoordinator.shutdown();
			//Clearing CustomTabs unavailable flag
			CustomTabsHelper.clearUnavailableFlag();
			//Call the logout for receipts
			if (Utils.isReceiptsEnabled()){
				SensibillSDK.INSTANCE.release();
			}
		}
		// Runs in both branches, so the service stops after the first logout response.
		shutdownService();
	}

	public final void sendLogoutRequest() {
		final BaseInfoObj infoObj = new LogoutInfoObj();

		AppSession appSession = AppSession.getInstance();
		appSession.setRequestType(infoObj.getRequestType());
		appSession.putInfoObj(infoObj,infoObj.getRequestId());
		SessionTimeoutManager sessionTimeoutManager = SessionTimeoutManager.getInstance();
		// The session timer is reset before the logout request goes out.
		sessionTimeoutManager.resetElapsed();
		sessionTimeoutManager.restartTimer();

		//Register listener
		logoutRequestId = infoObj.getRequestId();
		appSession.registerListener(logoutRequestId, this);
		//Start request
		Intent intent = new Intent(this.getApplicationContext(), NetworkService.class);
		intent.putExtra("requestId", infoObj.getRequestId());
		startService(intent);
		//Start a fresh MeltaTec customer session id
		MeltaTecManager.INSTANCE.updateCustomerSessionId(UUID.randomUUID().toString());
	}

	public final void shutdownService() {
		// Also drops the UI listener under 21112, so later messages take the local cleanup path.
		AppSession.getInstance().removeListener(21112L);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		//Bind service is not used
		return null;
	}

	@Override
	public void onDestroy() {
		//Remove listener registered for logout request
		AppSession.getInstance().removeListener(logoutRequestId);
		listener = null;
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start sends another logout request.
		sendLogoutRequest();
		super.onStart(intent, startId);
	}
}
