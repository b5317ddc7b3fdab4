package accountpreferences.model

/**
 * An error of the account preferences screen: 1001 (no access to the feature: not the primary
 * user), 1002 (no eligible accounts: shown as a banner) or any other code (accounts unavailable).
 * The FI's texts, when given, win over the screen's defaults.
 */
class ErrorModel(
    val errorCode: Int,
    val errorMessage: String?,
    val subtitle: String?,
    val supportCode: String?
) {
    val isNotPrimaryUser: Boolean get() = errorCode == 1001
    val isBanner: Boolean get() = errorCode == 1002
    val isAlert: Boolean get() = !isNotPrimaryUser && !isBanner

    fun titleOr(default: String): String = errorMessage.takeUnless { it.isNullOrBlank() } ?: default

    fun messageOr(default: String): String = subtitle.takeUnless { it.isNullOrBlank() } ?: default

    fun subtextOr(default: String): String = supportCode.takeUnless { it.isNullOrBlank() } ?: default

    fun toAccessibleText(default: String): String = titleOr(default)

    fun toVisibleText(default: String): String = messageOr(default)
}
