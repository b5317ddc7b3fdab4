package com.banking.apigeeconnectionmodule.api;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;

import requests.QuickBalanceRequest;

import requests.BinaryRequest;
import requests.BinaryResponseHandler;
import requests.OAuthRequest;
import requests.OAuthResponseHandler;
import requests.RequestQueueHolder;
import requests.SoapDataRequest;
import requests.SoapDataResponseHandler;
import requests.SoapDataResultHandler;
import requests.SoapRequest;
import requests.SoapResponseHandler;
import requests.SoapResultHandler;

/**
 * This class queues the requests for Apigee.
 * Response is delivered to the listener passed with the request.
 *
 */

public class ApigeeConnection
{
	/**
	 * Read each time a request is built, so changes apply only to requests posted afterwards. The
	 * default timeout of 30000 ms is 30 seconds, with zero retries.
	 */
	public int timeoutMs = 30000;
	public int retryCount = 0;
	public float backoffMultiplier = 1f;
	public com.android.volley.RequestQueue requestQueue;
	/**
	 * Various return status for the Apigee request.
	 */
	public enum ReturnType
	{
		SUCCESS,
		FAILURE
	}

	/**
	 * cancelTasks clears these references only when the task was not already cancelled; a task
	 * cancelled elsewhere stays referenced.
	 */
	public AsyncTask<Void, Void, Boolean> booleanTask;
	public AsyncTask<Void, Void, Integer> integerTask;

	public ApigeeConnection(Context ctx)
	{
		requestQueue = RequestQueueHolder.getInstance(ctx.getApplicationContext()).getRequestQueue();
	}

	public enum OAuthScope {
		CBS,
		BEACON
	}

	public enum ErrorType {
		DELAYED_RESPONSE,
		UNAUTHORIZED_ACCESS,
		SERVER_DOWN,
		FORBIDDEN_ACCESS,
		NO_ACCOUNTS,
		NO_TRANSACTIONS,
		GENERIC_ERROR,
		TIMEOUT_ERROR,
		SUCCESS
	}

	public final void cancelTasks(Context ctx)
	{
		if(booleanTask != null && !booleanTask.isCancelled())
		{
			// Passing true interrupts a task that is already running.
			booleanTask.cancel(true);
			booleanTask = null;
		}
		if(integerTask != null && !integerTask.isCancelled())
		{
			integerTask.cancel(true);
			integerTask = null;
		}
	}

	/**
	 * Cancels the running tasks and the requests tagged with the given context.
	 */
	public void cancelAll(Context ctx)
	{
		cancelTasks(ctx);
		requestQueue.cancelAll(ctx);
	}

	/**
	 * Exposed for Request with a {@link SoapResponseListener}.
	 * @param ctx - Context of the activity.
	 * @param qbr - QuickBalanceRequest object(endPoint and serviceUrl)
	 * @param token - Token of the request.
	 * @param callingSite - Name of the parent screen.
	 * @param activityName - Name of the calling activity.
	 * @param appName - Application name from where the request is being called.
	 * @param method - Method name for the API request.
	 * @param xmlStr - XML content for the request.
	 * @param listener - Listener object passed.
	 * @return ReturnType - Flag depending upon which the result needs to be checked.
	 */
	public ReturnType postRequest(Context ctx, QuickBalanceRequest qbr, String token,
								  String callingSite, String activityName, String appName,
								  String method, String xmlStr,
								  SoapResponseListener listener)
	{
		// Any null or empty required argument returns FAILURE without queueing anything. appName,
		// method and xmlStr are not checked and may be null.
		if(ctx != null && qbr != null && qbr.getServiceUrl() != null && qbr.getServiceUrl().length() > 0
				&& qbr.getEndPoint() != null && qbr.getEndPoint().length() > 0 && token != null && token.length() > 0
				&& callingSite != null && callingSite.length() > 0 && activityName != null && activityName.length() > 0
				&& listener != null)
		{
			SoapResponseHandler responseHandler = new SoapResponseHandler(ctx,listener);
			Request<String> req= new SoapRequest(ctx,qbr.getEndPoint(), qbr.getServiceUrl(), token, callingSite,
					activityName, method, appName, xmlStr, responseHandler, responseHandler);
			// The request is tagged with the Context object itself, so only cancelAll with that
			// same Context matches it.
			req.setTag(ctx);
			req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			req.setShouldCache(false);
			requestQueue.add(req);
			// SUCCESS means only that the request was queued. The server's result arrives later
			// through the listener.
			return ReturnType.SUCCESS;
		}
		return ReturnType.FAILURE;
	}

