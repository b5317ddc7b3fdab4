/*
 * Touch listener that detects horizontal flings over a ListView and reports the flung row to a
 * SwipeListener. Each touch event goes to a GestureDetector whose FlingGestureListener decides
 * whether a fling is horizontal, long and fast enough. The fling's starting point, in screen
 * coordinates, is mapped to the row under it by findChildViewUnder. The SwipeListener is called
 * only when a row is found and its canSwipe allows it.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeTouchListener implements View.OnTouchListener {

    public interface SwipeListener {
        void onSwipeRight(ListView listView, View listItemView);
        void onSwipeLeft(ListView listView, View listItemView);
        boolean canSwipe(View listItemView);
    }

    public final SwipeListener callbacks;
    public final ListView listView;
    public final GestureDetector gestureDetector;

    public static void handleFlingRight(SwipeTouchListener swipeTouchListener, float x, float y) {
        swipeTouchListener.dispatchLeftSwipe(x, y);
    }

    public static void handleFlingLeft(SwipeTouchListener swipeTouchListener, float x, float y) {
        swipeTouchListener.dispatchRightSwipe(x, y);
    }

    public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        public final int minFlingVelocity;

        public FlingGestureListener(Context context) {
            minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch report ACTION_DOWN as consumed, so the view keeps
            // getting the rest of the gesture and onFling can fire.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            // A fling counts only if horizontal travel is more than four times the vertical, over
            // 100 pixels, and faster than the system minimum fling velocity. Example: 300px across
            // and 50px down passes, since 300/4 = 75 > 50, but 300 across and 80 down does not.
            if ((Math.abs(deltaX) / 4f) > Math.abs(deltaY) && (Math.abs(deltaX) > 100 && Math.abs(velocityX) > minFlingVelocity)) {
                if (deltaX > 0) {
                    // Raw coordinates of the first event are passed because findChildViewUnder
                    // expects screen coordinates, and the row under the finger at the start is the
                    // one reported.
                    handleFlingRight(SwipeTouchListener.this, e1.getRawX(), e1.getRawY());
                } else {
                    handleFlingLeft(SwipeTouchListener.this, e1.getRawX(), e1.getRawY());
                }
                return true;
            }

            return false;
        }
    }

    public SwipeTouchListener(ListView listView, SwipeListener listener) {
        final Context context = listView.getContext();
        gestureDetector = new GestureDetector(context, new FlingGestureListener(context));

        this.listView = listView;
        this.callbacks = listener;
    }

    public final View findChildViewUnder(float x, float y) {
        final Rect rect = new Rect();
        final int count = listView.getChildCount();
        final int[] listViewCoordinates = new int[2];
        // The screen point is shifted into the ListView's own coordinates to match getHitRect,
        // which gives each child's bounds within its parent. Example: a list at screen (0,200)
        // touched at (50,260) checks (50,60).
        listView.getLocationOnScreen(listViewCoordinates);

        int deltaX = (int) x - listViewCoordinates[0];
        int deltaY = (int) y - listViewCoordinates[1];

        View child;
        // Only attached rows are searched, so a point outside all of them yields null.
        for (int i = 0; i < count; i++) {
            child = listView.getChildAt(i);
            child.getHitRect(rect);

            if (rect.contains(deltaX, deltaY)) {
                return child;
            }
        }

        return null;
    }

    public final void dispatchRightSwipe(float rawX, float rawY) {
        final View child = findChildViewUnder(rawX, rawY);

        // A null child or a false canSwipe means the fling is ignored.
        if ((child != null) && callbacks.canSwipe(child)) {
            callbacks.onSwipeRight(listView, child);
        }
    }

    public final void dispatchLeftSwipe(float rawX, float rawY) {
        final View child = findChildViewUnder(rawX, rawY);

        if ((child != null) && callbacks.canSwipe(child)) {
            callbacks.onSwipeLeft(listView, child);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned as whether this event was consumed.
        return gestureDetector.onTouchEvent(event);
    }
}
