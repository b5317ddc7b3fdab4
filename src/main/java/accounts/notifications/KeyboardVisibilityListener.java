/*
 * Detects the soft keyboard by comparing the root view's height with the visible window frame
 * after each layout pass, since the listener registers itself on the view's ViewTreeObserver when
 * constructed. keyboardVisible holds the last decided state, so callbacks fire only on transitions
 * from hidden to shown and back. Registered callbacks are notified in the order they were added.
 */
package accounts.notifications;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * Class to detect when keyboard is visible
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface Callback {
		void onShown(int keyboardHeight);

		void onHidden();
	}

	/**
	 * Null entries are skipped when notifying. No method here removes callbacks.
	 */
	public final List<Callback> callbacks = new LinkedList<Callback>();

	public boolean keyboardVisible;

	public final View view;

	public KeyboardVisibilityListener(View activityRootView) {
		this(activityRootView, false);
	}

	/**
	 * Passing true lets a screen that opens with the keyboard already up get onHidden on the first
	 * layout whose height difference is small.
	 */
	public KeyboardVisibilityListener(View activityRootView, boolean keyboardVisible) {
		this.view = activityRootView;
		this.keyboardVisible = keyboardVisible;

		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public final void notifyHidden() {
		for (Callback callback : callbacks) {
			if (callback != null) {
				callback.onHidden();
			}
		}
	}

	public final void notifyShown(int keyboardHeight) {
		for (Callback callback : callbacks) {
			if (callback != null) {
				callback.onShown(keyboardHeight);
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		int visibleScreenHeight = r.bottom - r.top;
		int totalHeight = view.getRootView().getHeight();
		// The difference also includes any system bars outside the visible frame, so only a large
		// gap counts. Example: at density 2.0 the threshold is 256 px. A root height of 1920 and a
		// visible height of 1000 give 920, so the keyboard is marked shown and 920 is passed on.
		int heightDiff = totalHeight - visibleScreenHeight;

		// a height difference above 128dp counts as the keyboard being shown

		if (!keyboardVisible && heightDiff > (metrics.density * 128)) {
			keyboardVisible = true;
			notifyShown(heightDiff);
		} else if (keyboardVisible && heightDiff <= (metrics.density * 128)) {
			keyboardVisible = false;
			notifyHidden();
		}
	}

}
