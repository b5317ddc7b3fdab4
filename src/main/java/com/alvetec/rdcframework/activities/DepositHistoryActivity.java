/*
 * Shows the deposits published by DepositHistoryViewModel in a RecyclerView and lets the user
 * open, delete or undo-delete them. Each list from the view model goes through
 * DepositAdapter.setDeposits, which keeps a row count of deposits plus one footer row. Tapping a
 * row queries the deposit's PDF status, downloads the PDF and hands it to an external viewer.
 * Held-for-review rows can be removed by swiping or by the long-press menu; both paths meet in
 * showDeleteSnackbar. That method removes the row at once, offers undo for four seconds and then
 * calls viewModel.restoreDeposit unless undo was tapped, blocking new swipes and pull-to-refresh
 * in the meantime.
 */
package com.alvetec.rdcframework.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.network.NetworkQueue;
import com.alvetec.rdcframework.utility.EventManager;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import executor.AppExecutors;
import dialogs.LoadingDialog;
import app.deposit.DepositAccount;
import app.deposit.DepositHistory;
import viewmodels.DepositHistoryViewModel;
import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.FooterViewHolder;
import deposit.ui.holders.ItemClickListener;
import deposit.ui.holders.ThemeManager;

public class DepositHistoryActivity extends AppCompatActivity {
    public RecyclerView listDeposits;
    public DepositAdapter adapter;

    public ThemeManager settings;

    private DepositHistoryViewModel viewModel;
    private SwipeRefreshLayout swipeContainer;
    private AppCompatTextView labelEmpty;

    /**
     * Self-reference used as the Context by the inner classes and anonymous listeners below.
     */
    public DepositHistoryActivity activity;

    public DepositHistoryActivity() {
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first in onCreate, before the DepositModel.getInstance() calls made later by the
        // adapter.
        DepositModel.init(this);

        settings = ThemeManager.getInstance();
        // A theme is applied only when a positive resource id is configured. It must come before
        // setContentView so the inflated layout uses it.
        if (settings.themeResId > 0) {
            setTheme(settings.themeResId);
        }
        setContentView(R.layout.rdc_activity_history);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        DrawableUtils.applyToolbarStyle(this, myToolbar);

        setTitle(getResources().getString(R.string.rdc_deposit_history));

        // labelEmpty must be found before the adapter is built: the DepositAdapter constructor
        // calls updateEmptyState, whose still-loading branch writes to labelEmpty without a null
        // check.
        labelEmpty = findViewById(R.id.labelEmpty);
        labelEmpty.setTextColor(settings.secondaryTextColor(activity));

        listDeposits = findViewById(R.id.listDeposits);
        listDeposits.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DepositAdapter(this);
        listDeposits.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(DepositHistoryViewModel.class);
        // The first list replaces the whole adapter contents. Later lists are diffed so that only
        // the changed rows animate.
        viewModel.getDeposits().observe(this, new Observer<List<DepositHistory>>() {
            @Override
            public void onChanged(List<DepositHistory> deposits) {
                adapter.setDeposits(deposits);
            }
        });

        // The swipe callback gets the application context, which it uses for its colors and its
        // tinted delete icon.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new SwipeToDeleteCallback(adapter, getApplicationContext());

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(listDeposits);

        swipeContainer = findViewById(R.id.swipeContainer);

        // Configure pull-to-refresh colors
        int[] refreshColors = settings.refreshColor(activity);
        int refreshBackgroundColor = settings.refreshBackgroundColor(activity);
        swipeContainer.setColorSchemeColors(refreshColors);
        swipeContainer.setProgressBackgroundColorSchemeColor(refreshBackgroundColor);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout itself is passed to the view model. showDeleteSnackbar turns this
                // gesture off while a deletion is pending.
                viewModel.refresh(swipeContainer);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so this activity adds nothing to the toolbar menu.
        return true;
    }

