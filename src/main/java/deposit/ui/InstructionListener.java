/*
 * Declares two no-argument callbacks for implementers to receive.
 */
package deposit.ui;

public interface InstructionListener {
	void onStep();
	void onFinish();
}