	/**
	 * Exposed for Request with a {@link SoapResultListener}.
	 * @param ctx - Context of the activity.
	 * @param qbr - QuickBalanceRequest object(endPoint and serviceUrl)
	 * @param token - Token of the request.
	 * @param callingSite - Name of the parent screen.
	 * @param activityName - Name of the calling activity.
	 * @param appName - Application name from where the request is being called.
	 * @param method - Method name for the API request.
	 * @param xmlStr - XML content for the request.
	 * @param listener - Listener object passed.
	 * @return ReturnType - Flag depending upon which the result needs to be checked.
	 */
	public ReturnType postRequestDefault(Context ctx, QuickBalanceRequest qbr, String token,
								  String callingSite, String activityName, String appName,
								  String method, String xmlStr,
								  SoapResultListener listener)
	{
		// Same as postRequestWithFlag with flag false.
		return postRequestWithFlag(ctx,qbr,token,callingSite,
				activityName,appName,method,xmlStr,listener,false);
	}

	/**
	 * Validates like postRequest and hands flag to the SoapResultHandler unchanged.
	 */
	public ReturnType postRequestWithFlag(Context ctx, QuickBalanceRequest qbr, String token,
										   String callingSite, String activityName, String appName,
										   String method, String xmlStr,
										   SoapResultListener listener, boolean flag)
	{
		if(ctx != null && qbr != null && qbr.getServiceUrl() != null && qbr.getServiceUrl().length() > 0
				&& qbr.getEndPoint() != null && qbr.getEndPoint().length() > 0 && token != null && token.length() > 0
				&& callingSite != null && callingSite.length() > 0 && activityName != null && activityName.length() > 0
				&& listener != null)
		{
			SoapResultHandler respListener = new SoapResultHandler(ctx,listener, flag);
			Request<String> req= new SoapRequest(ctx,qbr.getEndPoint(), qbr.getServiceUrl(), token, callingSite,
					activityName, method, appName, xmlStr, respListener, respListener);
			req.setTag(ctx);
			req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			req.setShouldCache(false);
			requestQueue.add(req);
			return ReturnType.SUCCESS;
		}
		return ReturnType.FAILURE;
	}

	/**
	 * Exposed for OAuth Request with an {@link OAuthResponseListener}.
	 * @param ctx - Context of the activity.
	 * @param qbr - QuickBalanceRequest object(endPoint and serviceUrl)
	 * @param authToken - Token of the request.
	 * @param scope - Scope of the request.
	 * @param clientAuthCode - Client Auth Code
	 * @param oAuthScope - either CBS or BEACON
	 * @param sessionProvider - Session Provider
	 * @param sessionId - Session Id
	 * @param licenceToken - Licence Token
	 * @param mfaToken - MFA Token
	 * @param listener - Listener object passed.
	 * @return ReturnType - Flag depending upon which the result needs to be checked.
	 */
	public ReturnType postOAuthRequest(Context ctx, QuickBalanceRequest qbr, String authToken,
							   String scope,String clientAuthCode, OAuthScope oAuthScope,
							   String sessionProvider, String sessionId,
							   String licenceToken, String mfaToken,
							   OAuthResponseListener listener)
	{
		// OAuth checks differ from the SOAP ones: the endpoint is not checked, scope need only be
		// non-null and may be empty, and sessionId, licenceToken and mfaToken may be null.
		if(ctx != null && qbr != null && qbr.getServiceUrl() != null && qbr.getServiceUrl().length() > 0
				&& scope != null && oAuthScope != null && authToken != null && authToken.length() > 0
				&& clientAuthCode != null && clientAuthCode.length() > 0
				&& sessionProvider != null && sessionProvider.length() > 0
				&& listener != null)
		{
			// Only the pending AsyncTasks are cancelled here; requests already in the queue are
			// left alone.
			cancelTasks(ctx);
			OAuthResponseHandler respListener = new OAuthResponseHandler(ctx,listener);
			// The scope goes out as the enum name, "CBS" or "BEACON". The listener is given both
			// to the handler and to the request.
			Request<String> req = new OAuthRequest(ctx,qbr.getEndPoint(),scope,clientAuthCode,oAuthScope.name(),
					sessionProvider,sessionId,qbr.getServiceUrl(), authToken, licenceToken, mfaToken,
					respListener, respListener, listener);
			req.setTag(ctx);
			req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			req.setShouldCache(false);
			requestQueue.add(req);
			return ReturnType.SUCCESS;
		}
		return ReturnType.FAILURE;
	}

