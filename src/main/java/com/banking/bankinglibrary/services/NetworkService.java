/*
 * Sends the requests that callers queue in AppSession and hands each reply back as a Message.
 * onStart takes a request id from the intent, removes the matching info object from AppSession,
 * builds a request creator for its type and runs a RequestTask on a new thread. The task sends
 * through the httpsim parser when Utils.p2pOverride is set and the request is not the unsecure
 * config; otherwise it sends through Volley over a certificate-pinning stack. A reply is passed to
 * the response handler for its content type after a check that it echoes the request's transaction
 * id header. Every outcome becomes a Message with the result in arg1 and the request type in arg2,
 * posted to responseHandler, which delivers it to the listener registered under the request id and
 * stops the service when no requests remain.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.network.CertificatePinningStack;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.NetworkLogger;
import com.banking.bankinglibrary.utils.Utils;
import com.di.httpsim.Parser;
import com.di.httpsim.Response;
import com.di.mobilesdk.network.HttpMethod;

import app.config.RequestCreatorFactory;
import app.response.BaseResponseHandler;
import app.session.AppSession;

import analytics.AnalyticsTracker;

import app.http.HttpResponse;

import com.android.volley.RequestQueue;

import transport.DownloadCallback;
import transport.DownloadTask;
import transport.MaisApiRequest;

import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

public class NetworkService extends Service {

    // singleton httppstack request queue
    public static RequestQueue requestQueue;

    /**
     * Override the onCreate() method to initialize the RequestQueue
     */
	@Override
	public void onCreate() {
		super.onCreate();
		// The queue is static, so it is built once per process and reused when the service is
		// created again after stopSelf; the pins come from R.array.pins.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new CertificatePinningStack(getResources().getStringArray(R.array.pins)));
		}
	}

    /**
     * Implement the onStart() methods to launch a new thread
     * @param intent the intent of this service
     * @param startId the id of this start
     */
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // One count per request sent; the response handler subtracts one per delivered message and stops
        // the service at zero or below.
        BaseInfoObj infoObj = null;
        // get the request params
        final AppSession appSession = AppSession.getInstance();
        if (intent != null && intent.hasExtra("requestId")) {
	        // The slot is cleared right after it is read, so a second start with the same id finds
	        // null and sends nothing.
	        infoObj = appSession.getInfoObj(intent.getLongExtra("requestId", -1L));
	        //initializing the saved reference of a particular requestID(infoobj) so that it wont grow in case of failure
	        appSession.putInfoObj(null,intent.getLongExtra("requestId",-1L));
        }
        // get the infoObjs and do the request
        if (infoObj != null) {
            // Counted only when an info object was found, so an unknown id starts no thread and
            // leaves the count unchanged.
            activeRequests++;
            BaseRequestCreator reqCreator = RequestCreatorFactory.create(infoObj.getRequestType());
            reqCreator.setBaseInfoObj(infoObj); 
            // Each request gets its own thread; its result returns through responseHandler, which
            // runs on the thread that created the service.
            Thread thread = new Thread(new RequestTask(reqCreator));
            thread.start();
        }
    }

    /**
     * Set IBinder to null
     * @param intent the intent of this service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // handle the network excluding excetions thrown by the Volley queue
    public int mapVolleyError(VolleyError error, int requestType) {
        // Only the cause is mapped. A VolleyError with no cause matches no instanceof test and
        // gives 2004, or 2005 for logout.
        Throwable cause = error.getCause();
        return mapError(cause, requestType);

    }

    public int mapError(Throwable error, int requestType) {
        int errorType = 2004;

        // Logout always maps to 2005, whatever the cause, and tracks no analytics state.
        if (requestType == BaseRequestCreator.REQUEST_LOGOUT)
            return 2005;

        // SocketException and UnknownHostException are IOException subclasses, so they must be
        // tested before the IOException branch or they would fall into it. Example: an IOException
        // on REQUEST_CLIENT_CREDENTIAL gives 2009 with no tracking; on any other type it gives
        // 2016 and tracks SERVICES_FAILURE.
        if (error instanceof SocketException) {
            errorType = 2007;
            AnalyticsTracker.trackState(IfsAppState.NETWORK_FAILURE);
        } else if (error instanceof UnknownHostException) {
            errorType = 2010;
            AnalyticsTracker.trackState(IfsAppState.UNKNOWN_HOST);
        } else if (error instanceof IOException) {
            if (requestType == BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL) {
                errorType = 2009;
            } else {
                errorType = 2016;
                AnalyticsTracker.trackState(IfsAppState.SERVICES_FAILURE);
            }
        }

        return errorType;

    }
    
    // create a handler which will send messages to the registered listeners
    public Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Free up the thread to allow close of service
			activeRequests--;
			//getting the response from data bundle
			Bundle bundle = msg.getData();
			long listenerKey = bundle.getLong("listenerKey");
			//Send the response to registered listeners
			AppSession appSession = AppSession.getInstance();
			// Example: with two requests started, activeRequests is 2. The first reply lowers it
			// to 1 and the service stays; the second lowers it to 0 and stopSelf runs.
			NetworkEventListener listener = appSession.getListener(listenerKey);  
			Utils.logDebug("Response for ", "    "+listenerKey+"      "+listener);
			// Without a listener the message is dropped, but the stopSelf check still runs.
			if(listener == null){
				if (activeRequests <= 0) {
					stopSelf();
				}
				return;
			}
			//send the response to listeners
			listener.handleMessage(msg);
			//remove the listener after handling the response
			appSession.removeListener(listenerKey);
			if (activeRequests <= 0) {
				stopSelf();
			}
		}

    	
    };
    
    /**
     * No locking is needed: onStart and responseHandler both change it on the service's main
     * thread, and RequestTask threads never touch it.
     */
    public int activeRequests;
    
    /**
     * This inner class is called to initiate request
     * and handle the response
     *
     */
    public class RequestTask implements Runnable {
        public BaseRequestCreator requestCreator;
        public long requestId;
        /**
         * Filled by the execute methods and read later by isValidTransactionId, which compares the
         * sent transaction id with the response.
         */
        public Map<String, String> requestHeaders;
        public BaseResponseHandler currentResponseHandler;

        /**
         * 
         * @param reqCreator
         */
        public RequestTask(BaseRequestCreator reqCreator) {
            this.requestCreator = reqCreator;
            this.requestId = reqCreator.getRequestId();
        }

        @Override
        public void run() {
            // The unsecure config request always goes over the network, even when the httpsim
            // override is on.
            if (Utils.p2pOverride && requestCreator.getRequestType() != BaseRequestCreator.REQUEST_UNSECURE_CONFIG) {
                executeHttpsim();
            } else {
                executeVolley();
            }
        }
        
        // Create, send the request and handle the response via Httpsim
        public final void executeHttpsim() {
            try {
                requestHeaders = requestCreator.getRequestHeaders();
                requestHeaders.put(Utils.getStringResource(R.string.user_agent),
                        Utils.buildUserAgent(AppConstants.AppType.MOBILE));
                String uri = requestCreator.getURL();
                // The base URL is stripped to build a request line. Example: base_url followed by
                // "accounts" becomes "GET /accounts HTTP/1.1" for a GET.
                uri = uri.replace(Utils.getStringResource(R.string.base_url), "");
                String requestLine = toHttpMethod(requestCreator.getMethodType()) + " /" + uri + " HTTP/1.1";
                NetworkLogger.logRequest(toHttpMethod(requestCreator.getMethodType()), uri, requestHeaders,
                        requestCreator.getRequestBody());
                Parser parser = Parser.getInstance();
                Response httpSimResponse = parser.getResponse(requestLine, requestHeaders, requestCreator.getRequestBody());
                byte[] data = null;
                // An empty simulated body becomes null data, matching the Volley path's handling
                // of zero-length bodies.
                if (!TextUtils.isEmpty(httpSimResponse.getBody())) {
                    data = httpSimResponse.getBody().getBytes();
                }
                NetworkResponse networkResponse = new NetworkResponse(httpSimResponse.getStatusCode(), data,
                        httpSimResponse.getHeaders(), false);
                // The simulated reply takes the same parseResponse path as a Volley reply,
                // including the transaction id check.
                volleyListener.parseResponse(networkResponse);
                NetworkLogger.logResponse(networkResponse);
            } catch (Exception e) {
                Utils.logDebug("Failed to execute httpsim request", e.toString());
                this.sendResult(mapError(e, requestCreator.getRequestType()), requestId);
            }
        }

        // Volley Response Listener
        public final DownloadCallback<String> volleyListener = new DownloadCallback<String>() {

            @Override
            public void onResponse(String respString) {
            }

            @Override
            public String parseResponse(NetworkResponse response) {
                // The tid header is checked only for non-epoxy requests whose response carries it;
                // otherwise the creator's transaction id header is used.
                String transactionId = "";

                if (!requestCreator.isEpoxyRequest() && containsTid(response.headers)) {
                    transactionId = requestCreator.getTidHeaderName();
                } else {
                    transactionId = requestCreator.getTransactionIdHeaderName();
                }

                // A mismatch is mapped from a plain Exception, which gives 2004, or 2005 for
                // logout.
                if (isValidTransactionId(response, transactionId)) {
                    handleResponse(response);
                } else {
                    sendResult(mapError(new Exception("Invalid transaction id"), requestCreator.getRequestType()), requestId);
                }

                // The return value is only the response's string form; results reach listeners
                // solely through sendResult, since onResponse is empty.
                return response.toString();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // An error that carries a response still goes to handleResponse, without the
                // transaction id check; only errors with no response are mapped by mapVolleyError.
                if (networkResponse != null) {
                    handleResponse(networkResponse);
                } else {
                    sendResult(mapVolleyError(error, requestCreator.getRequestType()), requestId);
                }
            }
        };

        // Check Validation of Response TID Header
        public boolean isValidTransactionId(NetworkResponse response, String tidHeader) {
            boolean isValid = false;

            if (response == null) {
                return false;
            }

            // Valid only when both values are non-empty and equal. Example: if the sent header
            // holds "a1" and the response holds "a1", the check passes; if the response lacks the
            // header, it fails.
            String nsRequestTid = requestHeaders.get(tidHeader);
            String responseTid = response.headers.get(tidHeader);

            if (!TextUtils.isEmpty(nsRequestTid) && !TextUtils.isEmpty(responseTid)) {
                if (nsRequestTid.equals(responseTid)) {
                    isValid = true;
                }
            }

            return isValid;
        }

        public final boolean containsTid(Map<String, String> responseHeaders) {
            // Looks only for the creator's tid header name; a null header map counts as absent.
            if (responseHeaders != null && responseHeaders.containsKey(requestCreator.getTidHeaderName())) {
                return true;
            }
            return false;
        }

        // Handle Volley Response
        public final void handleResponse(NetworkResponse response) {


            try {
                AppSession appSession = AppSession.getInstance();
                // AppSession is locked while the headers are merged, because several RequestTask
                // threads can reach this point at the same time.
                synchronized (appSession) {
                    appSession.addExtraParams(response.headers);
                }

                String responseType = response.headers.get("Content-Type");

                // The handler is chosen by the response Content-Type; when there is none for that
                // type, the result is 2004.
                currentResponseHandler = requestCreator.getResponseHandler(responseType);
                if (currentResponseHandler != null) {
                    // Use the headers from the response to determine
                    // the type of the response
                    // to send to the handler.
                    byte[] responseBytes = response.data;
                    // A zero-length body is passed on as null, so handlers see one form for an
                    // empty body.
                    if (responseBytes == null || responseBytes.length == 0) {
                        responseBytes = null;
                    }
                    HttpResponse httpResponse = new HttpResponse(requestCreator.getRequestType(), response.statusCode,
                            responseType, response.headers, responseBytes);
                    // The handler's return value becomes arg1 of the message sent to the listener.
                    int nMessageType = currentResponseHandler.handleResponse(httpResponse);
                    sendResult(nMessageType, requestId);

                } else {
                    sendResult(2004, requestId);
                }
                // Reached only without an exception; any exception above sends 2004 instead.
                NetworkLogger.logResponse(response);
            } catch (Exception e) {
                sendResult(2004, requestId);
            }
        }

        public final HttpMethod toHttpMethod(int methodType) {
            // Codes 1, 4 and 3 map to POST, PUT and DELETE; every other value, including 0 and 2,
            // gives GET.
            switch (methodType) {
                case 1:
                    return HttpMethod.POST;
                case 4:
                    return HttpMethod.PUT;
                case 3:
                    return HttpMethod.DELETE;
                default:
                    // "GET" method is the default value
                    return HttpMethod.GET;
            }
        }

        public final void executeVolley() {
            try {
                requestHeaders = requestCreator.getRequestHeaders();
                requestHeaders.put(Utils.getStringResource(R.string.user_agent),
                        Utils.buildUserAgent(AppConstants.AppType.MOBILE));
                // Created as GET, then overwritten on the next line with the creator's mapped
                // method.
                MaisApiRequest request = new MaisApiRequest(requestCreator.getURL(), HttpMethod.GET, Request.Priority.IMMEDIATE);
                request.setMethod(toHttpMethod(requestCreator.getMethodType()));

                DownloadTask task = new DownloadTask(NetworkService.this, request, getRequestQueue());
                task.setAppName(getResources().getString(R.string.app_name));
                task.setContentType(requestCreator.getContentType());
                task.setTimeout(requestCreator.getNetworkTimeout());
                task.setBody(requestCreator.getRequestBody());
                task.setHeaders(requestHeaders);
                // No retries and no caching, so each request goes out once.
                task.setRetryCount(0);
                task.setShouldCache(false);
                task.execute(volleyListener);

                // Logged after execute is called, using the method and URL held by the request.
                NetworkLogger.logRequest(request.getMethod(), request.getUrl(), requestHeaders, requestCreator.getRequestBody());
            } catch (Exception e) {
                Utils.logDebug("NetworkService Run():", e.toString());
                // Setup failures are mapped like send failures, so the listener still gets one
                // message for this request id.
                this.sendResult(mapError(e, requestCreator.getRequestType()), requestId);
            }
        }

        /**
         * Send the request result
         * 
         * @param result
         */
        public final void sendResult(int result, long listenerKey) {
            Message msg = new Message();
            msg.arg1 = result;
            // Every caller passes the task's requestId as listenerKey, so the handler finds the
            // listener registered for this request.
            msg.arg2 = requestCreator.getRequestType();
            //mark listener key to bundle and send it to responso hnadler.
            Bundle bundle = new Bundle();
            bundle.putLong("listenerKey", listenerKey);
            msg.setData(bundle);
            
            // Posts to responseHandler, so delivery to listeners happens on the service's main
            // thread, not on this worker thread.
            getResponseHandler().sendMessage(msg);
        }

    }
    
    private static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	private Handler getResponseHandler() {
		return responseHandler;
	}
	
}
