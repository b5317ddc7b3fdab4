/*
 * Transfers screen whose tabs are chosen in onCreate. It shows a single BusinessTransferFragment
 * tab when isTinModeEnabled is true, a transfers tab plus a scheduled tab when scheduled transfers
 * are enabled, or a single transfers tab otherwise. The tabs sit in a ViewPager2 bound to a
 * TabLayout, and after recreation the restored fragments are registered again under their ids. A
 * recipient added elsewhere returns through onActivityResult and goes to the transfers tab;
 * without that tab, the cached recipient data is cleared.
 */
package com.banking.bankinglibrary.activities;

import recipients.RecipientIdentifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BusinessTransferFragment;
import com.banking.bankinglibrary.activities.fragment.ScheduledTransferFragment;
import com.banking.bankinglibrary.activities.fragment.TransferFragment;
import com.banking.bankinglibrary.adapters.TabFragmentAdapter;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.intraFI.EpoxyIntraFIRecipientsResponse;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.session.AppSession;
import theme.ThemeColors;
import analytics.AnalyticsTracker;

public class TransferActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setupLayout(R.layout.transfer_activity, null);
        // inBackground holds the bottom-navigation extra and is false when the extra is absent;
        // the back button shows only when it is false.
        inBackground = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        toolbarHelper.setBackButtonVisible(!inBackground);

        TabLayout tabLayout = findViewById(R.id.common_tab_layout);
        ViewPager2 viewPager = findViewById(R.id.transfer_view_pager);

        TabFragmentAdapter adapter = new TabFragmentAdapter(this);

        // The pay button extra, possibly null, goes only into the first tab's arguments; the
        // scheduled tab gets null.
        String payButtonToTransfer = getIntent().getStringExtra("pay button to Transfer");
        Bundle args = new Bundle();
        args.putString("pay button to Transfer", payButtonToTransfer);

        // isTinModeEnabled is checked first. So even with scheduled transfers also on, the screen
        // still shows just the business tab with the strip hidden.
        if (AppSession.getInstance().isTinModeEnabled()) {
            tabLayout.setVisibility(View.GONE);
            adapter.addTab(BusinessTransferFragment.class, Utils.getStringResource(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id, args);
        } else if (TransferUtils.isScheduledTransfersEnabled()) {
            tabLayout.setVisibility(View.VISIBLE);
            // Unselected tab text contrasts with the primary background, and the selected tab uses
            // the accent color.
            tabLayout.setBackgroundColor(ThemeColors.getPrimaryColor());
            tabLayout.setSelectedTabIndicatorColor(ThemeColors.getAccentColor());
            int contrastColor = Utils.getContrastColor(ThemeColors.getPrimaryColor());
            tabLayout.setTabTextColors(contrastColor, ThemeColors.getAccentColor());

            configureAppBarLayout();
            adapter.addTab(TransferFragment.class, Utils.getStringResource(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id, args);
            adapter.addTab(ScheduledTransferFragment.class, Utils.getStringResource(R.string.transfer_tab_title_scheduled), R.id.schedule_transfer_fragment_id, null);
            viewPager.setCurrentItem(0);
        } else {
            tabLayout.setVisibility(View.GONE);
            adapter.addTab(TransferFragment.class, Utils.getStringResource(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id, args);
        }
        // The mediator is created after setAdapter, so the pager already holds every tab when it
        // attaches.
        viewPager.setAdapter(adapter);
        adapter.createTabMediator(tabLayout, viewPager).attach();

        if (savedInstanceState != null) {
            restoreFragments3();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.TRANSFER_SCHEDULE);
        AnalyticsTracker.trackSection(IfsAppSection.TRANSFERS);
    }

    /**
     * Re-registers restored TransferFragment and ScheduledTransferFragment instances under their
     * tab ids; fragments of other types are skipped.
     */
    public void restoreFragments3() {
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment frag : frags) {
            if (frag instanceof TransferFragment) {
                addFragment((AbstractTabFragment) frag, R.id.transfer_fragment_id);
            } else if (frag instanceof ScheduledTransferFragment) {
                addFragment((AbstractTabFragment) frag, R.id.schedule_transfer_fragment_id);
            }
        }
    }

    @Override
    public StaticNavigationItem getCurrentNavItem() {
        // isTinModeEnabled picks BMA_TRANSFERS over TRANSFERS, matching the business tab built in
        // onCreate.
        return AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_TRANSFERS : StaticNavigationItem.TRANSFERS;
    }

    @Override
    public boolean shouldSaveFragments() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 99 with data is consumed here and never reaches super. Only result 3 reads the
        // new recipient id, which is null if the extra is missing. Request 99 with null data, or
        // any other request, goes to super.
        if (99 == requestCode && null != data) {
            if (3 == resultCode) {
                String recipientID = data.getStringExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY");
                handleAddedRecipient(new RecipientIdentifier(recipientID));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void handleAddedRecipient(RecipientIdentifier recipientIdentifier) {

        // With no fragment under the transfers tab id, both cached recipient containers are
        // dropped from the session instead.
        TransferFragment fragment = (TransferFragment) getFragment(R.id.transfer_fragment_id);
        if (null != fragment) {
            fragment.setRecipient(recipientIdentifier);
        } else {
            AppSession.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
            AppSession.getInstance().removeDataContainer(EpoxyIntraFIRecipientsResponse.class.getName());
        }
    }
}
