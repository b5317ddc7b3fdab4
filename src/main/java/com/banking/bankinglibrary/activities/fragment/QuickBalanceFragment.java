/*
 * Shows a quick-balance screen: when the feature config is enabled, onActivityCreated shows a
 * progress bar and posts one balance request, and balanceCallback turns each returned WearBalance
 * into a list row and creates one ApigeeConnection per account. expandTransactions marks a row and
 * posts a transaction request on that row's connection. TransactionCallback stores each result in
 * transactionsByAccountId, and refreshList copies that map into the row models before updating the
 * adapter. The loaded, loadFailed and lastError flags let rebuildView restore the same state after
 * a configuration change. onDestroy cancels requests on every connection.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ReturnType;
import com.banking.apigeeconnectionmodule.api.BalanceResponseListener;
import com.banking.apigeeconnectionmodule.api.TransactionResponseListener;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.adapters.QuickBalanceAdapter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceDataContainer;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;

import requests.QuickBalanceRequest;

import factory.ApigeeConnectionFactory;

import analytics.AnalyticsTracker;

import accounts.notifications.AppIdentity;
import accounts.notifications.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class QuickBalanceFragment extends Fragment {
    private final String logTag = "QUICK_BALANCE";

    private ListView listView;
    private QuickBalanceAdapter adapter;
    private RelativeLayout errorContainer;
    public ProgressBar progressBar;
    private ImageView closeButton;
    private TextView errorMessageOne;
    private TextView errorMessageTwo;
    private TextView legalText;
    /**
     * Set true once a balance or error callback, refreshList or a failed load has run; rebuildView
     * uses it to decide between the progress bar and restoring results.
     */
    private boolean loaded = false;
    private boolean loadFailed = false;
    private boolean errorOccurred = false;
    /**
     * Kept so rebuildView can re-show the same error after a rotation; it stays null if the
     * failure came only from loadFailed.
     */
    private ApigeeConnection.ErrorType lastError;
    private ArrayList<WearBalance> wearBalances;
    /**
     * Row models appended in the same order as wearBalances and connections, so index i names the
     * same account in all three lists.
     */
    private ArrayList<QuickBalanceDataContainer> quickBalanceList;
    private ArrayList<ApigeeConnection> connections = new ArrayList<>();
    /**
     * A missing key means no result has arrived yet, a null value means the load failed, and an
     * empty list means the account has no transactions.
     */
    private HashMap<String, ArrayList<Transaction>> transactionsByAccountId = new HashMap<>();


    private ApigeeConnection apigeeConnection;
    private QuickBalanceRequest balanceRequest;
    // Callback for our ApigeeConnection object
    private BalanceResponseListener balanceCallback = new BalanceResponseListener() {

        // Hides the progress bar and shows the error view; the flags are set first so a later
        // rebuildView shows the error instead of a spinner.
        @Override
        public void onError(ErrorType e) {
            loaded = true;
            errorOccurred = true;
            lastError = e;

            progressBar.setVisibility(View.GONE);

            showError(e);
        }

        @Override
        public void onBalancesReceived(ArrayList<WearBalance> balances) {
            // Each balance gets its own connection, so every account's transaction request is sent
            // and cancelled separately from the balance request.
            updateLegalText(balances);

            wearBalances = balances;


            for (WearBalance balance : wearBalances) {

                QuickBalanceDataContainer model = new QuickBalanceDataContainer();
                model.setmQuickBalanceData(balance);
                quickBalanceList.add(model);
            }

            for (int i = 0; i < wearBalances.size(); i++) {
                String connMode = QuickBalanceHelper.getInstance().getConnectionMode();
                connections.add(ApigeeConnectionFactory.create(connMode,
                        Utils.getAppContext()));
            }

            refreshList(quickBalanceList);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * The footer text is shown only when the preference is on and at least one balance has
     * category "DEPOSIT", compared ignoring case. For example, categories ["LOAN", "deposit"] show
     * the text with the double-asterisk prefix; otherwise the footer view is hidden.
     */
    private void updateLegalText(ArrayList<WearBalance> balances) {
        boolean hasDepositAccount = false;
        for (WearBalance balance : balances) {
            if (balance.getCategory().equalsIgnoreCase("DEPOSIT")) {
                hasDepositAccount = true;
            }
        }

        if (PreferencesHelper.getBoolean("qb_reg_dd_enabled") && hasDepositAccount) {
            legalText.setText(getString(R.string.double_asterisk) + PreferencesHelper.getString("reg_dd_text"));
        } else {
            legalText.setVisibility(View.GONE);
        }

    }


    /**
     * The URL is built from the fiid resource and the stored enabled id. A FAILURE return only
     * sets loadFailed, which onActivityCreated checks straight after this call. Thrown exceptions
     * are only logged.
     */
    private void loadBalances(String authToken) {

        Utils.logDebug(logTag, "getBalance Called");
        try {
            String url = Utils.buildApiUrl(Utils.getFormattedString(R.string.get_accounts_url,
                    Utils.getStringResource(R.string.fiid), PreferencesHelper.getString("qb_enabled_id")));

           ReturnType code = apigeeConnection.postRequestDefault(this.getActivity(),
                    balanceRequest, AppIdentity.getAppLabel(), authToken,
                    url, Utils.getStringResource(R.string.fiid),
                    PreferencesHelper.getString("qb_enabled_id"),
                    Utils.buildUserAgent(AppConstants.AppType.MOBILE), balanceCallback);

            Utils.logDebug(logTag, "getBalance ReturnType" + code);

            if (code == ReturnType.FAILURE) {
                loadFailed = true;
            }
        } catch (Exception e) {
            Utils.logDebug(logTag, "getBalance " + e.getMessage());
        }
    }

    /**
     * whichItem is a position in quickBalanceList, and the account id and connection are looked up
     * at the same index. The row is refreshed before the request so the transactions section
     * appears at once.
     */
    public void expandTransactions(int whichItem) {

        quickBalanceList.get(whichItem).setShowTransactions(true);
        quickBalanceList.get(whichItem).setHideTransactionsLink(true);
        refreshList(quickBalanceList);

        loadTransactions(wearBalances.get(whichItem).getId(), connections.get(whichItem));
    }

    /**
     * Posts with the same balanceRequest and the stored OAuth token. A FAILURE return is sent to
     * the callback as GENERIC_ERROR, so the row gets the same error state as a failed response.
     */
    private void loadTransactions(String accountId, ApigeeConnection connection) {
        try {
            AnalyticsTracker.trackState(IfsAppState.TRACK_QUICKBALANCE_ACCOUNT_TRANSACTION);
            TransactionCallback callback = new TransactionCallback();
            callback.setAccountId(accountId);
            String url = Utils.buildApiUrl(Utils.getFormattedString(R.string.oauth2_base_get_transaction_details_url,
                    Utils.getStringResource(R.string.fiid), PreferencesHelper.getString("qb_enabled_id"), accountId));

            ReturnType code = connection.postDataRequest(this.getActivity(),
                    balanceRequest, AppIdentity.getAppLabel(),
                    PreferencesHelper.getString("qb_oauth_token"), url,
                    Utils.getStringResource(R.string.fiid),
                    PreferencesHelper.getString("qb_enabled_id"), Utils.buildUserAgent(AppConstants.AppType.MOBILE),
                    callback);

            Utils.logDebug(logTag, "getTransactions ReturnType" + code);

            if (code == ReturnType.FAILURE) {
                callback.onError(ErrorType.GENERIC_ERROR);
            }

        } catch (Exception e) {
            Utils.logDebug(logTag, "getTransactions " + e.getMessage());
        }
    }

    /**
     * Holds the account id of a single request so that each response is filed under the right key
     * in transactionsByAccountId.
     */
    private class TransactionCallback implements TransactionResponseListener {
        String accountId = "";

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void onError(ErrorType e) {
            // Null is stored first so that every error type except NO_TRANSACTIONS ends up as a
            // failed load in refreshList.
            transactionsByAccountId.put(accountId, null);


            if (e == ErrorType.DELAYED_RESPONSE) {
            } else if (e == ErrorType.UNAUTHORIZED_ACCESS) {
            } else if (e == ErrorType.SERVER_DOWN) {
            } else if (e == ErrorType.FORBIDDEN_ACCESS) {
            } else if (e == ErrorType.NO_ACCOUNTS) {
            } else if (e == ErrorType.GENERIC_ERROR) {
            } else if (e == ErrorType.NO_TRANSACTIONS) {
                // An empty list here makes refreshList show an empty transaction list instead of
                // the error flag.
                transactionsByAccountId.put(accountId, new ArrayList<Transaction>());
            }

            refreshList(quickBalanceList);
        }

        @Override
        public void onTransactionsReceived(ArrayList<Transaction> transactions) {

            String accountId = getAccountId();
            transactionsByAccountId.put(accountId, transactions);

            refreshList(quickBalanceList);
        }

    }

    /**
     * For each row whose id has a map entry, it hides the loading state and copies in the list.
     * For example, the map {"A": null} gives row A a null list and sets showTransactionError. The
     * adapter is created on the first call and passed this fragment; later calls only hand it the
     * list again.
     */
    private void refreshList(ArrayList<QuickBalanceDataContainer> accounts) {

        for (int i = 0; i < accounts.size(); i++) {
            String key = accounts.get(i).getmQuickBalanceData().getId();

            if (transactionsByAccountId.containsKey(key)) {
                accounts.get(i).setShowTransactions(false);

                ArrayList<Transaction> accountTransactions = transactionsByAccountId.get(key);

                if (accountTransactions != null) {
                    accounts.get(i).setmTransactionList(accountTransactions);
                } else {
                    accounts.get(i).setmTransactionList(accountTransactions);
                    accounts.get(i).setShowTransactionError(true);
                }
            }
        }

        if (listView.getAdapter() == null) {
            adapter = new QuickBalanceAdapter(QuickBalanceFragment.this.getActivity(), quickBalanceList, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setBalances(quickBalanceList);
        }

        loaded = true;


    }


    /**
     * Clears the fragment's root view and inflates the layout into it again, so every view
     * reference and the footer must be looked up and wired again just as in onActivityCreated.
     */
    private void rebuildView(LayoutInflater inflater, ViewGroup container) {
        container.removeAllViewsInLayout();
        inflater.inflate(R.layout.quick_balance_fragment, container);

        listView = getView().findViewById(R.id.quick_balance_list_view);


        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View footerView = layoutInflater.inflate(R.layout.quick_balance_listview_footer, null, false);


        listView.addFooterView(footerView);

        closeButton = getView().findViewById(R.id.closeButtonImage);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        progressBar = getView().findViewById(R.id.quick_balance_progress);
        errorContainer = getView().findViewById(R.id.quick_balance_error_container);
        errorMessageOne = getView().findViewById(R.id.error_message_one);
        errorMessageTwo = getView().findViewById(R.id.error_message_two);

        legalText = footerView.findViewById(R.id.qb_legal_text);

        // Balances kept from an earlier response set up the new footer text without a new request.
        if (wearBalances != null) {
            updateLegalText(wearBalances);
        }

        if (!QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled()) {

            errorContainer.setVisibility(View.VISIBLE);
            errorMessageOne.setText(getString(R.string.qb_feature_disabled_message_partial));
        } else {

            // The spinner is shown only while no result has arrived; the balance request is not
            // sent again here.
            if (progressBar.getVisibility() != View.VISIBLE && !loaded) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        if (loadFailed) {
            errorContainer.setVisibility(View.VISIBLE);
            loaded = true;
            progressBar.setVisibility(View.GONE);
        }

        // Results are restored by reattaching the existing adapter. With no adapter, lastError is
        // shown; if it is null, only the error container is made visible.
        if (loaded) {
            if (adapter != null) {
                listView.setAdapter(adapter);
            } else {
                showError(lastError);
            }
        }
    }

    /**
     * Always shows the error container; only FORBIDDEN_ACCESS and NO_ACCOUNTS replace the first
     * message and hide the second, while other types keep the layout's own text.
     */
    private void showError(ErrorType errorType) {
        errorContainer.setVisibility(View.VISIBLE);

        if (errorType == ErrorType.DELAYED_RESPONSE) {
        } else if (errorType == ErrorType.UNAUTHORIZED_ACCESS) {
        } else if (errorType == ErrorType.SERVER_DOWN) {

        } else if (errorType == ErrorType.FORBIDDEN_ACCESS) {
            String messageString = getString(R.string.qb_oauth_token_expired_message);
            errorMessageOne.setText(messageString);
            errorMessageOne.setContentDescription(messageString);
            errorMessageTwo.setVisibility(View.GONE);
        } else if (errorType == ErrorType.NO_ACCOUNTS) {
            String messageString = getString(R.string.qb_no_accounts_message);
            errorMessageOne.setText(messageString);
            errorMessageOne.setContentDescription(messageString);
            errorMessageTwo.setVisibility(View.GONE);
        } else if (errorType == ErrorType.NO_TRANSACTIONS) {
        } else if (errorType == ErrorType.GENERIC_ERROR) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickBalanceList = new ArrayList<>();
        // One request object, built from the local IP and two generated UUIDs, is used for both
        // the balance request and every transaction request.
        balanceRequest = new QuickBalanceRequest(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid());
        apigeeConnection = ApigeeConnectionFactory.create(QuickBalanceHelper.getInstance().getConnectionMode(), Utils.getAppContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; view lookups and the network call wait for
        // onActivityCreated, when getView() and getActivity() are available.
        return inflater.inflate(R.layout.quick_balance_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = getView().findViewById(R.id.quick_balance_list_view);


        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View footerView = layoutInflater.inflate(R.layout.quick_balance_listview_footer, null, false);

        listView.addFooterView(footerView);

        closeButton = getView().findViewById(R.id.closeButtonImage);
        closeButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        progressBar = getView().findViewById(R.id.quick_balance_progress);
        errorContainer = getView().findViewById(R.id.quick_balance_error_container);
        errorMessageOne = getView().findViewById(R.id.error_message_one);
        errorMessageTwo = getView().findViewById(R.id.error_message_two);

        legalText = footerView.findViewById(R.id.qb_legal_text);

        if (!QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled()) {

            errorContainer.setVisibility(View.VISIBLE);
            errorMessageOne.setText(getString(R.string.qb_feature_disabled_message_partial));
        } else {

            // The loadFailed check below runs after this call, so it catches a FAILURE returned
            // right away by loadBalances.
            progressBar.setVisibility(View.VISIBLE);

            loadBalances(PreferencesHelper.getString("qb_oauth_token"));
        }

        if (loadFailed) {
            errorContainer.setVisibility(View.VISIBLE);
            loaded = true;
            progressBar.setVisibility(View.GONE);
        }

        AnalyticsTracker.trackState(IfsAppState.TRACK_QUICKBALANCE_LAUNCH);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The root view is cast to ViewGroup because rebuildView inflates the layout into it in
        // place.
        ViewGroup container = (ViewGroup) getView();
        rebuildView(inflater, container);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the views before cancelling so no spinner or error stays showing while the screen
        // closes.
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);

        // Cancels requests linked to the activity on the balance connection and on each
        // per-account connection.
        apigeeConnection.cancelAll(this.getActivity());
        for (ApigeeConnection connection : connections) {
            connection.cancelAll(this.getActivity());
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
