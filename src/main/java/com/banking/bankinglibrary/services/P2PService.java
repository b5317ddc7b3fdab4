package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.P2PAccountsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContactPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContactPutInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContactsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PContinuePaymentPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PDataChangesInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PFIInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PFailPaymentPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentCancelInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentFeeInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentPostInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PPaymentsInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PUserInfoObj;
import com.banking.bankinglibrary.model.request.beans.P2PUserRiskStatusInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import callbacks.P2PResultListener;

import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * P2PService is an {@link android.app.Service} that provides a service
 * to make P2P requests and forward responses to to the currently registered
 * {@link NetworkEventListener}.
 * <br><br>
 * The requests are made in groups but only one request of each type is made at
 * a time. P2PService waits until the running requests are finished then initiates the
 * next requests. If its paired P2PResultListener does not register before
 * the requests complete then the responses are stored in AppSession so that
 * they may be processed later. However, if the listener registers with
 * requests pending then P2PResultListener is notified only after all requests
 * are complete.
 */
public class P2PService extends Service
{
	/**
	 * The FI id of this session.
	 */
	public String userID;

	/**
	 * Key under which the result listener is registered in AppSession.
	 */
	public static final long serviceKey = System.currentTimeMillis();

	/**
	 * Set to true to stop the service instead of making further requests
	 * once the current requests are completed.
	 */
	public boolean stop;

	/**
	 * {@link java.util.concurrent.LinkedBlockingQueue} containing the request types of in progress requests.
	 */
	public final LinkedBlockingQueue<Integer> requestQueue = new LinkedBlockingQueue<>();

	/**
	 * {@link java.util.concurrent.LinkedBlockingDeque} of {@link java.util.List} of {@link com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj}
	 * to be initiated in the future.
	 */
	public final LinkedBlockingDeque<List<P2PBaseInfoObj>> pendingRequestGroups = new LinkedBlockingDeque<>();

	/**
	 * Id of the request that started this service, passed to the listener when all requests are done.
	 */
	public long requestId;

	/**
	 * Static accessors let RequestCallback reach the enclosing service's queue and handlers.
	 */
	public static LinkedBlockingQueue<Integer> getRequestQueue(P2PService service)
	{
		return service.requestQueue;
	}

	public static void handleSuccess(P2PService service, Message msg)
	{
		service.onRequestSuccess(msg);
	}

	public static void handleError(P2PService service, Message msg)
	{
		service.onRequestError(msg);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		userID = Utils.getStringResource(R.string.fiid);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent incomingIntent, int flags, int startId)
	{
		int result = super.onStartCommand(incomingIntent, flags, startId);

		if (incomingIntent != null)
		{
			// 0 when the extra is absent.
			requestId = incomingIntent.getLongExtra("p2p_service_requestid", 0L);

			// Retrieve list of request types
			int[] levelOfDetail = incomingIntent.getIntArrayExtra("p2p_service_requesttypes");

			if (levelOfDetail != null)
			{
				// Retrieve list of bundles for each request type
				Bundle[] bundles = new Bundle[levelOfDetail.length];
				for (int i = 0; i < levelOfDetail.length; i++)
				{
					// Bundles are stored under their index as a string key, "0" for the first type
					// and "1" for the second; a missing one yields null.
					bundles[i] = incomingIntent.getBundleExtra(Integer.toString(i));
				}

				// Each start adds one group; the head group is launched only when no requests
				// from an earlier start are still in flight.
				enqueueRequests(levelOfDetail, bundles);
				if (requestQueue.isEmpty())
					requestNext();
			}
		}

		return result;
	}

