package com.banking.core.utils

/** Implemented by the screens that host texts with tappable (spannable) links. */
interface SpannableTextViewListener
