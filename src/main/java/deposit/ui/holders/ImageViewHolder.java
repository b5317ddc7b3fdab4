/*
 * Finds the row's image view once at creation, so each bind sets the image without searching the
 * layout.
 */
package deposit.ui.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetec.rdcframework.R;

/**
 * A row showing a check image.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;

    public ImageViewHolder(View view) {
        super(view);
        // Null when the layout has no R.id.imageRow.
        imageView = view.findViewById(R.id.imageRow);
    }
}
