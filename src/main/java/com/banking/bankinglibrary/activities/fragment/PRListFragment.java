/*
 * Shows the purchase-reward offers for one account at a time. loadData takes the user-offers
 * container from AppSession, links each account redemption to its account details and sorts them.
 * showOffers then picks an account index, fills the offer ListView, shows the recent redeemed
 * total, and falls back to an empty-state view when there are no offers. The account is chosen
 * through a fixed single-account bar or a PRSpinner whose listener saves the choice in preferences
 * and static fields, then rebuilds and re-sorts the list. Tapping a new offer sends an activation
 * request whose result is handled in onNotificationPending through the static pendingRequestType.
 * A mark-served request goes out once per session, guarded by markServedSent, which is kept across
 * fragment recreation.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PROfferDetailActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.adapters.AccountOfferRedemptionAdapter;
import com.banking.bankinglibrary.adapters.NoDataAdapter;
import com.banking.bankinglibrary.adapters.OfferRedemptionAdapter;
import com.banking.bankinglibrary.adapters.SortByAdapter;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.PRSpinner;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.RedemptionInfo;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.PRActivateOfferInfoObj;
import com.banking.bankinglibrary.model.request.beans.PRMarkOfferServedInfoObj;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;

import security.AppContextHolder;

import org.greenrobot.eventbus.Subscribe;

import accounts.notifications.DateTimeUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferenceStore;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.PurchaseRewardsUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import listeners.AccountSelectionListener;

import routing.RouterInterface;

import app.session.AppSession;

/**
 * PR list fragment
 */
