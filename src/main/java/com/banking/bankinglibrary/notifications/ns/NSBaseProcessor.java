/*
 * Supplies NS processes with a small state machine, session lookups and ready-made HTTP calls. A
 * subclass builds a Runnable with one of the request builders, passing the token from
 * getAccessToken and the id from getCustomerId, and hands it to sendRequest. The inner Call
 * performs the request on a new thread and reports back to this same processor through onSuccess
 * or onError. Those callbacks therefore run on the request thread, not on the NSCoordinator
 * worker. State reads and onProcessComplete share this object's monitor.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.event.NSDestinationsEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSEvent;
import com.banking.bankinglibrary.notifications.ns.event.NSParseErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * Base of the notification service (NS) processes that NSCoordinator runs. A subclass picks its
 * first state in start(); each process() call sends the request of the current state with
 * sendRequest (on its own thread) and waits until onSuccess, onError or onProcessComplete picks the
 * next state. The process is finished when the state is idle (done) or failed.
 * The NS calls go to base_url with the user's session token as bearer token.
 */
public abstract class NSBaseProcessor {
    private static final String TAG = "NSBaseProcessor";
    /**
     * Zero is also the starting value of state, so a processor counts as finished until start()
     * moves it elsewhere; if start() leaves it at zero, NSCoordinator's loop never calls
     * process().
     */
    protected static final int STATE_IDLE = 0;
    /**
     * This is the only finished state for which hasFailed() is true, so NSCoordinator reports it
     * to listeners as onFailure.
     */
    protected static final int STATE_FAILED = 99;

    /**
     * Held weakly so a pending process does not keep a dropped coordinator alive; get() can return
     * null once NSCoordinator.shutdown has released it.
     */
    protected final WeakReference<NSCoordinator> coordinatorRef;
    protected int state = STATE_IDLE;

    protected NSBaseProcessor(NSCoordinator coordinator) {
        coordinatorRef = new WeakReference<>(coordinator);
    }

    public abstract void start();

    public abstract void process();

    public abstract NSCoordinator.NSEnum getProcessType();

    public abstract void onSuccess(NSEvent event);

    public abstract void onError(NSErrorEvent event);

    public synchronized boolean isFinished() {
        return state == STATE_IDLE || state == STATE_FAILED;
    }

    public synchronized boolean hasFailed() {
        return state == STATE_FAILED;
    }

    /** The last request of the process succeeded: the process is done. */
    public synchronized void onProcessComplete() {
        state = STATE_IDLE;
        // Wakes any thread waiting on this processor's monitor, so a process() call blocked for
        // the answer sees the idle state and the coordinator's loop ends.
        notifyAll();
    }

    /** Runs the request off the calling thread; it answers through onSuccess/onError/onProcessComplete. */
    protected void sendRequest(Runnable request) {
        Thread thread = new Thread(request, "NSRequest");
        // Daemon threads do not keep the JVM running; the thread is not tracked, so the caller
        // learns the outcome only through the callbacks.
        thread.setDaemon(true);
        thread.start();
    }

    protected void failProcess(NSCoordinator.NSEnum process, NSEventEnum type, Exception cause) {
        // The cause travels inside the event so dispatchError can log it with its stack trace.
        dispatchError(process, new NSErrorEvent(type, cause));
    }

    /** Records why the process failed; NSCoordinator tells its listeners once the process ends. */
    protected void dispatchError(NSCoordinator.NSEnum process, NSErrorEvent event) {
        Utils.logError(TAG, process + " process failed: " + event, event.getCause());
    }

    protected String getAccessToken() throws SecureVaultException {
        // A blank OAuth token means the session is not open and is reported as
        // SecureVaultException.
        String token = AppSession.getInstance().getOauthToken();
        if (Utils.isBlank(token)) {
            throw new SecureVaultException("Secure Vault Not Open", null);
        }
        return token;
    }

