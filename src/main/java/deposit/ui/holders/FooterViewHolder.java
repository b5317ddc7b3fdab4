package deposit.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The blank footer row at the end of the deposit lists.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View view) {
        super(view);
    }
}
