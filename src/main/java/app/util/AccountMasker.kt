/*
 * Builds account labels from a name and a masked account number; AccountMasker forwards to the
 * same label helper.
 */
package app.util

fun maskAccountLabel(accountName: String, accountNumber: String) = "$accountName ${maskAccountNumber(accountNumber)}"
/**
 * "123456" gives "*3456", and "7" pads to "*0007"; input that does not parse as an Int gives an
 * empty string.
 */
fun maskAccountNumber(input: String) = try { "*${"%04d".format(input.toInt()).takeLast(4)}" }catch (ex: Exception){""}
fun String?.isNotNullOrBlank() = !this.isNullOrBlank()

/** The masking helpers under the name their callers use. */
object AccountMasker {
    fun maskAccountLabel(accountName: String, accountNumber: String) = app.util.maskAccountLabel(accountName, accountNumber)
}
