package models

/**
 * The text of a plain text card, with its size in pixels and colour.
 */
data class TextCardModel(val label: String?, val labelFontSize: Float, val labelColor: Int) {
    val text: String? get() = label
    val textSize: Float get() = labelFontSize
    val textColor: Int get() = labelColor
}
