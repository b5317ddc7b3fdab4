/*
 * Shows an account summary next to a detail pane. The detail pane holds a transaction history,
 * additional account details or an SSO browser for accounts that have an external broker URL.
 * Fragments are placed through a DualPaneFragmentManager, which calls back into getFragmentKey and
 * getContainerId. The summary always goes in the prime frame and every other fragment goes in the
 * secondary frame, which in single-pane layouts is the prime frame itself. Selection flows from
 * the summary (onAccountsChanged, onAccountSelected) through showAccount into either the history
 * or the SSO browser. The current account and the manager's state are saved and restored across
 * recreation.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import accounts.notifications.AccountHelper;
import analytics.AnalyticsTracker;
import app.session.AppSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.AccountSummaryFragment;
import com.banking.bankinglibrary.activities.fragment.AdditionalAccountDetailsFragment;
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment;
import com.banking.bankinglibrary.activities.fragment.TransactionHistoryFragment;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.DualPaneFragmentManager;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

import events.AccountItemReselectedEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * This class displays the Account details activity
 */
public class AccountDetailActivity extends AccountDetailActivityBase implements
		DualPaneFragmentManager.FragmentAdapter,
		AccountSummaryFragment.AccountListener, TransactionHistoryFragment.AccountClickListener {

	public View primeFrameView;
	public View secondaryFrameView;
	public DualPaneFragmentManager dualPaneManager;
	public Account currentAccount;

	/**
	 * Runs for every fragment attached to the support fragment manager, so listeners are wired
	 * onto summary and history fragments however they were added.
	 */
	public final FragmentOnAttachListener backStackListener =
			(fragmentManager, fragment) -> handleFragmentChange(fragmentManager, fragment);

	/**
	 * These four lookups return null when no fragment with the key is present. Their keys must
	 * match the strings returned by getFragmentKey.
	 */
	public final AdditionalAccountDetailsFragment getAdditionalDetailsFragment() {
		return (AdditionalAccountDetailsFragment) dualPaneManager.findFragment("AdditionalAccountDetailsFragment");
	}

	public final AccountSummaryFragment getAccountDetailFragment() {
		return (AccountSummaryFragment) dualPaneManager.findFragment("AccountDetailFragment");
	}

	public final TransactionHistoryFragment getAccountsHistoryFragment() {
		return (TransactionHistoryFragment) dualPaneManager.findFragment("AccountsHistoryFragment");
	}

	public final SsoBrowserFragment getSsoBrowserFragment() {
		return (SsoBrowserFragment) dualPaneManager.findFragment("SSOBrowserFragment");
	}

	public boolean isSinglePane() {
		return singlePane;
	}

	@Override
	public String getFragmentKey(Fragment fragment) {
		if (fragment instanceof AccountSummaryFragment) {
			return "AccountDetailFragment";
		} else if (fragment instanceof TransactionHistoryFragment) {
			return "AccountsHistoryFragment";
		} else if (fragment instanceof AdditionalAccountDetailsFragment) {
			return "AdditionalAccountDetailsFragment";
		} else if (fragment instanceof SsoBrowserFragment) {
			return "SSOBrowserFragment";
		} else {
			return "";
		}
	}

	/**
	 * Set in onCreate from whether the inflated layout contains R.id.single_pane.
	 */
	public boolean singlePane;

	/**
	 * Does nothing in single-pane mode, where the secondary frame is the prime frame and hiding it
	 * would also hide the summary.
	 */
	public final void setSecondPaneVisible(boolean visible) {
		if (!singlePane && secondaryFrameView != null) {
			secondaryFrameView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public StaticNavigationItem getCurrentNavItem() {
		return AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_ACCOUNTS : StaticNavigationItem.ACCOUNTS;
	}

	/**
	 * If an additional-details fragment is already present, nothing changes and the new account is
	 * not passed to it.
	 */
	public final void showAdditionalDetails(Account account) {
		if (getAdditionalDetailsFragment() == null) {
			AdditionalAccountDetailsFragment accountDetailsFragment = new AdditionalAccountDetailsFragment();
			Bundle args = new Bundle();
			args.putParcelable("ACCOUNT_KEY", account);
			accountDetailsFragment.setArguments(args);
			dualPaneManager.addFragment(accountDetailsFragment);
		}
	}

	public final void showAccountDetail() {
		// In single-pane mode every detail fragment shares the prime frame, so all three are
		// removed to bring the summary back.
		if (singlePane) {
			AdditionalAccountDetailsFragment additionalDetails = getAdditionalDetailsFragment();
			if (additionalDetails != null) {
				dualPaneManager.removeFragment(additionalDetails);
			}
			SsoBrowserFragment ssoBrowserFragment = getSsoBrowserFragment();
			if (ssoBrowserFragment != null) {
				dualPaneManager.removeFragment(ssoBrowserFragment);
			}
			TransactionHistoryFragment transactionHistoryFragment = getAccountsHistoryFragment();
			if (transactionHistoryFragment != null) {
				dualPaneManager.removeFragment(transactionHistoryFragment);
			}
		}
		if (getAccountDetailFragment() == null) {
			AccountSummaryFragment accountDetailFragment = new AccountSummaryFragment();
			Bundle launchBundle = getIntent().getExtras();
			Bundle args = new Bundle();
			// The loading dialog shows unless the launch intent carries ACCOUNTS_CLICKED set to
			// true; for example, an intent with no extras gives true.
			args.putBoolean("SHOW_LOADING_DIALOG", launchBundle == null || !launchBundle.getBoolean("ACCOUNTS_CLICKED"));
			accountDetailFragment.setArguments(args);
			dualPaneManager.addFragment(accountDetailFragment);
		}
	}

	public final void showAccountsHistory(Account account) {
		SsoBrowserFragment sso = getSsoBrowserFragment();
		if (sso != null) {
			dualPaneManager.removeFragment(sso);
		}
		AdditionalAccountDetailsFragment additionalDetails = getAdditionalDetailsFragment();
		if (additionalDetails != null) {
			dualPaneManager.removeFragment(additionalDetails);
		}
		// An existing history fragment is reused and just given the new account; only when none
		// exists is a new one created with its arguments.
		TransactionHistoryFragment transactionHistoryFragment = getAccountsHistoryFragment();
		if (transactionHistoryFragment == null) {
			TransactionHistoryFragment historyFragment = new TransactionHistoryFragment();
			Bundle args = new Bundle();
			args.putParcelable("ACCOUNT_KEY", account);
			args.putBoolean("IS_SINGLE_PANE_KEY", isSinglePane());
			args.putBoolean("IS_ACCOUNT_CLICKED", true);
			historyFragment.setArguments(args);
			dualPaneManager.addFragment(historyFragment);
		} else {
			transactionHistoryFragment.setAccount(account);
		}
	}

	public final void showSsoBrowser(final Account account) {
		AdditionalAccountDetailsFragment accountDetailsFragment = getAdditionalDetailsFragment();
		if (accountDetailsFragment != null) {
			dualPaneManager.removeFragment(accountDetailsFragment);
		}
		TransactionHistoryFragment transactionHistoryFragment = getAccountsHistoryFragment();
		if (transactionHistoryFragment != null) {
			dualPaneManager.removeFragment(transactionHistoryFragment);
		}
		SsoBrowserFragment currentSsoBrowserFragment = getSsoBrowserFragment();
		// When an SSO browser is already showing, it is removed and the method calls itself. The
		// second call creates a fresh fragment for the new account, which relies on removeFragment
		// making the lookup return null.
		if (currentSsoBrowserFragment == null) {
			SsoBrowserFragment ssoBrowserFragment = new SsoBrowserFragment();
			Bundle args = new Bundle();
			args.putBoolean("IS_EXTERNAL_BROKER_URL", true);
			args.putBoolean("KEY_SSO_SHOW_CHROME_ALERT", false);
			args.putString("key_launch_screen", "navigation_screen");
			args.putString("KEY_SSO_WEBVIEW_TITLE", Utils.getStringResource(R.string.Account_DetailScreen_Title));
			args.putString("KEY_SSO_REQUEST_URL", AccountHelper.buildExternalBrokerUrl(account));
			ssoBrowserFragment.setArguments(args);
			dualPaneManager.addFragment(ssoBrowserFragment);
		} else {
			dualPaneManager.removeFragment(currentSsoBrowserFragment);
			showSsoBrowser(account);
		}
	}

	public final void navigateBack() {
		// If restoreState loaded saved fragment infos, those fragments are brought back; otherwise
		// the summary is shown.
		if (dualPaneManager.hasFragmentInfos()) {
			dualPaneManager.restoreFragments();
		} else {
			showAccountDetail();
		}
	}

	@Override
	public void onAccountClick(Account account) {
		showAdditionalDetails(account);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent;
		super.onCreate(savedInstanceState);
		Utils.onLaunchFeatureSync();
		getSupportFragmentManager().addFragmentOnAttachListener(backStackListener);
		// The manager is created and its state restored before the layout is inflated.
		dualPaneManager = new DualPaneFragmentManager(this, getSupportFragmentManager());
		if (savedInstanceState != null) {
			currentAccount = savedInstanceState.getParcelable("CurrentAccountKey");
			dualPaneManager.restoreState(savedInstanceState.getBundle("DualPaneStateKey"));
		}
		inflateLayout(R.layout.account_details_activity, new int[0], true);
		// Frames are resolved after inflation. navigateBack comes last because getContainerId
		// needs both frame views.
		singlePane = findViewById(R.id.single_pane) != null;
		primeFrameView = findViewById(R.id.prime_frame);
		View secondFrame = findViewById(R.id.second_frame);
		if (singlePane) {
			secondFrame = primeFrameView;
		}
		secondaryFrameView = secondFrame;
		navigateBack();
		intent = getIntent();

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			intent.getStringExtra("query");
		}
		actionBar.setNavigationEnabled(false);
		// The half dimensions are computed only once, from the display size and orientation at
		// that moment.
		if (!Utils.hasHalfDimensions()) {
			Utils.setHalfDimensions(Utils.getDisplayHeightPx(), Utils.getDisplayWidthPx(), getResources().getConfiguration().orientation);
		}
		initAppSession();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Dual pane allows the summary plus one detail fragment before Back pops. With
			// summary, history and additional details attached (3 > 2), Back pops the back stack
			// and is consumed. In single pane a count above 1 pops.
			int fragmentStackSizeLimit = 2;
			if (singlePane) {
				fragmentStackSizeLimit = 1;
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (fragmentManager.getFragments().size() > fragmentStackSizeLimit) {
				fragmentManager.popBackStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent with ACCOUNTS_CLICKED returns to the summary.
		if ((intent != null) && (intent.getExtras() != null) && (intent.getExtras().getBoolean("ACCOUNTS_CLICKED"))) {
			showAccountDetail();
		}
		TransactionHistoryFragment transactionHistoryFragment = getAccountsHistoryFragment();
		if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra("query");
			// A search query is forwarded only when it is non-empty and a history fragment exists;
			// otherwise it is dropped.
			if (!TextUtils.isEmpty(query) && transactionHistoryFragment != null) {
				transactionHistoryFragment.sendSearchQuery(query);
			}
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
		AnalyticsTracker.trackState(IfsAppState.ACCOUNT_TNX);
		AnalyticsTracker.trackSection(IfsAppSection.ACCOUNTS);
		// In dual pane the detail pane is shown again for the remembered account on each resume.
		if (currentAccount != null && !singlePane) {
			showAccount(currentAccount);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("CurrentAccountKey", currentAccount);
		// The manager's fragment state is saved under the key that onCreate reads back into
		// restoreState.
		outState.putBundle("DualPaneStateKey", dualPaneManager.saveFragmentStates());
		outState.putBoolean("IS_SINGLE_PANE_KEY", isSinglePane());
	}

	@Override
	public void onStart() {
		// Registration before super.onStart and removal after super.onStop limit reselect events
		// to the started period.
		Utils.getEventBus().register(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Utils.getEventBus().unregister(this);
	}

	@Subscribe
	public void onAccountItemReselected(AccountItemReselectedEvent event) {
		showAccountDetail();
	}

	@Override
	public int getContainerId(Fragment fragment, String fragmentKey) {
		// Only the summary uses the prime frame; every other fragment goes to the secondary frame.
		if (fragment instanceof AccountSummaryFragment) {
			return primeFrameView.getId();
		}
		return secondaryFrameView.getId();
	}

	@Override
	public void onAccountsChanged(List<Account> list) {
		// A null or empty list hides the detail pane and leaves currentAccount unchanged.
		if (list == null || list.isEmpty()) {
			setSecondPaneVisible(false);
			return;
		}
		// The first account becomes current. For [A, B], A is stored, and in dual pane A's details
		// are shown at once; in single pane A is only remembered.
		Account accountToShow = list.get(0);
		currentAccount = accountToShow;
		setSecondPaneVisible(true);
		if (!isSinglePane()) {
			showAccount(accountToShow);
		}
	}

	@Override
	public void onAccountSelected(Account account) {
		this.currentAccount = account;
		showAccount(account);
	}

	private void handleFragmentChange(FragmentManager fragmentManager, Fragment fragment) {
		if (fragment instanceof AccountSummaryFragment) {
			AccountSummaryFragment accountSummaryFragment = (AccountSummaryFragment) fragment;
			accountSummaryFragment.setAccountListener(this);
			// The summary is also handed to the base class addFragment with the prime frame id.
			addFragment(accountSummaryFragment, R.id.prime_frame);
		} else if (fragment instanceof TransactionHistoryFragment) {
			((TransactionHistoryFragment) fragment).setAccountClickListener(this);
		}
	}

	public void showAccount(Account account) {
		// A null account, or one without an external broker URL, goes to the transaction history;
		// only accounts with that URL open the SSO browser.
		if (account == null || !AccountHelper.hasExternalBrokerUrl(account)) {
			showAccountsHistory(account);
		} else {
			showSsoBrowser(account);
		}
	}

	//Accessibility
	@Override
	public void updateAccessibility() {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		// The last fragment in the manager's list is treated as the one on top.
		Fragment interestingFragment = getSupportFragmentManager().getFragments().get(fragmentList.size() - 1);
		// Single pane: only the top fragment stays reachable by accessibility services. Dual pane
		// with additional details on top: the history beneath it is hidden from them. Otherwise
		// the top fragment is marked important.
		if (singlePane) {
			for (Fragment f : fragmentList) {
				View view = f.getView();
				if (view == null)
					continue;
				if (f.equals(interestingFragment))
					view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
				else
					view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
		} else if (interestingFragment instanceof AdditionalAccountDetailsFragment) {
			for (Fragment f : fragmentList) {
				View view = f.getView();
				if (view == null)
					continue;
				if (f instanceof TransactionHistoryFragment)
					view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
		} else if (interestingFragment.getView() != null) {
			interestingFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
	}

}
