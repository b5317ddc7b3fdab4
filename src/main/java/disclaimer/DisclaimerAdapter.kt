/*
 * Builds each row in code as a plain TextView with 16dp side and 8dp vertical padding and binds
 * the disclaimer string at the row's position. Links are set up only when the listener also
 * implements LinkClickListener; otherwise the text stays plain.
 */
package disclaimer

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.core.utils.SpannableTextViewListener
import links.LinkClickListener
import links.LinkUtils

/**
 * Shows each disclaimer text as a row under a list; links in them go to the host screen when it
 * handles links.
 */
class DisclaimerAdapter(
    private val disclaimers: List<String>,
    private val listener: SpannableTextViewListener
) : RecyclerView.Adapter<DisclaimerAdapter.DisclaimerViewHolder>() {

    class DisclaimerViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclaimerViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // toInt truncates: density 2.625 gives 42 px at the sides and 21 px at top and bottom.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        return DisclaimerViewHolder(textView)
    }

    override fun onBindViewHolder(holder: DisclaimerViewHolder, position: Int) {
        // The text is set on every bind, so a recycled row never keeps an earlier disclaimer's
        // text.
        holder.textView.text = disclaimers[position]
        (listener as? LinkClickListener)?.let { LinkUtils.setupLinks(holder.textView, it) }
    }

    override fun getItemCount(): Int = disclaimers.size
}
