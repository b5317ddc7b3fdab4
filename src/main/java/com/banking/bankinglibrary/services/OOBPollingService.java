/*
 * Repeatedly sends one out-of-band MFA request and reports each result to the status fragment
 * registered in AppSession. onStart reads the request object from the intent and calls poll, which
 * runs startRequest: the object is stored in AppSession, the session timeout timer restarts, the
 * service registers as listener under the request id, and NetworkService is started with that id.
 * Replies arrive in onNetworkEvent. A 2002 reply goes to handleInitiateResponse, which either
 * schedules message 1002, whose handler polls again, or reports the final status and stops. Other
 * codes report a failure and stop, and onDestroy drops any scheduled poll and the listener.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.OOBPollingFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.InitiateOOBDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import mfa.MfaStatusFragment;

import app.session.AppSession;

import accounts.notifications.SessionTimeoutManager;

public class OOBPollingService extends Service implements NetworkEventListener
{
	public long requestId;
	public MfaStatusFragment pollFragment;
	public BaseInfoObj infoObj;

	/**
	 * The handler does not check the message code, so any message it receives starts a new poll.
	 * Only code 1002 is ever posted. The no-argument Handler binds to the looper of the thread
	 * that builds the service.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			poll(OOBPollingService.this);
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		// Clears a scheduled poll so that startRequest cannot run after the service is destroyed.
		if (handler.hasMessages(1002))
			handler.removeMessages(1002);

		AppSession.getInstance().removeListener(requestId);
		pollFragment = null;

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		if (intent != null)
		{
			// With a null intent, infoObj is not read and no poll starts. Every later poll reuses
			// this same object and request id.
			infoObj = intent.getParcelableExtra("oob_pollling_info_obj_key");
			poll(this);
		}

		super.onStart(intent, startId);
	}

	@Override
	public void onNetworkEvent(Message msg)
	{

		// The fragment is looked up again on each event, so one that registers after polling began
		// still gets results. When it is null, the fragment callbacks are skipped.
		pollFragment = (MfaStatusFragment) AppSession.getInstance().getListener(OOBPollingFragment.pollingTag);
		switch (msg.arg1)
		{
		case 2002:
			InitiateOOBDataContainer initiateOOBDataContainer = AppSession.getInstance().getDataContainer(
					InitiateOOBDataContainer.class.getName());
			handleInitiateResponse(initiateOOBDataContainer, msg);
			break;
		case 2008:
			if (pollFragment != null)
			{
				pollFragment.onRequestFailed(msg);
				stopPolling();
			}
			break;
		default:
			if (pollFragment != null)
			{
				pollFragment.onRequestFailed(msg);
				stopPolling();
			}
		}
	}

	public final void startRequest()
	{
		AppSession session = AppSession.getInstance();
		session.setRequestType(infoObj.getRequestType());
		// The object must be stored before NetworkService starts, because NetworkService is given
		// only the id.
		session.putInfoObj(infoObj, infoObj.getRequestId());

		SessionTimeoutManager manager = SessionTimeoutManager.getInstance();
		manager.resetElapsed();
		manager.restartTimer();

		// Register listener
		requestId = infoObj.getRequestId();
		session.registerListener(requestId, OOBPollingService.this);

		if (pollFragment != null)
			pollFragment.onRequestStarted(infoObj.getRequestType());

		// Ask NetworkService to run the request.
		Intent intent = new Intent(getApplicationContext(), NetworkService.class);
		// Send the unique ID for this request to the NetworkService through an extra called request id.
		intent.putExtra("requestId", infoObj.getRequestId());
		startService(intent);
	}

	public final void handleInitiateResponse(InitiateOOBDataContainer initiateOOBDataContainer, Message msg)
	{
		int delay = Utils.getIntegerResource(R.integer.oob_polling_delay);
		if (initiateOOBDataContainer != null)
		{
			// The comparison ignores case, so "initiated" also keeps polling.
			if (initiateOOBDataContainer.getMFAStatus().equalsIgnoreCase("INITIATED"))
			{
				if (pollFragment != null)
				{
					// Example: with invalidAttempts 1, the fragment gets "INVALID" but the next
					// poll is still scheduled after the delay.
					if (initiateOOBDataContainer.getInvalidAttempts() > 0)
						pollFragment.onStatusChanged("INVALID", msg);
				}
				handler.sendEmptyMessageDelayed(1002, delay);
			}
			else
			{
				if (pollFragment != null)
				{
					pollFragment.onStatusChanged(initiateOOBDataContainer.getMFAStatus(), msg);
				}
				handler.removeMessages(1002);
				stopPolling();
			}
		}
		else
		{
			// A missing container counts as still pending, so another poll is scheduled.
			handler.sendEmptyMessageDelayed(1002, delay);
		}
	}

	public final void stopPolling()
	{
		Utils.logDebug("OOBPolling Service", "Stopping service");
		// Resets the timeout start to now and cancels the timer. stopSelf then leads to onDestroy,
		// which does the listener cleanup.
		SessionTimeoutManager.getInstance().setStartTime(System.currentTimeMillis());
		SessionTimeoutManager.getInstance().cancelTimer();
		stopSelf();
	}

	public static void poll(OOBPollingService service)
	{
		service.startRequest();
	}
}
