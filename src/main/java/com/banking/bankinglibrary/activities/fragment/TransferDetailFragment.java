package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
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

/**
 * The finished transfer (TransferDetailActivity): the amount, the from and to accounts with their
 * numbers and TINs, and the Regulation E text, as BusinessTransferFragment puts them in the intent.
 * Done goes back to the accounts.
 */
public class TransferDetailFragment extends BankingBaseFragment {
    public RouterInterface routerInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
        TransferDetailFragmentInjector.injectField(this, app.router());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.transfer_detail_fragment, container, false);
        Intent intent = getHostIntent();
        show(R.id.transfer_detail_amount, Utils.formatCurrency(intent.getStringExtra("Transfer Account")));
        show(R.id.transfer_detail_from, intent.getStringExtra("from Account"));
        show(R.id.transfer_detail_from_number, intent.getStringExtra("displayFromAccNumber"));
        show(R.id.transfer_detail_from_tin, intent.getStringExtra("displayFromTin"));
        // No destination extras when the transfer had no destination account.
        show(R.id.transfer_detail_to, intent.getStringExtra("to Account"));
        show(R.id.transfer_detail_to_number, intent.getStringExtra("displayToAccNumber"));
        show(R.id.transfer_detail_to_tin, intent.getStringExtra("displayToTin"));
        show(R.id.transfer_detail_rege, intent.getStringExtra("displayRegEMessage"));
        rootView.findViewById(R.id.transfer_detail_done).setOnClickListener(v -> {
            HomeNavigation.routeToHome(routerInterface, getActivity(), null);
            finishActivity();
        });
        return rootView;
    }

    /** Shows the text in the view, or hides the view when there is none. */
    public final void show(int viewId, String text) {
        TextView view = rootView.findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
