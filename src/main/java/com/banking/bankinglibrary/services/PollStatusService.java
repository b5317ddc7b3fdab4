/*
 * Checks MFA status by sending a new client-credential request on each poll. Each startRequest
 * creates a ClientCredentialInfoObj, stores it in AppSession, restarts the session timeout timer,
 * registers this service under the new request id and starts NetworkService with that id.
 * onNetworkEvent maps reply codes to outcomes. 2002 means the MFA was accepted and stops polling.
 * A 2008 error is still treated as a status reply when it carries HTTP 401 and an MFA status. 2009
 * schedules another poll. handleStatusResponse either posts message 1001 after pollDelay, whose
 * handler calls poll again, or reports a final status and stops.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MFAPollStatusFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import mfa.MfaStatusFragment;

import app.session.AppSession;

import accounts.notifications.SessionTimeoutManager;

/**
 * Polls the MFA status at the interval given by R.integer.mfa_polling_delay.
 */
public class PollStatusService extends Service implements NetworkEventListener
{

	public long requestId;
	/**
	 * The delay is read once when the service object is built and is used for every later poll.
	 */
	public int pollDelay = Utils.getIntegerResource(R.integer.mfa_polling_delay);
	public MfaStatusFragment pollFragment;

	/**
	 * Every message triggers a new request, and only code 1001 is ever posted.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			poll(PollStatusService.this);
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
		if (handler.hasMessages(1001))
			handler.removeMessages(1001);

		// requestId holds only the id from the latest startRequest, because each poll replaces it
		// with a new request's id.
		AppSession.getInstance().removeListener(requestId);
		pollFragment = null;

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// The intent is not read here, so each start sends a fresh request.
		startRequest();
		super.onStart(intent, startId);
	}

	@Override
	public void onNetworkEvent(Message msg)
	{

		// The fragment is looked up under MFAPollStatusFragment.startTime on each reply and may be
		// null, in which case no UI callbacks are made.
		pollFragment = (MfaStatusFragment) AppSession.getInstance().getListener(MFAPollStatusFragment.startTime);
		switch (msg.arg1)
		{
			case 2002:
				if (pollFragment != null)
					pollFragment.onStatusChanged("ACCEPTED", msg);
				stopPolling();
				break;
			case 2008:
				// msg.arg2 is used as the key for the error object stored in AppSession.
				ClientCredentialDataContainer container = (ClientCredentialDataContainer) AppSession.getInstance().getError(msg.arg2);
				// Example: a 401 whose status is "INITIATED" goes to handleStatusResponse and
				// polling continues instead of failing.
				if (container != null && container.getHttpStatusCode() == 401 && container.getMFAStatus() != null)
				{
					handleStatusResponse(container, msg);
				}
				else
				{
					if (pollFragment != null)
					{
						pollFragment.onRequestFailed(msg);
						stopPolling();
					}
				}
				break;
			case 2009:
				// With no container, handleStatusResponse simply schedules the next poll.
				handleStatusResponse(null, msg);
				break;
			default:
				if (pollFragment != null)
				{
					pollFragment.onRequestFailed(msg);
					stopPolling();
				}
		}
	}

	public final void handleStatusResponse(ClientCredentialDataContainer ccDataContainer, Message msg)
	{
		if (ccDataContainer != null)
		{
			if (ccDataContainer.getMFAStatus().equalsIgnoreCase("INITIATED"))
			{
				// A positive attempt count tells the fragment that an entry was rejected, while
				// polling continues.
				if (ccDataContainer.getAttemptCount() > 0)
				{
					if (pollFragment != null)
					{
						pollFragment.onStatusChanged("INVALID", msg);
					}
				}

				handler.sendEmptyMessageDelayed(1001, pollDelay);
			}
			else
			{
				if (pollFragment != null)
				{
					pollFragment.onStatusChanged(ccDataContainer.getMFAStatus(), msg);
				}
				// Any poll already scheduled is dropped before stopping, so no new request follows
				// a final status.
				handler.removeMessages(1001);
				stopPolling();
			}
		}
		else
		{
			handler.sendEmptyMessageDelayed(1001, pollDelay);
		}

	}


	public final void startRequest()
	{
		// Create request object
		BaseInfoObj infoObj = new ClientCredentialInfoObj();
		// The info object must be in AppSession before NetworkService starts, because
		// NetworkService receives only the id.
		AppSession session = AppSession.getInstance();
		session.setRequestType(infoObj.getRequestType());
		session.putInfoObj(infoObj, infoObj.getRequestId());

		SessionTimeoutManager manager = SessionTimeoutManager.getInstance();
		manager.resetElapsed();
		manager.restartTimer();

		// Register listener
		requestId = infoObj.getRequestId();
		session.registerListener(requestId, PollStatusService.this);

		if (pollFragment != null)
			pollFragment.onRequestStarted(infoObj.getRequestType());

		// Ask NetworkService to run the request.
		Intent intent = new Intent(getApplicationContext(), NetworkService.class);
		// Send the unique ID for this request to the NetworkService through an extra called request id.
		intent.putExtra("requestId", infoObj.getRequestId());
		startService(intent);
	}

	public final void stopPolling()
	{
		// Sets the timeout start to now and cancels the timer. stopSelf then runs onDestroy for
		// the cleanup.
		SessionTimeoutManager.getInstance().setStartTime(System.currentTimeMillis());
		SessionTimeoutManager.getInstance().cancelTimer();
		stopSelf();
	}

	public static void poll(PollStatusService service)
	{
		service.startRequest();
	}


}
