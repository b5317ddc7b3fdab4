package result;

import android.app.Activity;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

/**
 * The result a screen's child fragment hands back to its host (a result code and its data),
 * kept across the host's recreation through saveState/restoreState.
 */
public class FragmentResult {

    private static final String KEY_CODE = "fragment_result_code";
    private static final String KEY_DATA = "fragment_result_data";

    /** No result has been set yet. */
    public static final int NONE = Integer.MIN_VALUE;

    private final Activity activity;
    private final LoaderManager loaderManager;
    private int resultCode = NONE;
    private Bundle data;

    public FragmentResult(Activity activity, LoaderManager loaderManager) {
        this.activity = activity;
        this.loaderManager = loaderManager;
    }

    public void setResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public boolean hasResult() {
        return resultCode != NONE;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Bundle getData() {
        return data;
    }

    /** Forgets the result once the host has handled it. */
    public void clear() {
        resultCode = NONE;
        data = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public LoaderManager getLoaderManager() {
        return loaderManager;
    }

    public void saveState(Bundle outState) {
        if (outState == null || !hasResult()) {
            return;
        }
        outState.putInt(KEY_CODE, resultCode);
        outState.putBundle(KEY_DATA, data);
    }

    /** A null state (first creation) leaves no result. */
    public void restoreState(Bundle savedState) {
        if (savedState == null || !savedState.containsKey(KEY_CODE)) {
            return;
        }
        resultCode = savedState.getInt(KEY_CODE, NONE);
        data = savedState.getBundle(KEY_DATA);
    }
}
