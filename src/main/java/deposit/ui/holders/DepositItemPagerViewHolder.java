/*
 * Hosts a horizontal RecyclerView that pages through deposit items one at a time. Its current page
 * stays in step with the view model's selected position in both directions. When a scroll comes to
 * rest, the centered page is sent to the view model; when the view model's position changes, the
 * inner PagerAdapter scrolls there. The holder's selectedPosition is shared with the adapter and
 * records the last position either path applied. The first item list replaces a placeholder page;
 * later lists are applied through DiffUtil.
 */
package deposit.ui.holders;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.views.DepositItemViewHolder;

import deposit.ui.InstructionHost;
import deposit.viewmodel.DepositViewModel;

import java.util.List;

public class DepositItemPagerViewHolder extends RecyclerView.ViewHolder {

    public final DepositViewModel viewModel;
    public final PagerAdapter adapter;
    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper;
    public final RecyclerView pager;
    /**
     * Null until the first non-null list arrives; while null, the adapter shows a single empty
     * placeholder page.
     */
    public List<DepositItem> depositItems;

    /**
     * Last page applied, either by scrolling or from the view model. It decides between smooth and
     * instant scrolling and stops an unchanged page from being reported again.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public DepositItemPagerViewHolder(Context context, InstructionHost lifecycleOwner, DepositViewModel viewModel, View view) {
        super(view);

        this.viewModel = viewModel;

        this.pager = view.findViewById(R.id.pager);
        this.layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            // Don't scroll the pager to bring a child into view while an EditText inside it has focus.
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                // The cast assumes each page root is a ViewGroup. The scroll is blocked only when
                // the focused direct child is itself an EditText, not when the EditText sits
                // deeper inside.
                ViewGroup vg = (ViewGroup)child;
                if(vg.getFocusedChild() instanceof  EditText) { return false; }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
                ViewGroup vg = (ViewGroup)child;
                if(vg.getFocusedChild() instanceof  EditText) { return false; }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
            }
        };
        this.pager.setLayoutManager(this.layoutManager);

        this.adapter = new PagerAdapter(context, lifecycleOwner);
        // Ids come from item timestamps, so RecyclerView can match pages across DiffUtil updates.
        this.adapter.setHasStableIds(true);

        this.snapHelper = new PagerSnapHelper();
        // The snap helper makes a fling stop on a single page, and findCenteredPosition asks it
        // which page that is.
        this.snapHelper.attachToRecyclerView(this.pager);
        this.pager.setHasFixedSize(true);
        this.pager.setAdapter(this.adapter);

        // scroll and select actual last position
        if (viewModel.getDepositBatch().getValue() != null) {
            this.selectedPosition = viewModel.getSelectedPosition().getValue();
            this.pager.scrollToPosition(this.selectedPosition);
        }

        this.pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override // RecyclerView.OnScrollListener
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only at rest is the centered page final. If no view is snapped, NO_POSITION (-1)
                // is sent to the view model.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int centerPosition = findCenteredPosition();
                    if (selectedPosition != centerPosition) {
                        // selectedPosition is updated before the view model. The observer's
                        // selectPosition call therefore sees an equal value and only re-centers
                        // instead of smooth scrolling again.
                        selectedPosition = centerPosition;
                        DepositItemPagerViewHolder.this.viewModel.setSelectedPosition(centerPosition);
                    }
                }
            }
        });

        viewModel.getSelectedPosition().observe(
                lifecycleOwner,
                new Observer<Integer>() {
                    @Override // Observer
                    public void onChanged(Integer position) {
                        adapter.selectPosition(position);
                    }
                }
        );

        viewModel.getDepositItems().observe(
                lifecycleOwner,
                new Observer<List<DepositItem>>() {
                    @Override // Observer
                    public void onChanged(List<DepositItem> items) {
                        if (items == null) {
                            return;
                        }
                        // depositItems is replaced before the diff is dispatched, so adapter
                        // callbacks triggered by the dispatch read the new list.
                        if (depositItems == null) {
                            depositItems = items;
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            DiffUtil.DiffResult diffResult = DepositItem.calculateDiff(depositItems, items);
                            depositItems = items;
                            diffResult.dispatchUpdatesTo(adapter);
                        }

                        // After the update, the pager re-centers on the selected page. That page's
                        // holder, if laid out, refreshes its progress from the item at the same
                        // index.
                        int position = DepositItemPagerViewHolder.this.viewModel.getSelectedPosition().getValue();
                        adapter.selectPosition(position);

                        DepositItemViewHolder holder = getSelectedItemView();
                        if (holder != null) {
                            holder.updateProgress(depositItems.get(position));
                        }
                    }
                }
        );
    }

    /**
     * Returns the adapter position of the view the snap helper would settle on, or NO_POSITION
     * when no view is laid out.
     */
    public final int findCenteredPosition() {
        View centerView = this.snapHelper.findSnapView(this.layoutManager);
        if (centerView == null) {
            return RecyclerView.NO_POSITION;
        }

        return this.layoutManager.getPosition(centerView);
    }

    @SuppressWarnings("ConstantConditions")
    public DepositItemViewHolder getSelectedItemView() {
        if (this.viewModel.getDepositBatch().getValue() == null) {
            return null;
        }

        int position = this.viewModel.getSelectedPosition().getValue();
        return (DepositItemViewHolder)(position >= 0 ? pager.findViewHolderForAdapterPosition(position) : null);
    }

    /**
     * Rebinds only the selected page; a negative position does nothing.
     */
    public void refreshSelection() {
        int position = this.viewModel.getSelectedPosition().getValue();
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    public class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final Context context;
        public final InstructionHost lifecycleOwner;

        public PagerAdapter(Context context, InstructionHost lifecycleOwner) {
            this.context = context;
            this.lifecycleOwner = lifecycleOwner;
        }

        @Override // Adapter
        public int getItemCount() {
            // One placeholder page before items arrive keeps the pager from being empty; it has id
            // 0 and is bound with a null item.
            return (depositItems == null ? 1 : depositItems.size());
        }

        @Override // Adapter
        public long getItemId(int position) {
            return (depositItems == null ? 0 : depositItems.get(position).getTimestamp());
        }

        @Override // Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DepositItemViewHolder itemHolder = (DepositItemViewHolder)viewHolder;
            itemHolder.bindItem(depositItems == null ? null : depositItems.get(position));
        }

        @Override // Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rdc_list_deposit_item, parent, false);
            return new DepositItemViewHolder(this.context, lifecycleOwner, viewModel, view);
        }

        /**
         * A different page is reached by smooth scrolling, while the same page is only snapped
         * back into place. In both cases the outer selectedPosition is updated afterwards.
         */
        public final void selectPosition(int newPosition) {
            // Move to a newly selected position
            if (newPosition != selectedPosition) {
                pager.smoothScrollToPosition(newPosition);
            }
            else {
                // Just re-center this view
                pager.scrollToPosition(newPosition);
            }

            selectedPosition = newPosition;
        }
    }
}
