/*
 * Adds e-bill handling and paid delivery options (standard, expedited electronic, overnight check)
 * to the base bill-pay form. Choosing a payee resets the form, applies the payee, checks it for an
 * unpaid e-bill and requests business dates. The response to that request either fetches expedited
 * options or fills a standard date. The date control then opens a delivery-option picker, and the
 * overnight choice detours through an address screen whose result comes back in onActivityResult.
 * The pay button opens dialog 1001, which fillPaymentDetails fills, and its yes button submits
 * through submitPayment2. The chosen method lives in paymentType as a display label that
 * parsePaymentMethod maps back to an enum, next to the expedited dates, paymentFee and two
 * in-flight request flags that are saved with instance state.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayConfirmationActivity;
import com.banking.bankinglibrary.activities.BillPayExpeditedCheckPaymentAddressActivity;
import com.banking.bankinglibrary.activities.BillPayManageEBillActivity;
import com.banking.bankinglibrary.adapters.EBillAdapter;
import com.banking.bankinglibrary.adapters.PaymentOptionAdapter;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.billpay.BillPayType;
import com.banking.bankinglibrary.components.BannerLayout;
import com.banking.bankinglibrary.components.PickerBuilder;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.BillQuery;
import com.banking.bankinglibrary.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayExpeditedOptionsInfoObj;
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import accounts.notifications.BusinessDateHelper;
import accounts.notifications.DataContainerManager;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.PlatformUtils;

import analytics.AnalyticsTracker;

import app.session.AppSession;

import theme.ThemeColors;

import ebills.EBillOptions;
import ebills.EBillOptionsBuilder;
import ebills.EBillsContainer;

import payments.PaymentOption;

public class BillPayFragment2 extends BillPayFragment implements BillPayActivity.PayeeActionListener,
        BillPayActivity.PayeeSelectedListener {

    /**
     * Wraps the e-bills data held at construction time. It is rebuilt from DataContainerManager
     * only when an unpaid-bills response arrives, so staleness checks and banner text read this
     * snapshot until then.
     */
    public EBillsContainer eBillsContainer = new EBillsContainer(DataContainerManager.getEBillsDataContainer());
    /**
     * Guards against sending a second unpaid-bills request while one is pending.
     * requestUnpaidBills sets it, and the success response, the error response and a state restore
     * clear it.
     */
    public boolean unpaidBillsRequested = false;
    public final String unpaidBillsRequestState = "UNPAID_BILLS_REQUEST_STATE";
    public BannerLayout banner2;
    public TextView feesLabel;

    /**
     * The two dates are display strings; submitPayment2 parses expeditedPaymentDate with the
     * pattern "MMM dd, yyyy". paymentType holds a delivery-method label string rather than an enum
     * value, and the empty string parses to UNKNOWN.
     */
    public String expeditedPaymentDate, expeditedDeliveryDate, paymentFee, paymentType;
    public ImageView optionIcon;

    /**
     * Set while a single-payee e-bill status request is pending, so repeated payee updates don't
     * send duplicates; cleared by its response, its error or a restore.
     */
    public boolean eBillRequested = false;
    public final String eBillRequestStateKey = "EBILL_REQUEST_STATE";

    /**
     * Shows the soft keyboard on a view in a later message pass rather than in the same call that
     * requests focus. The view is held weakly, so a queued message does not keep a detached view
     * reachable. The no-argument Handler constructor binds to the looper of the creating thread,
     * and handleKeypadInput is where this handler is created.
     */
    public static class FocusHandler extends Handler {
        public WeakReference<View> focusedView;

        public void requestFocusOn(View view) {
            if (view != null) {
                focusedView = new WeakReference<View>(view);
                view.requestFocus();
                Message msg = new Message();
                msg.what = 101;
                sendMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 101 is handled. focusedView is cleared once the keyboard is shown, so a
            // stray repeat message does nothing until requestFocusOn is called again.
            if (101 == msg.what) {
                View view = focusedView != null ? focusedView.get() : null;
                if (view != null) {
                    Utils.showSoftKeyboard(view);
                    focusedView = null;
                }
            }
        }
    }

    /**
     * Created lazily in handleKeypadInput, and only on platform versions below R, which lack the
     * insets controller path.
     */
    public BillPayFragment2.FocusHandler focusHandler = null;

    public final EBillAdapter.OnEBillClickListener unpaidBillClickListener = bill -> openManageEBillScreen(bill);
    /**
     * Handles a pick from the delivery-option sheet built in showPayeeDialog. Standard falls
     * through to the base date picker. Expedited electronic stores its dates and fee and applies
     * the selection at once. Overnight check stores the same values but applies nothing until the
     * address screen returns through onActivityResult. Any other label parses to UNKNOWN and is
     * ignored.
     */
    public PaymentOptionAdapter.OnPaymentOptionListener eBillClickListener = new PaymentOptionAdapter.OnPaymentOptionListener() {
        @Override
        public void onOptionSelected(PaymentOption selectedOption) {
            dismissPicker();
            BillPayType.PaymentDeliveryMethod method = parsePaymentMethod(selectedOption.getDeliveryMethod());
            switch (method) {
                case STANDARD_ELECTRONIC:
                    showDatePicker();
                    break;
                case EXPEDITED_ELECTRONIC:
                    expeditedDeliveryDate = selectedOption.getDeliveryDate();
                    expeditedPaymentDate = selectedOption.getPaymentDate();
                    paymentFee = selectedOption.getFee();
                    // The date shown depends on the payment model: DELIVER_BY uses the delivery
                    // date, SEND_ON uses the payment date, and any other model yields an empty
                    // string, which leaves the form untouched.
                    final String effectiveDate = getEffectiveDate();
                    if (!TextUtils.isEmpty(effectiveDate)) {
                        applyPaymentSelection(effectiveDate, selectedOption.getFee(), selectedOption.getDeliveryMethod());
                    }
                    break;
                case OVERNIGHT_CHECK:
                    expeditedDeliveryDate = selectedOption.getDeliveryDate();
                    expeditedPaymentDate = selectedOption.getPaymentDate();
                    paymentFee = selectedOption.getFee();
                    openExpeditedAddressScreen();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The confirmation dialog opens only after validation passes. Its contents are filled in
     * onDialogShown through fillPaymentDetails.
     */
    public View.OnClickListener payButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validatePayment())
                showDialog(1001);
        }
    };

    public View.OnClickListener bannerActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showUnpaidBillsSheet();
        }
    };

    @Override
    public void onDialogShown(int dialogId, Dialog dialog) {
        // Called before show(); create() installs the dialog's content so its views can be looked up.
        if (dialogId == 1001) {
            AlertDialog alert = (AlertDialog) dialog;
            alert.create();
            // The decor root view covers the whole dialog window, so setDialogText and
            // findViewById can reach every field in the dialog layout.
            View v = alert.getWindow().getDecorView().getRootView();
            if (v != null) {
                fillPaymentDetails(v);
            }
        }
    }

    @Override
    public View.OnClickListener createDateClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option sheet is shown only when expedited payments are enabled and options
                // are already stored. Otherwise the click goes to a freshly created base date
                // listener.
                if (DataContainerManager.isExpeditedPaymentEnabled() && DataContainerManager.hasExpeditedPaymentOptions()) {
                    showPayeeDialog();
                } else {
                    BillPayFragment2.super.createDateClickListener().onClick(view);
                }
            }
        };
    }

    @Override
    public AdapterView.OnItemClickListener createPickerItemClickListener(final int type) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The base picker handling runs first. For picker type 1002 the chosen amount
                // option then goes to handleKeypadInput, where an option without a number focuses
                // the amount entry instead of filling it.
                BillPayFragment2.super.createPickerItemClickListener(type).onItemClick(adapterView, view, position, id);
                if (type == 1002) {
                    handleKeypadInput(getAmountOptionAt(position));
                }
            }
        };
    }

    @Override
    public void onMakePaymentRequested(String payeeId, String payeeName) {
        // Both a make-payment request and a payee update take the same full reload path.
        loadPayeeAndRefresh(payeeId, payeeName);
    }

    @Override
    public void onPayeeUpdated(String payeeId, String payeeName) {
        loadPayeeAndRefresh(payeeId, payeeName);
    }

    @Override
    public void onPayeeSelected(String payeeId) {
        // Only fetches payee details. The REQUEST_GET_BILL_PAY_PAYEE response stores the updated
        // payee and refreshes the banner text; the form itself is not reset.
        requestPayeeInfo(payeeId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches openExpeditedAddressScreen. The address is stored per payee id
        // before the selection is applied, because fillCheckAddress, schedulePayment and
        // launchBillConfirmation all read it back from DataContainerManager rather than from this
        // intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK &&
                data.hasExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
            final ExpeditedCheckPaymentAddress address = data.getParcelableExtra(
                    "KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
            DataContainerManager.setCheckPaymentAddress(payee.getPayeeId(), address);
            // This is the same resource string that parsePaymentMethod compares against, so the
            // paymentType set here parses back to OVERNIGHT_CHECK.
            String type = Utils.getStringResource(BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK.getStringResId());
            final String effectiveDate = getEffectiveDate();
            if (!TextUtils.isEmpty(effectiveDate)) {
                applyPaymentSelection(effectiveDate, paymentFee, type);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before the restore, because restoreState2 calls refreshDate, which
        // can reach setPaymentDate or applyPaymentSelection, and both touch feesLabel and
        // optionIcon.
        bindViews(rootView);

        if (savedInstanceState != null) {
            restoreState2(savedInstanceState);
        } else {
            loadDefaultFundingAccount();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment registers as both payee listeners of the host activity; onDetach removes
        // them, so callbacks stop once the fragment leaves the activity.
        if (activity instanceof BillPayActivity) {
            ((BillPayActivity) activity).setPayeeActionListener(this);
            ((BillPayActivity) activity).setPayeeSelectedListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BillPayActivity) {
            ((BillPayActivity) getActivity()).clearPayeeActionListener();
            ((BillPayActivity) getActivity()).clearPayeeSelectedListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. A stale e-bills snapshot triggers a new unpaid-bills request;
        // otherwise the banner is redrawn from the cached data.
        refreshUnpaidBills();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back by restoreState2, which falls back to empty strings. The two
        // request flags are written here, but restoreState2 resets them to false.
        outState.putString("EXTRA_EXPEDITED_BILL_PAYMENT_DATE", expeditedPaymentDate);
        outState.putString("EXTRA_EXPEDITED_BILL_PAYMENT_DELIVERY_DATE", expeditedDeliveryDate);
        outState.putString("bill_pay_payment_fee_selected", paymentFee);
        outState.putString("bill_pay_payment_type", paymentType);
        outState.putBoolean(unpaidBillsRequestState, unpaidBillsRequested);
        outState.putBoolean(eBillRequestStateKey, eBillRequested);
    }

    @Override
    public void handleErrorMessage(Message msg) {
        AppSession.getInstance().getError(msg.arg2);
        switch (msg.arg2) {
            case BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS:
                // A failed unpaid-bills request only clears its flag and is not passed to the base
                // handler, so the banner stays in whatever state it was in.
                unpaidBillsRequested = false;
                break;
            // Clearing the flag lets the next payee be checked for an e-bill.
            case BaseRequestCreator.REQUEST_BILL_PAY_EBILLS:
                eBillRequested = false;
                super.handleErrorMessage(msg);
                break;
            // Errors from the payee-detail fetch are dropped, and the payee already in the form
            // stays in place.
            case BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE:
                break;
            case BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES:
                // When business dates fail, the same path as success is taken if expedited
                // payments are enabled: the date fields are cleared and expedited options are
                // requested for the current payee.
                if (DataContainerManager.isExpeditedPaymentEnabled()) {
                    clearDateFields();
                    requestExpeditedOptions(payee.getPayeeId());
                }
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_EXPEDITED_OPTIONS:
                // When expedited options fail and standard fallback is enabled, a standard date is
                // filled from businessDateMillis instead of reporting the error.
                if (DataContainerManager.isStandardPaymentFallbackEnabled()) {
                    setPaymentDate(BusinessDateHelper.getBusinessDate(businessDateMillis));
                } else {
                    super.handleErrorMessage(msg);
                }
                break;
            default:
                super.handleErrorMessage(msg);
                break;
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Pending picker or dialog state is cleared for every incoming message, before any
        // dispatch.
        clearPendingState();

        // Responses tagged 2002 are routed by request id in arg2, and ids not listed inside are
        // dropped without reaching the base handler. Every other arg1 goes to the base class.
        switch (msg.arg1) {
            case 2002:
                switch (msg.arg2) {
                    case BaseRequestCreator.REQUEST_FUNDINGACC:
                        if (hasFundingAccounts()) {
                            loadFundingAccounts();
                            loadDefaultFundingAccount();
                        }
                        break;
                    case BaseRequestCreator.REQUEST_SCHEDULE_PAYMENT:
                        // The analytics event is chosen from paymentType here, before
                        // launchBillConfirmation resets the form. A non-e-bill payment with an
                        // UNKNOWN type produces a null event and nothing is tracked.
                        if (!isEBillPayment) {
                            final IfsAppEvent event = getTrackingEvent(parsePaymentMethod(paymentType));
                            if (event != null) {
                                AnalyticsTracker.trackEvent(event);
                            }
                        } else {
                            AnalyticsTracker.trackEvent(IfsAppEvent.SCHEDULE_EBILL_PAY);

                            // For an e-bill payment, the e-bill selection is cleared and the
                            // payee's bill is marked paid. If a bill is still found for the payee
                            // afterwards, the cached e-bills container is removed from the
                            // session.
                            resetEBillState();
                            DataContainerManager.markEBillPaid(payee.getPayeeId());

                            if (DataContainerManager.getEBill(payee.getPayeeId()) != null) {
                                AppSession.getInstance().removeDataContainer(EBillsDataContainer.class.getName());
                            }
                        }

                        // Reads paymentType, payee, the amount and the overnight check's address,
                        // so it must run before anything resets the form or clears the payment data.
                        launchBillConfirmation();
                        DataContainerManager.clearPaymentData();
                        break;
                    case BaseRequestCreator.REQUEST_GET_BILL_PAY_PAYEE:
                        final BillPayPayeeDataContainer container = DataContainerManager.getBillPayPayeeDataContainer();
                        if (container != null) {
                             final Payee updatedPayee = container.getPayee();
                             if (updatedPayee != null) {
                                 DataContainerManager.updatePayee(updatedPayee);
                                 refreshBannerMessage();
                             }
                        }
                        break;
                    case BaseRequestCreator.REQUEST_BILLPAY_BUSINESS_DATES:
                        // Sets businessDateMillis to -2 before use; this is the value
                        // getBusinessDate receives on the standard branch and in
                        // buildStandardPaymentOption.
                        businessDateMillis = -2;
                        // With expedited payments enabled, the date fields are cleared and options
                        // are fetched. Otherwise a standard date is filled directly.
                        if (DataContainerManager.isExpeditedPaymentEnabled()) {
                            clearDateFields();
                            requestExpeditedOptions(payee.getPayeeId());
                        } else if (!DataContainerManager.isExpeditedPaymentEnabled()) {
                            setPaymentDate(BusinessDateHelper.getBusinessDate(businessDateMillis));
                        }
                        break;
                    case BaseRequestCreator.REQUEST_BILL_PAY_UNPAID_EBILLS:
                        unpaidBillsRequested = false;
                        // The wrapper is rebuilt from the fresh data container before the banner
                        // is redrawn, because the old wrapper still refers to the previous data.
                        eBillsContainer = new EBillsContainer(DataContainerManager.getEBillsDataContainer());
                        refreshEBillBanner();
                        break;
                    case BaseRequestCreator.REQUEST_BILL_PAY_EBILLS:
                        eBillRequested = false;
                        final EBill bill = DataContainerManager.getEBill(payee.getPayeeId());
                        // Only a bill whose status matches UNPAID, ignoring case, is preselected.
                        // Its amount due then becomes the initial amount.
                        if (bill != null && BillPayEBillViewModel.EBillStatus.UNPAID.toString().equalsIgnoreCase(bill.getPaymentStatus())) {
                            selectEBill(bill);
                        }
                        break;
                }
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    @Override
    public void restoreState2(Bundle savedState) {
        super.restoreState2(savedState);

        // A missing key defaults to the empty string, which parsePaymentMethod maps to UNKNOWN, so
        // refreshDate does nothing for a form that had no delivery option.
        expeditedPaymentDate = savedState.getString("EXTRA_EXPEDITED_BILL_PAYMENT_DATE", "");
        expeditedDeliveryDate = savedState.getString("EXTRA_EXPEDITED_BILL_PAYMENT_DELIVERY_DATE", "");
        paymentFee = savedState.getString("bill_pay_payment_fee_selected", "");
        paymentType = savedState.getString("bill_pay_payment_type", "");

        refreshDate();
        // A request outstanding before the restore gets no response here, so both flags start clear.
        unpaidBillsRequested = false;
        eBillRequested = false;
    }

    @Override
    public void refreshDate() {
        // For standard, the date is re-filled only if the user had already picked one. Expedited
        // and overnight re-apply the stored effective date, fee and type, so the fee label and
        // icon come back after a restore.
        BillPayType.PaymentDeliveryMethod method = parsePaymentMethod(paymentType);
        switch (method) {
            case STANDARD_ELECTRONIC:
                if (dateSelected) {
                    setPaymentDate(BusinessDateHelper.getBusinessDate(businessDateMillis));
                }
                break;
            case EXPEDITED_ELECTRONIC:
            case OVERNIGHT_CHECK:
                final String effectiveDate = getEffectiveDate();
                if (!TextUtils.isEmpty(effectiveDate)) {
                    applyPaymentSelection(effectiveDate, paymentFee, paymentType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPayee(final Payee payee) {
        // A null payee leaves both the base state and the e-bill state untouched.
        if (payee != null) {
            super.setPayee(payee);
            updateForPayee(payee);
        }
    }

    @Override
    public void setPaymentDate(final BusinessDate date) {
        // A standard date hides the fee label and icon and sets paymentType to the standard label.
        // paymentFee keeps any earlier expedited fee until clearDateFields or a new selection
        // replaces it.
        super.setPaymentDate(date);
        feesLabel.setVisibility(View.GONE);
        optionIcon.setVisibility(View.GONE);
        paymentType = buildStandardPaymentOption().getDeliveryMethod();
        updateMemoVisibility();
    }

    @Override
    public void clearDateFields() {
        super.clearDateFields();
        // Emptying paymentType makes parsePaymentMethod return UNKNOWN, so refreshDate,
        // fillPaymentDetails and submitPayment2 all skip their branches.
        paymentType = "";
        paymentFee = "";
        feesLabel.setVisibility(View.GONE);
        optionIcon.setVisibility(View.GONE);
    }

    @Override
    public DialogInterface.OnClickListener createYesListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                clearPendingState();
                submitPayment2();
            }
        };
    }

    @Override
    public void showPendingPicker() {
        // A positive bottomSheetType reopens the last sheet: 1003 is the unpaid-bills list, 1004
        // is the delivery-option sheet, and any other type is rebuilt through createPickerView.
        final int type = bottomSheetType;
        if (type > 0) {
            if (1003 == type) {
                showUnpaidBillsSheet();
            } else if (1004 == type) {
                showPayeeDialog();
            } else {
                showPickerDialog(createPickerView(type));
            }
        }
    }

    /**
     * Standard payments go through the base submitPayment. Expedited and overnight payments are
     * scheduled with the expedited payment date parsed from its display pattern, the funding and
     * payee items and the memo. An UNKNOWN type submits nothing.
     */
    public final void submitPayment2() {
        final String amount = amountEntry.getText().toString();
        BillPayType.PaymentDeliveryMethod method = parsePaymentMethod(paymentType);
        switch (method) {
            case STANDARD_ELECTRONIC:
                submitPayment();
                break;
            case EXPEDITED_ELECTRONIC:
            case OVERNIGHT_CHECK:
                final Date paymentDate = DateTimeUtils.parsePatternDate(expeditedPaymentDate, "MMM dd, yyyy");
                schedulePayment(fundingItem.getAccountId(), payeeItem.getPayeeId(),
                        amount, paymentDate, memoEntry.getText().toString(),
                        method);
                break;
            default:
                break;
        }
    }

    public final void refreshUnpaidBills() {
        if (DataContainerManager.isEBillEnabled()) {
            // A stale snapshot hides the banner until the unpaid-bills response redraws it; a
            // fresh one redraws the banner right away.
            if (eBillsContainer.isStale()) {
                hideBanner();
                requestUnpaidBills();
            } else {
                refreshEBillBanner();
            }
        }
    }

    public final void loadPayeeAndRefresh(String payeeId, String payeeName) {
        // The order matters: the form is reset, then the payee is applied, which may preselect an
        // e-bill amount, and only then are business dates requested. Their response decides
        // between a standard date and expedited options.
        super.resetForm();

        // -- Update the State
        final Payee payee = DataContainerManager.getPayee(payeeId);
        this.setPayee(payee);

        // -- Refresh date and expedited options.
        sendRequestWithDelay(createBusinessDateRequest(payeeId, AppSession.getInstance()));
    }

    /**
     * Sets bottomSheetType to 1003, so showPendingPicker reopens this same sheet.
     */
    public final void showUnpaidBillsSheet() {
        final View content = getLayoutInflater().inflate(R.layout.bottom_sheet_with_title, null);
        final TextView title = content.findViewById(R.id.bottom_sheet_title);
        title.setBackgroundColor(ThemeColors.getPrimaryColor());
        title.setText(Utils.getStringResource(R.string.bill_pay_unpaid_ebills_label));

        final RecyclerView recyclerView = content.findViewById(R.id.bottom_sheet_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter lists the unpaid bills of the current snapshot; tapping a row closes the
        // sheet and opens the manage-e-bill screen.
        recyclerView.setAdapter(new EBillAdapter(eBillsContainer.getUnpaidBills(), unpaidBillClickListener));

        bottomSheetType = 1003;
        showPickerDialog(content);
    }

    public final void showPayeeDialog(){
        // Records type 1004 so showPendingPicker can rebuild this sheet. The options are built
        // around a standard option that carries the current business date.
        bottomSheetType = 1004;
        final EBillOptionsBuilder optionsBuilder = new EBillOptionsBuilder();
        final PaymentOptionAdapter adapter = new PaymentOptionAdapter(optionsBuilder.createOptions(buildStandardPaymentOption()), eBillClickListener);
        showPickerDialog(new PickerBuilder(getActivity()).build("", adapter));
    }

    public final void updateForPayee(final Payee payee) {
        // The e-bill state is reset first, so an e-bill or amount from the previous payee never
        // carries over.
        resetEBillState();

        // Only payees with an active e-bill status are checked, in this order: the cached unpaid
        // list, then the single e-bill held by DataContainerManager, then a server request. If the
        // unpaid list is non-empty but has nothing for this payee, no request is sent. Lookups use
        // the payee field that super.setPayee has just set.
        if (payee.getEBillStatus() == Payee.EBillStatus.ACTIVE) {
            if (hasUnpaidBills()) {
                if (eBillsContainer.getEBillForPayee(this.payee.getPayeeId()) != null) {
                    selectEBill(eBillsContainer.getEBillForPayee(this.payee.getPayeeId()));
                }
            } else if (hasEBill(this.payee.getPayeeId())) {
                final EBill bill = DataContainerManager.getEBill(this.payee.getPayeeId());
                if (BillPayEBillViewModel.EBillStatus.UNPAID.toString().equalsIgnoreCase(bill.getPaymentStatus())) {
                    selectEBill(bill);
                }
            } else {
                requestEBillStatus(this.payee.getPayeeId());
            }
        }
    }

    public final void selectEBill(final EBill bill) {
        if (bill != null) {
            eBill = bill;
            isEBillPayment = true;
            // Marks the payment as an e-bill payment, which changes the analytics and cleanup
            // branch taken after scheduling.
            setInitialAmount(new BillPayEBillViewModel(bill).getAmountDue());
        }
    }

    public final void handleKeypadInput(EBillOptions.AmountOption option) {
        // An empty number stands for entering the amount by hand: the entry is focused and the
        // keyboard shown, through the insets controller on R and later, or through FocusHandler on
        // older versions.
        final String amount = option.getNumber();
        if (!TextUtils.isEmpty(amount)) {
            // The first time an amount is filled, the hidden entry is shown and amountEntered is
            // set; later fills only replace the amount.
            if (amountEntry.getVisibility() != View.VISIBLE) {
                amountEntry.setVisibility(View.VISIBLE);
                amountEntered = true;
            }
            amountEntry.setAmount(amount);
        } else {
            amountEntry.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                amountEntry.getWindowInsetsController().show(WindowInsets.Type.ime());
            } else {
                if (focusHandler == null) {
                    focusHandler = new BillPayFragment2.FocusHandler();
                }
                focusHandler.requestFocusOn(amountEntry);
            }
        }
    }

    public final void resetEBillState() {
        eBill = null;
        // Hides the amount entry together with clearing the e-bill flags, so the form goes back to
        // its non-e-bill layout.
        amountEntry.setVisibility(View.GONE);
        isEBillPayment = false;
        amountEntered = false;
    }

    public final void requestUnpaidBills() {
        if (!unpaidBillsRequested) {
            // A null payee id yields a query without a payee filter, covering every payee. The
            // flag is set after sending, so a second call is ignored until the response or an
            // error clears it.
            final BillPayBaseInfoObj request = new BillPayEBillInfoObj(1085, buildBillQuery(null));
            request.setPriority(1);
            sendRequest(request, true);
            unpaidBillsRequested = true;
        }
    }

    public final void requestEBillStatus(final String payeeId) {
        // Skipped while a request is pending or when the id is empty. The request is sent through
        // sendRequestWithDelay, unlike the unpaid-bills request.
        if (!eBillRequested && !TextUtils.isEmpty(payeeId)) {
            final BillPayBaseInfoObj infoObj = new BillPayEBillInfoObj(1079, buildBillQuery(payeeId));
            infoObj.setPriority(1);
            sendRequestWithDelay(infoObj);
            eBillRequested = true;
        }
    }

    public final void hideBanner() {
        banner2.setVisibility(View.GONE);
    }

    public final void refreshBannerMessage() {
        // The data container is post-processed before the message is read. The banner text changes
        // only while the banner is visible; a hidden banner is not shown here.
        if (DataContainerManager.getEBillsDataContainer() != null) {
            DataContainerManager.getEBillsDataContainer().postProcess();
            if (banner2 != null && banner2.getVisibility() == View.VISIBLE) {
                banner2.setBannerMessage(eBillsContainer.getBannerMessage());
            }
        }
    }

    public final BillQuery buildBillQuery(final String payeeId) {
        final BillQuery query = new BillQuery();
        final BillQuery.Filter filter = new BillQuery.Filter();
        // The argument only decides whether a filter is added. The id placed in the filter comes
        // from the current payee field, which callers pass anyway.
        if (!TextUtils.isEmpty(payeeId)) {
            final List<BillQuery.Filter.Id> payeeIds = new ArrayList<>();
            payeeIds.add(new BillQuery.Filter.Id(payee.getPayeeId()));
            filter.setPayeeIds(payeeIds);
        }
        query.setFilter(filter);

        return query;
    }

    public final IfsAppEvent getTrackingEvent(final BillPayType.PaymentDeliveryMethod method) {
        IfsAppEvent event = null;

        // UNKNOWN maps to null, which the schedule response checks before tracking.
        switch (method) {
            case STANDARD_ELECTRONIC:
                event = IfsAppEvent.SCHEDULE_BILL_PAY;
                break;
            case EXPEDITED_ELECTRONIC:
                event = IfsAppEvent.TRACK_EXPEDITED_ELECTRONIC_PAYMENT;
                break;
            case OVERNIGHT_CHECK:
                event = IfsAppEvent.TRACK_OVERNIGHT_CHECK_PAYMENT;
                break;
            default:
                break;
        }

        return event;
    }

    public final void refreshEBillBanner() {
        // The container decides visibility; when it says no, the banner is hidden rather than left
        // showing old text.
        if (eBillsContainer.shouldShowBanner()) {
            banner2.setVisibility(View.VISIBLE);
            banner2.setBannerMessage(eBillsContainer.getBannerMessage());
        } else {
            hideBanner();
        }
    }

    public final boolean hasUnpaidBills() {
        // True only when the container exists and has at least one unpaid bill.
        return  eBillsContainer != null && !eBillsContainer.getUnpaidBills().isEmpty();
    }

    public final boolean hasEBill(final String payeeId) {
        return DataContainerManager.getEBill(payeeId) != null;
    }

    public final StandardPaymentOption buildStandardPaymentOption() {
        // The standard label doubles as the paymentType value that parsePaymentMethod recognises
        // as STANDARD_ELECTRONIC. The date is null when the helper has no business date.
        final String deliveryMethod = Utils.getStringResource(R.string.bill_pay_payment_details_delivery_method_standard_label);
        final BusinessDate businessDate = BusinessDateHelper.getBusinessDate(businessDateMillis);
        return new StandardPaymentOption(deliveryMethod, businessDate == null ? null : businessDate.getDate());
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        final View button = rootView.findViewById(R.id.bill_pay_button);
        // The pay button is made visible and wired here; validation and the confirmation dialog
        // run from payButtonListener.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(payButtonListener);

        feesLabel = rootView.findViewById(R.id.bill_pay_delivery_payment_fees_label);
        optionIcon = rootView.findViewById(R.id.payment_option_icon);

        // The banner's action opens the unpaid-bills sheet.
        banner2 = rootView.findViewById(R.id.banner);
        banner2.setBannerActionLabel(Utils.getStringResource(R.string.bill_pay_unpaid_bills_action));
        banner2.setBannerActionListener(bannerActionListener);
    }

    public void fillPaymentDetails(View view) {
        final BillPayType.PaymentDeliveryMethod method = parsePaymentMethod(paymentType);
        // The date label is always set. The date value is set per method, and an UNKNOWN method
        // leaves it unfilled.
        setDialogText(view, R.id.bill_pay_dialog_date_label, getDateLabel());

        switch (method) {
            case STANDARD_ELECTRONIC:
                setDialogText(view, R.id.bill_pay_dialog_date_value, dateItem.getDisplayText());
                break;
            case EXPEDITED_ELECTRONIC:
            case OVERNIGHT_CHECK:
                fillCheckAddress(view, method);
                fillFees(view, paymentFee);
                // DELIVER_BY shows only the delivery date. SEND_ON shows the payment date and,
                // when one is known, a separate deliver-by date. Each date is skipped when empty.
                if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateHelper.getPaymentModel()) {
                    if (!TextUtils.isEmpty(expeditedDeliveryDate)) {
                        setDialogText(view, R.id.bill_pay_dialog_date_value, expeditedDeliveryDate);
                    }
                } else if (BillPayConfiguration.BillPayPaymentModel.SEND_ON  == BusinessDateHelper.getPaymentModel()) {
                    if (!TextUtils.isEmpty(expeditedPaymentDate)) {
                        setDialogText(view, R.id.bill_pay_dialog_date_value, expeditedPaymentDate);
                    }
                    if (!TextUtils.isEmpty(expeditedDeliveryDate)) {
                        showDeliverByDate(view, expeditedDeliveryDate);
                    }
                }
                fillPaymentType(view, method, paymentType);
                fillAlertMessage(view, method);
                break;
            default:
                break;
        }
    }

    public final void fillCheckAddress(View view, final BillPayType.PaymentDeliveryMethod method) {
        if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == method) {
            final LinearLayout row = view.findViewById(R.id.bill_pay_dialog_payee_check_address);
            final TextView label = row.findViewById(R.id.bill_pay_payee_formatted_check_address);
            row.setVisibility(View.VISIBLE);
            // Relies on the address stored for this payee by onActivityResult before the overnight
            // selection was applied.
            final String address = DataContainerManager.getCheckPaymentAddress(payee.getPayeeId()).getFormattedAddress();
            label.setText(address);
            label.setContentDescription(address);
        }
    }

    public final void fillFees(View view, String fees) {
        if (!TextUtils.isEmpty(fees)) {
            final LinearLayout row = view.findViewById(R.id.bill_pay_dialog_payment_method_fees_row);
            row.setVisibility(View.VISIBLE);
            setDialogText(view, R.id.bill_pay_dialog_fees_value, fees);
        }
    }

    public final void fillPaymentType(View view, final BillPayType.PaymentDeliveryMethod method, final String type) {
        final String unknown = Utils.getStringResource(BillPayType.PaymentDeliveryMethod.UNKNOWN.getStringResId());
        // The row stays hidden when the type is empty or equals the UNKNOWN label, ignoring case.
        // The text shown is the method's own resource string, not the raw type.
        if (!TextUtils.isEmpty(type) && !unknown.equalsIgnoreCase(type)) {
            final LinearLayout row = view.findViewById(R.id.bill_pay_dialog_payment_method_type_row);
            row.setVisibility(View.VISIBLE);
            setDialogText(view, R.id.bill_pay_dialog_type_value, Utils.getStringResource(method.getStringResId()));
        }
    }

    public final void fillAlertMessage(View view, final BillPayType.PaymentDeliveryMethod method) {
        final Drawable alertIcon = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(),
                R.drawable.icon_alert_transfer_fee,
                null);

        final FrameLayout row = view.findViewById(R.id.bill_pay_dialog_payment_alert_message_row);
        final TextView alertMessage = view.findViewById(R.id.bill_pay_dialog_payment_alert_message_text);
        // The alert icon is tinted with the alert color and placed at the start of the message.
        // The row is made visible for either method, with method-specific text.
        alertIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(PlatformUtils.identityContext(getActivity()), R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP);
        alertMessage.setCompoundDrawablesWithIntrinsicBounds(alertIcon, null, null, null);

        if (BillPayType.PaymentDeliveryMethod.EXPEDITED_ELECTRONIC == method) {
            alertMessage.setText(R.string.bill_pay_payment_details_delivery_method_expedited_electronic_alert_message);
        } else if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == method) {
            alertMessage.setText(R.string.bill_pay_payment_details_delivery_method_overnight_check_alert_message);
        }
        row.setVisibility(View.VISIBLE);
    }

    public final void requestExpeditedOptions(final String payeeId) {
        if (!TextUtils.isEmpty(payeeId)) {
            // Stored options are cleared before the new request, so options from an earlier payee
            // are not offered while the response is pending.
            DataContainerManager.clearExpeditedOptions();
            final BillPayBaseInfoObj infoObj = new BillPayExpeditedOptionsInfoObj(1090, payeeId);
            infoObj.setPriority(1);
            sendRequestWithDelay(infoObj);
        }
    }

    public final void schedulePayment(final String fromAccountId, final String payeeId, final String amount,
                                 final Date date, final String reference,
                                 BillPayType.PaymentDeliveryMethod method) {
        // An empty memo is sent as null, and this overload sends no payment description. The
        // delivery method is sent as the enum constant name, for example OVERNIGHT_CHECK.
        final SchedulePaymentInfoObj paymentInfoObj = new SchedulePaymentInfoObj(fromAccountId, payeeId, amount,
                DateTimeUtils.formatIsoDate(date),
                TextUtils.isEmpty(reference) ? null : reference, null);
        if (method != null) {
            paymentInfoObj.setDeliveryMethod(method.name());
        }
        // Only overnight check payments carry the stored mailing address and phone number; without
        // a stored address they are sent without them.
        if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == method) {
            final ExpeditedCheckPaymentAddress address = DataContainerManager.getCheckPaymentAddress(payee.getPayeeId());
            if (address != null) {
                paymentInfoObj.setAddress(address.getAddress());
                final SchedulePaymentInfoObj.PhoneNumber phoneNumber = new SchedulePaymentInfoObj.PhoneNumber();
                phoneNumber.setNumber(address.getPhoneNumber());
                paymentInfoObj.setPhoneNumber(phoneNumber);
            }
        }
        sendRequestWithDelay(paymentInfoObj);
    }

    @Override
    public void schedulePayment(final String fromAccountId, final String payeeId, final String amount,
                                 final Date date, final String reference, final String paymentDescription) {
        // The override of the base signature sends no delivery method; empty memo and description
        // become null.
        final SchedulePaymentInfoObj paymentInfo = new SchedulePaymentInfoObj(fromAccountId, payeeId, amount,
                DateTimeUtils.formatIsoDate(date),
                TextUtils.isEmpty(reference) ? null : reference,
                TextUtils.isEmpty(paymentDescription) ? null : paymentDescription);
        sendRequestWithDelay(paymentInfo);
    }

    public final void openExpeditedAddressScreen() {
        final Intent dataCaptureScreen = new Intent(getHostContext(), BillPayExpeditedCheckPaymentAddressActivity.class);
        // Any address already stored for this payee is passed in to prefill the screen. The result
        // returns to onActivityResult with request code 1.
        final ExpeditedCheckPaymentAddress address = DataContainerManager.getCheckPaymentAddress(payee.getPayeeId());
        if (address != null) {
            dataCaptureScreen.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", address);
        }
        startActivityForResult(dataCaptureScreen, 1);
    }

    public void applyPaymentSelection(final String displayDate, final String fees, final String type) {
        // The fee is shown in dateInformation. With an empty fee, dateInformation stays hidden and
        // paymentFee keeps its previous value. Choosing an expedited option also ends e-bill mode,
        // so the schedule response takes the non-e-bill analytics path.
        dateValue.setText(displayDate);
        dateInformation.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(fees)) {
            paymentFee = fees;
            dateInformation.setText(fees);
            feesLabel.setVisibility(View.VISIBLE);
            dateInformation.setVisibility(View.VISIBLE);
            optionIcon.setVisibility(View.VISIBLE);
        }
        updateMemoVisibility();
        isEBillPayment = false;
        paymentType = type;
    }

    public final String getEffectiveDate() {
        // Any model other than DELIVER_BY or SEND_ON gives an empty string, which callers treat as
        // nothing to apply.
        return BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == BusinessDateHelper.getPaymentModel() ? expeditedDeliveryDate :
                (BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateHelper.getPaymentModel() ? expeditedPaymentDate : "");
    }

    private void openManageEBillScreen(final EBill bill) {
        dismissPicker();
        final Intent manageEBillIntent = new Intent(getHostContext(), BillPayManageEBillActivity.class);
        manageEBillIntent.putExtra("PAYEE_ID", bill.getPayeeId());
        manageEBillIntent.putExtra("PAYEE_DISPLAY_NAME", bill.getPayeeName());
        manageEBillIntent.putExtra("UNPAID_BILL", bill);
        // Started from the host activity with request code 109, so the result reaches the activity
        // rather than this fragment's onActivityResult.
        requireActivity().startActivityForResult(manageEBillIntent, 109);
    }

    public final void launchBillConfirmation() {
        // Reads the funding account, payee, amount, fee and, for overnight checks, the stored
        // address. It must therefore run before the payment data is cleared.
        final Intent i = new Intent(context, BillPayConfirmationActivity.class);
        i.putExtra("from Account", fundingAccount.getNickName());
        i.putExtra("to Account", payee.getPayeeName());
        i.putExtra("displayToAccNumber", payee.getPayeeAccNumber());
        i.putExtra("displayFromAccNumber", fundingAccount.getProviderAccountNumber());
        i.putExtra("bill amount", amountEntry.getText().toString());
        i.putExtra("bill fee amount", paymentFee);
        final BillPayType.PaymentDeliveryMethod method = parsePaymentMethod(paymentType);
        if (BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK == method) {
            i.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS",
                    DataContainerManager.getCheckPaymentAddress(payee.getPayeeId()));
        }

        // Started from the host activity with request code 102. The form is reset only after the
        // intent has captured every value it needs.
        requireActivity().startActivityForResult(i, 102);
        resetForm();
    }

    /**
     * Compares the label case-insensitively with the standard label first, then the expedited and
     * overnight labels. An empty or unmatched string stays UNKNOWN; for example, the empty string
     * left by clearDateFields parses to UNKNOWN.
     */
    public final BillPayType.PaymentDeliveryMethod parsePaymentMethod(final String type) {
        BillPayType.PaymentDeliveryMethod method = BillPayType.PaymentDeliveryMethod.UNKNOWN;
        if (!TextUtils.isEmpty(type)) {
            final String expeditedStr = Utils.getStringResource(BillPayType.PaymentDeliveryMethod.EXPEDITED_ELECTRONIC.getStringResId());
            final String overnightStr = Utils.getStringResource(BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK.getStringResId());

            if (type.equalsIgnoreCase(buildStandardPaymentOption().getDeliveryMethod())) {
                method = BillPayType.PaymentDeliveryMethod.STANDARD_ELECTRONIC;
            } else if (type.equalsIgnoreCase(expeditedStr)) {
                method = BillPayType.PaymentDeliveryMethod.EXPEDITED_ELECTRONIC;
            } else if (type.equalsIgnoreCase(overnightStr)) {
                method = BillPayType.PaymentDeliveryMethod.OVERNIGHT_CHECK;
            }
        }

        return method;
    }
}
