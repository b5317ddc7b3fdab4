package ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A base class for view holders.
 */
open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
