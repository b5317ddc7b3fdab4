/*
 * Gson-mapped palette of named colors, each held as a string.
 */
package com.banking.bankinglibrary.activities

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so keys absent from the JSON stay null.
 */
data class GlobalColors(
    @SerializedName("primary") val primary: String? = null,
    @SerializedName("secondary") val secondary: String? = null,
    @SerializedName("baseNormal") val baseNormal: String? = null,
    @SerializedName("baseLight") val baseLight: String? = null,
    @SerializedName("baseDark") val baseDark: String? = null,
    @SerializedName("baseShade") val baseShade: String? = null,
    @SerializedName("background") val background: String? = null,
    @SerializedName("systemNegative") val systemNegative: String? = null,
)
