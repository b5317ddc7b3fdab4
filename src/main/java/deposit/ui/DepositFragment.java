/*
 * Runs a remote deposit capture screen: it observes the view model's deposit batch and item list
 * and the model's held-for-review count, and feeds one RecyclerView whose fixed-position rows are
 * built by the inner DepositAdapter. User actions arrive through the InstructionHost methods,
 * which launch the camera, error, submit, history and registration activities; camera permission
 * results loop back into showCamera. Static autoCameraMode and loginPromptShown are shared across
 * fragment instances, and the prompt flag is guarded by the class lock in both onResume and the
 * registration broadcast receiver. onCreate must run before onCreateView, because the adapter and
 * result launchers created there are used by the view, and a timer started in onResume and
 * cancelled in onPause bounces the next control to use.
 */
package deposit.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.activities.CameraActivity;
import com.alvetec.rdcframework.activities.DepositHistoryActivity;
import com.alvetec.rdcframework.activities.DepositSubmitActivity;
import com.alvetec.rdcframework.activities.ErrorActivity;
import com.alvetec.rdcframework.activities.RegistrationActivity;
import com.alvetec.rdcframework.model.DepositBatch;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.utility.EventManager;
import com.alvetec.rdcframework.views.DepositItemViewHolder;

import deposit.ui.holders.ActionButtonsViewHolder;
import components.BadgeDrawable;
import deposit.ui.holders.DepositAccountViewHolder;
import deposit.ui.holders.DepositItemPagerViewHolder;
import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.FooterViewHolder;
import deposit.ui.holders.HeaderViewHolder;
import deposit.ui.holders.ScrubberViewHolder;
import deposit.ui.holders.ThemeManager;
import app.deposit.DepositAccount;
import executor.AppExecutors;
import tooltips.TooltipHelper;
import deposit.viewmodel.DepositViewModel;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DepositFragment extends Fragment implements InstructionHost
{
    /**
     * Shared singleton fetched in onCreate only after DepositModel.init(activity); supplies flags
     * (debug, memoEnabled, singleItemMode), limits and registration status.
     */
    public DepositModel model;
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives configuration
     * changes along with the fragment's retained state.
     */
    public DepositViewModel viewModel;
    /**
     * Theme singleton supplying the currency format, icon tint colors and the animateHints flag
     * that turns on the bouncing-control timer.
     */
    public ThemeManager settings;
    /**
     * Host cast in onCreate; every context-needing call goes through it, so the fragment must be
     * hosted by an AppCompatActivity or onCreate throws ClassCastException.
     */
    public AppCompatActivity activity;

    public DepositAdapter adapter;

    /**
     * Latest batch delivered by the deposit observer; null when there is no deposit, which makes
     * submitDeposit return early and the hint timer bounce the account spinner.
     */
    public DepositBatch deposit;
    /**
     * Previous item list, kept so the items observer can compare old and new sizes and keys to
     * detect an added item or a switch to a different deposit.
     */
    public List<DepositItem> depositItems;

    /**
     * These three holders are assigned in onCreateViewHolder and stay null until the RecyclerView
     * creates those rows, so the timer and tooltip code check them before use.
     */
    public DepositAccountViewHolder accountViewHolder;
    public DepositItemPagerViewHolder itemPagerViewHolder;
    public ActionButtonsViewHolder actionsViewHolder;

    public FrameLayout rootLayout;
    public RecyclerView depositList;

    /**
     * Both launchers are registered in onCreate, because the activity result API requires
     * registration before the fragment is created.
     */
    public ActivityResultLauncher<Intent> cameraLauncher;
    public ActivityResultLauncher<Intent> submitLauncher;

    public static boolean autoCameraMode;      // to carry autoMode thru permission request

    /**
     * Last tooltip built by either trigger method; onDestroy dismisses it.
     */
    public TooltipHelper tooltip;
    /**
     * Static so the registration prompt is not repeated when the fragment is recreated; read and
     * written only inside a DepositFragment.class lock.
     */
    public static boolean loginPromptShown = false;

    /**
     * Non-null only between onResume (when animateHints is on) and onPause.
     */
    public Timer refreshTimer;

    @Override
    public void showFront()
    {
        // Front side, auto mode on; this is also what the items observer calls after an item is
        // added.
        showCamera(true, true);
    }

    @Override
    public void showItemErrors()
    {
        // Event is broadcast before the activity starts; ErrorActivity gets the selected item
        // index so it can open on that item.
        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewItemErrors);

        Intent intent = new Intent(activity, ErrorActivity.class);
        // The index LiveData holds a boxed Integer; the cast picks the putExtra(String,
        // Serializable) overload for it.
        intent.putExtra("com.alvetec.deposit.selectedItemIndex", (Serializable) viewModel.getSelectedItemIndex().getValue());
        startActivity(intent);
    }

    @Override
    public void submitDeposit()
    {
        // Does nothing unless both a batch and a selected account exist.
        DepositAccount account = (DepositAccount) model.getSelectedAccount().getValue();
        DepositBatch batch = deposit;
        if (batch == null || account == null)
            return;

        // Limit check runs before any event or dialog; e.g. registrationLimit 500 and a total of
        // 650 shows the limit dialog and stops, unless ignoreDepositLimit is set.
        if (!model.ignoreDepositLimit && batch.getTotalAmount() > model.registrationLimit)
        {
            showLimitExceededDialog();
            return;
        }

        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.submitDeposit);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The memo view is always inflated, but attached to the dialog only when memos are
        // enabled; the positive button reads it under the same condition.
        final View memoView = LayoutInflater.from(activity).inflate(R.layout.rdc_dialog_edittext, null);
        if (model.memoEnabled)
            builder.setView(memoView);

        String nickname = account.nickname;
        // Message fills the confirm format string with the nickname (falling back to the account
        // name), the item count and the total in the theme's currency format; Html.fromHtml lets
        // that string carry markup.
        builder.setTitle(getResources().getString(R.string.rdc_submit_deposit))
                .setMessage(Html.fromHtml(String.format(Locale.US, getResources().getString(R.string.rdc_submit_confirm),
                        (nickname == null ? account.name : nickname),
                        deposit.getItemCount(),
                        settings.currencyFormat.format(deposit.getTotalAmount()))))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rdc_submit), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The memo is copied into the batch and persisted before
                        // DepositSubmitActivity is launched.
                        if (model.memoEnabled)
                        {
                            AppCompatEditText memoEdit = memoView.findViewById(R.id.editMemo);
                            deposit.memberInfo.setMemo(memoEdit.getText().toString());
                            model.persistDeposit(deposit);
                        }

                        Intent intent = new Intent(activity, DepositSubmitActivity.class);
                        // Its result comes back through submitLauncher, whose callback rebinds the
                        // whole list.
                        submitLauncher.launch(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.rdc_cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.submitDepositCancel);
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    @Override
    public void showCamera(boolean front, boolean autoMode)
    {
        if (model.debug)
            String.format("DepositFragment: showCamera %s autoMode=%s",
                    front ? "FRONT" : "BACK", autoMode ? "YES" : "NO");

        try
        {
            // Without a camera an indefinite snackbar is shown and nothing else happens; onStart
            // shows the same message.
            if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // no camera on this device
                Snackbar.make(rootLayout, activity.getResources().getString(R.string.rdc_no_camera), Snackbar.LENGTH_INDEFINITE).show();
                return;
            }

            DepositItem selItem = viewModel.getSelectedItem();
            // A back capture needs the selected item to already have dimensions; e.g. pressing
            // back on a fresh item shows the front-image-required message instead.
            if (!front && !selItem.hasDimensions())
            {
                Snackbar.make(rootLayout, activity.getResources().getString(R.string.rdc_front_image_required), Snackbar.LENGTH_LONG).show();
                return;
            }

            int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                // Request code 100 means front and 101 means back; onRequestPermissionsResult uses
                // that code to call showCamera again after a grant.
                requestPermissions(new String[]{Manifest.permission.CAMERA},  front ? 100 : 101);
                return;
            }

            // ok, start the camera
            DrawableUtils.prepareCamera(activity);

            DepositFragment.autoCameraMode = autoMode;
            Intent intent = new Intent(DepositFragment.this.activity, CameraActivity.class);
            // CameraActivity receives the side, the auto flag and the selected item index as
            // extras.
            intent.putExtra("com.alvetec.deposit.isFront", front);
            intent.putExtra("com.alvetec.deposit.autoMode", autoMode);
            intent.putExtra("com.alvetec.deposit.selectedItemIndex", (Serializable) viewModel.getSelectedItemIndex().getValue());
            cameraLauncher.launch(intent);
        }
        catch (Exception ex)
        {
            // Any failure here is printed and swallowed, so the camera simply does not open.
            ex.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters: the model is initialised before getInstance, and the adapter exists
        // before the observers, which call adapter.swapDeposit on the first delivery.
        super.onCreate(savedInstanceState);

        activity = (AppCompatActivity) getActivity();
        DepositModel.init(activity);
        model = DepositModel.getInstance();
        settings = ThemeManager.getInstance();

        adapter = new DepositAdapter(activity);

        viewModel = new ViewModelProvider(this).get(DepositViewModel.class);
        // Observed with the fragment as owner, so this observer lasts until the fragment is
        // destroyed, across view recreation.
        viewModel.getDeposit().observe(this, new Observer<DepositBatch>()
        {
            @Override
            public void onChanged(DepositBatch depositBatch)
            {
                if (model.debug)
                    String.format("DepositFragment: model.deposit.observe onChanged deposit=%s member=%s depositId=%d items=%d",
                            (depositBatch == null ? "NULL" : depositBatch.toString()),
                        (depositBatch == null ? "" : depositBatch.memberInfo.memberId),
                        (depositBatch == null ? 0L : depositBatch.memberInfo.getId()),
                            (depositBatch == null ? 0 : depositBatch.items.size()));

                DepositAccount account = model.selectedAccount.getValue();
                // A batch with a saved time of 0 is marked unmodified on arrival.
                if (depositBatch != null
                        && depositBatch.getSavedTime() == 0)
                        depositBatch.setModified(false);

                // An account still selected while the batch is null means the deposit was deleted,
                // so account selection drops to -1 and item selection resets to 0.
                if (account != null && depositBatch == null)     // deposit was deleted
                {
                    model.setSelectedAccountIndex(-1);
                    viewModel.setSelectedItemIndex(0);
                }

                DepositFragment.this.deposit = depositBatch;
                // Menu is rebuilt on every deposit change, then the adapter gets the new batch.
                activity.invalidateOptionsMenu();

                adapter.swapDeposit(deposit);
            }
        });
        // Compares the incoming list with depositItems to decide whether to select a new item and
        // open the camera, show the add-item tooltip, or show the error tooltip, then stores the
        // list.
        viewModel.getDepositItems().observe(this, new Observer<List<DepositItem>>()
        {
            @Override
            public void onChanged(List<DepositItem> items)
            {
                if (model.debug)
                    String.format("DepositFragment: mViewModel.getDepositItems().observe onChanged #items %d -> %d",
                            (depositItems == null ? 0 : depositItems.size()), (items == null ? 0 : items.size()));

                // A null list is ignored and depositItems keeps its previous value.
                if (items == null)
                    return;

                // Differing first-item keys mean a different deposit; e.g. switching from a batch
                // whose first key is A to one whose first key is B only stores the list, skipping
                // selection and tooltips.
                if (depositItems != null && depositItems.size() > 0
                    && items.size() > 0
                    && !depositItems.get(0).getKey().equals(items.get(0).getKey()))
                {
                    // items of a different deposit: just remember them
                    depositItems = items;
                    return;
                }

                // Growth only counts from a known list to two or more items; e.g. 2 -> 3 selects
                // index 2 and opens the front camera, while null -> 1 or 0 -> 1 does nothing here.
                if (items.size() > 1
                        && depositItems != null
                        && items.size() > depositItems.size())
                {
                    // an item was added: select it and open the camera
                    int newIndex = items.size() - 1;
                    viewModel.selectItem(newIndex);
                    showFront();
                }

                // With exactly one item before and after, a changed image key on a complete,
                // error-free item offers the add-item tooltip once the preference allows it.
                if (depositItems != null
                    && items.size() == 1
                    && depositItems.size() == 1)
                {
                    // the only item got both images without errors: maybe show the add item tooltip

                    DepositItem newItem = items.get(0);
                    DepositItem oldItem = depositItems.get(0);

                    if (!newItem.hasAnyNonEmptyError() && newItem.hasDimensions() && newItem.hasCropArea())
                    {
                        if (!newItem.getImageKey().equals(oldItem.getImageKey()))
                        {
                            if (TooltipHelper.shouldShow(activity, "settings.deposit.showAddItemTooltip"))
                                triggerAddItemTooltip();
                        }
                    }
                }

                // A non-null pager holder means the item row exists; the error tooltip is offered
                // only for a cropped selected item with any error.
                if (itemPagerViewHolder != null)
                {
                    int selectedItemIndex = viewModel.getSelectedItemIndex().getValue();
                    // Guards an index left over from a longer list, e.g. index 2 after the list
                    // shrinks to two items.
                    if (selectedItemIndex < items.size())
                    {
                        DepositItem newItem = items.get(selectedItemIndex);
                        if (newItem != null
                                && newItem.hasCropArea()
                                && (newItem.hasAnyNonEmptyError() || newItem.hasAnyEmptyError())
                        )
                            triggerErrorTooltip();
                    }
                }

                // Stored last so every comparison above sees the previous list.
                depositItems = items;
            }
        });

        // The held-for-review count feeds the badge drawn in onCreateOptionsMenu, so any change
        // just rebuilds the menu.
        model.heldForReviewCount.observe(this, new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                if (model.debug)
                    String.format("DepositFragment: mModel.heldForReviewDepositCount.observe onChanged -> %d", integer);
                activity.invalidateOptionsMenu();
            }
        });

        // register contracts (needed for fragments)
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Release is delayed 3000 ms and runs whatever the camera result was.
                        rootLayout.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // free the camera
                                DrawableUtils.releaseCamera(activity);
                            }
                        }, 3000);
                    }
                });

        submitLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>()
                {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // After submission every row is rebound, including the action buttons that
                        // read the batch.
                        adapter.notifyDataSetChanged();
                    }
                });


    }

    /**
     * Lays the screen out as fixed rows: accounts header, account, items header, item pager, then
     * totals header, scrubber and actions (the first two dropped in single item mode) and a footer
     * last.
     */
    public class DepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * View type ids, matched in onCreateViewHolder's switch and returned by getItemViewType.
         */
        public final int TYPE_ACCOUNTS_HEADER=0;
        public final int TYPE_ACCOUNT=1;
        public final int TYPE_ITEMS_HEADER =2;
        public final int TYPE_ITEM_PAGER =3;
        public final int TYPE_TOTALS_HEADER=4;
        public final int TYPE_SCRUBBER=5;
        public final int TYPE_ACTIONS=6;
        public final int TYPE_FOOTER=7;

        /**
         * The first four rows never move; the next three are rewritten by getItemCount according
         * to singleItemMode.
         */
        public final int accountsHeaderPosition = 0;
        public final int accountPosition = 1;
        public final int itemsHeaderPosition = 2;
        public final int itemPagerPosition = 3;
        public int totalsHeaderPosition = 4;
        public int scrubberPosition = 5;
        public int actionsPosition = 6;

        /**
         * Cached total from getItemCount; getItemViewType uses it to find the footer as the last
         * row.
         */
        public int itemCount;


        /**
         * The adapter's own batch reference, set only by swapDeposit and passed to the action
         * buttons on bind.
         */
        public DepositBatch deposit;

        public DepositAdapter(Context context)
        {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (holder instanceof DepositAccountViewHolder)
            {
                ((DepositAccountViewHolder)holder).bindState();
            }
            if (holder instanceof DepositItemPagerViewHolder)
            {
                ((DepositItemPagerViewHolder)holder).refreshSelection();
            }
            else if (holder instanceof ActionButtonsViewHolder)
            {
                ((ActionButtonsViewHolder)holder).updateButtons(deposit);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View view;
            HeaderViewHolder headerHolder;

            switch (viewType)
            {
                default:
                    // Any id outside the eight types throws, so getItemViewType and this switch
                    // must stay in step.
                    throw new IllegalArgumentException("unexpected viewType: " + viewType);

                case TYPE_ACCOUNTS_HEADER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_header, viewGroup, false);
                    headerHolder = new HeaderViewHolder(view);
                    headerHolder.title.setText(DepositFragment.this.getResources().getString(R.string.rdc_accounts_section));
                    return headerHolder;

                case TYPE_ACCOUNT:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_deposit_account, viewGroup, false);
                    // The fragment keeps the created holder in a field so the hint timer and
                    // tooltips can reach its views; a newer holder replaces the reference.
                    accountViewHolder = new DepositAccountViewHolder(activity, DepositFragment.this, viewModel, view);
                    return accountViewHolder;

                case TYPE_ITEMS_HEADER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_header, viewGroup, false);
                    HeaderViewHolder holder = new HeaderViewHolder(view);

                    // Single item mode gets a fixed title; otherwise the title follows the view
                    // model's items header text.
                    boolean singleItemMode = (model.singleItemMode);
                    if (singleItemMode)
                        holder.title.setText(DepositFragment.this.getString(R.string.rdc_items_header_single));
                    else
                    {
                        // Observed with the fragment's view lifecycle as owner, not the holder. The
                        // observer lives until the fragment's view is destroyed.
                        viewModel.getItemsHeader(activity).observe(getViewLifecycleOwner(), new Observer<String>()
                        {
                            @Override
                            public void onChanged(String s)
                            {
                                holder.title.setText(s);
                            }
                        });
                    }

                    return holder;

                case TYPE_ITEM_PAGER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_deposit_item_pager, viewGroup, false);
                    itemPagerViewHolder = new DepositItemPagerViewHolder(activity, DepositFragment.this, viewModel, view);
                    return itemPagerViewHolder;

                case TYPE_TOTALS_HEADER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_header, viewGroup, false);
                    final HeaderViewHolder holder1 = new HeaderViewHolder(view);
                    // Blank until the totals header LiveData delivers its first value.
                    holder1.title.setText("");

                    viewModel.getTotalsHeader(activity).observe(getViewLifecycleOwner(), new Observer<String>()
                    {
                        @Override
                        public void onChanged(String s)
                        {
                            holder1.title.setText(s);
                        }
                    });


                    return holder1;

                case TYPE_SCRUBBER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_horizontal_scrubber, viewGroup, false);
                    // The scrubber holder is returned without being stored in the fragment.
                    return new ScrubberViewHolder(activity, DepositFragment.this, viewModel, view);

                 case TYPE_ACTIONS:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_deposit_actions, viewGroup, false);
                    // Stored so the timer can bounce the submit button and the add-item tooltip
                    // can anchor on its button.
                    actionsViewHolder = new ActionButtonsViewHolder(DepositFragment.this, viewModel, view);
                    return actionsViewHolder;

                case TYPE_FOOTER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rdc_list_footer, viewGroup, false);
                    return new FooterViewHolder(view);
            }
        }

        /**
         * Stores the new batch, rebinds the list unless the change is a partial update of the same
         * deposit, and scrolls to the actions row when the batch can be submitted.
         */
        public void swapDeposit(DepositBatch depositBatch)
        {
            if (model.debug)
                String.format("DepositFragment: adapter.swapDeposit %s, deposit.member %s",
                        (depositBatch == null ? "null" : "not null"),
                        (depositBatch == null ? "null" : (depositBatch.memberInfo == null ? "deposit null" : depositBatch.memberInfo.memberId)));

            // A null batch counts as id 0 on either side; a non-null batch is expected to carry
            // memberInfo.
            long oldid = (deposit == null ? 0 : deposit.memberInfo.getId());
            long newid = (depositBatch == null ? 0 : depositBatch.memberInfo.getId());

            deposit = depositBatch;

            // Full rebind is skipped only when the new batch is non-null, partial and has the same
            // id; e.g. old id 7, new id 7, partial: rows keep their views so an edit in progress
            // is not reset.
            if (deposit == null || !deposit.isPartialUpdate() || oldid != newid)
                 notifyDataSetChanged();        //sometimes we don't need this, sometimes we need to preserve active edit control

            if (deposit != null && deposit.canSubmit())
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) depositList.getLayoutManager();
                // Scrolls unless the first fully visible row is already past the actions row; a -1
                // result, meaning no fully visible row, also scrolls.
                if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() <= adapter.actionsPosition)
                    depositList.smoothScrollToPosition(adapter.actionsPosition);
            }
        }

        @Override
        public int getItemCount()
        {
            // Side effect: the movable row positions are set here, and getItemViewType relies on
            // the values written by the latest call.
            if (model.singleItemMode)
            {
                adapter.totalsHeaderPosition = -1;
                adapter.scrubberPosition = -1;
                adapter.actionsPosition = 4;
            }
            else
            {
                adapter.totalsHeaderPosition = 4;
                adapter.scrubberPosition = 5;
                adapter.actionsPosition = 6;
            }

            // Footer sits right after actions: single mode gives 4 + 2 = 6 rows, otherwise 6 + 2 =
            // 8.
            adapter.itemCount = adapter.actionsPosition + 2;
            return adapter.itemCount;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Footer is tested first; in single item mode the totals and scrubber positions are -1
            // and never match, and an unmatched position throws.
            if (position == (adapter.itemCount - 1))
                return adapter.TYPE_FOOTER;
            else if (position == accountsHeaderPosition)
                return adapter.TYPE_ACCOUNTS_HEADER;
            else if (position == accountPosition)
                return adapter.TYPE_ACCOUNT;
            else if (position == itemsHeaderPosition)
                return adapter.TYPE_ITEMS_HEADER;
            else if (position == itemPagerPosition)
                return adapter.TYPE_ITEM_PAGER;
            else if (position == totalsHeaderPosition)
                return adapter.TYPE_TOTALS_HEADER;
            else if (position == scrubberPosition)
                return adapter.TYPE_SCRUBBER;
            else if (position == actionsPosition)
                return adapter.TYPE_ACTIONS;
            else
                throw new IllegalArgumentException("unexpected position: " + position);
        }
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        // Order starts at 1 and becomes 2 when the review item is added, placing the terms item
        // after it.
        int order = 1;
        if (model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED)
        {
            // The review item shows only for registered users; its badge count comes from
            // heldForReviewCount, whose observer rebuilds the menu when the count changes.
            int badgeCount = model.heldForReviewCount.getValue();
            MenuItem menuItem = menu.add(Menu.NONE, 1101, 1, "Deposit Review");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // A custom action view is used for the badge, and taps on it are handled by the
            // listener set below rather than by onOptionsItemSelected.
            menuItem.setActionView(R.layout.rdc_layout_actionbar_badge);
            View view = menuItem.getActionView();
            ImageView imageView = view.findViewById(R.id.buttonAction);
            imageView.setContentDescription(getResources().getString(R.string.rdc_deposit_history));

            Bitmap bitmap;
            // The folder icon is tinted dark or light to suit the theme before BadgeDrawable draws
            // the count over it.
            if (settings.useDarkIcons())
                bitmap = DrawableUtils.tintBitmap(activity, R.drawable.rdc_folder, settings.getDarkIconColor(activity));
            else
                bitmap = DrawableUtils.tintBitmap(activity, R.drawable.rdc_folder, settings.getLightIconColor(activity));

            imageView.setImageDrawable(new BadgeDrawable(activity, activity.getResources(), bitmap, badgeCount));

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openDepositHistory();
                }
            });

            order++;
        }
        else
            menu.removeItem(1101);

        if (model.registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED)
        {
            // Added only when absent so repeated menu builds do not add a second terms item.
            if (menu.findItem(1102) == null)
            {
                MenuItem menuItem = menu.add(Menu.NONE, 1102, order, getResources().getString(R.string.rdc_deposit_tc));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registers the registration-query receiver on the activity (paired with onDestroyView's
        // unregister), attaches the adapter made in onCreate to the list, and turns on the options
        // menu.
        rootLayout = (FrameLayout) inflater.inflate(R.layout.rdc_fragment_deposit, container, false);

        IntentFilter filter = new IntentFilter("com.alvetec.deposit.RegQueryComplete");
        // The receiver stays registered for the lifetime of the view.
        activity.registerReceiver(mBroadcastReceiverDepositRegQuery, filter);


        depositList = rootLayout.findViewById(R.id.listDeposit);
        depositList.setLayoutManager(new LinearLayoutManager(activity));
        depositList.setAdapter(adapter);



        setHasOptionsMenu(true);

        return rootLayout;
    }

    @Override
    public void onDestroy()
    {
        // Dismisses any tooltip still on screen so it does not outlive the fragment.
        if (tooltip != null)
            tooltip.dismiss();

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Matches the registration in onCreateView, so each view registers and unregisters the
        // receiver once.
        activity.unregisterReceiver(mBroadcastReceiverDepositRegQuery);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // Same action as tapping the badge action view.
            case 1101:
                openDepositHistory();
                return true;

            case 1102:
                // The terms item opens the registration screen, gated on a logged-in account.
                openRegistration();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        // A cancelled Timer cannot be reused, so the field is nulled and onResume builds a new
        // one.
        if (refreshTimer != null)
            refreshTimer.cancel();
        refreshTimer = null;

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // A single grant retries the side encoded in the request code: 100 reuses autoCameraMode
        // for the front, 101 opens the back in manual mode; a denial or empty result shows a
        // dismissible snackbar.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            if (requestCode == 100)
                showCamera(true, autoCameraMode);
            else if (requestCode == 101)
                showCamera(false, false);
        }
        else
        {
            final Snackbar snackbar = Snackbar.make(rootLayout, activity.getString(R.string.rdc_no_camera_permission), Snackbar.LENGTH_LONG);
            snackbar.setAction(activity.getResources().getString(R.string.rdc_ok), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void onResume()
    {
        // every 10 seconds, bounce the control the user should use next
        if (settings.animateHints)
        {
            // The TimerTask runs on the Timer's own thread, so all view work is posted to the main
            // thread executor.
            refreshTimer = new Timer();
            TimerTask task = new TimerTask()
            {
                public void run()
                {
                    AppExecutors.getInstance().mainThread().execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            View view = null;
                            DepositItem depositItem;
                            DepositItemViewHolder itemHolder;

                            // With no deposit yet, the account spinner is the hinted control, once
                            // its holder exists.
                            if (deposit == null)
                            {
                                if (accountViewHolder != null)
                                    view = accountViewHolder.getAccountSpinner();
                            }
                            else
                            {
                                depositItem = viewModel.getSelectedItem();
                                itemHolder = itemPagerViewHolder == null ? null : itemPagerViewHolder.getSelectedItemView();
                                // No selected item view yet: this tick does nothing and the next
                                // one tries again.
                                if (itemHolder == null)
                                    return;

                                // Picks the first step still open, each only if its control is
                                // enabled: no front image or crop -> take photos; front but no
                                // crop -> back image icon; both but amount 0 -> amount field;
                                // otherwise submit when the batch can be submitted.
                                if (!depositItem.hasDimensions() && !depositItem.hasCropArea() && itemHolder.takePhotosButton.isEnabled())
                                    view = itemHolder.takePhotosButton;
                                else if (depositItem.hasDimensions() && !depositItem.hasCropArea() && itemHolder.backImage.isEnabled())
                                    view = itemHolder.backImageIcon;
                                else if (depositItem.hasDimensions() && depositItem.hasCropArea() && depositItem.getAmount() == 0 && itemHolder.amountEdit.isEnabled())
                                    view = itemHolder.amountEdit;
                                else if (deposit.canSubmit() && actionsViewHolder != null)
                                    view = actionsViewHolder.submitButton;
                            }

                            if (view != null)
                            {
                                // A decaying bounce of 5, 2.5 and 1.25 pixels up and down, ending
                                // at rest, over 600 ms.
                                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", -5.0f, 5.0f, -2.5f, 2.5f, -1.25f, 1.25f, 0.0f);
                                animation.setDuration(600);
                                animation.start();
                            }
                        }
                    });

                }
            };
            // First bounce fires immediately, then every 10000 ms until onPause cancels the timer.
            refreshTimer.scheduleAtFixedRate(task, 0, 10000);
        }

        // Shares the class lock with the receiver, so only one of the two paths can claim the
        // prompt.
        synchronized (DepositFragment.class)
        {
            // prompt an unregistered user to register, once
            if (model.registrationStatus == DepositModel.RDCRegistrationStatus.UNREGISTERED
                    && !loginPromptShown)
            {
                // The flag is set before opening, so the prompt counts as shown even if
                // openRegistration only shows the not-logged-in toast.
                loginPromptShown = true;
                openRegistration();
            }
        }

        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Warns on each start when the device has no camera; the indefinite snackbar stays until
        // dismissed.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            // no camera on this device
            Snackbar.make(rootLayout, activity.getResources().getString(R.string.rdc_no_camera), Snackbar.LENGTH_INDEFINITE).show();
            return;
        }
    }

    public final void triggerAddItemTooltip()
    {
        // Needs the actions holder and its add button, and no tooltip already showing.
        if (actionsViewHolder == null || actionsViewHolder.addItemButton == null || TooltipHelper.isTooltipShowing())
            return;

        // Scrolls the actions row into view first; the 700 ms delay below gives the scroll time
        // before the tooltip anchors to the button.
        depositList.smoothScrollToPosition(adapter.actionsPosition);

        actionsViewHolder.addItemButton.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The fragment may have been detached during the delay, so nothing is built
                    // then.
                    if (!isAdded())
                        return;

                    SharedPreferences prefs = activity.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE);

                    // Showing state and the preference (default true) are re-checked after the
                    // delay; the builder gets the same key, letting the tooltip record its own
                    // dismissal.
                    if (!TooltipHelper.isTooltipShowing()
                    && prefs.getBoolean("settings.deposit.showAddItemTooltip", true))
                        tooltip = new TooltipHelper.TooltipBuilder(activity)
                                .setPreferenceKey("settings.deposit.showAddItemTooltip")
                                .setIcon(R.drawable.rdc_add)
                                .setMessage(DepositFragment.this.getString(R.string.rdc_add_items_tooltip_message))
                                .setArrowPosition(0.4f)
                                .setAnchor(actionsViewHolder.addItemButton)
                                .build();
                }
                catch (Exception ex)
                {
                    // the tooltip is optional, ignore failures
                }

            }
        }, 700);
    }

    public final void triggerErrorTooltip()
    {
        // Gated on the pager holder and no other tooltip showing, and on a selected item view
        // existing now.
        if (itemPagerViewHolder == null || TooltipHelper.isTooltipShowing())
            return;

        final DepositItemViewHolder holder = itemPagerViewHolder.getSelectedItemView();
        if (holder == null)
            return;

        holder.errorInfoIcon.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!isAdded())
                        return;

                    SharedPreferences prefs = activity.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE);

                    if (!TooltipHelper.isTooltipShowing()
                            && prefs.getBoolean("settings.deposit.showErrorDetailsTooltip", true))
                        tooltip = new TooltipHelper.TooltipBuilder(activity)
                                .setPreferenceKey("settings.deposit.showErrorDetailsTooltip")
                                .setIcon(R.drawable.rdc_info)
                                .setMessage(DepositFragment.this.getResources().getString(R.string.rdc_error_details_tooltip))
                                .setArrowPosition(0.9f)
                                .setAnchor(itemPagerViewHolder.getSelectedItemView().errorInfoIcon)
                                .build();
                }
                catch (Exception ex)
                {
                    // the tooltip is optional, ignore failures
                }
            }
        }, 700);

    }

    public final void openDepositHistory()
    {
        // Reached from both the badge action view and menu item 1101.
        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewHistory);

        Intent intent = new Intent(activity, DepositHistoryActivity.class);
        startActivity(intent);
    }

    public final void openRegistration()
    {
        // Only a selected account that is logged in may open registration; otherwise a toast says
        // the user is not logged in.
        DepositAccount account = (DepositAccount) model.getSelectedAccount().getValue();

        if (account != null
                && account.isLoggedIn())
        {
            EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewTerms);

            Intent intent = new Intent(activity, RegistrationActivity.class);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(activity, getResources().getString(R.string.rdc_notloggedin), Toast.LENGTH_LONG).show();
        }
    }

    public final void showLimitExceededDialog()
    {
        // Informational dialog with a tinted info icon and a single OK button; not cancelable, so
        // OK is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder = builder.setTitle(getResources().getString(R.string.rdc_deposit_limit_exceeded_title));
        builder.setIcon(DrawableUtils.tintDrawable(activity, R.drawable.rdc_info, settings.getInfoIconColor(activity)));

        builder.setMessage(getResources().getString(R.string.rdc_deposit_limit_exceeded)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.rdc_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

        builder.show();

    }

    /**
     * Runs when the registration query broadcast arrives; it rebuilds the menu, rebinds the list
     * and, if the user turns out unregistered, opens the registration prompt once.
     */
    public final BroadcastReceiver mBroadcastReceiverDepositRegQuery = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (model.debug)
                String.format("DepositFragment: mBroadcastReceiverDepositRegQuery regStatus %s",
                        model.registrationStatus.toString());

            // menu and adapter updates must run on the main thread
            AppExecutors.getInstance().mainThread().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.invalidateOptionsMenu();
                    adapter.notifyDataSetChanged();

                    synchronized (DepositFragment.class)
                    {
                        // prompt an unregistered user to register, once
                        if (isResumed()
                                && model.registrationStatus == DepositModel.RDCRegistrationStatus.UNREGISTERED
                                && !loginPromptShown)
                        {
                            // Set under the same lock as onResume before opening, so the prompt
                            // fires at most once while the flag stays set.
                            loginPromptShown = true;
                            openRegistration();
                        }
                    }
                }
            });

        }
    };

}
