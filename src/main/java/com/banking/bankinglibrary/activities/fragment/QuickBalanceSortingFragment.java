package com.banking.bankinglibrary.activities.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ReturnType;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.adapters.WearBalanceAdapter;
import com.banking.bankinglibrary.components.SwipeDragCallback;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;

import di.com.commonmodule.datacontainers.WearBalance;

import events.SortingDisabledEvent;

import fonts.FontLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the account order and allows reordering by drag in edit mode. The order is saved when edit
 * mode ends with changes. The load, edit and save state survives recreation through the saved
 * instance state.
 */
public class QuickBalanceSortingFragment extends BankingBaseFragment {
    private RecyclerView sortingList;
    private View noAccountsLabel;
    private TextView noAccountsText;
    
    private WearBalanceAdapter adapter;
    private ItemTouchHelper touchHelper;
    
    /**
     * Load state of the account data: 0 = not loaded, 1 = loading, 2 = loaded.
     */
    int loadState = 0;
    
    /**
     * Flag to reflect in-adapter edit mode for the order.
     */
    private boolean editMode = false;
    /**
     * Flag to track if the order was modified and not yet saved.
     */
    private boolean dataChanged = false;
    /**
     * Flag to track if a save of the order is in progress.
     */
    private boolean waitingSave = false;
    /**
     * Flag to track if the sorting operation is disabled.
     */
    private boolean sortingDisabled = false;
    
    /**
     * Listener of the request call from the API.
     * <br><br>
     * The class has a weak reference to the owner instance. If no reference to
     * the owner exists, the functions will not have any effect.
     */
    public static class SortingCallback implements QuickBalanceHelper.BalancesCallback, QuickBalanceHelper.ErrorCallback {
        /**
         * A weak reference, so a pending request doesn't keep the fragment alive. Results that
         * arrive after it is collected are dropped.
         */
        private WeakReference<QuickBalanceSortingFragment> fragmentRef;
        
        public SortingCallback(QuickBalanceSortingFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Called when the save request finishes.
         */
        @Override
        public void onError(ApigeeConnection.ErrorType errorType) {
            QuickBalanceSortingFragment fragment = fragmentRef.get();
            if(fragment != null){
                // This path also carries success, as ErrorType.SUCCESS.
                fragment.onSaveResult(errorType);
            }
        }
    
        /**
         * Called when the account data request finishes.
         */
        @Override
        public void onResult(ErrorType errorType, List<WearBalance> result) {
            QuickBalanceSortingFragment fragment = fragmentRef.get();
            if(fragment != null){
                fragment.onDataLoaded(errorType, result);
            }
        }
    }
    
    /**
     * Disables the edit mode if it is active.
     */
    private void updateEditMode(){
        if(editMode){
            disableEditMode();
        }
    }
    
    /**
     * Called when the save operation finishes.
     */
    private void onSaveResult(ErrorType result){
        // On failure dataChanged stays set, so a later exit from edit mode with edits saves the
        // change again.
        waitingSave = false;
        restartFlow();
        
        if(ErrorType.SUCCESS == result){
            dataChanged = false;
        } else {
            Utils.logDebug("QuickBalanceSortingFragment", "Error setting account order: " + result.toString());
            showErrorDialog(Utils.getStringResource(R.string.AlertMessage_ServiceUnavailable),
                    R.string.AlertTitle_Sorry);
        }
    }
    
    /**
     * Called when the data loading finishes.
     */
    private void onDataLoaded(ErrorType result, List<WearBalance> accounts){
        // Any result counts as loaded. A failure shows an empty list, and NO_ACCOUNTS shows no
        // error dialog.
        loadState = 2;
        restartFlow();
        if(ErrorType.SUCCESS == result){
            populateList(accounts);
        } else {
            if(result != ErrorType.NO_ACCOUNTS){
                showErrorDialog(Utils.getStringResource(R.string.Network_Error),
                        R.string.AlertTitle_Sorry);
            }
            
            populateList(new ArrayList<>());
        }
    }
    