	/**
	 * Exposed for Request with a {@link SoapDataResponseListener}.
	 * @param ctx - Context of the activity.
	 * @param qbr - QuickBalanceRequest object(endPoint and serviceUrl)
	 * @param token - Token of the request.
	 * @param callingSite - Name of the parent screen.
	 * @param activityName - Name of the calling activity.
	 * @param appName - Application name from where the request is being called.
	 * @param method - Method name for the API request.
	 * @param xmlStr - XML content for the request.
	 * @param listener - Listener object passed.
	 * @return ReturnType - Flag depending upon which the result needs to be checked.
	 */
	public ReturnType postDataRequest(Context ctx, QuickBalanceRequest qbr, String token,
								  String callingSite, String activityName, String appName,
								  String method, String xmlStr,
								  SoapDataResponseListener listener)
	{
		if(ctx != null && qbr != null && qbr.getServiceUrl() != null && qbr.getServiceUrl().length() > 0
				&& qbr.getEndPoint() != null && qbr.getEndPoint().length() > 0 && token != null && token.length() > 0
				&& callingSite != null && callingSite.length() > 0 && activityName != null && activityName.length() > 0
				&& listener != null)
		{
			SoapDataResponseHandler respListener = new SoapDataResponseHandler(ctx,listener);
			Request<String> req= new SoapDataRequest(ctx,qbr.getEndPoint(), qbr.getServiceUrl(), token, callingSite,
					activityName, method, appName, xmlStr, respListener, respListener);
			req.setTag(ctx);
			req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			req.setShouldCache(false);
			requestQueue.add(req);
			return ReturnType.SUCCESS;
		}
		return ReturnType.FAILURE;

	}

	/**
	 * Exposed for Request with a {@link SoapDataResultListener}.
	 * @param ctx - Context of the activity.
	 * @param qbr - QuickBalanceRequest object(endPoint and serviceUrl)
	 * @param token - Token of the request.
	 * @param callingSite - Name of the parent screen.
	 * @param activityName - Name of the calling activity.
	 * @param appName - Application name from where the request is being called.
	 * @param method - Method name for the API request.
	 * @param xmlStr - XML content for the request.
	 * @param listener - Listener object passed.
	 * @return ReturnType - Flag depending upon which the result needs to be checked.
	 */
	public ReturnType postDataResultRequest(Context ctx, QuickBalanceRequest qbr, String token,
											   String callingSite, String activityName, String appName,
											   String method, String xmlStr,
											   SoapDataResultListener listener)
	{
		if(ctx != null && qbr != null && qbr.getServiceUrl() != null && qbr.getServiceUrl().length() > 0
				&& qbr.getEndPoint() != null && qbr.getEndPoint().length() > 0 && token != null && token.length() > 0
				&& callingSite != null && callingSite.length() > 0 && activityName != null && activityName.length() > 0
				&& listener != null)
		{
			SoapDataResultHandler respListener = new SoapDataResultHandler(ctx,listener);
			Request<String> req = new SoapDataRequest(ctx,qbr.getEndPoint(), qbr.getServiceUrl(), token, callingSite,
					activityName, method, appName, xmlStr, respListener, respListener);
			req.setTag(ctx);
			req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			req.setShouldCache(false);
			requestQueue.add(req);
			return ReturnType.SUCCESS;
		}
		return ReturnType.FAILURE;

	}

	/**
	 * Exposed for binary Request with a {@link BinaryResponseListener}.
	 * @param ctx - Context of the activity.
	 * @param qbr - QuickBalanceRequest object(endPoint and serviceUrl)
	 * @param token - Token of the request.
	 * @param callingSite - Name of the parent screen.
	 * @param activityName - Name of the calling activity.
	 * @param appName - Application name from where the request is being called.
	 * @param method - Method name for the API request.
	 * @param xmlStr - XML content for the request.
	 * @param fileName - name of the file.
	 * @param extension - extension of the file wrt type.
	 * @param listener - Listener object passed.
	 * @return ReturnType - Flag depending upon which the result needs to be checked.
	 */
	public ReturnType postBinaryRequest(Context ctx, QuickBalanceRequest qbr, String token,
											   String callingSite, String activityName,
											   String appName,
											   String method, String xmlStr, String fileName,
										   String extension,
											   BinaryResponseListener listener)
	{
		// Binary requests also require a non-empty appName and a non-null extension. fileName,
		// method and xmlStr are not checked.
		if(ctx != null && qbr != null && qbr.getServiceUrl() != null && qbr.getServiceUrl().length() > 0
				&& qbr.getEndPoint() != null && qbr.getEndPoint().length() > 0 && token != null && token.length() > 0
				&& callingSite != null && callingSite.length() > 0 && activityName != null && activityName.length() > 0
				&& appName != null && appName.length() > 0
				&& listener != null && extension != null)
		{
			// Neither the handler nor the request gets the Context; here ctx serves only as the
			// tag.
			BinaryResponseHandler respListener = new BinaryResponseHandler(listener);
			Request<String> req= new BinaryRequest(qbr.getServiceUrl(), token, activityName,
					appName, xmlStr, method, fileName, respListener, respListener, extension);
			req.setTag(ctx);
			req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
			req.setShouldCache(false);
			requestQueue.add(req);
			return ReturnType.SUCCESS;
		}
		return ReturnType.FAILURE;

	}
}