	/**
	 * Initiates the next set of requests.
	 */
	public final void requestNext()
	{
		if (!pendingRequestGroups.isEmpty())
		{
			List<P2PBaseInfoObj> currentRequestGroup = pendingRequestGroups.remove();
			List<Integer> requestTypes = new ArrayList<>(currentRequestGroup.size());
			List<P2PBaseInfoObj> newPendingGroup = new ArrayList<>(currentRequestGroup.size());

			// Only the first request of each type in this group is started; requestTypes is local,
			// so types running from an earlier call are not checked. Example: group [1035, 1036,
			// 1035] starts 1035 and 1036 and holds back [1035].
			for (P2PBaseInfoObj obj : currentRequestGroup)
			{
				// See if there is already a request of this type running
				if (!requestTypes.contains(obj.getRequestType()))
				{
					requestTypes.add(obj.getRequestType());
					// requestQueue counts in-flight requests by type; RequestCallback removes one
					// entry per response, and an empty queue is what lets the next group start.
					requestQueue.add(obj.getRequestType());

					// Set up and start request
					AppSession session = AppSession.getInstance();
					session.putInfoObj(obj, obj.getRequestId());
					// Registered under the request id before NetworkService starts so the response
					// is routed to this callback.
					session.registerListener(obj.getRequestId(), new RequestCallback(obj.getRequestType(), obj.getPriority(), obj.getData()));

					// Start the network service
					Intent intent = new Intent(getApplicationContext(), NetworkService.class);
					intent.putExtra("requestId", obj.getRequestId());
					startService(intent);
				}

				// Just re-queue the request to be sent later since it is same type as the currently executing requests
				else
					newPendingGroup.add(obj);
			}

			// Pushed to the front so the held-back duplicates go out before any later group, in
			// their original order.
			if (!newPendingGroup.isEmpty())
			{
				// Requests were queued
				pendingRequestGroups.addFirst(newPendingGroup);
			}
		}
	}

	/**
	 * Builds a {@link com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj} for each request type
	 * and queues them as one group.
	 */
	public final void enqueueRequests(int[] types, Bundle[] bundles)
	{
		// A length mismatch or an empty array drops the whole call and queues no group.
		if (types == null || bundles == null || types.length <= 0 || types.length != bundles.length)
			return;

		List<P2PBaseInfoObj> baseInfoObjs = new ArrayList<>(types.length);
		for (int i = 0; i < types.length; i++)
		{
			P2PBaseInfoObj obj = createRequest(types[i], bundles[i]);
			// Unknown request types give null and are skipped; a group with none left is not
			// queued.
			if (obj != null)
				baseInfoObjs.add(obj);
		}

		if (baseInfoObjs.size() > 0)
			pendingRequestGroups.add(baseInfoObjs);
	}

