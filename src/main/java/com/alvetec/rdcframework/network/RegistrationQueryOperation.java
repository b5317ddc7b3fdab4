/*
 * Asks the server for the selected account's registration status, data and deposit limit and
 * publishes them on the shared DepositModel. Before the request the three fields are reset under
 * the DepositModel class lock, so until a successful reply they read as UNKNOWN, null and 0.0. On
 * success they are set under the same lock, a package-scoped broadcast announces completion and
 * onSuccess follows; the pending count raised in the constructor is lowered in the finally block
 * of run.
 */
package com.alvetec.rdcframework.network;

import android.content.Intent;
import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositModel;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import form.FormWriter;
import http.ResponseParser;

/**
 * Queries the registration status of the deposit account.
 */
public class RegistrationQueryOperation implements Runnable {
    private final NetworkQueue.OperationCallback callback;
    private final DepositModel model;

    public RegistrationQueryOperation(final NetworkQueue.OperationCallback callback) {
        this.callback = callback;
        this.model = DepositModel.getInstance();
        NetworkQueue.getInstance().incrementPending();
    }

    /** The status the server names (Registered, Unregistered, Pending, Disabled); anything else is UNKNOWN. */
    static DepositModel.RDCRegistrationStatus registrationStatus(String name) {
        // Case-insensitive match on constant names: registered gives REGISTERED, while null never
        // matches because equalsIgnoreCase returns false for it, so the result is UNKNOWN.
        for (DepositModel.RDCRegistrationStatus status : DepositModel.RDCRegistrationStatus.values()) {
            if (status.name().equalsIgnoreCase(name)) {
                return status;
            }
        }
        return DepositModel.RDCRegistrationStatus.UNKNOWN;
    }

    @Override
    public void run() {
        try {
            final DepositAccount account = (DepositAccount) model.getSelectedAccount().getValue();

            // A missing or invalid account takes the else branch and gets onError with Invalid
            // state, unlike the accept and EUA operations, which stay silent on a missing account.
            if (account != null && account.isValid()) {
                synchronized (DepositModel.class) {
                    // The reset comes before connecting, so a pinning failure, server error or
                    // exception leaves the model at the reset values, not the previous ones.
                    model.registrationStatus = DepositModel.RDCRegistrationStatus.UNKNOWN;
                    model.registrationData = null;
                    model.registrationLimit = 0.0;
                }

                final String bndry = FormWriter.createBoundary();
                final String url = String.format(
                        "%s/%s",
                        model.serverUrl,
                        model.getSetting("RDC_SETTING_URL_REGISTRATION_QUERY"));
                final URLConnection conn = FormWriter.openConnection(new URL(url));
                conn.setRequestProperty("Content-Type", FormWriter.getContentType(bndry));
                conn.connect();

                if (!NetworkQueue.getInstance().verifyCertificatePinning(conn)) {
                    if (callback != null)
                        callback.onError(new Exception("Certificate pinning error"));
                    if (conn instanceof HttpsURLConnection) ((HttpsURLConnection) conn).disconnect();
                    return;
                }

                final OutputStream os = conn.getOutputStream();
                final FormWriter fw = new FormWriter(os, bndry);

                fw.writeField("requestor", account.requestor);
                fw.writeField("session", account.session);
                fw.writeField("timestamp", Long.toString(account.timestamp));
                fw.writeField("routing", account.routing);
                fw.writeField("member", account.member);
                fw.writeField("account", account.account);
                fw.writeField("MAC", account.mac);
                fw.writeField("membername", account.membername);
                fw.writeField("email", account.email);
                if (account.profile != null)
                    fw.writeField("profile", account.profile);
                fw.writeField("mode", model.testMode ? "test" : "prod");

                fw.finish();

                {
                    if (model.debug) {
                        String.format("RegistrationQueryOperation: post %s", conn.getURL().toString());
                    }

                    final ResponseParser rp = new ResponseParser();

                    rp.parse(conn.getInputStream());
                    conn.getInputStream().close();

                    if (rp.error == null) {
                        // Written under the DepositModel class lock so readers holding it see
                        // status, data and limit change together.
                        synchronized (DepositModel.class) {
                            model.registrationStatus = registrationStatus(rp.values.get("RegistrationStatus"));
                            model.registrationData = rp.values.get("RegistrationData");
                            String limit = rp.values.get("DepositLimit");
                            // Example: DepositLimit 2500.00 gives 2500.0 and a missing value gives
                            // 0.0; text that is not a number throws here after status and data are
                            // set, so the broadcast is skipped and the callback gets onError.
                            model.registrationLimit = limit == null ? 0.0 : Double.parseDouble(limit);
                        }
                        // Sent only to this app's package and only after the model fields are
                        // updated, so receivers read the new values.
                        Intent intent = new Intent("com.alvetec.deposit.RegQueryComplete");
                        intent.setPackage(model.getContext().getPackageName());
                        model.getContext().sendBroadcast(intent);
                    }

                    if (rp.error != null) {
                        if (callback != null)
                            callback.onError(new Exception(rp.error));
                    }
                    else {
                        if (callback != null)
                            callback.onSuccess();
                    }
                }
            }
            else {
                if (callback != null)
                    callback.onError(new Exception("Invalid state"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null)
                callback.onError(ex);
        }
        finally {
            NetworkQueue.getInstance().decrementPending();
        }
    }
}
