package models

/**
 * The direct-deposit card under the accounts. Its lower corners are rounded unless the utility
 * card follows it.
 */
data class AccountsRegDdModel(val text: String?, val isAccountUtilityVisible: Boolean) {
    val cornerRadius: Float get() = if (isAccountUtilityVisible) 0f else 40f
}
