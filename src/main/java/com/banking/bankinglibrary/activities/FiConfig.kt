package com.banking.bankinglibrary.activities

import json.JsonName

/**
 * Maps the "globalColors" JSON object, which is non-null here.
 */
data class FiConfig(@JsonName("globalColors") val globalColors: GlobalColors)
