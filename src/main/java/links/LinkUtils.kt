package links

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Makes the links of a text view tappable: the text's HTML anchors become spans that hand their
 * URL to the listener instead of opening it.
 */
object LinkUtils {

    /**
     * @param warning the links of a warning keep the text's own colour
     * @param keepText only the tap handling is set up; the caller puts its own spans in the text
     */
    @JvmStatic
    @JvmOverloads
    fun setupLinks(view: TextView, listener: LinkClickListener, warning: Boolean = false, keepText: Boolean = false) {
        view.movementMethod = LinkMovementMethod.getInstance()
        if (keepText) return
        val text = view.text?.toString() ?: return
        val spanned = SpannableString(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            spanned.removeSpan(span)
            spanned.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onLinkClick(span.url)

                override fun updateDrawState(paint: TextPaint) {
                    super.updateDrawState(paint)
                    if (warning) paint.color = view.currentTextColor
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.setText(spanned, TextView.BufferType.SPANNABLE)
    }
}
