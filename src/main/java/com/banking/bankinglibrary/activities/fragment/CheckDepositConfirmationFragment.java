/*
 * Shows the result of a sent check deposit, read from the host intent's "KEY_CONFIRMATION_DATA"
 * bundle into a CheckDepositSuccessViewModel. onAttach takes the router from the application's
 * Hilt-generated AppComponent and stores it in doneButton. It then tells a host that implements
 * CheckDepositConfirmationListener about this fragment. onCreateView fills the rows through show,
 * which hides the empty ones. Done routes home with the stored router and then finishes the
 * activity. Because onAttach runs before onCreateView, the router is in place before Done can be
 * pressed.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.AppComponent;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import dagger.hilt.internal.GeneratedComponentManager;
import routing.RouterInterface;
import viewmodel.CheckDepositSuccessViewModel;

/**
 * The sent check deposit (CheckDepositConfirmationActivity): account, amount, confirmation number,
 * status and the server's warnings, as CheckDepositFragment puts them in the intent. Done goes
 * back to the accounts.
 */
public class CheckDepositConfirmationFragment extends BankingBaseFragment {
    /**
     * Holds the router, set in onAttach through the accessor and used by Done to route home.
     */
    public RouterInterface doneButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context must be a GeneratedComponentManager whose component is an
        // AppComponent; otherwise these casts throw ClassCastException.
        AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
        CheckDepositConfirmationFragmentAccessor.setDoneButton(this, app.router());
        // A host that does not implement the listener is not told about the fragment; attaching
        // still completes.
        if (context instanceof CheckDepositConfirmationListener) {
            ((CheckDepositConfirmationListener) context).onConfirmationFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.rdc_checkdepositconfirmation_fragment, container, false);
        CheckDepositSuccessViewModel model = new CheckDepositSuccessViewModel(getHostIntent().getBundleExtra("KEY_CONFIRMATION_DATA"));
        // For example, name "Checking" with number "1234" shows "Checking 1234", and with an empty
        // number it shows just "Checking".
        show(R.id.rdc_confirmation_account, TextUtils.isEmpty(model.accountNumber) ? model.accountName : model.accountName + " " + model.accountNumber);
        show(R.id.rdc_confirmation_amount, Utils.formatCurrency(model.amount));
        show(R.id.rdc_confirmation_number, model.confirmationNumber);
        show(R.id.rdc_confirmation_status, model.depositStatus);
        // Warnings are joined one per line; an empty list gives "", which hides the row.
        show(R.id.rdc_confirmation_warnings, TextUtils.join("\n", model.warningMessages));
        rootView.findViewById(R.id.rdc_confirmation_done).setOnClickListener(v -> {
            // The activity finishes after routing, so one press does both steps.
            HomeNavigation.routeToHome(doneButton, getActivity(), null);
            finishActivity();
        });
        return rootView;
    }

    /** Shows the text in the view, or hides the view when there is none. */
    public final void show(int viewId, String text) {
        TextView view = rootView.findViewById(viewId);
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either hides the row.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
