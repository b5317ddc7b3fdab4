package app.common.models

/**
 * A message shown in an icon message view: icon, text and background colour resource.
 */
data class ErrorMessageModel(val drawableResourceId: Int, val message: String?, val backgroundColorId: Int) {
    fun iconResId(): Int = drawableResourceId
    fun message(): String? = message
    fun backgroundColorResId(): Int = backgroundColorId
}
