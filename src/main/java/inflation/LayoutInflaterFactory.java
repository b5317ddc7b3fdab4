package inflation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The factory tablet (grid) screens install on their inflaters. The phone layouts they inflate
 * need no replaced views, so every view is left to the inflater itself.
 */
public class LayoutInflaterFactory implements LayoutInflater.Factory {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
