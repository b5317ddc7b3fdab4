/*
 * Finds the row's button once at creation, so each bind reuses it without searching the layout.
 */
package deposit.ui.holders;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;

/**
 * A row holding a single button.
 */
public class ButtonViewHolder extends RecyclerView.ViewHolder {

    public final Button button;

    public ButtonViewHolder(View view) {
        super(view);
        // Null when the layout has no R.id.button.
        button = view.findViewById(R.id.button);
    }
}
