/*
 * Helpers that strip currency formatting, parse amounts, test a percentage cutoff and format
 * values, with the library Utils doing the parsing and currency formatting.
 */
package app.util

import com.banking.bankinglibrary.utils.Utils

object FormatUtils {
    /**
     * Removing the dot as well turns "$1,234.56" into "123456", which is a count of cents only
     * when the input has two decimals.
     */
    fun stripCurrencyFormatting(input: String) =
        input.replace("$", "").replace(",", "").replace(".", "")


    fun parseAmountToDouble(input: String): Double {
        val parsedAmount = Utils.parseAmount(input)
        return parsedAmount.toString().toDouble()
    }

    fun isAboveCutOff(currentAmount: Double, portfolioBalance: Double, cutOffPercentage: Double): Boolean {
        // Inclusive: with a balance of 200 and a cutoff of 25, any amount from 50 up returns true.
        return currentAmount >= portfolioBalance * (cutOffPercentage / 100)
    }

    fun formatCentsAsCurrency(input: String): String {
        val numericString = stripCurrencyFormatting(input)
        // "$12.34" strips to "1234", is divided by 100 to 12.34, and is passed on as "12.34".
        return Utils.formatCurrency(numericString.toFloat().div(100).toString())
    }

    fun Double.formatBtc(): String =
        "%.8f BTC".format(this)

    fun String?.parseDoubleOrZero(): Double =
        try { this?.toDouble() ?: 0.00 } catch (e: Exception) { 0.00 }

    fun String.formatCurrency(): String =
        Utils.formatCurrency(this)
}
