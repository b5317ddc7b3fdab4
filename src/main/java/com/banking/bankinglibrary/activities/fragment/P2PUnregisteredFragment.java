/*
 * Shows the not-enrolled pop money screen: a brand-tinted head image, a tinted dollar sign placed
 * beside it, and an enroll button that opens registration. onCreateView inflates the layout and
 * wires enrollButton before onActivityCreated runs setupHeader, which needs that button in
 * applyTypefaces. setupHeader derives columnCount from the screen width and head size, and
 * addAnimatedDollar uses it to place the dollar. onResume staggers fade animations over
 * animatedImages when that array is set, and treats lastColumnIndex differently. Tapping enroll
 * records an analytics state, starts P2PRegistrationActivity and finishes this screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PRegistrationActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;

import theme.ThemeColors;

import fonts.FontLoader;

public class P2PUnregisteredFragment extends BankingBaseFragment {

    public Button enrollButton;

    // Cache animated images for pop money
    public ImageView[] animatedImages;
    /**
     * Number of dollarMarginWidth-wide slots that fit left of the head: fixed at 5 in landscape,
     * computed from the display width in portrait.
     */
    public int columnCount;
    /**
     * Set to columnCount - 1 in setupHeader; in onResume the image at this index fades in and
     * stays visible instead of fading out.
     */
    public int lastColumnIndex;
    /**
     * Makes its image visible when the animation starts, so a hidden image appears at its
     * staggered offset.
     */
    public class EnrollAnimationListener implements Animation.AnimationListener {
        public ImageView image;

        public EnrollAnimationListener (ImageView image) {
            this.image = image;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (image != null) {
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    public final int dpToPx(int dp) {
        // Multiplies by the display density and rounds: 12dp gives 24px at density 2.0 and 18px at
        // density 1.5.
        float density = getHostContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public void setupHeader() {
        setDisplayMode(0);

        applyTypefaces();
        boolean landscape = Utils.isLandscape();
        int tintColor = ThemeColors.getBrandColor();

        // Tint the head with the brand color
        Drawable headDrawable = Utils.getDrawableById(R.drawable.p2p_not_enrolled_head);
        // SRC_IN keeps the drawable's shape but replaces its colour with the brand colour.
        headDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        int headWidth = headDrawable.getIntrinsicWidth();
        ImageView headImage = findViewById(R.id.p2p_head);
        headImage.setImageDrawable(headDrawable);
        // reserveWidth starts at the head's left padding. In portrait it grows by 20% of the
        // head's intrinsic width, which is also written back as the new left padding; padding 10
        // and width 200 give 50.
        int reserveWidth = headImage.getPaddingLeft();
        if (!landscape) {
            reserveWidth += (int)(headWidth * 0.2);
            headImage.setPadding(reserveWidth, headImage.getPaddingTop(), headImage.getPaddingRight(), headImage.getPaddingBottom());
        }

        final int dollarMarginWidth = dpToPx(12);
        final int dollarMarginHeight = dpToPx(4);

        final Bitmap unregisteredDollarOriginal = BitmapFactory.decodeResource(this.getResources(), R.drawable.p2p_not_enrolled_dollar_sign);
        int unregisteredDollarWidth = unregisteredDollarOriginal.getWidth();
        if (landscape) {
            columnCount = 5;
        } else {
            //calc where you want to place it
            DisplayMetrics metrics = new DisplayMetrics();
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width= metrics.widthPixels;

            // Half the width not taken by the head is added to reserveWidth, half the dollar width
            // is taken off, and the rest is split into slots by integer division. For example,
            // width 1080, head 200, reserve 50, dollar 40px and margin 24px give xLeft 490 and
            // (490 - 20) / 24 = 19 columns.
            int horizontalArc = width - headWidth;
            int xLeft = reserveWidth + (horizontalArc / 2);
            columnCount = (xLeft - unregisteredDollarWidth / 2) / dollarMarginWidth;
        }
        // Must be set before addAnimatedDollar and onResume use the column data; a columnCount of
        // 0 makes it -1.
        lastColumnIndex = columnCount - 1;

        addAnimatedDollar(unregisteredDollarOriginal, tintColor, dollarMarginWidth, dollarMarginHeight);
     }

    /**
     * Apply typefaces to the text elements in this screen.
     */
    public final void applyTypefaces() {
        Typeface headerFont = FontLoader.getTypeface(this.context, 13);
        Typeface thinFont = FontLoader.getTypeface(this.context, 9);

        // Apply the header font to the header text. This is the top section text.
        ((TextView)this.findViewById(R.id.text_title)).setTypeface(headerFont);

        // Apply thin font to top text.
        ((TextView)this.findViewById(R.id.text_top)).setTypeface(thinFont);

        // Set button font.
        this.enrollButton.setTypeface(thinFont);
    }

    public final void addAnimatedDollar(Bitmap unregisteredDollarOriginal, int tintColor, final int dollarMarginWidth, final int dollarMarginHeight) {
        FrameLayout parent = findViewById(R.id.p2p_anim_holder);

        // Setup dollar
        Bitmap bitmap = unregisteredDollarOriginal.copy(unregisteredDollarOriginal.getConfig(), true);
        // A mutable copy of the decoded bitmap backs this drawable, which is then tinted the same
        // way as the head.
        BitmapDrawable dollarDrawable = new BitmapDrawable(bitmap);
        ImageView dollar = new ImageView(getActivity());
        dollar.setVisibility(View.VISIBLE);

        // Set dollar roughly the brand color.
        dollarDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        dollar.setImageDrawable(dollarDrawable);
        // Sized to the source bitmap's pixel dimensions and left-aligned inside the holder frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(unregisteredDollarOriginal.getWidth(),
                unregisteredDollarOriginal.getHeight(), Gravity.LEFT);

        // The single dollar sits in the last column: with 19 columns at 24px the left margin is 18
        // * 24 = 432px, and it sits dollarMarginHeight below the top.
        int column = columnCount - 1;
        layoutParams.leftMargin = dollarMarginWidth * column;
        layoutParams.topMargin = dollarMarginHeight;
        parent.addView(dollar, layoutParams);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupHeader();
    }

    @Override
    public void onClick(View view) {

        // The analytics state is recorded on every tap, before navigating.
        AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_USER_REGISTRATION);

        Intent intent = new Intent(getHostContext(), P2PRegistrationActivity.class);

        // Forwards the bottom-navigation flag from the current activity's intent, defaulting to
        // false when the extra is absent.
        if (getActivity().getIntent() != null) {
            intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",
                    getActivity().getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false));
        }

        startActivity(intent);
        // Finishing here means back from registration does not return to this screen.
        finishActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater li = inflaterWithFactory(inflater);
        View v = li.inflate(R.layout.p2p_unregistered_layout, null);
        rootView = v;

        enrollButton = findViewById(R.id.Btn_P2PEnroll);
        // The fragment handles the button's clicks itself, through onClick.
        enrollButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Nothing animates while animatedImages is null, and null entries are skipped.
        if (animatedImages != null) {
            for (int i = 0; i < animatedImages.length; i++) {
                ImageView image = animatedImages[i];
                if (image != null) {
                    AnimationSet aSet = new AnimationSet(false);
                    Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.p2p_unenrolled_fade_in);
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),R.anim.p2p_unenrolled_fade_out);
                    aSet.addAnimation(fadeIn);
                    // Every image except the one at lastColumnIndex fades in and then out; that
                    // one only fades in and gets the listener that makes it visible.
                    if (i != lastColumnIndex) {
                        aSet.addAnimation(fadeOut);
                    } else {
                        aSet.setAnimationListener(new EnrollAnimationListener(image));
                    }
                    // Each image starts 100 ms after the previous one: index 0 starts at 200 ms
                    // and index 3 at 500 ms.
                    aSet.setStartOffset(200 + (i * 100));
                    image.startAnimation(aSet);
                }
            }
        }
    }
}
