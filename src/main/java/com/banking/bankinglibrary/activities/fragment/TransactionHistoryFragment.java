/*
 * Shows a paged, filterable transaction history for one account, backed by the shared
 * TransactionHistoryHandler. onCreate restores the account from saved state or arguments.
 * onCreateView binds the toolbar, list and search view and ends in setAccount, which resets state
 * on an account change, binds the handler and runs init(). Scrolling to the end calls
 * loadNextPage(), which sends either an Epoxy TransactionHistoryRequest or a base-class request.
 * Responses come back through onTransactionsLoaded and onNotificationPending, and
 * processLoadedData merges them and then either refreshes or fetches more. Search text flows
 * through SearchQueryListener into applyFilter, while failed load-more requests (request type
 * 1003) are rolled back quietly in shouldShowError.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.adapters.HistoryAdapter;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.TransactionHistoryContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyTransactionHistoryResponse;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.bankinglibrary.model.request.beans.TransactionHistoryInfoObj;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.TransactionHistoryRequest;
import com.banking.core.models.response.AccountTransactionsModel;
import com.banking.core.models.response.ErrorResponse;
import com.google.android.material.appbar.AppBarLayout;

import search.SearchCallbacks;

import app.session.AppSession;

import theme.ThemeColors;

import analytics.AnalyticsTracker;

import fonts.FontLoader;

import accounts.notifications.AccountHelper;
import accounts.notifications.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionHistoryFragment extends BankingBaseFragment
        implements SearchCallbacks, TransactionHistoryRequest.Listener {

    /**
     * Passed into each new HistoryAdapter. setAccountClickListener does not update an adapter that
     * already exists, so set the listener before the adapter is built.
     */
    public interface AccountClickListener {
        void onAccountClick(Account account);
    }

    public RecyclerView transactionRecyclerView;
    public HistoryAdapter historyAdapter;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * canLoadMore stops the scroll listener from re-entering loadNextPage. isCompactLayout is
     * recomputed in onCreate. searchActive controls the search view's visibility in the wide
     * layout.
     */
    public boolean canLoadMore = true, detailsShown, isCompactLayout = true, searchActive;
    public TextView noResultView, toolbarTitle;
    public View noResultLayout,noResultSeparator;
    public String errorText;
    public SearchView searchView;
    public Account account;
    public ImageView logoutIcon;
    public AccountClickListener accountClickListener;
    /**
     * Assigned in onCreateView; the scroll listener loads pages only through this reference.
     */
    public TransactionHistoryFragment thisFragment;
    public SearchQueryHandler searchHandler;
    /**
     * Holds a query that arrived while no search view was set; setSearchView replays it through
     * the handler and applySearchQuery clears it.
     */
    public String pendingQuery;
    /**
     * Non-zero means the last load-more request failed. It is set only in handleErrorMessage for
     * request type 1003, and while it is non-zero refreshHistoryView shows getErrorMessage()
     * instead of the list.
     */
    public int errorCode;

    /**
     * Listens to queries on the SearchView
     */
    public static class SearchQueryListener implements SearchView.OnQueryTextListener {
        /**
         * A weak reference, so the SearchView holding this listener does not keep the fragment
         * alive; once it has been collected, events are dropped.
         */
        public final WeakReference<SearchCallbacks> fragment;

        public SearchQueryListener(SearchCallbacks fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            SearchCallbacks callbacks = fragment.get();
            if (callbacks != null) {
                callbacks.onSearchSubmitted(query);
            }
            // Returning false keeps the SearchView's default handling after the callback runs.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            SearchCallbacks callbacks = fragment.get();
            if (callbacks != null) {
                callbacks.onSearchTextChanged(query);
            }
            return false;
        }
    }

    /**
     * Applies a posted search query on the main thread
     */
    public static class SearchQueryHandler extends Handler {
        public final WeakReference<SearchCallbacks> fragment;

        public SearchQueryHandler(SearchCallbacks fragment) {
            // Bound to the main looper, so applySearchQuery touches the views on the UI thread
            // whichever thread sent the message.
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchCallbacks callbacks = fragment.get();
            if (null == callbacks)
                return;

            // what == 1 is the only message handled; sendSearchQuery posts it, and
            // onSearchTextChanged and onDestroy remove pending copies.
            if (1 == msg.what) {
                Bundle bundle = msg.getData();
                callbacks.applySearchQuery(bundle.getString("TRANSACTION_SEARCH_QUERY"), true);
            }
        }
    }

    private static final String DETAILS_SHOW_KEY = "DETAILS_SHOW_KEY";
    private static final String ERROR_CODE_KEY = "ERROR_CODE_KEY";
    private static final String ERROR_TEXT_KEY = "ERROR_TEXT_KEY";
    private static final String TRANSACTION_SEARCH_QUERY = "TRANSACTION_SEARCH_QUERY";

    /**
     * Passed to executeCommand as the request type. shouldShowError and handleErrorMessage compare
     * AppSession's current request type with it to recognise load-more failures.
     */
    private static final int ERROR_CODE_TRANSACTION_HISTORY_LOAD_MORE = 1003;

    public final SearchView.OnCloseListener onCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            applyFilter(null);
            if (isCompactLayout) {
                logoutIcon.setVisibility(View.VISIBLE);
                toolbarTitle.setVisibility(View.VISIBLE);
            }
            // In the compact layout false is returned, so the SearchView collapses as usual. In
            // the wide layout true consumes the close, so the view stays open. The filter is
            // cleared in both cases.
            return !isCompactLayout;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorCode = 0;
        errorText = null;

        Configuration configuration=getResources().getConfiguration();
        int smallestWidth=configuration.smallestScreenWidthDp;

        // compact layout on phones, and on small tablets in portrait mode
        isCompactLayout = smallestWidth < 720 && (smallestWidth < 600 || configuration.orientation != Configuration.ORIENTATION_LANDSCAPE);

        // Saved state wins over arguments, so the IS_ACCOUNT_CLICKED message appears only on a
        // fresh creation, not on recreation.
        if(savedInstanceState !=null) {
            detailsShown = savedInstanceState.getBoolean(DETAILS_SHOW_KEY);
            errorCode = savedInstanceState.getInt(ERROR_CODE_KEY);
            errorText = savedInstanceState.getString(ERROR_TEXT_KEY);
            account = savedInstanceState.getParcelable ( "ACCOUNT_KEY" );
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                account = arguments.getParcelable ( "ACCOUNT_KEY" );
	            if(arguments.getBoolean ( "IS_ACCOUNT_CLICKED", false )){
		            AccountHelper.showMessage ( "history", "history" );
	            }
            }
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflaterWithFactory(inflater).inflate ( R.layout.base_transaction_history_layout,
                container, false );
        FrameLayout baseFrame = rootView.findViewById(R.id.base_transaction_frame);
        noResultView = (TextView) findView ( R.id.no_result_view );

        // The toolbar is set up only in the compact layout. Otherwise toolbarTitle and logoutIcon
        // stay null, which is why every use of them first checks isCompactLayout.
        if (isCompactLayout) {
            AppBarLayout appBarLayout = rootView.findViewById(
                    R.id.transaction_history_toolbar);
            if (appBarLayout != null) {
                Toolbar toolbar = appBarLayout.findViewById(
                        R.id.account_history_toolbar);
                if (toolbar != null) {
                    toolbar.setBackgroundColor(ThemeColors.getBackgroundColor());
                    toolbarTitle = appBarLayout.findViewById(R.id.toolbar_title);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarTitle.setTextColor(ThemeColors.getTextColor());
                    toolbarTitle.setText(R.string.Account_DetailScreen_Title);
                    logoutIcon = appBarLayout.findViewById(R.id.logout_icon);
                    logoutIcon.setColorFilter(ThemeColors.getTextColor());
                    logoutIcon.setOnClickListener(this::onLogoutClicked);
                    toolbar.setNavigationContentDescription(R.string.action_bar_up_description);
                    toolbar.setNavigationIcon(ColorConfig.tintUpIndicatorIcon(ThemeColors.getTextColor()));
                    toolbar.setNavigationOnClickListener(this::onBackClicked);
	                if ( Utils.hasAccountsFeature () ) {
		                // Pads the toolbar by half the status-bar height, only when the accounts
		                // feature is present.
		                toolbar.setPadding ( 0, Utils.getStatusBarHeight ( getHostActivity() ) / 2, 0, 0 );
	                }
                }
            }
        }


        noResultLayout = findView ( R.id.no_result_view_layout );
        // Falls back to the text view so that the visibility toggles in refreshHistoryView always
        // have a target.
        if(noResultLayout == null) noResultLayout = noResultView;
        noResultSeparator = findView(R.id.no_result_separator);

        // Created before setSearchView runs, because that method may call sendSearchQuery.
        searchHandler = new SearchQueryHandler(this);
        View inner = inflaterWithFactory(inflater).inflate ( R.layout.transaction_details_layout, container, false );
        baseFrame.addView(inner);
        transactionRecyclerView = findView(R.id.transaction_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity ());
        transactionRecyclerView.setLayoutManager(layoutManager);
        transactionRecyclerView.addOnScrollListener(scrollListener);

        thisFragment = this ;
        androidx.recyclerview.widget.DividerItemDecoration dividerItemDecoration = new androidx.recyclerview.widget.DividerItemDecoration (requireContext (),
                1);
        transactionRecyclerView.addItemDecoration ( dividerItemDecoration );

        searchView = (SearchView) findView ( R.id.transaction_search_view );
        if(searchView != null) {
            setSearchView(searchView);
        }

        // Runs last because init() and refreshHistoryView write to the views bound above.
        setAccount ( account );
        return rootView;
    }

	private void onLogoutClicked(View view){
		IfsAppEvent event = IfsAppEvent.LOGOUT_FROM_ACTIONBAR;
		AnalyticsTracker.trackEvent(event);
		FragmentActivity parentActivity = getActivity();
		// The analytics event is tracked either way; logout happens only when the host activity
		// implements IFSActivityController.
		if (parentActivity instanceof IFSActivityController){
			((IFSActivityController) parentActivity).logout();
		}
	}

    private void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * Hides the title and logout icon while the search field is open; onCloseListener shows them
     * again.
     */
    private void onSearchOpened(View view) {
        if (isCompactLayout) {
            logoutIcon.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(searchHandler!=null){
            // Drops any queued query message so nothing is applied after destruction.
            searchHandler.removeMessages(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses a search view whose query is empty whenever the screen returns.
        clearSearchIfEmpty();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(DETAILS_SHOW_KEY, detailsShown);
        // Saved so that onCreate can restore the account without arguments.
        outState.putParcelable ( "ACCOUNT_KEY",account );
        outState.putInt(ERROR_CODE_KEY,errorCode);
        outState.putString(ERROR_TEXT_KEY,errorText);
    }

    private void refreshHistoryList() {
        if(historyAdapter != null) {
            // Hides the loading footer before the adapter redraws.
            setAdapterLoading ( false );
            historyAdapter.refresh();
        }
    }

    public void setAccountClickListener(AccountClickListener listener){
        accountClickListener = listener;
    }

    @Override
    public void restartFlow() {
        super.restartApp(false);
    }

    public void refreshHistoryView() {
        TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();

        // The handler holds history. With no further pages and an empty filtered list, the "no
        // transactions" text replaces the list; otherwise the list is repopulated.
        if(historyHandler != null && historyHandler.hasHistory()) {
            boolean showSearch=historyHandler.areMoreTransactionsAvailable ();
            if(!showSearch && historyHandler.getHistoryDisplayList().isEmpty()) {
                noResultView.setText ( Utils.getStringResource ( R.string.no_transactions_found ) );
                noResultLayout.setVisibility ( View.VISIBLE );
                if(noResultSeparator!=null) noResultSeparator.setVisibility ( View.VISIBLE );
                transactionRecyclerView.setVisibility ( View.GONE );
            } else {
                populateHistoryList();
                transactionRecyclerView.setVisibility ( View.VISIBLE );
                noResultLayout.setVisibility ( View.GONE );
            }
        } else {
            // Message precedence: a recorded error, then an account with a TPV reference, then
            // disabled history. If none applies and more pages exist, the next page is requested
            // and no message is shown.
            String msg=null;
            if(errorCode != 0) {
                msg=getErrorMessage();
            } else if(AccountHelper.hasTpvReference ( account )) {
                msg=context.getResources().getString(R.string.external_broker_account_message);
                // Falls back to the default text when the broker message resource is empty.
                if(TextUtils.isEmpty(msg)) {
                    msg=context.getResources().getString(R.string.external_broker_account_message_default);
                }
            } else if(!account.isHistoryEnabled ()) {
                msg=Utils.getStringResource ( R.string.No_History );
            }
            if(msg == null) {
                if(historyHandler != null && historyHandler.areMoreTransactionsAvailable ()) {
                    loadNextPage ();
                } else {
                    msg = context.getResources().getString(R.string.No_transaction_found);
                }
            }
            transactionRecyclerView.setVisibility ( View.VISIBLE );

            if(msg != null) {
                // Each message display also queues refreshHistoryList after 1.5 seconds and turns
                // searching off.
                scheduleRefresh();
                noResultView.setText ( msg );
                noResultLayout.setVisibility ( View.VISIBLE );
                // Disable searching if there are no results
                disableSearch();
                if(noResultSeparator != null) {
                    noResultSeparator.setVisibility(View.GONE);
                }
            } else {
                noResultLayout.setVisibility ( View.GONE );
            }
        }
    }

    /**
     * Marks search active even when show is false. The wide layout always shows the field
     * expanded, while the compact layout expands it only when show is true.
     */
    public void expandSearch(boolean show) {
        searchActive = true;
        if(!isCompactLayout) {
            searchView.setIconified ( false );
            searchView.setVisibility ( View.VISIBLE );
        } else {
            searchView.setIconified ( !show );
        }
        searchView.setEnabled ( true );
        searchView.clearFocus();
    }

    public void collapseSearch() {
        // clearSearchQuery returns false when there is no search view, so expandSearch never runs
        // against a null view.
        if(clearSearchQuery()) {
            expandSearch(false);
        }
    }

    @Override
    public void applySearchQuery(String value, boolean show) {
        if (searchView != null) {
            // A non-empty query forces the field open before it is filled in.
            if(!TextUtils.isEmpty(value)) {
                searchView.setIconified(false);
            }

            if(show) {
                expandSearch(!TextUtils.isEmpty(value));
            } else {
                searchView.clearFocus();
            }
            // Only the text is set; the change still reaches onSearchTextChanged through the
            // listener and so goes into applyFilter.
            searchView.setQuery(value, false);
            pendingQuery=null;
        } else {
            // Kept until setSearchView supplies a view.
            pendingQuery=value;
        }
    }

    @Override
    public void onSearchSubmitted(String query) {
        applyFilter(query);
    }

    @Override
    public void onSearchTextChanged(String query) {
        // Cancels a queued restored query so it cannot overwrite text the user is typing.
        searchHandler.removeMessages(1);
        applyFilter(query);
    }

    @SuppressLint ( "NotifyDataSetChanged" )
    public void populateHistoryList() {
        TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();

        if(historyHandler != null) {
            List<HistoryItem> adapterItems = historyHandler.getHistoryDisplayList();
            // The adapter is built once with the current account and click listener. Later calls
            // swap its items, hide the footer and refresh it.
            if(historyAdapter==null) {
                historyAdapter=new HistoryAdapter( adapterItems, account,accountClickListener);
                transactionRecyclerView.setAdapter(historyAdapter);
                transactionRecyclerView.setContentDescription("\u00A0");
            } else {
                historyAdapter.setItems(adapterItems);
                historyAdapter.setShowFooter(false);
                historyAdapter.refresh();
            }
            // Jumps to the top unless the handler orders items in descending order.
            if (!historyHandler.isDescending()) {
                transactionRecyclerView.scrollToPosition(0);
            }
        }
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
        if(searchView != null) {
            // "search" is the value of Context.SEARCH_SERVICE.
            SearchManager searchManager = (SearchManager) getSystemService("search");
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
            this.searchView.setOnSearchClickListener(this::onSearchOpened);
            this.searchView.setOnCloseListener(onCloseListener);
            // Adds a search action key and turns off the full-screen landscape editor, keeping the
            // existing IME options.
            this.searchView.setImeOptions(this.searchView.getImeOptions()
                    | EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // The wide layout keeps the field expanded but unfocused and shows it only while
            // search is active.
            if(!isCompactLayout) {
                this.searchView.setVisibility(searchActive ? View.VISIBLE : View.GONE);
                this.searchView.setIconified(false);
                this.searchView.clearFocus();
            }
            // The replay goes through the handler, so the query is applied on a later main-thread
            // pass.
            if(!TextUtils.isEmpty(pendingQuery)) {
                sendSearchQuery(pendingQuery);
            }
        }
    }

    public void setAccountHistory(Account account) {
        TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();

        // With no handler data or data for another account, the handler is re-seeded for this
        // account and the query is cleared. For the same account, its stored filter is restored,
        // and search is shown if there is history or more pages to load.
        if(historyHandler == null || !historyHandler.matchAccountId(account.getAcctIdentifier())) {
            TransactionHistoryHandler.setAccountHistoryData(account);
            collapseSearch();
        }
        else {
            boolean showFilter = historyHandler.hasHistory() || historyHandler.areMoreTransactionsAvailable();
            applySearchQuery(historyHandler.getFilterQuery(), showFilter);
        }
    }

    public void clearSearchIfEmpty() {
        if(searchView != null) {
            // Collapses the field only when nothing has been typed.
            if(searchView.getQuery ().length() == 0) {
                searchView.setIconified ( true );
                searchView.clearFocus();
            }
        }
    }


    public void disableSearch() {
        if(clearSearchQuery()) {
            searchActive = false;
            if(!isCompactLayout) {
                searchView.setEnabled ( false );
                searchView.setVisibility ( View.GONE );
            } else {
                // Keep the search view visible in compact layout
                searchView.setEnabled ( false );
            }
        }
    }

    /**
     * Returns whether a search view exists; callers use the result to guard further access to
     * searchView.
     */
    public boolean clearSearchQuery() {
        if(searchView!=null) {
            searchView.setQuery ( null, false ); //clear filter
            return true;
        }
        return false;
    }

    public void setAdapterFilterActive(boolean isActive) {
        if(historyAdapter != null) {
            // The list header is hidden while a non-empty filter is applied.
            historyAdapter.setShowHeader(!isActive);
        }
    }

    public void applyFilter(String filter) {
        TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();

        if(historyHandler != null) {
            // The view is refreshed only when updateFilter returns true; the header state below is
            // updated in every case.
            if ( historyHandler.updateFilter(filter) ) {
                refreshHistoryView();
                if(!TextUtils.isEmpty(filter)) {
                    // Only non-empty filters mark the feature as known and send the success event.
                    Utils.markFeatureKnown ( "transactions_search_feature" );
                    AnalyticsTracker.trackEvent(IfsAppEvent.TRANSACTION_FILTER_SUCCESS);

                }
            }
        }
        setAdapterFilterActive ( !TextUtils.isEmpty(filter) );
    }

    public void loadNextPage() {
        // No paging for a null account, an account with a TPV reference, or an account with
        // history disabled. These are the same cases in which refreshHistoryView shows a message.
        if(account!=null && !AccountHelper.hasTpvReference ( account ) && account.isHistoryEnabled () ) {
            TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();

            if(historyHandler != null) {
                TransactionHistoryInfoObj next = historyHandler.getNextSetOfData ();
                if(next!=null) {
                    // The Epoxy path sends a TransactionHistoryRequest with string parameters; the
                    // other path passes the info object to sendRequest.
                    if(historyHandler.isEpoxyEnabled ()){
                        Map<String, String> params = buildPaginationParams(next);
                        loadTransactions(params);
                    } else {
                        sendRequest(next, true);
                    }
                }
            }
        }
    }

    public Map<String, String> buildPaginationParams(TransactionHistoryInfoObj next) {
        Map<String, String> params = new HashMap<>();
        // Each date is parsed as yyyy-MM-dd and rewritten as yyyy-MM-dd HH:mm:ss. A null date
        // leaves its key out, while accountId and locationId are always put, even when null.
        if(next.getStartDate() != null)
            params.put("dateRangeStart" , DateTimeUtils.formatDate(DateTimeUtils.parsePatternDate(next.getStartDate(),"yyyy-MM-dd"), "yyyy-MM-dd HH:mm:ss") );
        if(next.getEndDate() != null)
            params.put("dateRangeEnd" , DateTimeUtils.formatDate(DateTimeUtils.parsePatternDate(next.getEndDate(),"yyyy-MM-dd"), "yyyy-MM-dd HH:mm:ss"));
        params.put("accountId", next.getAccountId());
        params.put("locationId", next.getFiCustomerId());
        return params;
    }

    public void setAdapterLoading(boolean isLoadingVisible) {
        if(historyAdapter != null) {
            historyAdapter.setShowFooter(isLoadingVisible);
        }
    }

    // Loads the next page once the list is scrolled to its end
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: 10 rows on screen, first visible position 40 and 50 items in total gives 10
            // + 40 >= 50, so a page load starts.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int pastVisibleItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            if (canLoadMore) {
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    // Cleared during the call so it cannot be re-entered, then set again once
                    // loadNextPage returns.
                    canLoadMore = false;
                    if(thisFragment!= null) {
                        thisFragment.loadNextPage();
                        canLoadMore = true;
                    }
                }
            }
        }
    };

    public void sendSearchQuery(String query) {
        // The what value and the bundle key must match the ones SearchQueryHandler reads.
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString(TRANSACTION_SEARCH_QUERY, query);
        msg.setData(bundle);
        searchHandler.sendMessage(msg);
    }

    public final void init() {
        //restore history list
        if(historyAdapter == null) {
            // Builds the adapter only if none exists, for example after resetHistoryState.
            populateHistoryList();
        }

        if(noResultView != null) {
            Typeface typeface = FontLoader.getTypeface ( context, 13 );
            noResultView.setTypeface ( typeface );
        }

        if(noResultSeparator != null) {
            noResultSeparator.setVisibility(View.VISIBLE);
        }
        setDisplayMode(0);
        // Runs after the list is populated so the visibility decisions see the current handler
        // data.
        refreshHistoryView();
    }

    public String getCurrentAccountId() {
        TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();

        return (historyHandler != null) ? historyHandler.getAccountId() : null;
    }

    public void scheduleRefresh() {
        // After 1.5 seconds the footer is hidden and the adapter is refreshed; the callback is
        // dropped if the adapter is still null then.
        transactionRecyclerView.postDelayed(this::refreshHistoryList, 1500);
    }

    public void resetHistoryState() {
        // A null adapter makes the next populateHistoryList build a new one with the current
        // account and listener.
        historyAdapter = null;

        // Reset the control values
        detailsShown = false;
        errorCode = 0;
        errorText = null;
    }

    public String getErrorMessage() {
        // Shows the recorded server text if there is any, otherwise the generic no-history string.
        return !TextUtils.isEmpty(errorText) ? errorText :
                context.getResources().getString ( R.string.No_History );
    }

    public void setAccount(Account account) {
        this.account = account;
        if(account != null) {

            // A null current id never equals the identifier, so history without a handler always
            // starts from a reset.
            if(!account.getAcctIdentifier().equals(getCurrentAccountId())) {
                resetHistoryState();
            }

            setAccountHistory(account);
            init();
        }
    }

    @Override
    public void onNotificationPending() {
        processLoadedData();
    }

    public void processLoadedData() {
        TransactionHistoryContainer container;
        TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();
        boolean reload=false;
        boolean hasMore=false;
        // The data container is chosen by the Epoxy flag. Data is merged only if its account id
        // matches, so a response for another account is ignored, but hasMore is still read from
        // the handler.
        if(historyHandler!=null) {
            if(historyHandler.isEpoxyEnabled ()) {
                EpoxyTransactionHistoryResponse data =  AppSession.getInstance().getDataContainer(
                        EpoxyTransactionHistoryResponse.class.getName());
                if(data != null) {
                    if ( historyHandler.matchAccountId ( data.getAccountId() ) ) {
                        reload=historyHandler.onNextSetOfData ( data );
                    }
                    hasMore=historyHandler.areMoreTransactionsAvailable();
                }
            } else {
                container = (TransactionHistoryContainer) AppSession.getInstance().getDataContainer(
                        TransactionHistoryContainer.class.getName());
                if(container != null) {
                    if ( historyHandler.matchAccountId ( container.getAccountId() ) ) {
                        reload=historyHandler.onNextSetOfData ( container );
                    }
                    hasMore=historyHandler.areMoreTransactionsAvailable();
                }
            }
        }
        // The footer is shown first. Then either merged data is redrawn, or the next page is
        // fetched, or the view is refreshed and the footer hidden.
        setAdapterLoading ( true);
        if(reload) {
            refreshHistoryView();
        } else if(hasMore) {
            loadNextPage();
        } else {
            refreshHistoryView();
            if(historyAdapter != null) {
                historyAdapter.setShowFooter(false);
            }
        }
    }

    @Override
    public boolean shouldShowError() {
        // Handles only failed load-more requests: the handler's paging is rolled back and the
        // error fields are cleared when the container belongs to this account, then the list is
        // redrawn.
        if(AppSession.getInstance().getRequestType() == ERROR_CODE_TRANSACTION_HISTORY_LOAD_MORE) {
            TransactionHistoryContainer container = AppSession.getInstance().getDataContainer(
                    TransactionHistoryContainer.class.getName());
            if(container != null) {
                TransactionHistoryHandler historyHandler = TransactionHistoryHandler.getAccountHistoryData();
                if(historyHandler != null && historyHandler.matchAccountId(container.getAccountId())) {
                    historyHandler.rollback();
                    errorCode = 0;
                    errorText = null;
                }
            }
            setAdapterLoading ( true );
            if(historyAdapter != null) {
                historyAdapter.refresh();
            }
            refreshHistoryView();
        }
        // Don't show any error message to the user
        return false;
    }

    @Override
    public void onTransactionsLoaded(AccountTransactionsModel data) {
        if(data !=null) {
	        // The result is converted to an Epoxy response and stored in AppSession, where
	        // processLoadedData looks for that type.
	        EpoxyTransactionHistoryResponse model = TransactionHistoryHandler.getEpoxyTransactionHistoryResponse ( data );
	        AppSession.getInstance ().storeDataContainer ( model );
	        restartFlow();
        }
    }

    public void loadTransactions(Map<String, String> params) {
        // This fragment is the request's listener, so results arrive in onTransactionsLoaded and
        // failures in onErrorResponse.
        TransactionHistoryRequest request = new TransactionHistoryRequest(requireContext(), params, this);
        executeCommand(request, R.string.Loading_Transaction_Message,
                ERROR_CODE_TRANSACTION_HISTORY_LOAD_MORE);
    }

    @Override
    public void handleErrorMessage(Message msg) {
        if(AppSession.getInstance().getRequestType() == ERROR_CODE_TRANSACTION_HISTORY_LOAD_MORE) {
            // arg1 is recorded only for the load-more request type; the base class still handles
            // the message.
            errorCode = msg.arg1;
        }
        super.handleErrorMessage(msg);
    }

    @Override
    public void onErrorResponse(ErrorResponse error){
        handleErrorResponse(error, "Transaction History Error");
    }

    @Override
    public void showErrorState(String message, int index) {
        // The message text is kept only when a load-more error code was recorded; getErrorMessage
        // then shows it.
        if(errorCode > 0) {
            errorText = message;
        }
        super.showErrorState(message, index);
    }
}