    /**
     * Load the account data from the API.
     */
    private void loadData(){
        if(1 == loadState){
            // Loading was restored from saved state, so the callback is re-attached to the request
            // in flight rather than starting a second one.
            QuickBalanceHelper.getInstance().attachBalancesCallback(new SortingCallback(this));
        } else {
            onRetry();
            loadState = 1;
            if(ReturnType.FAILURE == QuickBalanceHelper.getInstance().fetchAccounts(getActivity(),
                    new SortingCallback(this))){
                showErrorDialog(Utils.getStringResource(R.string.Network_Error),
                        R.string.AlertTitle_Sorry);
                // A request that could not start is marked loaded, so a recreated fragment doesn't
                // try to re-attach to it.
                loadState = 2;
            }
        }
    }
    
    /**
     * Disables the edit mode of the order.
     */
    private void disableEditMode(){
        // The flag is set even before the adapter exists, so populateList() applies it later. When
        // every account is disabled, the all-disabled message replaces the list.
        editMode = false;
        if((touchHelper != null) && (adapter != null)){
            touchHelper.attachToRecyclerView(null);
            if(adapter.endEditing() == 0){
                sortingList.setVisibility(View.GONE);
                noAccountsText.setText(Utils.getStringResource(R.string.qb_all_accounts_disabled));
                noAccountsLabel.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Enable the edit mode of the order.
     */
    private void enableEditMode(){
        // Edit mode always shows the list, even when no account is enabled.
        editMode = true;
        if((touchHelper != null) && (adapter != null)){
            sortingList.setVisibility(View.VISIBLE);
            noAccountsLabel.setVisibility(View.GONE);
            touchHelper.attachToRecyclerView(sortingList);
            adapter.startEditing();
        }
    }
    
    /**
     * Initiate saving the modified order on the server.
     */
    private void saveOrder(List<WearBalance> accounts){
        onRetry();
        // Set so a recreated fragment re-attaches the error callback to receive the save result.
        // It is cleared again if the request could not start.
        waitingSave = true;
        if(ReturnType.FAILURE == QuickBalanceHelper.getInstance().fetchWearBalances(getActivity(), accounts,
                new SortingCallback(this))){
            showErrorDialog(Utils.getStringResource(R.string.Network_Error), R.string.AlertTitle_Sorry);
            waitingSave = false;
        }
    }

    /**
     * Enters the edit mode, or exits it and saves the order if it was
     * modified.
     */
    public void onEditToggled(boolean editModeToggle, boolean hasBeenEdited) {
        if(editModeToggle){
            enterEditMode();
        } else {
            updateEditMode();
            
            if (hasBeenEdited) {
                if (adapter != null) {
                    // ORed so a change recorded earlier, from restored state or a failed save,
                    // still triggers a save.
                    dataChanged |= adapter.consumeOrderChanged();
                    if (dataChanged) {
                        // Save the new order
                        List<WearBalance> items = adapter.getAllBalances();
                        saveOrder(items);
                    }
                }
            }
        }
    }
	
	/**
	 * Fill the controls from the account list.
	 */
	private void populateList(List<WearBalance> accounts) {
        // Initialize the main elements
        sortingList = findView(R.id.sorting_list);
        noAccountsLabel = findView(R.id.sorting_no_accounts_label);
        Typeface font = FontLoader.loadTypeface(context, 13);
        noAccountsText = findView(R.id.sorting_no_accounts_text);
        noAccountsText.setTypeface(font);
        // An empty list disables sorting and posts the event. onResume() posts it again while this
        // flag stays set.
        if(accounts.isEmpty()){
            sortingDisabled = true;
            sortingList.setVisibility(View.GONE);
            noAccountsLabel.setVisibility(View.VISIBLE);
            Utils.getEventBus().post(new SortingDisabledEvent());
        } else {
            sortingDisabled = false;
            noAccountsLabel.setVisibility(View.GONE);

            // Fill the recycler view from contents.
            adapter = new WearBalanceAdapter(getActivity(), accounts, editMode);
            sortingList.setAdapter(adapter);

            // Make the order editable.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            sortingList.setLayoutManager(manager);
            DividerItemDecoration itemDecor = new DividerItemDecoration(sortingList.getContext(), manager.getOrientation());
            sortingList.addItemDecoration(itemDecor);

            SwipeDragCallback callback = new SwipeDragCallback(adapter);
            // Reordering is by drag only; swipe is off.
            callback.setSwipeEnabled(false);
            callback.setDragEnabled(true);
            touchHelper = new ItemTouchHelper(callback);

            // Applies the current mode now that touchHelper and the adapter exist.
            if (editMode) {
               enableEditMode();
            } else {
                disableEditMode();
            }
        }
	}
	
    /**
     * Enters the edit mode for sorting.
     */
    private void enterEditMode(){
        if(!editMode) {
            enableEditMode();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            // Restore the fields from the saved state.
            loadState = savedInstanceState.getInt("QB_DATA_LOAD_STATE", 0);
            // The flags are restored before populateList(), because it reads editMode.
            editMode = savedInstanceState.getBoolean("QB_DATA_EDIT", false);
            dataChanged = savedInstanceState.getBoolean("QB_DATA_CHANGED", false);
            waitingSave = savedInstanceState.getBoolean("QB_WAITING_SAVE", false);
            sortingDisabled = savedInstanceState.getBoolean("QB_SORTING_DISABLED", false);
            if(2 == loadState){
                // Only the loaded state has a saved list. A null array gives an empty list, which
                // disables sorting.
                Object serializedList[] = (Object[])savedInstanceState.getSerializable("QB_DATA");
                List<WearBalance> accounts = new ArrayList<>();
                if(serializedList != null){
                    for(Object balance: serializedList){
                        accounts.add((WearBalance) balance);
                    }
                }
                populateList(accounts);
            }
        }
        
        // States 0 and 1 start or re-attach the load. Loaded with a save pending re-attaches the
        // callback that receives the save result.
        if(2 != loadState){
            loadData();
        } else {
            if(waitingSave){
                QuickBalanceHelper.getInstance().attachErrorCallback(new SortingCallback(this));
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.quick_balance_sorting_layout, container, false);
		rootView.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
    public void onPause(){
        // Results that arrive while paused are not delivered. Callbacks are attached again in
        // onResume() while a load or save is pending.
        QuickBalanceHelper.getInstance().clearCallbacks();
        super.onPause();
	}

	@Override
    public void onResume(){
        super.onResume();
        // Re-attach the callbacks cleared in onPause() for a request still in flight.
        if(1 == loadState){
            QuickBalanceHelper.getInstance().attachBalancesCallback(new SortingCallback(this));
        } else if(waitingSave){
            QuickBalanceHelper.getInstance().attachErrorCallback(new SortingCallback(this));
        }
        // Send the notification again while sorting is disabled
        if(sortingDisabled) {
            Utils.getEventBus().post(new SortingDisabledEvent());
        }
    }
	
	@Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
	    // Save the original list state in case we exit in the middle of an operation.
        List<WearBalance> accounts = null;
        if(adapter != null){
            // The current adapter order is stored, so an unsaved reorder survives. The value is
            // null when no adapter was ever built.
            accounts = adapter.getAllBalances();
            dataChanged |= adapter.consumeOrderChanged();
        }
        // Store the data.
        outState.putInt("QB_DATA_LOAD_STATE", loadState);
        // Stored as an array, which is Serializable; it is read back as Object[].
        outState.putSerializable("QB_DATA", accounts != null ? accounts.toArray() : null);
        outState.putBoolean("QB_DATA_CHANGED", dataChanged);
        outState.putBoolean("QB_DATA_EDIT", editMode);
        outState.putBoolean("QB_WAITING_SAVE", waitingSave);
        outState.putBoolean("QB_SORTING_DISABLED", sortingDisabled);
    }
    
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event){
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeScreen();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }
}
