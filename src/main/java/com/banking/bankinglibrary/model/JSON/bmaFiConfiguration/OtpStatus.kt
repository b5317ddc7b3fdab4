package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

/** The MFA status of an accepted one-time passcode. */
const val ACCEPTED = "ACCEPTED"
