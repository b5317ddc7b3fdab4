package camera;

import android.os.Handler;
import android.os.Looper;

import com.alvetec.rdcframework.model.DepositModel;

/**
 * The auto-capture countdown: counts the given number of steps down, one every stepMillis, then
 * calls the listener on the main thread. cancel() stops it without calling the listener.
 */
public class PagedFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int stepMillis;
    private final DepositModel.OnDoneListener listener;
    private int left;
    private boolean cancelled;

    public PagedFragment(int steps, int stepMillis, DepositModel.OnDoneListener listener) {
        this.left = steps;
        this.stepMillis = stepMillis;
        this.listener = listener;
        handler.postDelayed(this::tick, stepMillis);
    }

    private synchronized void tick() {
        if (cancelled) return;
        left--;
        if (left > 0) {
            handler.postDelayed(this::tick, stepMillis);
        } else if (listener != null) {
            listener.onDone();
        }
    }

    /** The steps still to count (shown as seconds). */
    public synchronized int getSecondsLeft() {
        return left;
    }

    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
