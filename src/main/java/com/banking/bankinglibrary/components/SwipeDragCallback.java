/*
 * ItemTouchHelper callback that forwards RecyclerView drag and swipe gestures to an
 * ItemTouchHandler and styles the item while they run. getMovementFlags picks the allowed
 * directions from the layout manager. The swipeEnabled and dragEnabled flags, false until their
 * setters run, decide whether the helper starts swipes and long-press drags. Moves go to the
 * delegate's onItemMove and completed swipes to onItemSwiped. Holders implementing
 * ItemTouchViewHolder get onItemSelected when a gesture starts and onItemClear when it ends.
 * During a swipe, an optional ChildDrawListener may draw the item; otherwise the item fades as it
 * slides.
 */
package com.banking.bankinglibrary.components;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ItemTouchHandler;
import callbacks.ItemTouchViewHolder;

public final class SwipeDragCallback extends ItemTouchHelper.Callback {

    public final ItemTouchHandler delegate;
    public boolean swipeEnabled;
    public boolean dragEnabled;
    /**
     * null when the one-argument constructor is used, which selects the built-in fade drawing in
     * onChildDraw.
     */
    public final ChildDrawListener listener;

    public SwipeDragCallback(ItemTouchHandler adapter) {
        this(adapter, null);
    }

    public SwipeDragCallback(ItemTouchHandler adapter, ChildDrawListener listener) {
        this.delegate = adapter;
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a swipe or drag notifies the holder; the end of a gesture is handled
        // in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        delegate.onItemSwiped(viewHolder, direction);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha is reset because the default swipe drawing in onChildDraw lowers it, and a reused
        // view would otherwise stay faded.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions and no swiping. Other layouts drag
        // vertically and swipe toward start or end, which are mirrored in right-to-left layouts.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    /**
     * isItemViewSwipeEnabled and isLongPressDragEnabled only report the flags set through the setters.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (ItemTouchHelper.ACTION_STATE_SWIPE == actionState) {
            if (listener != null) {
                // When the listener returns true it has drawn the item itself. False falls back to
                // ItemTouchHelper's default drawing.
                boolean handled = listener.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                if (!handled) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            } else {
                // Example: a 400px-wide item with dX of -100 gets alpha 0.75, and at dX ±400 it is
                // fully transparent.
                float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Items whose view types differ are never moved, and the delegate isn't asked.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        return delegate.onItemMove(recyclerView, source, target);
    }

    /**
     * Implementations draw the swiped item and report whether they did, so onChildDraw knows
     * whether to skip the default.
     */
    public interface ChildDrawListener {
        public boolean onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive);
    }
}
