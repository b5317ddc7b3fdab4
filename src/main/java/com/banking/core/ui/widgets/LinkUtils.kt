/*
 * Rewrites a text view's text so each URL span becomes a clickable span that reports its url to
 * the listener, then turns on link movement so that taps reach those spans.
 */
package com.banking.core.ui.widgets

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Makes the links in a text view's text tappable. Text with markup is read as HTML; each link's
 * target goes to the listener instead of being opened.
 */
object LinkUtils {
    @JvmStatic
    fun setupLinks(textView: TextView, listener: LinkClickListener) {
        val text = textView.text ?: return
        // Any text that is not already Spanned, plain strings included, goes through the HTML
        // parser.
        val spanned: Spanned = if (text is Spanned) text
        else HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        val links = spanned.getSpans(0, spanned.length, URLSpan::class.java)
        // With no links the text view is left as it was, and the parsed copy is dropped.
        if (links.isEmpty()) return

        val result = SpannableStringBuilder(spanned)
        for (link in links) {
            val start = result.getSpanStart(link)
            val end = result.getSpanEnd(link)
            // The bounds are read first because a span that has been removed no longer has a start
            // or end.
            result.removeSpan(link)
            result.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onAction(link.url)

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = result
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
