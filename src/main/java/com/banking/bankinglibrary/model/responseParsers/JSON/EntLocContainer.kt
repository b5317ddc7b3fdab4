package com.banking.bankinglibrary.model.responseParsers.JSON

/** The business profiles (entitled locations) of the user. */
data class EntLocContainer(
    val entitledLocations: List<TinAcctData>? = emptyList()
)
