/*
 * Fetches the end-user agreement HTML for the selected account by posting its identity fields as a
 * multipart form, then stores it in model.euaHtml. Like the other registration operations, it
 * counts as pending from construction until the finally block of run, and checks the certificate
 * pins between connecting and writing the body. Unlike the accept and query requests, it sends no
 * name, email, profile or mode.
 */
package com.alvetec.rdcframework.network;

import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositModel;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import form.FormWriter;
import http.ResponseParser;

public class RegistrationGetEuaOperation implements Runnable {
    private final NetworkQueue.OperationCallback callback;
    private final DepositModel model;

    public RegistrationGetEuaOperation(final NetworkQueue.OperationCallback callback) {
        this.callback = callback;
        this.model = DepositModel.getInstance();
        NetworkQueue.getInstance().incrementPending();
    }

    @Override
    public void run() {
        try {
            final DepositAccount account = (DepositAccount) model.getSelectedAccount().getValue();

            // No account: no request and no callback, while the finally block still lowers the
            // pending count.
            if (account == null) {
                // Nothing to send without account data
            }
            else if (!account.isValid()) {
                if (callback != null)
                    callback.onError(new Exception("Invalid state"));
            }
            else {
                final String bndry = FormWriter.createBoundary();
                final String url =  String.format(
                        "%s/%s",
                        model.serverUrl,
                        model.getSetting("RDC_SETTING_URL_GET_EUA"));
                final URLConnection conn = FormWriter.openConnection(new URL(url));
                conn.setRequestProperty("Content-Type", FormWriter.getContentType(bndry));
                conn.connect();

                if (!NetworkQueue.getInstance().verifyCertificatePinning(conn)){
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

                fw.finish();

                {
                    if (model.debug) {
                        String.format("RegistrationGetEUAOperation: post %s", conn.getURL().toString());
                    }

                    final ResponseParser rp = new ResponseParser();

                    rp.parse(conn.getInputStream());
                    conn.getInputStream().close();
                    // A server error returns early with onError and leaves any EUA stored earlier
                    // untouched; the return still runs the finally block.
                    if (rp.error != null) {
                        if (callback != null)
                            callback.onError(new Exception(rp.error));
                        return;
                    }
                    // Stored before onSuccess, so the callback can read the new EUA from the
                    // model.
                    model.euaHtml = rp.values.get("EUA");

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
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
