/*
 * A LinearLayout that inflates a banner template, a message text and an action button, into itself
 * and slides in or out whenever its visibility is set. The label, listener and message setters
 * ignore null or empty input, so they only ever replace earlier values.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

public class BannerLayout extends LinearLayout {

	public TextView messageView;
	public Button actionButton;
	public Animation slideInAnimation;
	public Animation slideOutAnimation;
	public View rootView;

	public BannerLayout(Context context) {
		super(context);
		initViews(context);
	}

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * With attachToRoot true, inflate returns this layout itself, so rootView is the banner and
	 * the animations move the whole view. Each constructor runs this once and loads fresh
	 * animations from the application context.
	 */
	public final void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.banner_layout_template, this, true);
		messageView = rootView.findViewById(R.id.banner_message);
		actionButton = rootView.findViewById(R.id.banner_action);

		slideInAnimation = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_up);
		slideOutAnimation = AnimationUtils.loadAnimation(Utils.getAppContext(), R.anim.slide_down);
	}

	public void setBannerActionLabel(String actionLabel) {
		if ((null == actionButton) || TextUtils.isEmpty(actionLabel))
			return;

		actionButton.setText(actionLabel);
	}
	
	public void setBannerActionListener(View.OnClickListener listener) {
		if (null == listener)
			return;

		actionButton.setOnClickListener(listener);
	}

	public void setBannerMessage(String message) {
		if ((null == messageView) || TextUtils.isEmpty(message))
			return;

		messageView.setText(message);
	}

	/**
	 * The animation starts before the visibility changes and on every call, even when the view
	 * already has the requested visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
		switch(visibility){
		case VISIBLE:
			rootView.startAnimation(slideInAnimation);
			break;
		case GONE:
		case INVISIBLE:
			rootView.startAnimation(slideOutAnimation);
			break;
		
		}
		
		super.setVisibility(visibility);
	}
}
