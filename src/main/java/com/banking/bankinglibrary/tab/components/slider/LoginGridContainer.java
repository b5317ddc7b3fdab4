/*
 * A LinearLayout slider element that, once attachToActivity is called, inflates the login grid
 * layout into itself and then fills a new GridView with a tab-view adapter made by the shared
 * TabNavigator. The numberOfElements value, read from the XML style attributes, decides which tab
 * view the navigator creates. The grid click listener must be set before attachToActivity, because
 * buildGrid hands it to the navigator only at build time. The menu-state and slider listener
 * methods do nothing here; only the handle image is stored.
 */
package com.banking.bankinglibrary.tab.components.slider;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.R;

import app.tabs.TabNavigator;

import navigation.NavigationDelegate;

import tabviews.ListTabView;

import slider.SliderElement;
import slider.SliderEventListener;

public class LoginGridContainer extends LinearLayout implements SliderElement {
	/**
	 * -1 means unset or not a number; only the exact value 1 changes which tab view buildGrid asks
	 * for.
	 */
	public int numberOfElements = -1;
	public View handleImage;
	public Activity activity;
	/**
	 * Passed to TabNavigator inside buildGrid, so a listener set after attachToActivity is not
	 * registered by this class.
	 */
	public NavigationDelegate gridClickListener;

	public LoginGridContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readStyleAttributes(attrs);
	}

	public LoginGridContainer(Context context, AttributeSet attr) {
		super(context, attr);
		readStyleAttributes(attr);
	}

	/**
	 * This constructor skips readStyleAttributes, so numberOfElements stays -1 and buildGrid takes
	 * the 1003 branch.
	 */
	public LoginGridContainer(Context context) {
		super(context);
	}

	/** {@inheritDoc} */
	@Override
	public void onAttachedToWindow() {
	}

	/**
	 * Inflates the login grid layout and builds the grid.
	 * 
	 * @param viewId
	 *            int viewId
	 * @param activity
	 *            Activity activity
	 * @return void
	 */
	@Override
	public void attachToActivity(int viewId, Activity activity) {
		this.activity = activity;
		((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.logingrid_layout, this, true);
		// Must run after activity is assigned and the layout is inflated, since buildGrid looks up
		// gridviewcontainer through the activity.
		buildGrid();
	}

	/**
	 * Sets the click listener for grid items.
	 * 
	 * @param listener
	 *            NavigationDelegate listener
	 * @return void
	 */
	@Override
	public void setGridClickListener(NavigationDelegate listener) {
		gridClickListener = listener;
	}

	public final void readStyleAttributes(AttributeSet attrs) {

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoginSliderElements);
		// getIndexCount counts only attributes that were actually given values, so a missing
		// numberofelements leaves the field at -1.
		final int count = typedArray.getIndexCount();
		for (int i = 0; i < count; ++i) {
			int attr = typedArray.getIndex(i);
			if (R.styleable.LoginSliderElements_numberofelements == attr) {
				String nos = typedArray.getString(attr);
				try {
					// A missing or non-numeric value makes parseInt throw NumberFormatException,
					// which resets the field to -1.
					this.numberOfElements = Integer.parseInt(nos);
				} catch (NumberFormatException e) {
					this.numberOfElements = -1;
				}
			}
		}
		// The TypedArray goes back to the framework here and must not be read afterwards.
		typedArray.recycle();

	}

	public final void buildGrid() {
		TabNavigator tabNavigator = TabNavigator.getInstance();
		tabNavigator.setNavigationDelegate(gridClickListener);

		ViewGroup gridviewcontainer =
				activity.findViewById(R.id.gridviewcontainer);
		GridView grid = new GridView(this.activity);
		ListTabView listTabView;
		// Only numberOfElements == 1 selects tab view 1004; every other value, including -1,
		// selects 1003.
		if (numberOfElements == 1) {
			listTabView = (ListTabView) tabNavigator.createTabView(1004);
		} else {
			listTabView = (ListTabView) tabNavigator.createTabView(1003);
		}

		// One button width plus one pixel per item, e.g. 4 items with an 80 px button give 4 * (80
		// + 1) = 324 px.
		int width =
				(listTabView.getCount() * ((int) (activity.getResources()
						.getDimension(R.dimen.login_slider_button_width)) + 1));
		int height = (int) activity.getResources().getDimension(R.dimen.login_slider_button_height);
		LayoutParams lp = new LayoutParams(width, height + 1);
		gridviewcontainer.addView(grid, lp);

		// One column per adapter item keeps all items in a single row.
		grid.setNumColumns(listTabView.getCount());
		grid.setAdapter(listTabView);
	}

	public boolean getMenuState() {
		return false;
	}

	public void setToDefaultState() {
	}

	public void setSliderEventChangeListener(SliderEventListener listener) {
	}

	public View getHandleImage() {
		return this.handleImage;
	}

	public void setHandleImage(View image) {
		this.handleImage = image;
	}

	public void setMenuState(boolean arg0) {
	}
}
