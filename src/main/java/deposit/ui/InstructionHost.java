/*
 * Declares four void actions, one taking two flags, on a LifecycleOwner.
 */
package deposit.ui;

import androidx.lifecycle.LifecycleOwner;

public interface InstructionHost extends LifecycleOwner {
	void showFront();
	void showItemErrors();
	void submitDeposit();
	void showCamera(boolean front, boolean autoMode);
}
