/*
 * Describes a message on the accounts screen: an optional type, optional text and a flag for
 * whether the utility card is shown. Each enum constant maps a type key to a title string and an
 * icon. utilityCardVisible reads and writes the same stored flag as isUtilityCardVisible.
 */
package com.banking.accounts.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.banking.R

class AccountsMessageModel (
  val type: AccountsMessageType?,
  val message: String?,
  var isUtilityCardVisible: Boolean,
  ) {

  /** Same flag as [isUtilityCardVisible] (the presenter sets it under this name). */
  var utilityCardVisible: Boolean
    @JvmName("utilityCardVisibleAlias") get() = isUtilityCardVisible
    /**
     * Both accessors are renamed on the JVM because isUtilityCardVisible already generates a
     * setter named setUtilityCardVisible, and the two would otherwise clash.
     */
    @JvmName("setUtilityCardVisibleAlias") set(value) {
      isUtilityCardVisible = value
    }

  enum class AccountsMessageType(
    val type: String,
    @StringRes val titleResourceId: Int,
    @DrawableRes val drawableResourceId: Int) {
    NO_ACCOUNTS("NO_ACCOUNTS", R.string.no_accounts_message_title, R.drawable.ic_no_eligible_accounts),
    HIDDEN_ACCOUNTS("HIDDEN_ACCOUNTS", R.string.hidden_accounts_message_title, R.drawable.ic_accounts_hidden),
    ERROR("ERROR", R.string.accounts_error_message_title, R.drawable.error_icon),
    /**
     * DEFAULT reuses the error icon but has a retry prompt as its title.
     */
    DEFAULT("DEFAULT", R.string.please_try_again, R.drawable.error_icon);
  }
}
