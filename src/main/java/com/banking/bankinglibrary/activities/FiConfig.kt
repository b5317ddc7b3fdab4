/*
 * Gson-mapped configuration wrapper whose only field is the global color set.
 */
package com.banking.bankinglibrary.activities

import com.google.gson.annotations.SerializedName

data class FiConfig(@SerializedName("globalColors") val globalColors: GlobalColors)
