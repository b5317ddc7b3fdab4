package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.CheckDepositFragment;
import com.banking.bankinglibrary.activities.fragment.RDCCheckHistoryFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.TinChoiceBottomSheetDialogFragment;
import com.banking.bankinglibrary.adapters.TabsPagerAdapter;
import com.banking.bankinglibrary.components.TinTitleBarView;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.session.AppSession;
import theme.ThemeColors;
import analytics.AnalyticsTracker;

/**
 * Hosts check deposit as two tabs, deposit and history, in a ViewPager tied to a themed TabLayout,
 * with a TIN title bar above them. In TIN mode the bar shows the account selected for RDC. Tapping
 * the bar opens a bottom-sheet chooser; a pick is stored in the session's TIN accounts, the bar is
 * rebound and each deposit fragment reloads its registration. A finished deposit step reloads the
 * history fragment, and after a restore the restored tab fragments are registered again under
 * their container ids.
 */
public class DepositCheckActivity extends IFSActivityController implements CheckDepositFragment.DepositStepListener {

    /**
     * Assigned in onCreate; updateTINTitleBar dereferences it, and its call in onResume comes
     * after onCreate has set it.
     */
    public TinTitleBarView tinTitleBar;

    @Override
    public StaticNavigationItem getCurrentNavItem() {
        // TIN mode gives BMA_RDC, otherwise RDC.
        return AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_RDC : StaticNavigationItem.RDC;
    }

    /**
     * The view argument is ignored; any tap opens the chooser.
     */
    private void onTitleBarClicked(View v) {
        showTINChoiceDialog();
    }

    public final void selectTINAccount(TINAccount tinAccount) {
        // The choice is written to the session first, because updateTINTitleBar reads the
        // selection back from the session.
        AppSession.getInstance().getTinAccounts().setSelectedTINAccountForRDC(tinAccount);
        updateTINTitleBar();
        refreshDepositFragments();
    }

    /**
     * Does nothing outside TIN mode or when the session holds no TIN accounts container; otherwise
     * binds the indexed form of the selected RDC account.
     */
    public final void updateTINTitleBar() {
        AppSession appSession = AppSession.getInstance();
        if (appSession.isTinModeEnabled()) {
            TINAccountsDataContainer tinAccounts = appSession.getTinAccounts();
            if (null != tinAccounts) {
                tinTitleBar.bindAccount(tinAccounts.getSelectedTINAccountForRDCIndexed());
            }
        }
    }

    /**
     * After a restore the fragment manager already holds the old tab fragments; each deposit or
     * history fragment is passed to addFragment with the same container id given to its tab in
     * onCreate, and other fragments are skipped.
     */
    public void refreshFragmentsOnRestore(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> allFragments = fragmentManager.getFragments();
        for(Fragment fragment : allFragments){
            if(fragment instanceof  CheckDepositFragment) {
                addFragment((AbstractTabFragment) fragment, R.id.deposit_fragment_id);
            }
            else if(fragment instanceof  RDCCheckHistoryFragment) {
                addFragment((AbstractTabFragment) fragment, R.id.checkhistory_fragment_id);
            }
        }
    }

    /**
     * Touches only CheckDepositFragment instances: each is re-registered under deposit_fragment_id
     * and then told to reload its registration. If none exists yet, nothing happens.
     */
    public void refreshDepositFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> allFragments = fragmentManager.getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment instanceof CheckDepositFragment) {
                addFragment((AbstractTabFragment) fragment, R.id.deposit_fragment_id);
                CheckDepositFragment checkDepositFragment = ((CheckDepositFragment) fragment);
                checkDepositFragment.reloadRegistration();
            }
        }
    }

    /**
     * Shows the chooser only when at least one active RDC account exists, passing the current
     * selection and a callback that routes the pick to selectTINAccount. An empty list leaves the
     * screen unchanged.
     */
    public final void showTINChoiceDialog() {
        TINAccountsDataContainer tinAccounts = AppSession.getInstance().getTinAccounts();
        List<TINAccount> activeAccountsForRDC = tinAccounts.getActiveTINAccountsForRDC();
        if (!activeAccountsForRDC.isEmpty()) {
            DepositCheckActivity activity = this;
            TinChoiceBottomSheetDialogFragment
                .newInstance(activeAccountsForRDC, tinAccounts.getSelectedTINAccountForRDC(), (tinAccount) -> activity.selectTINAccount(tinAccount))
                .show(getSupportFragmentManager(), "TIN_CHOICE_DIALOG");
        }
    }

    /**
     * Returns true for this screen; onCreate pairs this with refreshFragmentsOnRestore when
     * savedInstanceState is present.
     */
    @Override
    public boolean shouldSaveFragments() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the findViewById calls below, which look up the pager, tab layout and title
        // bar by id.
        setupLayout(R.layout.rdc_depositcheck_activity, null);
        inBackground = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHomeEnabled(!inBackground);
        ViewPager viewPager = (ViewPager) findViewById(R.id.check_deposit_view_pager);
        TabLayout commonTabLayout = findViewById(R.id.common_tab_layout);
        commonTabLayout.setVisibility(View.VISIBLE);
        commonTabLayout.setBackgroundColor(ThemeColors.primaryColor());
        commonTabLayout.setSelectedTabIndicatorColor(ThemeColors.accentColor());
        // Unselected tab text uses a color contrasting with the primary background; the selected
        // tab uses the accent color, matching the indicator.
        commonTabLayout.setTabTextColors(Utils.getContrastColor(ThemeColors.primaryColor()), ThemeColors.accentColor());

        configureAppBarLayout();

        // The addTab calls fix the tab order: deposit first, then history. Each tab has its own
        // container id, and the refresh methods reuse those ids.
        TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        tabsAdapter.addTab(CheckDepositFragment.class, Utils.getStringResource(R.string.RDC_tab_title_deposit), R.id.deposit_fragment_id, null );
        tabsAdapter.addTab(RDCCheckHistoryFragment.class, Utils.getStringResource(R.string.RDC_tab_title_history), R.id.checkhistory_fragment_id, null );
        viewPager.setAdapter(tabsAdapter);
        // Builds the tabs from the adapter's pages and keeps tab selection and swiping in step.
        commonTabLayout.setupWithViewPager(viewPager);

        tinTitleBar = new TinTitleBarView(findViewById(R.id.check_deposit_tin_title_bar_layout));
        // Any tap on the bar goes through onTitleBarClicked to the TIN chooser.
        tinTitleBar.setClickListener(false, (v) -> onTitleBarClicked(v));

        // Only on recreation from saved state; a fresh launch has no restored fragments to
        // re-register.
        if (null != savedInstanceState){
            refreshFragmentsOnRestore();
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
        // Rebinds on every resume, so the bar reflects the RDC selection currently stored in the
        // session.
        updateTINTitleBar();
    }

    /**
     * Callback from CheckDepositFragment's step listener. It finds each history fragment,
     * re-registers it under checkhistory_fragment_id and reloads it. If no history fragment exists
     * yet, nothing is reloaded.
     */
    @Override
    public void onDepositStepDone() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> allFragments = fragmentManager.getFragments();
        for(Fragment fragment : allFragments){
            if(fragment instanceof  RDCCheckHistoryFragment) {
                addFragment((AbstractTabFragment) fragment, R.id.checkhistory_fragment_id);
                RDCCheckHistoryFragment checkHistoryFragment = ((RDCCheckHistoryFragment) fragment);
                checkHistoryFragment.reload();
            }
        }
    }
}
