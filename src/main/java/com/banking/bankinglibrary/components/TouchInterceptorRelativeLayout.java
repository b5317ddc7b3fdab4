package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows every touch to its listener before its children get it; the
 * listener returning true takes the touch from the children.
 */
public class TouchInterceptorRelativeLayout extends RelativeLayout {

    public interface OnTouchInterceptListener {
        boolean onTouchIntercepted(MotionEvent event);
    }

    private OnTouchInterceptListener listener;

    public TouchInterceptorRelativeLayout(Context context) {
        super(context);
    }

    public TouchInterceptorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnTouchInterceptListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (listener != null && listener.onTouchIntercepted(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
