/*
 * Caches the row's icon, title and message views when the holder is created, so each bind fills
 * them without searching the layout again.
 */
package deposit.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;

/**
 * An error or warning row: icon, title and message.
 */
public class InfoViewHolder extends RecyclerView.ViewHolder {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;

    public InfoViewHolder(View view) {
        super(view);
        // Each lookup yields null when the inflated layout lacks that id.
        iconView = view.findViewById(R.id.iconRow);
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
    }
}
