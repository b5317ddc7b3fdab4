/*
 * Shows the user's scheduled bill payments in one of four views: loading, list, empty or error.
 * showState drives the screen and records dataState, which is saved and restored across
 * recreation. LOADING and REFRESH call resolveInitialState, which either shows fresh cached
 * payments at once or sends one ScheduleInfoObj request, guarded by requestSent. The reply arrives
 * in onMessageReceived or handleErrorMessage; each clears the guard and moves on to NO_DATA,
 * DATA_AVAILABLE or ERROR. onStart and refresh re-enter REFRESH when the data needs refreshing,
 * tapping a row opens the payment details, and the try-again icon restarts loading.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayPaymentDetailsActivity;
import com.banking.bankinglibrary.adapters.BillPaymentAdapter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.ScheduleInfoObj;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import app.session.AppSession;

import java.util.List;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.DataContainerManager;

import errors.ErrorHandlerFactory;

import payments.ScheduledPayments;

import analytics.AnalyticsTracker;

public class BillPayScheduledPaymentsFragment extends BankingBaseFragment implements
        BillPayActivity.Refreshable, AdapterView.OnItemClickListener {

    /**
     * Set in requestDataIfNeeded and cleared when a reply or an error is handled, so at most one
     * request is outstanding at a time.
     */
    public boolean requestSent = false;
    /**
     * Holds the last state passed to showState; it is saved in onSaveInstanceState and re-entered
     * in onActivityCreated.
     */
    public ScheduledPaymentsDataState dataState = ScheduledPaymentsDataState.LOADING;

    public final String requestStateKey = "SCHEDULED_PAYMENTS_REQUEST_STATE";
    public final String dataStateKey = "SCHEDULED_PAYMENTS_DATA_STATE";

    /**
     * Built once from the data container; onMessageReceived later loads new data into it through
     * update.
     */
    public final ScheduledPayments scheduledPayments = new ScheduledPayments(DataContainerManager.getScheduledPaymentsData());

    public ListView listView;
    public View loadingView;
    public View errorView;
    public View noDataView;
    public ImageView tryAgainIcon;
    public View footerView;
    public TextView footerTotalValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The previous instance's reply never reaches this one, so requestSent starts cleared.
            // A restored LOADING or REFRESH state re-runs resolveInitialState and sends a new request.
            requestSent = false;
            dataState = (ScheduledPaymentsDataState) savedInstanceState.getSerializable(dataStateKey);
        }
        // Must run before showState, because every branch of showState touches these views.
        initViews();
        showState(dataState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_scheduled_payments_layout, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If onActivityCreated has already sent a request, this REFRESH sees requestSent set and
        // does not send a second one.
        if (scheduledPayments.needsRefresh()) {
            showState(ScheduledPaymentsDataState.REFRESH);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(requestStateKey, requestSent);
        outState.putSerializable(dataStateKey, dataState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<BillPaymentViewModel> data = scheduledPayments.getPayments();
        // The footer row sits at position data.size(), so with 3 payments a tap at position 3 is
        // the footer and is ignored.
        if (position < data.size()) {
            BillPaymentViewModel payment = data.get(position);
            if (payment != null) {
                Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
                intent.putExtra("PAYMENT", payment.getPayment());
                startActivity(intent);
                AnalyticsTracker.trackState(IfsAppState.TRACK_SCHEDULE_PAYMENT_HISTORY_DETAILS);
                getActivity().overridePendingTransition(R.anim.activity_right_slide_in,
                        R.anim.activity_right_slide_out);
            }
        }
    }

    @Override
    public void refresh() {
        if (scheduledPayments.needsRefresh()) {
            showState(ScheduledPaymentsDataState.REFRESH);
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Only a reply with arg1 2002 and arg2 REQUEST_GET_SCHEDULED_BILL is handled; other arg2
        // values under 2002 are dropped, and any other arg1 goes to the base class.
        if (msg.arg1 == 2002) {
            switch (msg.arg2) {
                case BaseRequestCreator.REQUEST_GET_SCHEDULED_BILL:
                    hideView(loadingView);
                    requestSent = false;
                    // The wrapper must be updated before isEmpty is checked, or the choice between
                    // NO_DATA and DATA_AVAILABLE would use the old data.
                    scheduledPayments.update(DataContainerManager.getScheduledPaymentsData());
                    if (scheduledPayments.isEmpty()) {
                        showState(ScheduledPaymentsDataState.NO_DATA);
                    } else {
                        showState(ScheduledPaymentsDataState.DATA_AVAILABLE);
                    }
            }
        } else {
            super.onMessageReceived(msg);
        }
    }

    @Override
    public void handleErrorMessage(Message msg) {
        hideView(loadingView);
        // Clearing the guard lets the try-again icon send a fresh request.
        requestSent = false;
        showState(ScheduledPaymentsDataState.ERROR);
        // arg2 is the key of the stored error and arg1 the network status; together they resolve
        // to an action.
        ErrorDataContainer eData = AppSession.getInstance().getError(msg.arg2);
        ErrorStatus errorStatus = ErrorHandlerFactory.get(ErrorHandler.class)
                .resolve(NetworkEventListener.Status.fromValue(msg.arg1), eData);
        if (ErrorStatus.Action.SESSION_TIMEOUT
                == errorStatus.getAction()) {
            // A session timeout skips the error dialog; any other action shows the dialog over the
            // error view.
            handleSessionTimeout(2);
        } else {
            // Display error dialog
            ErrorDialogFragment errorFragment = ErrorDialogFragment.newInstance(errorStatus, null);
            errorFragment.present(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    public final void addFooterIfNeeded(ListView listView) {
        // The count check keeps repeated showDataList calls from stacking footers; until this runs
        // footerTotalValue is null, hence the guard in setFooterTotal.
        if (listView.getFooterViewsCount() == 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.bill_pay_scheduled_payments_list_footer, listView, false);
            footerTotalValue = footerView.findViewById(R.id.bill_pay_scheduled_payments_total_value);
            listView.addFooterView(footerView);
        }
    }

    public final void initViews() {
        loadingView = findView(R.id.scheduled_payments_loading_view);
        errorView = findView(R.id.scheduled_payments_error_view);
        noDataView = findView(R.id.scheduled_payments_no_data_view);
        listView = findView(R.id.scheduled_payments_list_view);
        listView.setNestedScrollingEnabled(true);

        tryAgainIcon = findView(R.id.bill_pay_try_again_icon);
        tryAgainIcon.setOnClickListener(tryAgainClickListener);
    }

    /**
     * After an error requestSent is false, so LOADING sends a new request unless the cached list
     * is non-empty and fresh.
     */
    public View.OnClickListener tryAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideView(errorView);
            showState(ScheduledPaymentsDataState.LOADING);
        }
    };

    public final void requestDataIfNeeded() {
        if (!requestSent) {
            sendRequest(new ScheduleInfoObj(), true);
            requestSent = true;
        }
    }

    public final void resolveInitialState() {
        // An empty list is always requested again even when it is fresh; a non-empty, fresh list
        // is shown without any network call.
        if (!scheduledPayments.isEmpty() && !scheduledPayments.needsRefresh()) {
            showState(ScheduledPaymentsDataState.DATA_AVAILABLE);
        } else {
            requestDataIfNeeded();
        }
    }

    public final void showDataList() {
        // A new adapter is built on each call, so the list always reflects the current contents of
        // scheduledPayments.
        BillPaymentAdapter adapter = new BillPaymentAdapter(context, scheduledPayments.getPayments());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addFooterIfNeeded(listView);
        setFooterTotal(scheduledPayments.getTotal());
    }

    public final void setFooterTotal(String text) {
        if (footerTotalValue != null) {
            footerTotalValue.setText(text);
            // Screen readers get the currency formatted for speech instead of the raw total text.
            footerTotalValue.setContentDescription(AccessibilityUtils.formatCurrencyInPlace(text));
        }
    }

    public final void showState(ScheduledPaymentsDataState state) {
        // Set before the switch so a nested call wins: showState(LOADING) calling
        // resolveInitialState, which calls showState(DATA_AVAILABLE), leaves dataState as
        // DATA_AVAILABLE.
        dataState = state;

        switch (state) {
            case LOADING:
            case REFRESH:
                hideView(noDataView);
                hideView(listView);
                hideView(errorView);
                show(loadingView);
                resolveInitialState();
                break;
            case DATA_AVAILABLE:
                show(listView);
                hideView(loadingView);
                showDataList();
                break;
            case NO_DATA:
                // NO_DATA and ERROR only reveal their own view; the other views rely on the hiding
                // done by an earlier LOADING or reply handler.
                show(noDataView);
                break;
            case ERROR:
                show(errorView);
                break;
        }
    }

    public final void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public final void hideView(View view) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    /**
     * REFRESH is handled exactly like LOADING in showState; the two differ only in which callers
     * set them.
     */
    public enum ScheduledPaymentsDataState {
        LOADING,
        DATA_AVAILABLE,
        NO_DATA,
        REFRESH,
        ERROR
    }
}