public class PRListFragment extends HiltPRListFragmentBase implements
        AdapterView.OnItemClickListener {
    /**
     * Static, so the scroll position outlives this fragment instance. onItemClick stores the
     * tapped row and init scrolls back to it. onActivityCreated resets it to 0 unless the
     * launching intent carries "retainposition".
     */
    public static int listPosition = 0;
    public List<OfferRedemption> offerRedemptions;
    public List<AccountOfferRedemption> accountRedemptions;
    public OfferRedemptionAdapter offerAdapter;
    /**
     * Static type code of the request awaiting a result, taken from the sent bean's
     * getRequestType. onNotificationPending reads it and sets it back to -1, which means nothing
     * is pending.
     */
    public static int pendingRequestType = -1;
    /**
     * Static index into the sorted accountRedemptions of the account whose offers are shown.
     * showOffers and showAccountSpinner overwrite it from selectAccountIndex, and the spinner
     * listener sets it when the user picks an account.
     */
    public static int selectedAccountIndex = 0;
    public RouterInterface pendingAction;
    public String logTag = "PRListFragment";
    /**
     * Starts false for a new instance and becomes true once the user picks an account in the
     * spinner. Its value is passed to the spinner adapter's setSelectable.
     */
    public boolean sortFlag;
    /**
     * True once the mark-served request has been sent. It is restored from saved state in onCreate
     * and cleared in showOffers while AppSession is not yet initialized, so the request goes out
     * once per session.
     */
    public boolean markServedSent;
    public final String markServedKey = "markServedOffers";
    /**
     * Null until addListHeaderAndFooter inflates it, which is why updateFooterVisibility checks
     * for null.
     */
    public LinearLayout footerView;

    public static int getSelectedAccountIndex() {
        return selectedAccountIndex;
    }

    /**
     * @param selectedAccountIndex the selectedAccountIndex to set
     */
    public static int setSelectedAccountIndex(int selectedAccountIndex) {
        PRListFragment.selectedAccountIndex = selectedAccountIndex;
        return PRListFragment.selectedAccountIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the flag begins false. Otherwise the saved value
        // keeps the mark-served request from being sent again after the fragment is rebuilt.
        if (savedInstanceState != null) {
            markServedSent = savedInstanceState.getBoolean(markServedKey);
        } else {
            markServedSent = false;
        }

    }

    @Override
    public Dialog createDialogById(int id) {
        // Id 2001 is the sort dialog opened from setupSortClick. Id 102 builds a non-cancelable
        // progress dialog whose text is formatted from the current request id and the card type
        // string. Every other id goes to the base class.
        if (id == 2001) {
            return createSortDialog();
        } else if (id == 102) {
            // Records 102 as the pending dialog id through the base class before the dialog is
            // built.
            setPendingDialogId(id);
            final Context context = PlatformUtils.identityContext(getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            return getDialogManager().createProgressDialog(builder, Utils.
                            getFormattedString(getCurrentRequestId(),
                                    Utils.getStringResource(R.string.card_type)),
                    context);

        } else {
            return super.createDialogById(id);
        }
    }

    public final Dialog createSortDialog() {
        String[] sortList = this.getResources().getStringArray(R.array.pr_sort_option);

        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        builder.setTitle(Utils.getStringResource(R.string.sort_by));
        builder.setNegativeButton(Utils.getStringResource(R.string.ActionSheetButton_Cancel), null);
        final SortByAdapter adapter = new SortByAdapter(context, 0, 0, sortList);
        // The tapped row index goes straight to applySortOption, so the order of
        // R.array.pr_sort_option must match cases 0 to 4 in onSortOptionChanged. The dialog is
        // cancelled after the option is applied.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                applySortOptionFrom(PRListFragment.this, adapter, item);
                dialog.cancel();
            }
        });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under markServedKey so onCreate can restore it when the fragment is rebuilt.
        outState.putBoolean(markServedKey, markServedSent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleErrorMessage(Message msg) {
        // A failed mark-served request is reported only to AppSession.onRequestFailed, with the
        // request type taken from arg2. All other failures go to the base handler.
        if (msg.arg2 == BaseRequestCreator.REQUEST_PR_MARK_OFFERS_SERVED) {
            AppSession.getInstance().onRequestFailed(msg.arg2);
        } else {
            super.handleErrorMessage(msg);
        }
    }

    public final void setSortBarVisible(boolean visible) {

        RelativeLayout layoutSortby = findView(R.id
                .sortby_layout);
        RelativeLayout layoutSortbyDisable = findView(R
                .id.sortby_layout_disabled);
        // The enabled and disabled sort bars are swapped so that exactly one of them is shown.
        // showEmptyState(true) passes false here.
        if (visible) {

            layoutSortby.setVisibility(View.VISIBLE);
            layoutSortbyDisable.setVisibility(View.GONE);
        } else {

            layoutSortby.setVisibility(View.GONE);
            layoutSortbyDisable.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Link account redemptions with account details
     *
     * @param accountRedemptions account redemptions containing details of of offers for an account
     * @param accounts           List of account details
     *
     * @return List of account offers with linked account details
     */
    public final List<AccountOfferRedemption> linkAccounts(List<AccountOfferRedemption>
                                                              accountRedemptions, List<Account> accounts) {
        // Each redemption is kept once for every account whose identifier equals its account id
        // ignoring case, and that account is attached to it. Redemptions with no match are
        // dropped. Example: redemptions for "A1" and "B2" against accounts "a1" and "c3" give a
        // list holding only the "A1" redemption, linked to "a1". setAccount changes the input
        // objects themselves.
        List<AccountOfferRedemption> acctRdmptions = new ArrayList<AccountOfferRedemption>();

        for (AccountOfferRedemption object : accountRedemptions) {
            for (Account eachAccountObject : accounts) {
                if (eachAccountObject.getAcctIdentifier().equalsIgnoreCase(object.getAccountId())) {
                    object.setAccount(eachAccountObject);
                    acctRdmptions.add(object);
                }
            }
        }
        return acctRdmptions;
    }


    public final List<OfferRedemption> getOffersForAccount(int position) {
        // Returns null, not an empty list, when there is no redemption list or the position is
        // past its end. showOffers treats null as having no offers.
        return (accountRedemptions != null && accountRedemptions
                .size() > position) ? accountRedemptions.get(position)
                .getOfferList() : null;
    }

    public final void setButtonBarVisible(boolean visible) {
        View buttonbar = findView(R.id.button_bar);
        // The flag is applied inversely: true sets the bar GONE and false makes it VISIBLE.
        // showOffers calls it with false first, and with true only when there are no offers and
        // the recent total is 0.
        if (visible) {
            buttonbar.setVisibility(View.GONE);
        } else {
            buttonbar.setVisibility(View.VISIBLE);
        }
    }

    public final void showSingleAccount() {
        (((RelativeLayout) findView(R.id.accountBarParent))).setVisibility(View.VISIBLE);
        TextView accountName = findView(R.id.pr_single_account);
        TextView accountNumber = findView(R.id.pr_single_accountNumber);
        // Only a count of exactly one fills the bar and saves the account id. A null or empty list
        // shows the no-account text and hides the number. A larger list leaves both views
        // untouched, since setupAccountSpinner uses the spinner in that case.
        if (accountRedemptions != null && accountRedemptions.size() != 0) {
            if (accountRedemptions.size() == 1) {

                Account acc = accountRedemptions.get(0).getAccount();
                String strName = acc.getNickName();
                // A nickname that is blank after trimming falls back to the account description.
                if (strName != null && (strName.trim()).length() > 0) {
                    accountName.setText(strName);
                } else {
                    accountName.setText(acc.getDescription());
                }
                accountNumber.setText(acc.getDisplayAccNumber());

                // The account id is saved under KEY_PR_SELECTED_ACC_ID. Its PR account id goes
                // into the static field that onItemClick later sends with an activation request.
                new PreferenceStore(
                        AppContextHolder.getContext())
                        .putString(
                                "KEY_PR_SELECTED_ACC_ID",
                                accountRedemptions.get(0)
                                        .getAccountId());
                AccountSelectionFragmentBase.selectedPrAccountId = accountRedemptions.get(0)
                        .getPRAccountId();
            }
        } else {
            accountName.setText(Utils.getStringResource(R.string.No_Account));
            accountNumber.setVisibility(View.GONE);

        }
    }


    public final void loadData() {

        AppSession appSession = AppSession.getInstance();

        PRUserOffersDataContainer offers = (PRUserOffersDataContainer) appSession
                .getDataContainer(PRUserOffersDataContainer.class.getName());
        // The error dialog is shown when the offers container is missing. Confirming it raises
        // DialogConfirmationEvent, which
        // sends the user home.
        if (offers == null) {
            // The layout is hidden and nothing is linked, so accountRedemptions keeps any earlier
            // value and the sort below still runs on it.
            rootView.setVisibility(View.GONE);
            ConfirmationDialogFragment cf = ConfirmationDialogFragment
                    .newInstanceWithIcon(
                            Utils.getStringResource(R.string.AlertTitle_BackendServerError),
                            -1,
                            Utils.getStringResource(R.string.AlertMessage_BackendServerError),
                            new DialogConfirmationEvent());

            cf.show(getActivity().getSupportFragmentManager(), this.getClass().getName());
        } else {
            // link offers with account details
            List<AccountOfferRedemption> offerRedemptions = offers.getList();
            // If the container holds no list, accountRedemptions is left unchanged. Precondition:
            // AccountDetailsDataContainer must be stored in AppSession whenever the offers
            // container is, because its list is read directly.
            if (offerRedemptions != null) {
                accountRedemptions = linkAccounts(offerRedemptions,
                        ((AccountDetailsDataContainer) appSession
                                .getDataContainer(AccountDetailsDataContainer.class.getName()))
                                .getList());
            }
        }
        // sort account offers list
        if (accountRedemptions != null) {
            // Uses the natural ordering of AccountOfferRedemption. Every index kept elsewhere,
            // such as selectedAccountIndex and spinner positions, refers to this sorted order.
            Collections.sort(accountRedemptions);
        }
    }


    /**
     * Configure the account spinner
     */
    public void setupAccountSpinner() {
        PRSpinner spinner = findView(R.id.spinner_pr_account);
        spinner.setShowCancelButton(true);
        spinner.setActivity(getActivity());

        TextView emptyView = new TextView(context);
        emptyView.setText(Utils.getStringResource(R.string.No_Account));
        spinner.setEmptyView(emptyView);

        // A null list counts as zero accounts. Two or more accounts get the spinner; zero or one
        // get the fixed account bar.
        int totalAccounts = (accountRedemptions == null) ? 0
                : accountRedemptions.size();
        if (totalAccounts > 1) {
            showAccountSpinner();
        } else {
            showSingleAccount();
        }
    }

    public final void showOffers(boolean isAccountChanged) {

        // A reset is requested when the user switched accounts, before a new adapter instance is
        // fetched below.
        if (isAccountChanged) {
            OfferRedemptionAdapter.reset();
        }
        ListView offerListView = findView(R.id.offerlist);
        int indexOfBestAccount = selectAccountIndex(accountRedemptions);
        selectedAccountIndex = indexOfBestAccount;
        offerRedemptions = getOffersForAccount(indexOfBestAccount);

        // The first call in an uninitialized AppSession clears markServedSent, so even a restored
        // true flag lets the request go out again. The session is then marked initialized.
        if (AppSession.getInstance().isInitialized() == false) {
            markServedSent = false;
            AppSession.getInstance().setInitialized(true);
        }

        // Needs both the redemption list and offers for the chosen account. The request carries
        // the account redemption's id and the whole offer list, and pendingRequestType records its
        // type for onNotificationPending.
        if (!markServedSent && accountRedemptions != null
                && offerRedemptions != null) {
            // The mark as served request is sent once per app session;
            // the saved instance state keeps it from being sent again
            // when the fragment is recreated
            Utils.logDebug("PROffers", "Make PR markasServed request");
            markServedSent = true;
            PRMarkOfferServedInfoObj prMarkOfferObj = new PRMarkOfferServedInfoObj();
            prMarkOfferObj
                    .setAccountId(accountRedemptions.get(selectedAccountIndex)
                            .getId());
            prMarkOfferObj.setOffers(offerRedemptions);
            sendRequest(prMarkOfferObj, true);
            pendingRequestType = prMarkOfferObj.getRequestType();
        }
        // add header and footer to the list
        addListHeaderAndFooter();
        setSortBarVisible(true);
        // update redemption amount
        float totalRedemptionAmount = calculateRedeemedTotal(indexOfBestAccount);
        setButtonBarVisible(false);
        // There are three outcomes. Offers present fill the list and announce the item count as
        // its content description. No offers with a zero total hide the button bar and show the
        // plain empty state. No offers with a nonzero total show the description variant, which
        // also disables the sort bar.
        if (offerRedemptions != null && offerRedemptions.size() > 0) {
            offerAdapter = OfferRedemptionAdapter.getInstance(context,
                    0,
                    0, offerRedemptions);
            offerListView.setAdapter(offerAdapter);
            offerListView.setContentDescription(Utils.getStringResource
                    (R.string.showing_total_items) + offerAdapter.getCount());
            offerListView.setOnItemClickListener(this);
        } else if (totalRedemptionAmount == 0) {
            // show empty state
            setButtonBarVisible(true);
            showEmptyState(false);
        } else {
            showEmptyState(true);
        }
    }

    public final void init() {
        // Order matters here. loadData fills accountRedemptions, and showOffers then creates
        // offerAdapter. setupSortClick wires the sort bar and the account views, and only after
        // that can the saved sort index reorder the adapter.
        loadData();
        setDisplayMode(0);
        // list all offers
        showOffers(false);

        setupSortClick();

        // apply sort option saved in preferences
        applySortOption(null,
                PreferencesHelper.getInt("LIST_SELECTED_INDEX"));

        // Restores the static listPosition, which onActivityCreated has already reset to 0 unless
        // the intent asked to retain it.
        ListView offerListView = findView(R.id.offerlist);
        offerListView.setSelection(listPosition);
    }

    public final void showAccountSpinner() {
        PRSpinner accountSpinner = findView(R.id.spinner_pr_account);

        // Sorted again so spinner rows follow the same order as the indices used by showOffers.
        Collections.sort(accountRedemptions);
        final AccountOfferRedemptionAdapter adapter = new AccountOfferRedemptionAdapter(context,
                accountRedemptions);

        // The chosen index sets the static selection and is passed to setTextSize. setSelectable
        // starts from the current sortFlag.
        int indexOfBestAccount = selectAccountIndex(accountRedemptions);
        selectedAccountIndex = indexOfBestAccount;
        adapter.setTextSize(indexOfBestAccount);
        adapter.setSelectable(sortFlag);
        AccountSelectionListener accountSelectionListener = new AccountSelectionListener() {
            @Override
            public void onAccountSelected(int position) {
                // A pick is stored in three places: the static index, preferences under
                // KEY_PR_SELECTED_ACC_ID, and the static PR account id. sortFlag then turns true,
                // the list is rebuilt with the adapter reset, and the saved sort option is applied
                // again so the new offers follow it.
                setSelectedAccountIndex(position);
                // Store selected account ID
                new PreferenceStore(AppContextHolder.getContext())
                        .putString(
                                "KEY_PR_SELECTED_ACC_ID",
                                accountRedemptions.get(position)
                                        .getAccountId());
                AccountSelectionFragmentBase.selectedPrAccountId = accountRedemptions.get(position)
                        .getPRAccountId();
                setSortFlag(PRListFragment.this, true);
                adapter.setTextSize(getSelectedAccountIndex());
                adapter.setSelectable(getSortFlag(PRListFragment.this));
                refreshOffers(PRListFragment.this, true);
                applySortOptionFrom(PRListFragment.this, null,
                        PreferencesHelper
                                .getInt("LIST_SELECTED_INDEX"));
            }
        };

        // The same listener is given to both the spinner and its adapter, so a pick through either
        // runs the same update.
        accountSpinner.setSpinnerSelectionListener(accountSelectionListener);
        adapter.setListener(accountSelectionListener);
        accountSpinner.setAdapter(adapter);
    }


    /**
     * Updates the footer visible state based on the current device orientation.
     */
    public final void updateFooterVisibility() {
        if (footerView != null) {
            // Hides the footer in landscape and shows it in portrait. addListHeaderAndFooter calls
            // this right after adding the footer.
            if (Utils.isLandscape()) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }


    public final void addListHeaderAndFooter() {
        // Add list Header and Footer
        ListView offerListView = findView(R.id.offerlist);
        // showOffers runs on every account change, so these count checks stop a second header or
        // footer from being stacked. The header is added non-selectable and takes list position 0,
        // which onItemClick skips.
        if (offerListView.getHeaderViewsCount() == 0) {
            offerListView
                    .addHeaderView(
                            (RelativeLayout) LayoutInflater.from(context)
                                    .inflate(
                                            R.layout.pr_list_header_layout,
                                            null),
                            null, false);
        }

        if (offerListView.getFooterViewsCount() == 0) {
            footerView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.list_footer, null);
            offerListView.addFooterView(footerView, null, false);
            updateFooterVisibility();
        }
    }

    public final void applySortOption(final SortByAdapter adapter, int newValue) {
        String[] sortList = this.getResources().getStringArray(R.array.pr_sort_option);
        TextView sortByBarText = findView(R.id.txt_sort_opt);
        // Labels use "~" where a space is shown, so "A~B" displays as "A B". newValue must be a
        // valid index into the array, otherwise this throws ArrayIndexOutOfBoundsException.
        sortByBarText.setText((sortList[newValue]).replace("~", " "));

        TextView sortByview = findView(R.id.txt_sort);
        sortByview.setText((sortList[newValue]).replace("~", " "));
        // save sort option selection
        PreferencesHelper.putInt("LIST_SELECTED_INDEX", newValue);
        // Only the sort dialog passes its adapter, which is refreshed for the new choice. init and
        // the spinner listener pass null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Reordering runs last and needs offerAdapter. Before showOffers has created one, it does
        // nothing.
        onSortOptionChanged(newValue);
    }

    public final float calculateRedeemedTotal(int position) {
        // The total is built from getRedemptionList of the account at position, not from its offer
        // list. Each amount string is trimmed and parsed as a float. It is added only when its
        // "yyyy-MM-dd" paid date parses and the absolute month difference to now is below 2.
        // Example: "12.50" paid this month plus "8" reported three months back gives 12.5. Entries
        // with unparseable dates are logged and skipped. With no account redemptions, the label is
        // untouched and 0 is returned.
        float totalRedemptionAmount = 0;
        Date currentDate = new Date();
        if (accountRedemptions != null && accountRedemptions.size() > 0) {
            List<OfferRedemption> offerList = accountRedemptions.get(
                    position).getRedemptionList();
            if (offerList != null) {
                for (OfferRedemption offerRedemption : offerList) {
                    List<RedemptionInfo> _data = offerRedemption
                            .getRedemptionInfo();
                    if (_data == null) {
                        continue;
                    }
                    for (RedemptionInfo info : _data) {
                        float redeemAmt = Float.parseFloat(info
                                .getRedeemedAmount().trim());
                        try {
                            Date paidDate = DateTimeUtils.parseOffsetDate(
                                    info.getPaidDate(),
                                    "yyyy-MM-dd");
                            int monthDiff = Math.abs(DateTimeUtils
                                    .monthsBetween(paidDate, currentDate));
                            if (monthDiff < 2) {
                                totalRedemptionAmount += redeemAmt;
                            }
                        } catch (ParseException e) {
                            Utils.logDebug("PurchaseRewardListActivity", "Date parse error");
                        }

                    }
                }


            }
            // set redemption amount
            accountRedemptions.get(position).setTotalRedemptionAmount(
                    totalRedemptionAmount);
            // update redemption amount on UI
            TextView red_amt_text = findView(R.id.txt_pr_amount);
            red_amt_text.setText(Utils.formatCurrency(totalRedemptionAmount
                    + ""));
        }
        return totalRedemptionAmount;
    }

    @Override
    public void onNotificationPending() {
        // The pending type alone decides the action. For 1021, the OfferRedemption container that
        // onItemClick stored is marked on-card, stored again, and its detail is opened. For 1055,
        // the result is only logged. Any value is reset to -1 afterwards so a later notification
        // does not repeat the action.
        if (pendingRequestType == 1021) {
            AppSession appSession = AppSession.getInstance();
            OfferRedemption selectedOffer = (OfferRedemption) appSession
                    .getDataContainer(OfferRedemption.class.getName());
            selectedOffer.setOfferStatus(OfferRedemption.OFFER_STATUS_ON_CARD);
            appSession.storeDataContainer(selectedOffer);
            openOfferDetail();

        } else if (pendingRequestType == 1055) {
            Utils.logDebug("PRMarkOfferServedResponse", " is good");
        }
        pendingRequestType = -1;
    }

    public final void setupSortClick() {
        // Tapping the enabled sort bar opens dialog 2001 through showDialogById. Account views are
        // then set up, because init reaches them only through this method.
        View sortByLayout = findView(R.id.sortby_layout);
        sortByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRListFragment.this.showDialogById(2001);
            }
        });
        setupAccountSpinner();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivityIntent();
        // A launch carrying "retainposition" keeps the last tapped row for init to scroll to. Any
        // other launch starts at the top.
        if (!intent.hasExtra("retainposition")) {
            listPosition = 0;
        }

        init();
    }

    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        // Runs when the backend error dialog from loadData is confirmed. Events arrive only
        // between onResume and onPause, while the fragment is registered on the bus. The host
        // activity is finished after routing home.
        HomeNavigation.routeToHome(pendingAction, getActivity(), null);
        finishActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.purchase_reward_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        ((PRSpinner) findView(R.id.spinner_pr_account)).setActivity(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // Position 0 is the header added by addListHeaderAndFooter. Positions at or beyond the
        // adapter count are ignored as well.
        if (position == 0 || position >= a.getCount()) {
            // do nothing for footer and header
            return;
        }
        // keep the screen position
        listPosition = position;
        // find the pr identifier
        OfferRedemption selectedOffer = (OfferRedemption) a
                .getItemAtPosition(listPosition);
        // Stored so that onNotificationPending can read the same offer back from AppSession by its
        // class name.
        AppSession.getInstance().storeDataContainer(selectedOffer);

        // A new offer is activated first. An analytics event is tracked, and a delayed request
        // carries the offer id and the PR account id. The detail opens only once
        // onNotificationPending sees the pending type. Other statuses open the detail at once.
        if (selectedOffer.getOfferStatus() == OfferRedemption.OFFER_STATUS_NEW) {
            AnalyticsTracker
                    .trackEvent(IfsAppEvent.PR_OFFER_ENABLED);
            PRActivateOfferInfoObj prActivateOfferJSON = new PRActivateOfferInfoObj();
            prActivateOfferJSON.setOfferId(selectedOffer.getId());
            prActivateOfferJSON.setAccountId(AccountSelectionFragmentBase.selectedPrAccountId);
            sendRequestWithDelay(prActivateOfferJSON);
            pendingRequestType = prActivateOfferJSON.getRequestType();
        } else {
            openOfferDetail();
        }
        // offerAdapter exists whenever this runs, because the empty state removes the item click
        // listener.
        offerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        // The bus registration is undone in onPause. Each resume also clears the purchase-rewards
        // enabled flag, records a prompt date and marks the feature known.
        Utils.getEventBus().register(this);
        super.onResume();
        PurchaseRewardsUtils.setPurchaseRewardsEnabled(false);
        PurchaseRewardsUtils.registerPromptDate();
        Utils.markFeatureKnown("purchase_reward_feature");
    }

    /**
     * Show empty state for PRList
     *
     * @param showDescription true to show the no-offer description and disable the sort bar
     */
    public final void showEmptyState(boolean showDescription) {
        ListView list = findView(R.id.offerlist);
        // The list shows a single no-offers entry through NoDataAdapter with the chosen layout.
        // With showDescription, the description layout is used and the sort bar is disabled.
        // Otherwise the footer-style layout also gets a header text. Both summary strings are
        // formatted with the card type name.
        List<String> listEntries = new ArrayList<String>();
        listEntries.add(context.getResources().getString(R.string.no_offers));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        String summaryText = "";
        if (showDescription) {
            view = inflater.inflate(R.layout.pr_no_offer_description, null);
            summaryText = Utils.getFormattedString(R.string.no_offer_description,
                    Utils.getStringResource(R.string.card_type));
            setSortBarVisible(false);
        } else {

            view = inflater.inflate(R.layout.pr_list_footer_layout, null);
            summaryText = Utils.getFormattedString(R.string.no_pr_detail,
                    Utils.getStringResource(R.string.card_type),
                    Utils.getStringResource(R.string.card_type));
            TextView headerText = view.findViewById(R.id.txt_pr_header_one);
            headerText.setText(Utils.getFormattedString(R.string.no_pr_header_one,
                    Utils.getStringResource(R.string.card_type)));
        }

        NoDataAdapter offersAdapter = new NoDataAdapter(context, view, listEntries);
        list.setAdapter(offersAdapter);
        // With no item listener, taps on the placeholder never reach onItemClick, which casts rows
        // to OfferRedemption.
        list.setOnItemClickListener(null);
        // Both layouts must contain textView_HowToGetOffersBody, since the summary is set on it in
        // either branch.
        TextView summaryTextView = (TextView) view
                .findViewById(R.id.textView_HowToGetOffersBody);
        summaryTextView.setText(summaryText);

    }


    /**
     * Move the offer on card to top of list
     */
    public final void moveOnCardToTop(boolean sortByDate) {
        // The base order is expiry date when sortByDate is true, and merchant name otherwise.
        if (sortByDate) {
            sortByDate(false);
        } else {
            sortByMerchant();
        }
        // The loop scans from the end and moves each on-card offer to index 0. It then bumps i so
        // the next check lands on the item that shifted into that slot, and grows j so the scan
        // stops before the moved block. Example: [A(on), B, C(on), D] becomes [C, A, B, D], then
        // [A, C, B, D]. On-card offers lead in their sorted order and the rest keep theirs.
        for (int i = offerAdapter.getCount() - 1, j = 0; i >= j; i--) {
            if (i <= offerAdapter.getCount() - 1) {
                OfferRedemption offerRedemption = (OfferRedemption) offerAdapter
                        .getItem(i);
                if (offerRedemption.getOfferStatus() == OfferRedemption.OFFER_STATUS_ON_CARD) {
                    offerAdapter.remove(offerRedemption);
                    offerAdapter.insert(offerRedemption, 0);
                    i++;
                    j++;
                }
            }
        }
    }

    public final void sortByMerchant() {
        // Merchant names are compared ignoring case. If either name is null, the pair counts as
        // equal.
        offerAdapter.sort(new Comparator<OfferRedemption>() {
            @Override
            public int compare(OfferRedemption lhs, OfferRedemption rhs) {
                if (lhs.getMerchantName() != null
                        && rhs.getMerchantName() != null)
                    return lhs.getMerchantName().compareToIgnoreCase(
                            rhs.getMerchantName());
                else
                    return 0;
            }
        });
    }

    public final void sortByDate(final boolean received) {
        sortByMerchant();
        // Merchant order is applied first, then dates set the final order. With received true,
        // received dates sort ascending; otherwise expiry dates do. Both are parsed as ISO dates.
        offerAdapter.sort(new Comparator<OfferRedemption>() {
            @Override
            public int compare(OfferRedemption lhs, OfferRedemption rhs) {
                Date l = null, r = null;
                if (received) {
                    l = DateTimeUtils.parseIsoDate(lhs.getReceivedDate());
                    r = DateTimeUtils.parseIsoDate(rhs.getReceivedDate());
                } else {
                    l = DateTimeUtils.parseIsoDate(lhs.getExpiryDate());
                    r = DateTimeUtils.parseIsoDate(rhs.getExpiryDate());
                }

                return l.compareTo(r);
            }
        });
    }

    public final void onSortOptionChanged(int newValue) {
        if (offerAdapter != null) {
            // Cases map to the sort dialog rows: 0 is received date, 1 is on-card first over
            // merchant order, 2 is on-card first over expiry order, 3 is expiry date and 4 is
            // merchant name. Any other value leaves the order as it is.
            switch (newValue) {
                case 0:
                    sortByDate(true);
                    break;
                case 1:
                    moveOnCardToTop(false);
                    break;
                case 2:
                    moveOnCardToTop(true);
                    break;
                case 3:
                    sortByDate(false);
                    break;
                case 4:
                    sortByMerchant();
                    break;
                default:
                    break;
            }
            offerAdapter.notifyDataSetChanged();
        }
    }

    public final void openOfferDetail() {
        Intent intent = new Intent(context, PROfferDetailActivity.class);
        // The static listPosition is passed under "key", and the host activity is finished once
        // the detail screen starts.
        intent.putExtra("key", listPosition);
        startActivity(intent);
        finishActivity();
    }


    /**
     * These static helpers take the fragment explicitly and forward to its fields or methods. The
     * spinner listener and the sort dialog call them with PRListFragment.this.
     */
    public static boolean getSortFlag(PRListFragment prListFragment) {
        return prListFragment.sortFlag;
    }

    public static boolean setSortFlag(PRListFragment prListFragment, boolean status) {
        prListFragment.sortFlag = status;
        return prListFragment.sortFlag;
    }

    /**
     * Returns the list untyped, so callers must cast its elements to AccountOfferRedemption.
     */
    public static List getAccountRedemptions(PRListFragment prListFragment) {
        return prListFragment.accountRedemptions;
    }

    /**
     * true resets the offer adapter before the list is rebuilt.
     */
    public static void refreshOffers(PRListFragment prListFragment, boolean status) {
        prListFragment.showOffers(status);
    }

    public static void applySortOptionFrom(PRListFragment prListFragment, SortByAdapter adapter, int value) {
        prListFragment.applySortOption(adapter, value);
    }

}
