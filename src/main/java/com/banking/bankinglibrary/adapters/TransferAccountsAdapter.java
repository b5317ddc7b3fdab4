/*
 * Renders transfer accounts and recipients as one RecyclerView list, with header rows inserted
 * into the caller's list by insertHeaders whenever a list is set. Every non-header row inflates
 * one layout that holds all row variants; reset hides them all, and bindItem then shows the
 * variant that matches the item type, so the same holder can be reused for a different row type.
 * In MODE_FROM, recipients are selected by swipe, long click or the remove button. The selection
 * flag lives on each ListItem: deselectOthers clears the rest and redraws, and bindItem records
 * the holder of the selected recipient in selectedHolder. animateCollapse shrinks that holder's
 * row and reports onViewUnavailable, and resetExpandedView later restores the row's height.
 */
package com.banking.bankinglibrary.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.AccountHelper;
import theme.ThemeColors;
import transfer.adapters.HeaderItem;
import transfer.adapters.ListItem;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

/**
 * RecyclerView adapter for Transfer Account View
 */
public class TransferAccountsAdapter extends RecyclerView.Adapter<TransferAccountsAdapter.RowViewHolder> implements
        callbacks.ItemTouchHandler {

     /**
      * Either MODE_FROM or MODE_TO; it decides what a click does, whether deselectOthers has any
      * effect, and whether account rows show regulation D messages.
      */
     public int mode;
     public LayoutInflater inflater;
     /**
      * The same list object the caller passed in, so the header items added by insertHeaders also
      * appear in the caller's list.
      */
     public List<ListItem> items;
     public AccountsListener listener;
     public Context context;
     /**
      * Set only by animateCollapse; the row whose height the collapse animation changed, kept so
      * resetExpandedView can put its height back.
      */
     public View expandedView;
     public TransferAccountsAdapter(final Context context, final AccountsListener listener,
                                    final List<ListItem> items, int mode) {
        init(context, listener, items, mode);
    }

    /**
     * @param context
     *             used to inflate layout and for accessing layout resources
     * @param listener
     *             either handles input events or notifies view to navigate
     * @param items
     *             list of item that should be rendered based on its type
     * @param mode
     *             represents the view mode
     */
    public final void init(final Context context, final AccountsListener listener, final List<ListItem> items, int mode) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        // Rows are inflated with LayoutInflater.from(context); this inflater is used only for its
        // context in the accessibility check in bindItem.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
        // Headers are inserted before the first bind, so every position the RecyclerView uses
        // already counts the header rows.
        insertHeaders();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowViewHolder holder = null;

        // Header rows get AccountHeaderViewHolder, a RowViewHolder subclass, so onBindViewHolder
        // treats both kinds the same way; every other view type uses the combined row layout.
        if (ROW_TYPE_ACCOUNT_HEADER != viewType) {
            final View root = LayoutInflater.from(context).inflate(R.layout.transfer_accounts_list_row, parent, false);
            holder = new RowViewHolder(root);
            root.setOnClickListener(holder);
            // The long-click hookup depends on the accessibility state at the time the holder is
            // created, not at bind time.
            if (AccessibilityUtils.isAccessibilityEnabled(Utils.getAppContext())) {
                root.setLongClickable(true);
                root.setOnLongClickListener(holder);
            }
        } else {
            final View root = LayoutInflater.from(context).inflate(R.layout.account_list_header, parent, false);
            holder = new AccountHeaderViewHolder(root);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        final ListItem item = items.get(position);
        // The holder is about to show another item, so it stops counting as the selected
        // recipient; bindItem sets it again if the new item is a selected recipient.
        if (holder.equals(selectedHolder)) {
            selectedHolder = null;
        }
        // Hides whatever variant this recycled holder showed before, because bindItem only ever
        // makes views visible.
        holder.reset();
        holder.bind(mode, item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the first item whose category is RECIPIENT and inserts headers around it. For [a, a,
     * r, r] the match is at 2: ACCOUNTS goes in at 0, giving [H, a, a, r, r], and RECIPIENT goes
     * in at 3, one past the match, to allow for that shift. If recipients start at 0, only the
     * RECIPIENT header is added. If there are no recipients, only the ACCOUNTS header is added at
     * 0. A null or empty list gets nothing.
     */
    public final void insertHeaders() {
        if (items != null && items.size() > 0) {
            int recipientsIndex = -1;
            int accountsIndex = 0;

            for (int i = 0; i < items.size(); i++) {
                if (HEADER_RECIPIENT.equals(items.get(i).getCategory())) {
                    if (i == 0) {
                        accountsIndex = -1;
                        recipientsIndex = i;
                    } else {
                        accountsIndex = 0;
                        recipientsIndex = i + 1;
                    }

                    break;
                }
            }

            if (accountsIndex != -1)
                items.add(accountsIndex, new HeaderItem(HEADER_ACCOUNTS));

            if (recipientsIndex != -1)
                items.add(recipientsIndex, new HeaderItem(HEADER_RECIPIENT));
        }
    }

    /**
     * Swaps in a new list, adds its headers, then redraws every row.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        insertHeaders();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions are clamped to the first or last item. A null item gives type 0,
        // which is the account row type.
        int rc = 0;
        if(0 > position)
            position = 0;
        else
        if(items.size() <= position)
            position = items.size()-1;
        ListItem item = items.get(position);
        if(null != item)
            rc = item.getType();
        return rc;
    }

    @Override
    public boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        // Drag-to-reorder is always refused.
        return false;
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Every holder this adapter creates is a RowViewHolder, so the cast holds. Swipes act only
        // on holders that updateSwipeable marked as recipients.
        RowViewHolder temp = (RowViewHolder) holder;
        if (temp.isSwipeable()) {
            temp.handleSwipe(direction);
        }
    }

    /**
     * RecyclerView holder that receives click and long click.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        /**
         * Each holder keeps every variant from the combined layout; at most one variant is visible
         * at a time, set by reset and then bindItem.
         */
        public View accountRowLayout;
        public View recipientRowLayout;
        public View addRecipientLayout;
        public View blockingRowLayout;
        public View recipientRemoveButton;

        public int position;
        public int adapterMode;
        public ListItem item;

        /**
         * A swipe gate, true only for recipient rows; it is separate from the ListItem's own
         * selected flag.
         */
        public boolean selected;

        public RowViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
            reset();
        }

        public void bindViews(View itemView) {
            accountRowLayout = itemView.findViewById(R.id.account_row_layout);
            recipientRowLayout = itemView.findViewById(R.id.recipient_row_layout);
            addRecipientLayout = itemView.findViewById(R.id.add_recipient_row_layout);
            blockingRowLayout = itemView.findViewById(R.id.blocking_row_layout);
            recipientRemoveButton = itemView.findViewById(R.id.recipient_remove_btn);
        }

        public boolean isSwipeable() {
            return selected;
        }

        public void updateSwipeable() {
            // Runs after bindItem in bind, so it reads the item that was just bound.
            selected = ROW_TYPE_RECIPIENT == item.getType();
        }

        public void handleSwipe(int direction) {
            if (ROW_TYPE_RECIPIENT == item.getType()) {
                // 16 = start, 4 = left, 32 = end, 8 = right
                if ((4 == direction) || (16 == direction)) {
                    //we can only have 1 swiped item at time
                    // left or start selects the recipient
                    if (!item.isSelected()) {
                        // Selecting the item before calling deselectOthers keeps it out of the
                        // clearing loop, which skips the item passed in.
                        item.setSelected(true);
                        TransferAccountsAdapter.this.deselectOthers(item);
                    }
                }else if((8 == direction) || (32 == direction)) {
                    if(item.isSelected()) {
                        item.setSelected(false);
                        // Passes null, so every selected item is cleared and the list is redrawn.
                        TransferAccountsAdapter.this.deselect();
                    }
                }
            }
        }

        public void bind(int mode, ListItem item, int position) {
            adapterMode = mode;
            this.item = item;
            this.position = position;
            // this.item is assigned before bindItem because bindItem switches on this.item rather
            // than on its argument.
            bindItem(item);
            updateSwipeable();
        }

        public void bindItem(ListItem item) {
            // A type with no case here leaves every variant hidden, since reset already hid them.
            switch (this.item.getType()) {
                case ROW_TYPE_ACCOUNT:
                    accountRowLayout.setVisibility(View.VISIBLE);
                    final TextView accountNumber = accountRowLayout.findViewById(R.id.account_number);
                    final TextView accountName = accountRowLayout.findViewById(R.id.account_name);
                    final TextView accountValue = accountRowLayout.findViewById(R.id.account_amount);
                    final TextView regDMessage = accountRowLayout.findViewById(R.id.reg_d_message);
                    final String name = item.getTitle();
                    accountName.setText(name);
                    accountName.setContentDescription(name);
                    final String number = item.getSubtitle();
                    accountNumber.setText(number);
                    accountNumber.setContentDescription(number);
                    regDMessage.setVisibility(View.GONE);
                    // Show reg-d message
                    if (MODE_TO == adapterMode) {
                        // In MODE_TO the target of an account row is cast to Account; a target of
                        // another type would throw here.
                        final Account account = (Account) item.getTarget();
                        if (AccountHelper.hasRegDInfoForAccount(account)) {
                            final String message = AccountHelper.getRegDText(account);
                            if (!TextUtils.isEmpty(message)) {
                                regDMessage.setText(message);
                                regDMessage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    final TransferUtils.AmountDisplay amount = item.getAmountDisplay(context);
                    accountValue.setText(amount.text);
                    accountValue.setContentDescription(amount.contentDescription);
                    break;
                case ROW_TYPE_ADD_RECIPIENT:
                    // findViewById also matches the view's own id, so this call returns
                    // addRecipientLayout itself.
                    addRecipientLayout.findViewById(R.id.add_recipient_row_layout).setVisibility(View.VISIBLE);
                    break;
                case ROW_TYPE_RECIPIENT:
                    recipientRowLayout.setVisibility(View.VISIBLE);
                    final String recipientTitle = item.getTitle();
                    final TextView recipientName = recipientRowLayout.findViewById(R.id.recipient_name);
                    recipientName.setText(recipientTitle);
                    recipientName.setContentDescription(recipientTitle);
                    // A selected recipient shows its remove button. With accessibility on, the
                    // row's description announces the removal and the click path in onClick
                    // requests it. Otherwise a press on the button marks removal through
                    // RecipientTouchListener.
                    if (item.isSelected()) {
                        recipientRemoveButton.setVisibility(View.VISIBLE);


                        if (AccessibilityUtils.isAccessibilityEnabled(TransferAccountsAdapter.this.inflater.getContext())) {
                            //show alternate style
                            final String message = Utils.getFormattedString(R.string.intra_fi_delete_recipient_name_message, item.getTitle());
                            recipientRowLayout.setContentDescription(message);
                        } else {
                            recipientRemoveButton.setOnTouchListener(new RecipientTouchListener(item));
                            recipientRemoveButton.setOnClickListener(this);
                        }
                        // Records the holder so that getSelectedView and animateCollapse can find
                        // the row of the selected recipient.
                        selectedHolder = this;
                    } else {
                        recipientRemoveButton.setVisibility(View.INVISIBLE);
                        recipientRowLayout.setContentDescription(null);
                    }
                    break;
                case ROW_TYPE_BLOCKING_ITEM_LOADING:
                    blockingRowLayout.findViewById(R.id.blocking_row_layout).setVisibility(View.VISIBLE);
                    blockingRowLayout.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
                    blockingRowLayout.findViewById(R.id.error_view).setVisibility(View.GONE);
                    break;
                // Types 91 and 92 are both drawn as an error row that shows the item's title as
                // its text.
                case 91:
                case 92:
                    blockingRowLayout.findViewById(R.id.blocking_row_layout).setVisibility(View.VISIBLE);
                    blockingRowLayout.findViewById(R.id.loading_view).setVisibility(View.GONE);
                    final TextView errorText = blockingRowLayout.findViewById(R.id.error_view);
                    final String description = item.getTitle();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(description);
                    errorText.setContentDescription(description);
                    break;
            }
        }

        /**
         * Hide all row layouts as {@link #bindItem} updates visible layout depending
         * on item type
         */
        public void reset() {
            // Clears the swipe gate and hides every variant, so bindItem starts from a blank row.
            selected = false;
            accountRowLayout.setVisibility(View.GONE);
            recipientRowLayout.setVisibility(View.GONE);
            addRecipientLayout.setVisibility(View.GONE);
            blockingRowLayout.setVisibility(View.GONE);
            if (null != recipientRemoveButton) {
                recipientRemoveButton.setOnTouchListener(null);
                recipientRemoveButton.setOnClickListener(null);
                recipientRemoveButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // In MODE_FROM: the add-recipient row calls onAddRecipientClicked, a selected
            // recipient goes through onRecipientClicked, and any other row calls onItemClick. In
            // MODE_TO every click calls onItemClick.
            if (MODE_FROM == adapterMode) {
                if (ROW_TYPE_ADD_RECIPIENT == this.item.getType()) {
                    listener.onAddRecipientClicked();
                }else {
                    if (this.item.isSelected()) {
                        // With accessibility on, no touch listener sets removeRequested, so the
                        // click sets it here; onRecipientClicked then treats it as a removal.
                        if (AccessibilityUtils.isAccessibilityEnabled(Utils.getAppContext())) {
                            if (this.item.isSelected()) {
                                this.item.setRemoveRequested(true);
                            }
                        }
                        TransferAccountsAdapter.this.onRecipientClicked(this.item);
                    } else
                        listener.onItemClick(adapterMode, item);
                }
            } else
                listener.onItemClick(adapterMode, item);
        }

        @Override
        public boolean onLongClick(View v) {
            // Toggles recipient selection and returns true so the long press is consumed; other
            // row types return false.
            if (ROW_TYPE_RECIPIENT == item.getType()) {
                if (!item.isSelected()) {
                    item.setSelected(true);
                    deselectOthers(item);
                } else {
                    item.setSelected(false);
                    deselect();
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Overrides bindViews and reset, so the variant fields of RowViewHolder stay null and are
     * never touched. The super constructor already calls the overrides, so the header view is
     * found and shown before the constructor returns.
     */
    public class AccountHeaderViewHolder extends RowViewHolder {
        public TextView accountInfoHeader;

        public AccountHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View itemView) {
            accountInfoHeader = itemView.findViewById(R.id.account_info_header);
            // The header background comes from the theme and is applied once, when the holder is
            // created.
            final int color = ThemeColors.getHeaderBackgroundColor();
            accountInfoHeader.setBackgroundColor(color);
        }

        @Override
        public void bindItem(ListItem item) {
            accountInfoHeader.setText(item.getTitle());
        }


        @Override
        public void reset() {
            accountInfoHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the row of the selected recipient with an animation and notifies the listener
     * when done. If no row is selected, the listener is notified right away.
     */
    public void animateCollapse() {
        final View view = getSelectedView();
        if (view == null) {
            // no holder to collapse
            listener.onViewUnavailable();
        } else {
            // store the view we are animating so resetExpandedView can restore it
            setExpandedView(view);

            // HeightCollapser calls listener.onViewUnavailable when the animation ends, so the
            // listener hears about both branches.
            final HeightCollapser heightCollapser = new HeightCollapser(view);
            heightCollapser.animate();
        }
    }

    /**
     * Cleanup any view state introduced by {@link #animateCollapse()} method.
     *
     * The collapse animation changes the layout height of the animated view, which
     * would stay when this view is recycled for other rows.
     */
    public void resetExpandedView() {
        if (null != expandedView) {
            // revert the height change applied by the animation
            final ViewGroup.LayoutParams layoutParams = expandedView.getLayoutParams();
            // Undoes the fixed heights written each frame by HeightCollapser, so a recycled row
            // sizes to its content again.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandedView.setLayoutParams(layoutParams);
            setExpandedView(null);
        }
    }

    /**temp variable for toggling recipients*/
    public RowViewHolder selectedHolder;
    /**
     * On press it marks the item for removal; on release it calls performClick, which reaches
     * onClick and then onRecipientClicked. Returning true consumes every event, so performClick is
     * the only way the click is delivered.
     */
    public class RecipientTouchListener implements View.OnTouchListener {
        public final ListItem item;

        public RecipientTouchListener(ListItem item) {
            this.item = item;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (null != item) {
                        item.setRemoveRequested(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    view.performClick();
                    break;
            }
            return true;
        }
    }

    /**
     * A recipient with removal requested stays selected, is reported through onRecipientSelected,
     * and every other item is cleared. Without a removal request, or with no listener, everything
     * is cleared. A non-recipient item is simply cleared.
     */
    public void onRecipientClicked(ListItem item) {
        if (ROW_TYPE_RECIPIENT == item.getType()) {
            if (item.isRemoveRequested() && listener != null) {
                item.setSelected(true);
                listener.onRecipientSelected(item);
                deselectOthers(item);
            } else {
                item.setSelected(false);
                deselect();
            }
        } else {
            item.setSelected(false);
            //invalid item type
        }
    }

    public final void deselect() {
        deselectOthers(null);
    }

    /**
     * Has an effect only in MODE_FROM. It clears every selected item that does not equal the one
     * given (null clears all), then redraws the whole list, which also rebuilds selectedHolder
     * through bindItem.
     */
    public final void deselectOthers(ListItem item) {
        if (MODE_FROM == mode) {
            if(null != this.items) {
                for (ListItem i : this.items) {
                    if (i.isSelected() && !i.equals(item))
                        i.setSelected(false);
                }
                notifyDataSetChanged();
            }
        }
    }

    public final View getSelectedView() {
        // Null when no selected recipient is bound at the moment; animateCollapse then reports
        // onViewUnavailable right away.
        return selectedHolder == null ? null : selectedHolder.itemView;
    }

    public final void setExpandedView(View expandedView) {
        this.expandedView = expandedView;
    }

    /**
     * Animates the row height from its current value down to 1 px over 200 ms by writing into the
     * captured LayoutParams each frame. That same params object is what resetExpandedView later
     * sets back to WRAP_CONTENT.
     */
    public class HeightCollapser {
        public final View view;
        public final ViewGroup.LayoutParams layoutParams;
        public final long duration = 200;

        public HeightCollapser(View view) {
            this.view = view;
            layoutParams = view.getLayoutParams();
        }

        public void animate() {
            final ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onViewUnavailable();
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //Update Height
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
    }


    /**
     * Action callbacks able to recieve updates from this Adapter. Updates occur when user interacts
     * with items.
     */
    public interface AccountsListener {
        void onViewUnavailable();
        void onItemClick(int mode, ListItem item);
        void onRecipientSelected(ListItem recipient);
        void onAddRecipientClicked();
    }

    /**
     * Mode in which recipients can be selected and removed
     */
    public static final int MODE_FROM = 101;

    /**
     * Mode in which Regulation D messages are shown for accounts
     */
    public static final int MODE_TO = 100;

    private static final String HEADER_ACCOUNTS = "ACCOUNTS";
    private static final String HEADER_RECIPIENT = "RECIPIENT";

    /**
     * getItemViewType returns item.getType() directly, so these values must match the types the
     * list items report.
     */
    private static final int ROW_TYPE_ACCOUNT = 0;
    private static final int ROW_TYPE_RECIPIENT = 1;
    private static final int ROW_TYPE_BLOCKING_ITEM_LOADING = 93;

    static final int ROW_TYPE_ADD_RECIPIENT = 90;

    private static final int ROW_TYPE_ACCOUNT_HEADER = 94;
}
