package deposit.ui;

import androidx.lifecycle.LifecycleOwner;

/**
 * Extends LifecycleOwner, so every host also exposes an Android lifecycle.
 */
public interface InstructionHost extends LifecycleOwner {
	void showFront();
	void showBack();
	void hideInstructions();
	void setCheckStates(boolean topSet, boolean bottomSet);
}
