package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fonts.FontLoader;

/**
 * Inflates plain TextViews with the app's regular typeface (or the one their text style asks
 * for); every other view is left to the inflater.
 */
public class LayoutInflaterFactory implements LayoutInflater.Factory {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (!"TextView".equals(name)) {
            return null;
        }
        TextView view = new TextView(context, attrs);
        android.graphics.Typeface typeface = FontLoader.loadFromAttributes(context, attrs);
        view.setTypeface(typeface != null ? typeface : FontLoader.getTypeface(context, FontLoader.REGULAR));
        return view;
    }
}
