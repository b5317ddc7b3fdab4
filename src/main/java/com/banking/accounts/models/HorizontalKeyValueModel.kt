/*
 * Pairs an optional key and value string with one of two paragraph text styles, each carrying a
 * style resource id.
 */
package com.banking.accounts.models

import androidx.annotation.StyleRes

import com.banking.R

class HorizontalKeyValueModel(
  val textStyle: TextStyle,
  val key: String?,
  val value: String?
) {

  enum class TextStyle(@StyleRes val styleResourceId: Int) {
    PARAGRAPHLEVEL1(R.style.TextParagraphLevel1),
    PARAGRAPHLEVEL4(R.style.TextParagraphLevel4);
  }
}
