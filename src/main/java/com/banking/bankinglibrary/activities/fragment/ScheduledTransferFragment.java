/*
 * Shows the user's scheduled transfers from a cache in TransferUtils and lets rows be removed. A
 * fetch goes either through GetScheduledTransfersCommand, when Utils.isEpoxyCbsEnabled, or through
 * a request sent with sendRequest; completions come back through onTransfersLoaded and
 * onUnitReceived, which restart the flow, or through onNotificationPending, which acts on the
 * session's request type. Swiping a row, or long-clicking it when accessibility is on, shows its
 * remove option; selectedTransfer holds the row being removed and selectForRemove hides the option
 * on every other row. Confirming dialog 100 or 101 deletes that row through a command or request
 * 1069, and on completion the row leaves both the cache and the list. requestPending keeps the
 * empty text hidden while a fetch runs and is saved across recreation together with the id of the
 * row pending deletion.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity;
import com.banking.bankinglibrary.activities.SRTViewActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.FAQTouchListener;
import com.banking.bankinglibrary.components.SwipeDragCallback;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;
import com.banking.core.commands.DeleteScheduledTransfersCommand;
import com.banking.core.commands.GetScheduledTransfersCommand;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.SubscriptionModel;
import com.banking.core.models.response.SubscriptionsModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import transfer.adapters.TransferItemListener;
import transfer.adapters.TransferScheduleAdapter;

import app.session.AppSession;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.PlatformUtils;

import kotlin.Unit;

import model.TransferItem;

import theme.ThemeColors;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class ScheduledTransferFragment extends BankingBaseFragment
        implements GetScheduledTransfersCommand.GetScheduledTransfersListener,
        DeleteScheduledTransfersCommand.DeleteScheduledTransfersListener,
        SwipeDragCallback.ChildDrawListener,
        TransferItemListener {

    /**
     * Request code shared by the add screen and the details screen, checked in onActivityResult.
     */
    private static final int SRT_EDIT_REQUEST_CODE = 102;

    public RecyclerView recyclerView;
    public TransferScheduleAdapter adapter;
    public FloatingActionButton addButton;
    /**
     * Rebuilt by showTransfers each time the cache is shown; adapter positions for row updates are
     * looked up with indexOf on this list.
     */
    public List<TransferItem> transfers = new ArrayList<>();
    /**
     * The one row chosen for removal, or null; confirmDeleteSelected deletes it and
     * removeSelectedFromList drops it from the list.
     */
    public TransferItem selectedTransfer;
    /**
     * True from when a fetch is sent until the list result or an error message arrives; while
     * true, showEmptyState does nothing.
     */
    public boolean requestPending;
    /**
     * The Bundle passed to onCreateView; non-null means the fragment is being recreated, which
     * stops shouldFetchOnResume and lets setUserVisibleHint restore the row pending deletion.
     */
    public Bundle savedState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeaderMode(0);
        // addButton is assigned in onCreateView, which runs before this callback.
        addButton.setOnClickListener(addClickListener);
        AnalyticsTracker.trackState(IfsAppState.TRACK_SRT_LIST_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SRT_EDIT_REQUEST_CODE == requestCode) {
            // Only results 103, 104 and 105 fetch the list again; any other result for this
            // request code leaves the list as it is and is not passed to the base class.
            if (103 == resultCode
                    || 104 == resultCode
                    || 105 == resultCode) {
                requestTransfers();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = getThemedInflater(inflater).inflate(R.layout.fragment_schedule_transfer, container, false);

        recyclerView = rootView.findViewById(R.id.schedule_transfer_list);
        // The fragment is the adapter's TransferItemListener, receiving onItemClick, onRemoveItem
        // and onItemLongClick.
        adapter = new TransferScheduleAdapter(requireContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new FAQTouchListener(recyclerView, adapter));

        DividerItemDecoration divider = new DividerItemDecoration(requireContext(),
                new LinearLayoutManager(getContext()).getOrientation());
        recyclerView.addItemDecoration(divider);

        // Swipe-to-remove is replaced by long click when accessibility is on
        if (!AccessibilityUtils.isAccessibilityEnabled(getHostActivity())) {
            // The callback reports swipes through onSwipeStart and onSwipeEnd; only swiping is
            // enabled, not dragging.
            SwipeDragCallback callback = new SwipeDragCallback(adapter, this);
            callback.setSwipeEnabled(true);
            callback.setDragEnabled(false);
            new ItemTouchHelper(callback)
                    .attachToRecyclerView(recyclerView);
        } else {
            // With accessibility on, onItemLongClick takes the swipe's place: the first long click
            // shows the remove option, a second opens the confirmation.
            recyclerView.setLongClickable(true);
        }

        addButton = rootView.findViewById(R.id.schedule_transfer_btn);
        addButton.setBackgroundTintList(ColorConfig.createButtonTextColors(ThemeColors.getPrimaryColor()));

        savedState = savedInstanceState;
        if (savedInstanceState != null) {
            // Defaults to false when the key is absent.
            requestPending = savedInstanceState.getBoolean("REQUEST_STATE_KEY", false);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Three cases: a first, visible start with an empty cache fetches; on the command path an
        // empty cache fetches even after recreation; otherwise the cached list is shown without
        // restoring any row pending deletion.
        if (shouldFetchOnResume()) {
            requestTransfers();
        } else if (Utils.isEpoxyCbsEnabled() && TransferUtils.isScheduledTransferListEmpty()) {
            requestTransfers();
        } else {
            showTransfers(TransferUtils.getScheduledTransfers(), null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the id of the selected row is saved; addTransfers matches it on restore to show
        // that row's remove option again.
        TransferItem currentSelection = selectedTransfer;
        if (currentSelection != null) {
            outState.putString("DELETE_TARGET_KEY", currentSelection.getId());
        }

        outState.putBoolean("REQUEST_STATE_KEY", requestPending);
    }

    /**
     * Nothing is sent when scheduled transfers are disabled or the session's request type is
     * already the list request. requestPending is set before fetching so the empty text stays
     * hidden until the result or an error arrives.
     */
    public final void requestTransfers() {
        // 1067 is the id of the scheduled transfers list request
        if (TransferUtils.isScheduledTransferEnabled() && AppSession.getInstance().getRequestType() != BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS) {
            requestPending = true;
            fetchTransfers();
        }
    }

    private boolean shouldFetchOnResume() {
        // All three must hold: no saved state, an empty cache, and the fragment marked visible to
        // the user.
        return savedState == null
                && TransferUtils.isScheduledTransferListEmpty()
                && getUserVisibleHint();
    }

    public final void fetchTransfers() {
        // Both paths clear the cached transfers before sending; the command path returns so the
        // request below is not sent as well.
        if (Utils.isEpoxyCbsEnabled()) {
            GetScheduledTransfersCommand command = new GetScheduledTransfersCommand(requireContext(), this);
            TransferUtils.resetScheduledTransfers();
            executeCommand(command, R.string.loading_get_srt_message, 1067);
            return;
        }

        // The request carries the fiid resource after Utils.normalizeDiPrefix and the session's
        // default product GUID as customer id; its completion arrives in onNotificationPending.
        ScheduledTransferInfoObj request = new ScheduledTransferInfoObj(1067);
        request.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        request.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());

        TransferUtils.resetScheduledTransfers();
        sendRequest(request, false);
    }

    @Override
    public void handleErrorMessage(Message message) {
        super.handleErrorMessage(message);
        // Clearing the flag lets a later showEmptyState show the empty text after a failed
        // request.
        requestPending = false;
    }

    public final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent activityIntent = new Intent(context, SRTEditSubscriptionActivity.class);
            startActivityForResult(activityIntent, SRT_EDIT_REQUEST_CODE);
        }
    };

    @Override
    public Dialog createDialogById(int type_id) {
        setPendingDialogId(type_id);
        // 100 asks to cancel an active transfer, 101 to remove an expired one
        switch (type_id) {
            case 100:
            case 101:
                return createConfirmationDialog(type_id);
            default:
                return super.createDialogById(type_id);
        }
    }

    public final Dialog createConfirmationDialog(final int type_id) {
        final Context context = PlatformUtils.identityContext(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Dialog 101 gets the remove title and message; 100 gets the cancel ones.
        builder.setTitle((101 == type_id ? R.string.srt_remove_title : R.string.srt_cancel_title));
        CharSequence message = Utils.getStringResource((101 == type_id ? R.string.srt_remove_message : R.string.srt_cancel_message));
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through a button, and each button clears the
        // pending dialog state before acting.
        builder.setCancelable(false);

        builder.setPositiveButton(Utils.getStringResource(R.string.srt_cancel_positive_button),
                (dialog, which) -> {
                    clearPendingState();
                    confirmDeleteSelected();
                })
                .setNegativeButton(Utils.getStringResource(R.string.srt_cancel_negative_button),
                        (dialog, which) -> {
                            clearPendingState();
                            // Declining hides the row's remove option and clears the selection.
                            cancelDeleteSelected();
                        });
        return builder.create();
    }

    public final void beginRemove(TransferItem transfer) {
        // The row's own remove option is shown first; selectForRemove then hides it on every other
        // row and records the selection, which the dialog's buttons read later when clicked.
        setRemoveVisible(transfer, true, transfers.indexOf(transfer));
        // A row whose type equals the ACTIVE ordinal gets dialog 100; any other type gets 101 with
        // the remove title and message.
        int dialogID = transfer.getType() == TransferUtils.ScheduleTransferType.ACTIVE.ordinal()?
                100 : 101;
        showDialogById(dialogID);
        selectForRemove(transfer);
    }

    public final void confirmDeleteSelected() {
        // Nothing happens when the adapter is not built yet or no row is selected.
        if (adapter != null && selectedTransfer != null) {
            deleteSelected();
        }
    }

    public final void cancelDeleteSelected() {
        TransferItem currentSelection = selectedTransfer;
        // Acts only while the selected row still shows its remove option; hideAllRemoveOptions
        // then sets selectedTransfer to null.
        if (currentSelection != null && currentSelection.isShowingRemove()) {
            setRemoveVisible(selectedTransfer, false, transfers.indexOf(selectedTransfer));
            hideAllRemoveOptions();
        }
    }

    public final void deleteSelected() {
        TransferItem targetTransfer = selectedTransfer;
        if (targetTransfer != null) {
            String subscriptionId = targetTransfer.getId();
            // A row with an empty or null id is never sent for deletion.
            if (TextUtils.isEmpty(subscriptionId)) {
                return;
            }
            deleteSubscription(subscriptionId);
        }
    }

    public final void showRemoveFor(TransferItem transfer, int index) {
        setRemoveVisible(transfer, true, index);
        selectForRemove(transfer);
    }

    public final void hideAllRemoveOptions() {
        selectForRemove(null);
    }

    public final void selectForRemove(TransferItem target) {
        // Hides the option on every row that shows it except target, which keeps its current
        // state; passing null hides it everywhere and clears the selection.
        for (TransferItem transfer : transfers) {
            if (transfer.isShowingRemove() && !transfer.equals(target)) {
                setRemoveVisible(transfer, false, transfers.indexOf(transfer));
            }
        }

        selectedTransfer = target;
    }

    public final void setRemoveVisible(TransferItem transfer, boolean show, int index) {
        // The adapter is notified only when the flag changes, with index as the position to
        // redraw; showing remove on a row that already shows it does nothing.
        if (transfer.isShowingRemove() != show) {
            transfer.setShowRemove(show);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public boolean onChildDraw(Canvas c, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        return true;
    }

    @Override
    public void onSwipeStart(TransferItem view, int index) {
        // A swipe shows the remove option on that row and makes it the only selected one.
        showRemoveFor(view, index);
    }

    @Override
    public void onSwipeEnd(TransferItem view, int index) {
        // Ending a swipe hides the option again but leaves selectedTransfer set.
        setRemoveVisible(view, false, index);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the feature is enabled, the fragment becomes visible and its view already
        // exists.
        if (TransferUtils.isScheduledTransferEnabled() && isVisibleToUser && getView() != null) {
            // A fresh fragment with no cached list fetches; otherwise the cache is shown, and
            // after recreation the saved id is passed on so that row shows its remove option
            // again.
            if (savedState == null && TransferUtils.getScheduledTransfers() == null) {
                requestTransfers();
            } else {
                Bundle bundle = savedState;
                String subscriptionId = bundle != null ?
                        bundle.getString("DELETE_TARGET_KEY") :
                        null;
                showTransfers(TransferUtils.getScheduledTransfers(), subscriptionId);
            }
        }
    }

    public final void showTransfers(Subscriptions subscriptions, String subscriptionId) {
        if (subscriptions != null) {
            List<Subscription> subList = subscriptions.getSubscriptions();
            // A null container or a null or empty list shows the empty text, unless a fetch is
            // still pending.
            if (subList == null || subList.isEmpty()) {
                showEmptyState();
            } else {
                View emptyView = rootView.findViewById(R.id.no_transfer_txt);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // subList is sorted in place with SubscriptionComparator before rows are built, so
                // rows appear in that order.
                subList.sort(new TransferUtils.SubscriptionComparator());
                List<TransferItem> transferItems = new ArrayList<>(subList.size());
                // transfers must point at the new list before addTransfers runs, because
                // addTransfers finds the restored row's position with this.transfers.indexOf.
                transfers = transferItems;
                addTransfers(transferItems, subList, subscriptionId);

                adapter.submitList(transfers);
            }
        } else {
            showEmptyState();
        }
    }

    public final void addTransfers(List<TransferItem> transferItems, List<Subscription> subList, String subscriptionId) {
        Iterator<Subscription> subIterator = subList.iterator();

        while(subIterator.hasNext()) {
            Subscription subscription = subIterator.next();
            // Subscriptions without actions get no row, so transfers can be shorter than subList.
            if (subscription.getSubscriptionActions().size() > 0) {
                ScheduledTransferViewModel viewModel = new ScheduledTransferViewModel(subscription);
                transferItems.add(viewModel);
                String currentId = viewModel.getId();
                // Restores the remove state of the item that was pending deletion
                if (currentId.equalsIgnoreCase(subscriptionId)) {
                    // The view model was just appended, so indexOf gives its position; e.g. the
                    // third row built gets index 2. equalsIgnoreCase returns false for a null
                    // subscriptionId, so no row is restored then.
                    setRemoveVisible(viewModel, true, this.transfers.indexOf(viewModel));
                    selectedTransfer = viewModel;
                }
            }
        }
    }

    public final void showEmptyState() {
        // While a fetch is pending the current views are left as they are, so the empty text does
        // not show before the result arrives.
        if (!requestPending) {
            TextView emptyView = rootView.findViewById(R.id.no_transfer_txt);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void showEmptyIfNone() {
        // Called after a deletion so the empty text appears once the last transfer is gone.
        if (TransferUtils.isScheduledTransferListEmpty()) {
            showEmptyState();
        }
    }

    public final void requestDeleteSubscription(String subscriptionId) {
        // Request 1069 carries the same institution and customer ids as the list request plus the
        // subscription to delete; its completion arrives in onNotificationPending.
        ScheduledTransferInfoObj request = new ScheduledTransferInfoObj(1069);
        request.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        request.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
        request.setSubscriptionId(subscriptionId);
        sendRequest(request, false);
    }

    @Override
    public void onTransfersLoaded(SubscriptionsModel response) {
        // A null response is ignored; a null list skips storing the mapped container in the
        // session, but the flow still restarts.
        if (response != null) {
            List<SubscriptionModel> list = response.getSubscriptions();
            if (list != null) {
                list.size();
                Subscriptions mappedModel = TransferUtils.toSubscriptions(list);
                AppSession session = AppSession.getInstance();
                session.storeDataContainer(mappedModel);
            }

            restartFlow();
        }
    }

    @Override
    public void onLoadError(ErrorResponse errorResponse) {
        // Load and delete errors go to the same base handler, told apart only by the label.
        handleErrorResponse(errorResponse, "Epoxy ScheduledTransfers Error");
    }

    @Override
    public void onDeleteError(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Epoxy delete ScheduledTransfers Error");
    }

    @Override
    public void onNotificationPending() {
        int requestType = AppSession.getInstance().getRequestType();
        // The session's request type decides which completed request this was: loading the list
        // redraws it from the cache, and deleting a transfer removes the deleted row and shows the
        // empty text if nothing is left.
        if (requestType == BaseRequestCreator.REQUEST_GET_SCHEDULED_TRANSFERS) {
            // The flag is cleared before drawing so an empty result can show the empty text.
            requestPending = false;
            showTransfers(TransferUtils.getScheduledTransfers(), null);
        } else if (requestType == BaseRequestCreator.REQUEST_DELETE_SCHEDULED_TRANSFER) {
            AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_SRT_DELETE);
            // Relies on selectedTransfer still naming the row that was confirmed for deletion.
            removeSelectedFromList();
            showEmptyIfNone();
        }

    }

    @Override
    public void onItemClick(TransferItem item) {
        // A plain item click goes straight to the confirmation dialog for that row.
        beginRemove(item);
    }

    @Override
    public void onRemoveItem(TransferItem item) {
        // A row not showing its remove option opens its details: DETAILS mode when its type is the
        // ACTIVE ordinal, EXPIRED otherwise. The cast holds for rows built by addTransfers, which
        // are all ScheduledTransferViewModel.
        if (!item.isShowingRemove()) {
            AnalyticsTracker.trackState(IfsAppState.TRACK_SRT_DETAILS_PAGE);
            Intent details = new Intent(getHostActivity(), SRTViewActivity.class);
            AppConstants.SRTScreenMode mode = null;
            if (TransferUtils.ScheduleTransferType.ACTIVE.ordinal() == item.getType()) {
                mode = AppConstants.SRTScreenMode.DETAILS;
            } else {
                mode = AppConstants.SRTScreenMode.EXPIRED;
            }

            details.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", mode.toString());
            details.putExtra("EDIT_SUBSCRIPTION_KEY", (ScheduledTransferViewModel) item);
            startActivityForResult(details, SRT_EDIT_REQUEST_CODE);
        }

        // Runs in both cases, so a click on a row showing its remove option only hides it.
        hideAllRemoveOptions();
    }

    @Override
    public boolean onItemLongClick(TransferItem item) {
        // The first long click shows the remove option; a long click on a row already showing it
        // opens the confirmation. Returning true consumes the event.
        if (item.isShowingRemove()) {
            beginRemove(item);
        } else {
            showRemoveFor(item, transfers.indexOf(item));
        }

        return true;
    }

    @Override
    public void onUnitReceived(Unit response) {
        // Command results restart the flow rather than redrawing the list here.
        restartFlow();
    }

    public final void deleteSubscription(String subscriptionId) {
        // Ignored for an empty id; otherwise the command or the request is chosen the same way as
        // for fetching.
        if (!TextUtils.isEmpty(subscriptionId)) {
            if (Utils.isEpoxyCbsEnabled()) {
                deleteSubscriptionOnline(subscriptionId);
            } else {
                requestDeleteSubscription(subscriptionId);
            }
        }
    }

    public final void deleteSubscriptionOnline(String subscriptionId) {
        DeleteScheduledTransfersCommand command = new DeleteScheduledTransfersCommand(requireContext(), true, subscriptionId, this);
        executeCommand(command, R.string.loading_delete_srt_message, 1069);
    }

    public final void removeSelectedFromList() {
        TransferItem targetTransfer = selectedTransfer;
        if (targetTransfer != null) {
            String targetId = targetTransfer.getId();
            TransferUtils.removeScheduledTransfer(targetId);
            // The cache entry is removed by id, then the first row with an equal id, compared
            // case-sensitively unlike the restore match in addTransfers, is dropped from the list.
            Optional<TransferItem> transferItem = transfers.stream().filter((item) -> matchesId(targetId, item)).findFirst();
            transferItem.ifPresent((item) -> removeTransfer(item));
        }

    }

    public static boolean matchesId(String targetId, TransferItem item) {
        return item.getId().equals(targetId);
    }

    private void removeTransfer(TransferItem transfer) {
        List<TransferItem> list = transfers;
        // The same index is used for the list removal and the adapter notification so the two stay
        // in step.
        int index = list.indexOf(transfer);
        list.remove(index);
        adapter.notifyItemRemoved(index);
    }
}
