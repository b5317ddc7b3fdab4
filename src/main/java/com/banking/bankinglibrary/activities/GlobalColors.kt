package com.banking.bankinglibrary.activities

import json.JsonName

/**
 * Each color defaults to null, so absent keys stay null; values are kept as raw strings.
 */
data class GlobalColors(
    @JsonName("primary") val primary: String? = null,
    @JsonName("secondary") val secondary: String? = null,
    @JsonName("baseNormal") val baseNormal: String? = null,
    @JsonName("baseLight") val baseLight: String? = null,
    @JsonName("baseDark") val baseDark: String? = null,
    @JsonName("baseShade") val baseShade: String? = null,
    @JsonName("background") val background: String? = null,
    @JsonName("systemNegative") val systemNegative: String? = null,
)
