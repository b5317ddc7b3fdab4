/*
 * Parses a data answer into Transaction objects with Gson and reports them as a list, or else
 * reports an error type. The context argument is not kept.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;
import com.banking.apigeeconnectionmodule.api.SoapDataResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;

import di.com.commonmodule.datacontainers.Transaction;

/** Reads the transactions of a quick-balance answer (a JSON array, maybe empty). */
public class SoapDataResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    private final SoapDataResponseListener listener;

    public SoapDataResponseHandler(Context context, SoapDataResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        Transaction[] transactions;
        try {
            // Gson's JsonSyntaxException is a JsonParseException, so a body that is not a JSON
            // array, such as an object, ends as GENERIC_ERROR.
            transactions = new Gson().fromJson(response, Transaction[].class);
        } catch (JsonParseException e) {
            listener.onError(ErrorType.GENERIC_ERROR);
            return;
        }
        // Gson gives null for an empty body, and that becomes an empty list, as "[]" does. The
        // array is copied into an ArrayList, so the listener gets a resizable list.
        listener.onData(transactions == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(transactions)));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ApigeeErrors.of(error));
    }
}
