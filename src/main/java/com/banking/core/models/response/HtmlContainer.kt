package com.banking.core.models.response

import android.os.Parcelable

/** A piece of HTML shown in a web view (offers, promotions), passed along in parcels. */
interface HtmlContainer : Parcelable {
    val htmlMessage: String
}
