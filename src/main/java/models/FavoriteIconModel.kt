package models

/**
 * An account card's title row: the affiliate's logo and name, and the favourite icon with its
 * state. preferenceId names the account in the favourite preferences.
 */
data class FavoriteIconModel(
    val affiliateLogo: String?,
    val affiliateName: String?,
    val iconResourceId: Int,
    var isFavorite: Boolean,
    val preferenceId: String?
) {
    val leftIconUrl: String? get() = affiliateLogo
    val title: String? get() = affiliateName
    val rightIconResId: Int get() = iconResourceId
}
