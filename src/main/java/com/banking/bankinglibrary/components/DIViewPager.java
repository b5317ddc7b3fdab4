package com.banking.bankinglibrary.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager (login pages), used in layouts as com.banking.bankinglibrary.components.DIViewPager;
 * a plain ViewPager.
 */
public class DIViewPager extends ViewPager {

    public DIViewPager(Context context) {
        super(context);
    }

    public DIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
