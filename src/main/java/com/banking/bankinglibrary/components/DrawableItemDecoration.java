/*
 * Reserves space below every row except the last in getItemOffsets, then paints the divider into
 * that space in onDraw. Both methods must apply the same last-row test, or a divider would be
 * drawn over a row or a gap left empty. The divider spans the list's width inside its left and
 * right padding.
 */
package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as the divider under each row of a vertical list (not after the
 * last one).
 */
public class DrawableItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DrawableItemDecoration(Activity activity, int drawableRes) {
        // getDrawable can return null, and then both methods do nothing.
        divider = ContextCompat.getDrawable(activity, drawableRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Rows with NO_POSITION, such as rows being removed, are skipped. The last position,
        // itemCount - 1, gets no offset, so with 3 items only positions 0 and 1 get one.
        if (divider != null && adapter != null && position != RecyclerView.NO_POSITION
                && position < adapter.getItemCount() - 1) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (adapter == null || position == RecyclerView.NO_POSITION
                    || position >= adapter.getItemCount() - 1) {
                continue;
            }
            // Draws from the child's bottom edge into the gap that getItemOffsets reserved for it.
            int top = child.getBottom();
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
