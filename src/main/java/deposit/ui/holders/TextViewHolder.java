/*
 * Finds the row's text label once at creation, so each bind sets text without searching the
 * layout.
 */
package deposit.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;

/**
 * A row of text.
 */
public class TextViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public TextViewHolder(View view) {
        super(view);
        // Null when the layout has no R.id.textLabel.
        textView = view.findViewById(R.id.textLabel);
    }
}