    @Override
    public void onDestroy() {
        // PDFs downloaded by openDeposit are cleared from the network cache before the superclass
        // teardown.
        NetworkQueue.getInstance().clearCachedPdfs();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in onCreate closes the activity. Other items are not handled and
        // return false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * Adapter over the deposit list plus a trailing footer row. It also owns the delete, undo and
     * open-PDF flows.
     */
    public class DepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Count reported to RecyclerView, derived only in updateEmptyState: 0 while loading or
         * empty, otherwise deposits.size() + 1.
         */
        private int itemCount = 0;
        /**
         * Null until the view model's first emission. updateEmptyState treats null as still
         * loading.
         */
        private List<DepositHistory> deposits;

        /**
         * True while the delete snackbar is on screen. SwipeToDeleteCallback reads it to refuse
         * new swipes until the snackbar is gone.
         */
        boolean undoPending = false;

        /**
         * The three deposit types share one layout and holder. Their values matter to
         * getMovementFlags, which allows swipes only on viewTypeHeld.
         */
        final int viewTypeAccepted = 0;
        final int viewTypeHeld = 1;
        final int viewTypeDeleted = 2;
        final int viewTypeFooter = 3;

        public DepositAdapter(Context context) {
            // deposits is still null here, so this shows the loading text and sets itemCount to 0.
            updateEmptyState();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The footer holder is not a DepositViewHolder, so binding skips it.
            if (holder instanceof DepositViewHolder) {
                DepositViewHolder itemHolder = (DepositViewHolder)holder;

                try {
                    DepositHistory deposit = deposits.get(position);
                    itemHolder.bind(deposit);

                    // Recycled holders may still carry the listener from an earlier held row.
                    // Non-held rows therefore clear it explicitly.
                    if (deposit.status.equals("Held for Review")) {
                        // Set up a long-click listener to show the context menu to delete the deposit.
                        itemHolder.itemView.setOnLongClickListener(new DepositLongClickListener(this, itemHolder, position));
                    } else {
                        itemHolder.itemView.setOnLongClickListener(null);
                    }
                } catch (Exception ex) {
                    // A failed bind is only printed, and the row keeps whatever it showed before.
                    ex.printStackTrace();
                }
            }
        }

        class DepositLongClickListener implements View.OnLongClickListener {
            private final DepositAdapter adapter;
            private final DepositViewHolder holder;
            /**
             * The position is captured at bind time. The delete looks up the holder's current
             * position instead.
             */
            private final int position;

            DepositLongClickListener(DepositAdapter adapter, DepositViewHolder holder, int position) {
                this.adapter = adapter;
                this.holder = holder;
                this.position = position;
            }

            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(activity, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_context_delete, popup.getMenu());
                popup.setOnMenuItemClickListener(new DeleteMenuItemClickListener(this));
                popup.show();
                return true;
            }

            class DeleteMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                private final DepositLongClickListener listener;

                DeleteMenuItemClickListener(DepositLongClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The position is re-read when the menu item is tapped, because rows may have
                    // been removed or shifted since the menu opened. NO_POSITION means the holder
                    // is no longer bound to an item. Both outcomes return false.
                    int currentPosition = listener.holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    listener.adapter.showDeleteSnackbar(listener.holder, currentPosition);
                    return false;
                }
            }
        }

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;

            // Each case returns, so the deposit cases never fall through into the footer case.
            switch (viewType) {
                case viewTypeAccepted:
                case viewTypeHeld:
                case viewTypeDeleted:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_list_deposit_history_item, parent, false);
                    return new DepositViewHolder(itemView, new ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Guards against a tap at position 0 arriving after the list became
                            // empty.
                            if (position == 0) {
                                if (DepositAdapter.this.deposits.size() == 0) {
                                    // We have an empty list
                                    return;
                                }
                            }

                            DepositHistory deposit = DepositAdapter.this.deposits.get(position);
                            openDeposit(deposit);
                        }
                    });
                case viewTypeFooter:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_list_footer, parent, false);
                    return new FooterViewHolder(itemView);
                default:
                    throw new IllegalArgumentException("unexpected viewType: " + viewType);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer. For example, with 3 deposits itemCount is 4:
            // positions 0–2 are deposits and position 3 is the footer.
            if (position == itemCount - 1) {
                return viewTypeFooter;
            }

            DepositHistory deposit = deposits.get(position);

            // Matches the exact status strings that bind and onBindViewHolder also test.
            switch (deposit.status) {
                case "Accepted":
                    return viewTypeAccepted;
                case "Held for Review":
                    return viewTypeHeld;
                case "Deleted":
                    return viewTypeDeleted;
            }

            // Should never get here
            return -1;
        }

        /**
         * Swaps in a new list from the view model. It either refreshes everything or dispatches a
         * diff, and recomputes itemCount in both cases.
         */
        void setDeposits(List<DepositHistory> newDeposits) {
            if (deposits == null) {
                // First data we received from the model so we want to refresh the entire
                // recyclerview.

                deposits = newDeposits;
                updateEmptyState();
                notifyDataSetChanged();
            } else {
                // Subsequent data we received so we want to animate the changes in the
                // recyclerview.

                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return deposits.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return newDeposits.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        DepositHistory newDepositConfig = newDeposits.get(newItemPosition);
                        DepositHistory oldDepositConfig = deposits.get(oldItemPosition);

                        // Rows count as the same item when their id values are equal under ==.
                        return newDepositConfig.id == oldDepositConfig.id;
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        DepositHistory oldDepositConfig = deposits.get(oldItemPosition);
                        DepositHistory newDepositConfig = newDeposits.get(newItemPosition);

                        // Contents match when every field that bind shows is equal, so an
                        // unchanged row is not rebound.
                        return oldDepositConfig.id == newDepositConfig.id
                                && Objects.equals(oldDepositConfig.status, newDepositConfig.status)
                                && Objects.equals(oldDepositConfig.amount, newDepositConfig.amount)
                                && Objects.equals(oldDepositConfig.submitted, newDepositConfig.submitted)
                                && Objects.equals(oldDepositConfig.itemCount, newDepositConfig.itemCount);
                    }
                });

                deposits = newDeposits;

                // itemCount is updated before the diff is dispatched, so getItemCount already
                // reports the new size when the notifications arrive.
                updateEmptyState();
                diffResult.dispatchUpdatesTo(this);
            }
        }

        void updateEmptyState() {
            // Before the first data only the loading text shows. Once a list exists, an empty list
            // shows the empty-history text and a non-empty one hides the label.
            if (deposits == null) {
                // Show a loading result until we get some deposits.
                labelEmpty.setText(activity.getResources().getString(R.string.rdc_loading));
                labelEmpty.setVisibility(View.VISIBLE);
                itemCount = 0;
                return;
            }

            itemCount = deposits.size();
            if (labelEmpty != null) {
                if (itemCount == 0) {
                    labelEmpty.setText(activity.getResources().getString(R.string.rdc_list_empty_deposit_history));
                    labelEmpty.setVisibility(View.VISIBLE);
                } else {
                    labelEmpty.setVisibility(View.GONE);
                }
            }

            // Example: 5 deposits give itemCount 6. An empty list stays at 0, so no lone footer is
            // shown.
            if (itemCount > 0) {
                // The +1 is for the footer.
                itemCount++;
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        void deleteItem(int position) {

            // The event is broadcast before the bounds check, so it fires even when the item is
            // already gone.
            EventManager.broadcastUserEvent(EventManager.RDCUserEvents.deleteHistoryItem);

            if (position >= deposits.size()) {
                // The list has already been refreshed and this deleted item is
                // no longer in the list.
                return;
            }

            deposits.remove(position);

            DepositModel depositModel = DepositModel.getInstance();
            // The shared deposit count drops by one. postValue delivers the new value on the main
            // thread later, not at once.
            int count = depositModel.depositCount.getValue();
            depositModel.depositCount.postValue(count - 1);

            updateEmptyState();

            // When the last deposit goes, itemCount falls from 2 to 0, so the footer vanishes as
            // well. A single notifyItemRemoved would not cover that, so a full refresh is used.
            if (deposits.size() > 0) {
                notifyItemRemoved(position);
            } else {
                notifyDataSetChanged();
            }
        }

        /**
         * Undo path: puts a deposit back at a position and raises the shared count by one,
         * mirroring deleteItem.
         */
        void insertItem(int position, DepositHistory deposit) {
            deposits.add(position, deposit);

            DepositModel depositModel = DepositModel.getInstance();
            int count = depositModel.depositCount.getValue();
            depositModel.depositCount.postValue(count + 1);

            updateEmptyState();

            // Going from 0 to 1 deposit takes itemCount from 0 to 2 (row plus footer), so the
            // whole list is refreshed rather than one insert.
            if (deposits.size() == 1) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(position);
            }
        }

        /**
         * Shared endpoint of swipe and long-press deletion. It removes the row now, shows a
         * snackbar with undo, and after a delay hands the deposit to the view model unless undo
         * was tapped.
         */
        void showDeleteSnackbar(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // A one-element array lets the anonymous listeners below change the flag, since they
            // can only capture effectively final locals.
            final boolean[] deleted = {false};
            // The deposit is captured before deleteItem removes it. Both undo and the delayed
            // runnable reuse this reference.
            final DepositHistory dep = adapter.deposits.get(position);

            // Custom duration of 4000 ms, which the 4250 ms delay below is set against.
            Snackbar snackbar = Snackbar.make(holder.itemView, activity.getResources().getString(R.string.rdc_deposit_deleted), 4000);
            snackbar.setAction(activity.getResources().getString(R.string.rdc_undo), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventManager.broadcastUserEvent(EventManager.RDCUserEvents.deleteUndoHistoryItem);
                    deleted[0] = true;
                    // Re-inserts at the position it was deleted from and scrolls there so the
                    // restored row is visible.
                    insertItem(position, dep);
                    listDeposits.scrollToPosition(position);
                }
            });

            // undoPending follows the snackbar's visibility, which blocks further swipes until it
            // is dismissed.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    undoPending = false;
                    super.onDismissed(transientBottomBar, event);
                }

                @Override
                public void onShown(Snackbar sb) {
                    undoPending = true;
                    super.onShown(sb);
                }
            });
            snackbar.show();

            // After a delay, hand the deposit to the view model unless the user tapped undo.

            final Handler someThreadHandler = new Handler(Looper.getMainLooper());

            // The selected account is read now, so the delayed call uses the account selected at
            // deletion time.
            final DepositAccount acct = DepositModel.getInstance().getSelectedAccount().getValue();
            // Runs 250 ms after the snackbar's 4000 ms timeout. An undo tap before then sets the
            // flag and skips the call.
            someThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!deleted[0]) {
                        // The deleted flag is only set to true if the user had clicked
                        // on the undo action.
                        viewModel.restoreDeposit(acct, dep, null);
                    }
                    // Stop ignoring pull-to-refresh gestures
                    swipeContainer.setEnabled(true);
                }
            }, 4250);

            // Ignore pull-to-refresh gestures.
            swipeContainer.setEnabled(false);
            // Removal happens last, after the deposit is captured and the snackbar is shown.
            deleteItem(position);
        }

        /**
         * Shows a loading dialog, asks the network queue for the deposit's PDF status, downloads
         * the PDF from the returned "URL" and opens it in an external viewer. Each failure ends in
         * an error dialog.
         */
        private void openDeposit(DepositHistory deposit) {

            final LoadingDialog loadingDialog = new LoadingDialog(
                    DepositHistoryActivity.this.activity, null,
                    DepositHistoryActivity.this.getResources().getString(R.string.rdc_loading), 0);

            loadingDialog.show();

            final Runnable dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            };

            NetworkQueue.getInstance().queryPdfStatus(deposit.id, deposit.status, new NetworkQueue.JsonCallback() {
                @Override
                public void onError(final Exception ex) {
                    // The dismiss runnable is handed to the background executor on both the error
                    // and the result path.
                    AppExecutors.getInstance().getBackgroundExecutor().execute(dismissRunnable);

                    Log.w("RDCFramework", ex.toString());
                    showErrorOnUiThread(ex);
                }

                @Override
                public void onResult(JSONObject deposit) {
                    AppExecutors.getInstance().getBackgroundExecutor().execute(dismissRunnable);

                    try {
                        // A missing "URL" key throws JSONException, and the catch below shows an
                        // error dialog.
                        String url = deposit.getString("URL");

                        // The download starts only after the URL has been read from the status
                        // response.
                        NetworkQueue.getInstance().downloadPdf(url, new NetworkQueue.PdfDownloadCallback() {
                            @Override
                            public void onError(final Exception ex) {
                                showErrorOnUiThread(ex);
                            }

                            @Override
                            public void onDownloaded(File file) {
                                try {
                                    // The authority is "<package name>.RDCFileProvider". It must
                                    // match a FileProvider declared for the app, or getUriForFile
                                    // throws IllegalArgumentException.
                                    Uri uri =
                                            FileProvider.getUriForFile(DepositHistoryActivity.this,
                                                    String.format("%s.RDCFileProvider", getPackageName()),
                                                    file);

                                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                    pdfIntent.setDataAndType(uri, "application/pdf");
                                    // Read permission on the content URI is granted so that the
                                    // external viewer can open the file.
                                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Throws ActivityNotFoundException when no installed app
                                    // handles application/pdf.
                                    startActivity(pdfIntent);
                                } catch (ActivityNotFoundException ex) {
                                    // Show a toast with a friendly message.
                                    DepositHistoryActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    DepositHistoryActivity.this,
                                                    DepositHistoryActivity.this.getResources().getString(R.string.rdc_no_pdf_viewer),
                                                    Toast.LENGTH_LONG
                                            ).show();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        showErrorOnUiThread(ex);
                    }
                }
            });
        }

        /** The PDF callbacks run on the network thread; the error dialog is shown on the UI thread. */
        private void showErrorOnUiThread(final Exception ex) {
            DepositHistoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DrawableUtils.showErrorDialog(DepositHistoryActivity.this, "", ex.getMessage());
                }
            });
        }
    }

    /**
     * Holder for one deposit row. It colors its labels from ThemeManager once at creation and
     * fills them in bind.
     */
    public class DepositViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconRow;
        public final AppCompatTextView textLabel;
        public final AppCompatTextView valueLabel;
        public final AppCompatTextView textSubtitle;
        public final AppCompatTextView valueSubtitle;
        public final ItemClickListener clickListener;

        public DepositViewHolder(View view, ItemClickListener clickListener) {
            super(view);
            iconRow = view.findViewById(R.id.iconRow);
            textLabel = view.findViewById(R.id.textLabel);
            valueLabel = view.findViewById(R.id.valueLabel);
            textSubtitle = view.findViewById(R.id.textSubtitle);
            valueSubtitle = view.findViewById(R.id.valueSubtitle);
            this.clickListener = clickListener;
            // A tap anywhere on the row goes through onClick to the adapter's listener.
            view.setOnClickListener(this);

            ThemeManager theme = ThemeManager.getInstance();
            textLabel.setTextColor(theme.primaryTextColor(view.getContext()));
            valueLabel.setTextColor(theme.primaryTextColor(view.getContext()));
            textSubtitle.setTextColor(theme.secondaryTextColor(view.getContext()));
            valueSubtitle.setTextColor(theme.secondaryTextColor(view.getContext()));
        }

        public void bind(DepositHistory deposit) {
            // For example, status "Accepted" with id 42 gives "Accepted #42".
            textLabel.setText(String.format("%s #%s", deposit.status, deposit.id));
            textSubtitle.setText(String.format(activity.getResources().getString(R.string.rdc_submitted),
                    deposit.submitted));
            valueLabel.setText(settings.currencyFormat.format(deposit.amount));
            // The item count picks the plural form and also fills the number into it.
            valueSubtitle.setText(DepositHistoryActivity.this.getResources()
                    .getQuantityString(R.plurals.rdc_items, deposit.itemCount, deposit.itemCount));

            // Pick the status icon and its tint.
            switch (deposit.status) {
                case "Accepted":
                    iconRow.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.rdc_accept,
                            settings.acceptedColor(activity)));
                    break;
                case "Held for Review":
                    iconRow.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.rdc_review,
                            settings.reviewColor(activity)));
                    break;
                case "Deleted":
                    iconRow.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.rdc_delete,
                            settings.deletedColor(activity)));
                    // Deleted deposits show no item count.
                    valueSubtitle.setText("");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewHistoryItem);
                // The current adapter position is passed on, and the adapter's onItemClick indexes
                // deposits with it.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Swipe behaviour for held rows: it decides which rows may be swiped, starts deletion when a
     * swipe completes, and paints a colored strip with a delete icon behind the moving row.
     */
    public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private final DepositAdapter adapter;

        /**
         * The icon is a fixed 75×75 px. The int and Rect fields below are scratch values
         * recomputed on every draw.
         */
        private final int iconWidth;
        private final int iconHeight;
        private int iconInset;
        private int rectTop;
        private int rectBottom;
        private int rectLeft;
        private int rectRight;
        private int iconLeft;
        private int iconRight;
        private int iconTop;
        private int iconBottom;
        private Rect swipeRect;

        private final Context context;

        public SwipeToDeleteCallback(DepositAdapter adapter, Context context) {
            // Both directions are allowed by default, but getMovementFlags narrows this for each
            // row.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.iconWidth = 75;
            this.iconHeight = 75;
            this.adapter = adapter;
            this.context = context;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
            int swipeFlags = 0;
            int position = viewHolder.getAdapterPosition();

            // Only held rows are swipeable, and only when no undo is pending. The footer gets
            // viewTypeFooter and accepted or deleted rows get their own types, so all of them
            // return 0 swipe flags.
            if (!adapter.undoPending &&
                    adapter.getItemViewType(position) == adapter.viewTypeHeld) {
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }

            return makeMovementFlags(0, swipeFlags);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Uses the layout position at the moment the swipe completes.
            adapter.showDeleteSnackbar(viewHolder, viewHolder.getLayoutPosition());
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The superclass call comes first, so the background and icon are painted over the
            // same canvas on every animation frame.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            int iconImage = R.drawable.rdc_delete;
            int iconTint = settings.swipeIconTint(context);
            int swipeDirection;
            Paint paint = new Paint();

            // A positive dX means the row moves right, so the strip is revealed on the left edge.
            if (dX > 0) {
                swipeDirection = ItemTouchHelper.RIGHT;
            } else {
                swipeDirection = ItemTouchHelper.LEFT;
            }

            paint.setColor(settings.swipeBackgroundColor(context));
            Drawable icon = DrawableUtils.getTintedDrawable(context, iconImage, iconTint);

            // Get the Swiped rectangle
            swipeRect = getSwipeRect(swipeDirection, dX, viewHolder);
            c.drawRect(swipeRect, paint);

            icon.setBounds(getIconRect(swipeRect, swipeDirection));

            // A short swipe can leave the icon with zero or negative width or height. It is then
            // not drawn.
            if (icon.getBounds().width() > 0 && icon.getBounds().height() > 0) {
                icon.draw(c);
            }
        }

        /**
         * Builds the strip revealed by the swipe, using the row's top and bottom and an edge set
         * by direction and dX.
         */
        public Rect getSwipeRect(int direction, float dX, RecyclerView.ViewHolder viewHolder) {
            // Get the Swiped rectangle
            rectTop = viewHolder.itemView.getTop();
            rectBottom = viewHolder.itemView.getBottom();

            if (direction == ItemTouchHelper.RIGHT) {
                rectLeft = viewHolder.itemView.getLeft();
                rectRight = (int) dX;
            } else {
                // Left swipes have a negative dX. For example, right 1080 and dX -280 give a strip
                // from 800 to 1080.
                rectLeft = viewHolder.itemView.getRight() + ((int) dX);
                rectRight = viewHolder.itemView.getRight();
            }

            return new Rect(rectLeft, rectTop, rectRight, rectBottom);
        }

        /**
         * Centers a 75 px icon vertically and sets it in from the strip's outer edge by the same
         * inset. Integer division counts: a 200 px row gives 100 - 37 = 63.
         */
        public Rect getIconRect(Rect swipeContentAreaRect, int direction) {
            // Center the icon vertically in the swipe rect.
            iconInset = swipeContentAreaRect.height() / 2 - iconHeight / 2;

            iconTop = swipeContentAreaRect.top + iconInset;
            iconBottom = swipeContentAreaRect.bottom - iconInset;

            iconLeft = swipeContentAreaRect.left + iconInset;
            iconRight = swipeContentAreaRect.right - iconInset;

            if (direction == ItemTouchHelper.RIGHT) {
                // Right swipe with left 0, dX 280 and inset 63: 280 > 63 + 75 + 63 = 201, so
                // iconRight becomes 63 + 75 = 138 and the icon spans 63–138.
                if (swipeContentAreaRect.right > iconLeft + iconWidth + iconInset) {
                    iconRight = iconInset + iconWidth;
                }
            } else {
                // Left swipe over 800–1080 with inset 63: iconRight is 1017 and 800 < 879, so
                // iconLeft becomes 942. At dX -100 the strip is 980–1080 and iconLeft stays 1043,
                // past iconRight, so the icon is skipped.
                if (swipeContentAreaRect.left < iconRight - iconWidth - iconInset) {
                    iconLeft = iconRight - iconWidth;
                }
            }

            return new Rect(iconLeft, iconTop, iconRight, iconBottom);
        }
    }
}
