package deposit.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;

/**
 * A section header row; title and textView are its one label.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView textView;

    public HeaderViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.title);
        textView = title;
    }
}
