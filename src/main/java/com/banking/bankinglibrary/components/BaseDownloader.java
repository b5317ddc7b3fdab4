/*
 * Abstract base for downloaders that send requests described by a BaseRequestCreator and hand
 * results to subclasses. Every instance registers with AppSession and shares one static Volley
 * RequestQueue and application context. Each also keeps a map of running tasks and an
 * access-ordered cache capped at 40 entries that spills into a static soft-reference cache.
 * DownloadTask builds the request in doInBackground and configures an ApiRequestTask. Its callback
 * checks cancellation, the transaction id header and the status code, builds a container through
 * buildContainer, and reports onSuccess or onFailure, with error containers sent to deliverResult.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.OrderedHashMap;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.network.HttpMethod;

import java.lang.ref.SoftReference;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import api.ApiRequest;
import api.ApiRequestTask;
import api.DownloadCallback;

import app.response.BaseResponseHandler;

import app.http.HttpResponse;

import listeners.RefreshListener;

import com.android.volley.RequestQueue;
import network.NetworkResponse;

import networkutil.HttpStackFactory;

import app.session.AppSession;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class BaseDownloader {
    public RefreshListener listener;
    /**
     * Wrapped in Collections.synchronizedMap, so iterating needs a lock on the map itself, which
     * cancelAll takes; the callbacks take it for their removes.
     */
    public final Map<String, AsyncTask<String, Void, BaseDataContainer>> runningTasks;
    public final Map<String, BaseDataContainer> recentCache;
    /**
     * Static, so shared by every downloader; the garbage collector may clear a SoftReference, so a
     * present key can still yield a null value.
     */
    public static final ConcurrentHashMap<String, SoftReference<BaseDataContainer>> softCache = new ConcurrentHashMap<String, SoftReference<BaseDataContainer>>(
            20);
    /**
     * Created by the first instance and reused by the rest; context is reassigned by every
     * constructor.
     */
    public static RequestQueue service;
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static RequestQueue getService() {
        return service;
    }

    public abstract BaseDataContainer buildContainer(String url, final BaseResponseHandler handler);

    public abstract void onSuccess(final String url);

    public abstract void onFailure(final String url);

    public abstract void deliverResult(String url, BaseDataContainer container);

    public BaseDownloader() {
        runningTasks = Collections.synchronizedMap(new OrderedHashMap<String, AsyncTask<String, Void, BaseDataContainer>>(
                5) {
            private static final long serialVersionUID = 8277011695106392596L;

            // Cancels the task before it is dropped from the map
            @Override
            public void removeEntry(String key) {
                get(key).cancel(true);
                super.removeEntry(key);
            }
        });
        // Access order makes get move an entry to the end, so the eldest is the least recently
        // used. On the 41st distinct put the size is 41, above 40, so that entry moves to
        // softCache and is dropped here, keeping 40.
        recentCache = new LinkedHashMap<String, BaseDataContainer>(20, 0.75f, true) {
            private static final long serialVersionUID = -7190622541619388252L;

            // Moves entries beyond 40 into the soft reference cache
            @Override
            public boolean removeEldestEntry(Map.Entry<String, BaseDataContainer> eldest) {
                if (size() > 40) {
                    softCache.put(eldest.getKey(), new SoftReference<BaseDataContainer>(eldest.getValue()));
                    return true;
                }
                return false;
            }
        };

        AppSession.getInstance().addDownloader(this);
        context = Utils.getAppContext();
        initService();
    }

    public final void initService() {
        if (null == service)
            service = HttpStackFactory.create(context);

        // start runs on every construction, even when the queue already exists.
        service.start();
    }

    /**
     * Locks this and then runningTasks, cancels each task with interruption allowed, then clears
     * the map in the same locked step.
     */
    public synchronized void cancelAll() {
        synchronized (runningTasks) {
            for (String url : runningTasks.keySet()) {
                Utils.logDebug("CancelAllTask", "cancelingTask:" + url);
                AsyncTask<String, Void, BaseDataContainer> task = runningTasks.get(url);
                task.cancel(true);
            }
            runningTasks.clear();
        }
    }

    /**
     * softCache is static, so this also empties the cache of every other downloader.
     */
    public void clearCache() {
        recentCache.clear();
        softCache.clear();
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public class DownloadTask extends AsyncTask<String, Void, BaseDataContainer> {

        public String key;
        public BaseRequestCreator requestCreator;
        public Map<String,String> headers;

        public DownloadTask(BaseRequestCreator requestCreator, String key) {
            this.key = key;
            this.requestCreator = requestCreator;
        }

        /**
         * params is not read; the request comes only from requestCreator. It starts as GET, and
         * method codes 1 to 4 select POST, GET, DELETE and PUT; any other code stays GET. The user
         * agent is added into the header map the creator returns. Failures while building go to
         * deliverResult from this background thread, and the method always returns null.
         */
        @Override
        public BaseDataContainer doInBackground(final String... params) {

            ErrorDataContainer errorContainer = new ErrorDataContainer();
            try {
                ApiRequest request = new ApiRequest(requestCreator.getURL(), HttpMethod.GET,
                        Request.Priority.IMMEDIATE);
                switch (requestCreator.getMethodType()) {
                    case 1:
                        request.setMethod(HttpMethod.POST);
                        break;
                    case 2:
                        request.setMethod(HttpMethod.GET);
                        break;
                    case 3:
                        request.setMethod(HttpMethod.DELETE);
                        break;
                    case 4:
                        request.setMethod(HttpMethod.PUT);
                        break;
                }
                headers = requestCreator.getRequestHeaders();
                headers.put(Utils.getStringResource(R.string.user_agent), Utils.buildUserAgent(AppConstants.AppType.MOBILE));

                ApiRequestTask task = new ApiRequestTask(getContext(), request, getService());
                task.setTag(BaseDownloader.class.getSimpleName());
                // No retries and no response caching; the content type is declared as UTF-8 XML.
                task.setTimeout(30000);
                task.setBody(requestCreator.getRequestBody());
                task.setContentType("application/xml; charset=UTF-8");
                task.setHeaders(headers);
                task.setRetryCount(0);
                task.setShouldCache(false);
                task.setCallback(responseListener);

            } catch (final UnknownHostException e) {
                // An unknown host gets its own network error message; any other exception gets the
                // generic one.
                errorContainer.setErrorMessage(Utils.getStringResource(R.string.AlertMessage_NetworkError));
                deliverResult(key, errorContainer);
            } catch (Exception e) {
                errorContainer.setErrorMessage(Utils.getStringResource(R.string.Network_Error));
                deliverResult(key, errorContainer);
            }
            return null;
        }

        public final DownloadCallback<String> responseListener = new DownloadCallback<String>() {
            // A cancelled task or a missing listener returns before the remove, so its entry stays
            // in runningTasks. Otherwise a non-empty response counts as success, and anything
            // else, null included, calls onFailure.
            @Override
            public void onResponse(String response) {
                // Do not proceed further on getting back from task if task has been
                // canceled or no listener is set anymore.
                if (isCancelled() || listener == null) {
                    return;
                }
                synchronized (runningTasks) {
                    runningTasks.remove(key);
                }
                if (!TextUtils.isEmpty(response)) {
                    BaseDownloader.this.onSuccess(key);
                } else {
                    onFailure(key);
                }
            }

            // Returns null on every path but a handled success. A cancelled task or a transaction
            // id mismatch delivers nothing, while a bad status, an empty body or a handler
            // exception also delivers an error container. getResponseHandler always receives null,
            // as responseStr is assigned only afterwards.
            @Override
            public String parseResponse(NetworkResponse response) {
                ErrorDataContainer errorContainer = new ErrorDataContainer();
                // Do not proceed further on getting back from task if task has been
                // canceled.
                if (isCancelled()) {
                    return null;
                }
                if (!isTidMatch(response)) {
                    return null;
                }

                String responseStr = null;
                byte[] data = null;
                BaseResponseHandler responseHandler = requestCreator.getResponseHandler(responseStr);
                // A missing or zero-length body leaves data null, so even a 204 with no body takes
                // the Unable_to_download branch.
                if (response.data != null && response.data.length > 0) {
                    data = response.data;
                }
                HttpResponse httpResponse = new HttpResponse(requestCreator.getMethodType(),
                        response.statusCode, null, response.headers, data);
                try {
                    if (checkStatusCode(httpResponse.getHttpStatusCode())) {
                        if (data != null) {
                            responseHandler.handleResponse(httpResponse);
                            buildContainer(key, responseHandler);
                            responseStr = response.toString();
                        } else {
                            errorContainer.setErrorMessage(Utils.getStringResource(R.string.Unable_to_download));
                            deliverResult(key, errorContainer);
                        }
                    } else {
                        // If the error body cannot be read, the exception reaches the catch below
                        // and the generic download error is sent instead.
                        errorContainer = readErrorContainer(httpResponse);
                        deliverResult(key, errorContainer);
                    }

                } catch (final Exception e) {
                    errorContainer.setErrorMessage(Utils.getStringResource(R.string.Unable_to_download));
                    deliverResult(key, errorContainer);
                }
                return responseStr;
            }

            // The error container is delivered only when the task is live and a listener is set;
            // the task is then removed and both deliverResult and onFailure run.
            @Override
            public void onError(VolleyError volleyError) {
                ErrorDataContainer errorContainer = new ErrorDataContainer();
                errorContainer.setErrorMessage(Utils.getStringResource(R.string.Network_Error));
                if (isCancelled() || listener == null) {
                    return;
                }
                synchronized (runningTasks) {
                    runningTasks.remove(key);
                }
                deliverResult(key, errorContainer);
                onFailure(key);
            }
        };

        /**
         * The request and response values of the transaction id header must both be non-empty and
         * equal; a missing header on either side, or a null response, rejects it. headers is
         * filled in doInBackground.
         */
        public boolean isTidMatch(NetworkResponse response) {
            boolean isMatched = false;

            if (response == null)
                return false;

            String reqTid = headers.get(Utils.getStringResource(R.string.intuit_tid));
            String resTid = response.headers.get(Utils.getStringResource(R.string.intuit_tid));

            if (!TextUtils.isEmpty(reqTid) && !TextUtils.isEmpty(resTid) && reqTid.equals(resTid))
                isMatched = true;

            return isMatched;
        }

        /**
         * Only 200, 201 and 204 count as success; other 2xx codes such as 202 take the error path.
         */
        public final boolean checkStatusCode(final int code) {
            Utils.logDebug("NetworkService : checkHttpStatusCode()", "" + code);
            return 200 == code || 201 == code || 204 == code;
        }

        /**
         * The body is parsed as XML into ErrorDataContainer and stamped with the status code. When
         * an error code is present, the server message is kept only if Utils.isSystemErrorMessage
         * accepts the code or the type is USER_ERROR in any letter case; otherwise the generic
         * backend error replaces it. A container with no code keeps its message.
         */
        public final ErrorDataContainer readErrorContainer(final HttpResponse response) throws Exception {
            final Serializer serializer = new Persister();
            final String errorStr = null != response.getBody() ? new String(response.getBody()) : "";
            ErrorDataContainer container = (ErrorDataContainer) serializer.read(ErrorDataContainer.class, errorStr);

            if (container != null) {

                container.setHttpStatusCode(response.getStatusCode());
                if (container.getErrorCode() != null) {
                    if (!Utils.isSystemErrorMessage(container.getErrorCode())
                            && !"USER_ERROR".equalsIgnoreCase(container.getErrorType())) {
                        container.setErrorMessage(Utils.getStringResource(R.string.AlertMessage_BackendServerError));
                    }
                }

            }

            return container;
        }
    }

}
