/*
 * Base view holder that registers itself as its row's click handler and passes each click, with
 * the current adapter position, to an optional ExpandStateProvider. onBind and onUnbind are empty
 * hooks that subclasses may override.
 */
package ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import expandable.listeners.ExpandStateProvider

/**
 * A view holder implementation with element click listener support.
 */
abstract class ClickableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    @JvmField
    var clickListener: ExpandStateProvider? = null

    fun setClickListener(listener: ExpandStateProvider?) {
        clickListener = listener
    }

    init {
        itemView.setOnClickListener(this)
    }

    open fun onBind() {
    }

    open fun onUnbind() {
    }

    /**
     * The returned value is discarded, and adapterPosition can be NO_POSITION when the holder is
     * not currently bound.
     */
    override fun onClick(v: View) {
        clickListener?.isFlatPositionExpanded(adapterPosition)
    }
}
