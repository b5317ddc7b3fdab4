/*
 * Ties a view's visibility to an animation. The constructor registers this object as the
 * animation's listener. The view is shown when the animation starts, and it takes the stored
 * visibility value when the animation ends, for example GONE after a fade-out.
 */
package accounts.notifications;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the view visible while the animation runs and applies the given visibility when it ends.
 */
public class VisibilityAnimationListener implements Animation.AnimationListener {

    public final View mView;
    public final int mVisibility;
    public final Animation mAnimation;

    public VisibilityAnimationListener(Animation animation, View v, int visibility) {
        mAnimation = animation;
        mView = v;
        mVisibility = visibility;

        mAnimation.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mView.setVisibility(mVisibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