    protected String getCustomerId() throws NSProcessException {
        String customerId = AppSession.getInstance().getFiCustomerId();
        // Without the session's customer id no NS path can be built, since each URL builder here
        // formats it into the path.
        if (Utils.isBlank(customerId)) {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_CUSTOMER_ID, "No customer id in the session");
        }
        return customerId;
    }

    /** Lists the customer's destinations (answers NSDestinationsEvent). */
    protected Runnable fetchDestinations(String accessToken, String customerId) throws UnknownHostException, GWSecurityException {
        return new Call(NSEventEnum.GET_DESTINATIONS, "GET",
                url(Utils.getStringResource(R.string.ns_destinations_url), customerId), accessToken, null);
    }

    /** Creates a push destination for this device's token. */
    protected Runnable createDestination(String accessToken, String customerId, String deviceToken)
            throws UnknownHostException, GWSecurityException, NSProcessException {
        // Checked before anything is built, so a blank token fails as NO_DEVICE_TOKEN and no POST
        // is prepared.
        if (Utils.isBlank(deviceToken)) {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN, "Can not create a destination without a device token");
        }
        // A null id is left out of the JSON body (see toJson); platform, OS release and app
        // version describe this install.
        Destination destination = new Destination(null, deviceToken);
        destination.setPlatform(Utils.getStringResource(R.string.ns_platform_string));
        destination.setPlatformVersion(NSCoordinator.getPlatformVersion());
        destination.setAppVersion(NSCoordinator.getAppVersion());
        return new Call(NSEventEnum.CREATE_DESTINATION, "POST",
                url(Utils.getStringResource(R.string.ns_destinations_url), customerId), accessToken, toJson(destination));
    }

    /** Stores the changed destination at NS. */
    protected Runnable updateDestinationRequest(String accessToken, String customerId, Destination destination)
            throws UnknownHostException, GWSecurityException, NSProcessException {
        // An id is required because it forms the last path segment of the PUT.
        if (destination == null || Utils.isBlank(destination.getId())) {
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND, "No destination to update");
        }
        return new Call(NSEventEnum.UPDATE_DESTINATION, "PUT",
                url(Utils.getStringResource(R.string.ns_destination_url), customerId, Uri.encode(destination.getId())),
                accessToken, toJson(destination));
    }

    /** Removes the destination from NS. */
    protected Runnable deleteDestinationRequest(String accessToken, String customerId, String destinationId)
            throws UnknownHostException, GWSecurityException {
        // The id is URI-encoded before it enters the path, so characters such as '/' or spaces
        // cannot split or break the segment.
        return new Call(NSEventEnum.DELETE_DESTINATION, "DELETE",
                url(Utils.getStringResource(R.string.ns_destination_url), customerId, Uri.encode(destinationId)), accessToken, null);
    }

    private static String url(String path, Object... args) throws UnknownHostException {
        String base = Utils.getStringResource(R.string.base_url);
        // The host is checked before formatting, so an unset or relative base_url fails early with
        // UnknownHostException instead of at connect time.
        if (Utils.isBlank(Uri.parse(base).getHost())) {
            throw new UnknownHostException("No NS host in " + base);
        }
        // The path resource is a format string. Its specifiers are filled with the customer id
        // and, for single-destination calls, the encoded destination id, and the result is
        // appended to the base unchanged.
        return base + String.format(path, args);
    }

    private static String toJson(Destination destination) {
        try {
            JSONObject json = new JSONObject();
            // On Android, put with a null value removes the key, so unset fields such as a new
            // destination's id are omitted rather than sent as JSON null. Platform is always
            // present because getPlatform turns null into an empty string.
            json.put("id", destination.getId());
            json.put("protocol", destination.protocol.mValue);
            json.put("deviceToken", destination.getDeviceToken());
            json.put("platform", destination.getPlatform());
            json.put("platformVersion", destination.getPlatformVersion());
            json.put("appVersion", destination.getAppVersion());
            json.put("contactId", destination.contactId);
            json.put("contactInfo", destination.contactInfo);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Destination> parseDestinations(String body) throws JSONException {
        // A body without a "destinations" array, or an entry without an "id", throws
        // JSONException, which Call turns into a parse error event.
        JSONArray array = new JSONObject(body).getJSONArray("destinations");
        List<Destination> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Every other field is optional and falls back to null when the key is absent.
            Destination destination = new Destination(item.getString("id"), item.optString("deviceToken", null));
            destination.setPlatform(item.optString("platform", null));
            destination.setPlatformVersion(item.optString("platformVersion", null));
            destination.setAppVersion(item.optString("appVersion", null));
            destination.contactId = item.optString("contactId", null);
            destination.contactInfo = item.optString("contactInfo", null);
            list.add(destination);
        }
        return list;
    }

    /** One HTTP call to NS; a 2xx answer goes to onSuccess, anything else to onError. */
    private final class Call implements Runnable {
        private final NSEventEnum type;
        private final String method;
        private final String url;
        private final String accessToken;
        private final String body;

        Call(NSEventEnum type, String method, String url, String accessToken, String body) throws GWSecurityException {
            // The token is checked when the call is built, so a missing token throws to the
            // subclass synchronously instead of failing on the request thread.
            if (Utils.isBlank(accessToken)) {
                throw new GWSecurityException("No access token for " + url);
            }
            this.type = type;
            this.method = method;
            this.url = url;
            this.accessToken = accessToken;
            this.body = body;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                connection.setRequestProperty("Accept", "application/json");
                // Only calls with a body (create and update) enable output and declare JSON
                // content; GET and DELETE send headers only.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Integer division groups status codes. For example, 204 gives 2 and counts as
                // success, while 404 gives 4 and goes to onError with the code, method and URL in
                // the message.
                if (code / 100 != 2) {
                    connection.disconnect();
                    onError(new NSErrorEvent(type, new IOException("NS answered HTTP " + code + " to " + method + " " + url)));
                    return;
                }
                String answer;
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // The whole answer is collected in 4096-byte chunks before decoding, so a
                    // multi-byte UTF-8 character split across reads is not corrupted.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    answer = bytes.toString("UTF-8");
                }
                connection.disconnect();
                // Only the destinations listing carries data; other types report success with a
                // bare event. An empty 2xx body on a listing fails parsing and arrives as a parse
                // error.
                onSuccess(type == NSEventEnum.GET_DESTINATIONS ? new NSDestinationsEvent(parseDestinations(answer)) : new NSEvent(type));
            } catch (JSONException e) {
                // Parse failures become NSParseErrorEvent so a subclass can tell a malformed
                // answer from a transport failure.
                onError(new NSParseErrorEvent(type, NotificationResponseErrorEnum.NOT_RESPONSE_ERROR, new NSParserException(type, e)));
            } catch (IOException e) {
                // IOException covers failed connections, malformed URLs, and write or read errors;
                // each one reaches onError with the request type.
                onError(new NSErrorEvent(type, e));
            }
        }
    }
}
