/*
 * Show and hide helpers for views. collapse and expand change the layout height on each animation
 * frame and request layout, so surrounding views move with them; fadeIn and fadeOut use the view's
 * property animator on alpha and set visibility when it ends. collapse and expand time themselves
 * from the height, at one dp per millisecond.
 */
package accounts.notifications;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Controller to manage animating views
 */
public class ViewAnimator {

    public static void collapse(final View view) {
        // Uses the current measured height, so an unmeasured view gives 0 and a zero-length
        // animation.
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view becomes GONE, so it stops taking layout space.
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };

        // 1dp/ms
        a.setDuration((long)(initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public static void expand(final View view) {
        // Measure against the parent's width to find the target height
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Set initial value before animation
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT, so the view can resize to later
                // content rather than keeping a fixed pixel height.
                int nextHeight = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                view.getLayoutParams().height = nextHeight;
                view.requestLayout();
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * translationY is the absolute end position, and scale is reset to 1.
     */
    public static void fadeIn(final View view, int duration, float translationY){
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.00f).setDuration(duration).scaleX(1.00f).scaleY(1.00f).translationY(translationY).setInterpolator(new FastOutSlowInInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public static  void fadeOut(final View view, int duration){
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
        // Drifts up 10 px while fading; a later fadeIn sets its own translationY.
        view.animate().alpha(0.0f).setDuration(duration).scaleX(1.00f).scaleY(1.00f).translationY(-10).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }
}
