package models

/**
 * An icon, a title (a string resource, or none) and a description.
 */
data class IconTitleDescriptionModel(val iconResId: Int, val titleResId: Int?, val description: String?)
