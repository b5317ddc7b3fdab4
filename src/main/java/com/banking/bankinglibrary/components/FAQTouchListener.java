package com.banking.bankinglibrary.components;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ItemTouchHandler;

/**
 * Keeps the section header of the rows on screen pinned at the top of a sectioned list (FAQ
 * topics, scheduled transfers): the header above the first visible row is drawn over the list
 * and is pushed up by the next header as it scrolls in. The adapter tells which positions are
 * headers.
 */
public class FAQTouchListener extends RecyclerView.ItemDecoration {

    /** An adapter whose rows are grouped under header rows. */
    public interface HeaderChecker {
        boolean isHeader(int itemPosition);
    }

    /** A sectioned adapter whose rows can be swiped; a swipe reaches onSwipeAction. */
    public interface SwipeCallback extends ItemTouchHandler {
        boolean isHeaderPosition(int itemPosition);

        void onSwipeAction(RecyclerView.ViewHolder viewHolder, int direction);

        @Override
        default void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            onSwipeAction(viewHolder, direction);
        }
    }

    private interface HeaderTest {
        boolean isHeader(int position);
    }

    private final HeaderTest headers;
    private RecyclerView.ViewHolder pinned;

    public FAQTouchListener(RecyclerView recyclerView, HeaderChecker checker) {
        this.headers = checker::isHeader;
    }

    public FAQTouchListener(RecyclerView recyclerView, SwipeCallback callback) {
        this.headers = callback::isHeaderPosition;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        View top = parent.getChildAt(0);
        if (adapter == null || top == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(top);
        int headerPosition = topPosition;
        while (headerPosition >= 0 && !headers.isHeader(headerPosition)) {
            headerPosition--;
        }
        if (topPosition == RecyclerView.NO_POSITION || headerPosition < 0) {
            return;
        }
        View header = bindHeader(parent, adapter, headerPosition);
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && headers.isHeader(position)) {
                if (child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (pinned == null || pinned.getItemViewType() != viewType) {
            pinned = adapter.createViewHolder(parent, viewType);
        }
        adapter.bindViewHolder(pinned, position);
        View header = pinned.itemView;
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int height = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(width, height);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
