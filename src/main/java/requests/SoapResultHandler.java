/*
 * Turns an accounts answer into one listener call. Gson reads WearBalance objects and the filter
 * picks which to keep. The kept list goes to onResult, or becomes an error if it is empty.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;
import com.banking.apigeeconnectionmodule.api.SoapResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import di.com.commonmodule.datacontainers.WearBalance;

/**
 * Reads the accounts of a quick-balance answer (a JSON array of accounts). With allAccounts false only the
 * accounts enabled for quick balance are handed on; no account left is NO_ACCOUNTS.
 */
public class SoapResultHandler implements Response.Listener<String>, Response.ErrorListener {
    private final SoapResultListener listener;
    /**
     * Set once per handler; true keeps every account whatever its quick-balance flag.
     */
    private final boolean allAccounts;

    public SoapResultHandler(Context context, SoapResultListener listener, boolean allAccounts) {
        this.listener = listener;
        this.allAccounts = allAccounts;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<WearBalance> balances = new ArrayList<>();
        try {
            WearBalance[] all = new Gson().fromJson(response, WearBalance[].class);
            // Gson gives null for an empty body. Treating that as an empty array lets it fall
            // through to NO_ACCOUNTS instead of throwing.
            for (WearBalance balance : all == null ? new WearBalance[0] : all) {
                if (allAccounts || balance.isQuickBalanceEnabled()) {
                    balances.add(balance);
                }
            }
        } catch (JsonParseException e) {
            listener.onError(ErrorType.GENERIC_ERROR);
            return;
        }
        // Example: three accounts with one enabled and allAccounts false give a list of one. No
        // enabled account, or "[]", gives NO_ACCOUNTS, not an empty result.
        if (balances.isEmpty()) {
            listener.onError(ErrorType.NO_ACCOUNTS);
        } else {
            listener.onResult(balances);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ApigeeErrors.of(error));
    }
}