	/**
	 * Creates a {@link com.banking.bankinglibrary.model.request.beans.P2PBaseInfoObj} of the specified request type.
	 */
	public final P2PBaseInfoObj createRequest(int requestType, Bundle data)
	{
		P2PBaseInfoObj infoObj;

		// Types 1037 to 1041, 1043, 1053 and 1054 carry the passed bundle; the others are built
		// only from the FI id, customer id and session values.
		switch (requestType)
		{
		case BaseRequestCreator.REQUEST_P2P_FI:
			infoObj = new P2PFIInfoObj();
			((P2PFIInfoObj) infoObj).setFIID(userID);
			((P2PFIInfoObj) infoObj).setProviderSessionId(getSessionId());
			break;
		case BaseRequestCreator.REQUEST_P2P_USER:
			infoObj = new P2PUserInfoObj();
			((P2PUserInfoObj) infoObj).setFIID(userID);
			((P2PUserInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			break;
		case BaseRequestCreator.REQUEST_P2P_ACCOUNTS:
			infoObj = new P2PAccountsInfoObj();
			((P2PAccountsInfoObj) infoObj).setFIID(userID);
			((P2PAccountsInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PAccountsInfoObj) infoObj).setProviderSessionId(getSessionId());
			break;
		case BaseRequestCreator.REQUEST_P2P_CONTACTS:
			infoObj = new P2PContactsInfoObj();
			((P2PContactsInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PContactsInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PContactsInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PContactsInfoObj) infoObj).setPageOffset(getContactPageOffset());
			((P2PContactsInfoObj) infoObj).setPageLimit(getContactPageLimit());
			((P2PContactsInfoObj) infoObj).setReturnTotalContactCount(true);
			break;
		case BaseRequestCreator.REQUEST_P2P_PAYMENTS:
			infoObj = new P2PPaymentsInfoObj();
			((P2PPaymentsInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PPaymentsInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PPaymentsInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PPaymentsInfoObj) infoObj).setPageOffset(getPaymentPageOffset());
			((P2PPaymentsInfoObj) infoObj).setPageLimit(100);
			((P2PPaymentsInfoObj) infoObj).setReturnTotalContactCount(true);
			break;
		case BaseRequestCreator.REQUEST_P2P_POST_PAYMENT:
			infoObj = new P2PPaymentPostInfoObj();
			((P2PPaymentPostInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PPaymentPostInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PPaymentPostInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PPaymentPostInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE:
			infoObj = new P2PPaymentFeeInfoObj();
			((P2PPaymentFeeInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PPaymentFeeInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PPaymentFeeInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PPaymentFeeInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_POST_CONTACT:
			infoObj = new P2PContactPostInfoObj();
			((P2PContactPostInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PContactPostInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PContactPostInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PContactPostInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_PUT_CONTACT:
			infoObj = new P2PContactPutInfoObj();
			((P2PContactPutInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PContactPutInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PContactPutInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PContactPutInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_USER_RISK_STATUS:
			infoObj = new P2PUserRiskStatusInfoObj();
			((P2PUserRiskStatusInfoObj) infoObj).setFIID(userID);
			((P2PUserRiskStatusInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			break;
		case BaseRequestCreator.REQUEST_P2P_DATA_CHANGE:
			infoObj = new P2PDataChangesInfoObj();
			((P2PDataChangesInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PDataChangesInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PDataChangesInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PDataChangesInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT:
			infoObj = new P2PPaymentCancelInfoObj();
			((P2PPaymentCancelInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PPaymentCancelInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PPaymentCancelInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PPaymentCancelInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT:
			infoObj = new P2PContinuePaymentPostInfoObj();
			((P2PContinuePaymentPostInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PContinuePaymentPostInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PContinuePaymentPostInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PContinuePaymentPostInfoObj) infoObj).setData(data);
			break;
		case BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT:
			infoObj = new P2PFailPaymentPostInfoObj();
			((P2PFailPaymentPostInfoObj) infoObj).setFIID(Utils.getStringResource(R.string.fiid));
			((P2PFailPaymentPostInfoObj) infoObj).setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
			((P2PFailPaymentPostInfoObj) infoObj).setProviderSessionId(getSessionId());
			((P2PFailPaymentPostInfoObj) infoObj).setData(data);
			break;
		default:
			infoObj = null;
			break;
		}

		return infoObj;
	}

	/** Returns the value to be used for the offset query parameter in the contacts request. */
	public int getContactPageOffset()
	{
		P2PContactsDataContainer container = AppSession.getInstance().getDataContainer(P2PContactsDataContainer.class
				.getName());

		// The offset is the count already loaded, so the request fetches the next page: with 50
		// contacts held the offset is 50, with no container 0.
		return container != null ? container.size() : 0;
	}

	/** Returns the value to be used for the limit query parameter in the contacts request. */
	public int getContactPageLimit()
	{
		P2PFIDataContainer container = AppSession.getInstance().getDataContainer(P2PFIDataContainer.class.getName());

		// The limit is 100 until the FI data has been loaded.
		return container != null ? container.getMaxNoOfContacts() : 100;
	}

	/** Returns the value to be used for the offset query parameter in the payments request. */
	public int getPaymentPageOffset()
	{
		P2PPaymentsDataContainer container = AppSession.getInstance().getDataContainer(P2PPaymentsDataContainer.class
				.getName());

		// Same paging rule as contacts, counted on the loaded payments.
		return container != null ? container.getPayments().size() : 0;
	}

	public String getSessionId()
	{
		P2PUserDataContainer container = AppSession.getInstance().getDataContainer(P2PUserDataContainer.class.getName());

		// null until the user data container exists, so requests built before then carry no
		// session id.
		return container != null ? container.getSessionId() : null;
	}

	/**
	 * Called when a request fails.
	 */
	public final synchronized void onRequestError(Message msg)
	{
		forwardMessage(msg);

		// Make no further requests; stop once the running requests are done
		stop = true;
		// With requests still in flight, the last one to answer finishes the service through the
		// stop branch of onRequestSuccess.
		if (requestQueue.isEmpty())
			notifyAndStop();
	}

	/**
	 * Called when a request was handled successfully.
	 */
	public final synchronized void onRequestSuccess(Message msg)
	{
		forwardMessage(msg);

		// Nothing further happens until every in-flight request has answered.
		if (requestQueue.isEmpty())
		{
			if (!stop)
			{
				requestNext();
				if (requestQueue.isEmpty())
					notifyAndStop();
			}
			else
				notifyAndStop();
		}
	}

	/**
	 * Only a registered P2PResultListener is told the requests are done; the service stops either
	 * way.
	 */
	public final void notifyAndStop()
	{
		AppSession s = AppSession.getInstance();
		if (s.hasListener(serviceKey))
		{
			NetworkEventListener listener = s.getListener(serviceKey);
			if (listener instanceof P2PResultListener)
				((P2PResultListener) listener).onRequestsCompleted(requestId);
		}

		stopSelf();
	}

	public final void forwardMessage(Message m)
	{
		// Create a copy of Message for the listener to use because the current instance may be recycled.
		Message newMessage = new Message();
		newMessage.arg1 = m.arg1;
		newMessage.arg2 = m.arg2;
		// what and obj are not copied; only arg1, arg2 and the data bundle reach the listener.
		newMessage.setData(m.getData());

		AppSession session = AppSession.getInstance();
		// Without a registered listener the message is stored in AppSession to be processed later.
		if (session.hasListener(serviceKey))
			session.getListener(serviceKey).onNetworkEvent(newMessage);
		else
			session.addIncomingMessage(newMessage);
	}

	/**
	 * One per started request, registered under that request's id; passes its result on to the P2P
	 * listener in the remapped form below.
	 */
	public class RequestCallback implements NetworkEventListener
	{
		// Type of the request this callback belongs to.
		public int requestType;

		// Priority of the request.
		public int priority;

		// The original bundle that accompanied the request.
		public Bundle requestData;

		public RequestCallback(int requestType, int priority, Bundle requestData)
		{
			this.requestType = requestType;
			this.priority = priority;
			this.requestData = requestData;
		}

		/**
		 * The type is removed from requestQueue before forwarding so the empty checks in
		 * onRequestSuccess and onRequestError count this request as finished. remove drops one
		 * entry, so two running requests of one type need two responses.
		 */
		@Override
		public void onNetworkEvent(Message msg)
		{
			// Remove request
			P2PService.getRequestQueue(P2PService.this).remove(Integer.valueOf(requestType));

			// If an error occurred, forward the error code, request type and bundle to the listeners.
			int subCode = msg.arg1;
			// Codes are remapped: anything other than 2002 goes on as 2002 with the original code
			// under p2p_key_request_error, and a 2002 goes on as 2001.
			if (msg.arg1 != 2002)
			{
				msg.arg1 = 2002;
				Bundle bundle = msg.getData();
				bundle.putInt("p2p_key_request_error", subCode);
				bundle.putInt("p2p_key_request_type", requestType);
				// The original request bundle is returned with the error so the listener can tell
				// which request failed.
				bundle.putBundle("p2p_key_request_bundle", requestData);
				P2PService.handleError(P2PService.this, msg);
			}

			// Otherwise, forward the successful message to listeners
			else
			{
				msg.arg1 = 2001;
				msg.getData().putBundle("p2p_key_request_bundle", requestData);
				P2PService.handleSuccess(P2PService.this, msg);
			}
		}
	}
}
