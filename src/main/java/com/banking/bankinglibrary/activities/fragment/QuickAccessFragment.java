/*
 * Settings screen with one row group for quick balance on this device and one for a wearable. Each
 * group is shown only when QuickBalanceHelper reports that feature enabled, and its views open the
 * matching settings activity. onResume refreshes both status texts and shows a sort option only
 * when logged in, quick balance is active, and either quick balance or wear permission is on.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.QuickBalanceSettingsActivity;
import com.banking.bankinglibrary.activities.QuickBalanceSortingActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.wearplugin.activities.AndroidWearSettingsActivity;

public class QuickAccessFragment extends BankingBaseFragment {

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarMode(0);

        refreshVisibility();
    }

    /**
     * Called from onActivityCreated. Each constraint Group sets the visibility of every view it
     * references, and click listeners are bound only for visible groups.
     */
    public final void refreshVisibility() {
        if (isLoggedIn()) setActionBarMode(0);

        final Group qbGroup = findView(R.id.qb_current_device_group);
        final Group wearGroup = findView(R.id.qb_android_wear_group);

        final boolean isWearEnabled = QuickBalanceHelper.getInstance().isWearEnabled();
        if (isWearEnabled) {
            wearGroup.setVisibility(View.VISIBLE);
            bindClickListeners(wearGroup);
        } else {
            wearGroup.setVisibility(View.GONE);
        }

        final boolean isQBEnabled = QuickBalanceHelper.getInstance().isQuickBalanceEnabled();
        if (isQBEnabled) {
            qbGroup.setVisibility(View.VISIBLE);
            bindClickListeners(qbGroup);
        } else {
            qbGroup.setVisibility(View.GONE);
        }
    }

    /**
     * getReferencedIds lists every view the group controls, so both the row and its state text get
     * this fragment as click listener and open the same screen.
     */
    public final void bindClickListeners(final Group group) {
        final int [] referencedIds = group.getReferencedIds();
        for (final int resId : referencedIds) {
            final View view = findView(resId);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.qb_current_device_row || id == R.id.qb_current_device_state) {
            if (isLoggedIn()) {
                Utils.markFeatureKnown("quick_balance_feature");
                Utils.markFeatureKnown("quick_balance_sort_feature");
            }

            final Intent quickBalanceSettings = new Intent(getHostContext(), QuickBalanceSettingsActivity.class);
            startActivity(quickBalanceSettings);
        } else if (id == R.id.qb_android_wear_row || id == R.id.qb_android_wear_state) {
            if (isLoggedIn()) {
                Utils.markFeatureKnown("wear_feature");
            }

            final Intent wearSettings = new Intent(getHostContext(), AndroidWearSettingsActivity.class);
            startActivity(wearSettings);
        } else if (id == R.id.qb_sort_option) {
            final Intent qbSorting = new Intent(getHostContext(), QuickBalanceSortingActivity.class);
            startActivity(qbSorting);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with inflaterWithFactory(inflater) rather than the plain inflater passed in.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.quick_access_layout, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so status text and content descriptions show any change made in a
        // settings activity just closed.
        super.onResume();

        final TextView quickBalanceStateText = findView(R.id.qb_current_device_state);
        final String status = QuickBalanceHelper.getInstance().getQuickBalanceStatus();
        quickBalanceStateText.setText(status);
        quickBalanceStateText.setContentDescription(status);

        final TextView wearStateText = findView(R.id.qb_android_wear_state);
        final String wearStatus = QuickBalanceHelper.getInstance().getWearStatus();
        wearStateText.setText(wearStatus);
        wearStateText.setContentDescription(wearStatus);

        final View sort = findView(R.id.qb_sort_option);
        final QuickBalanceHelper helper = QuickBalanceHelper.getInstance();
        // Example: logged in, quick balance active, quick balance off but wear permission on gives
        // true, so the sort option is shown and clickable.
        final boolean quickBalanceEnabledAndPermissionOn = isLoggedIn()
                && helper.isQuickBalanceActive()
                && (helper.isQuickBalanceOn() || helper.isWearPermissionOn());
        if (quickBalanceEnabledAndPermissionOn) {
            sort.setVisibility(View.VISIBLE);
            sort.setOnClickListener(this);
        } else {
            sort.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        // Back always closes this fragment and consumes the key; other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeFragment();

            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }
}
