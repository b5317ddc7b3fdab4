/*
 * Singleton holding ApprovalOOBInitiateFragment's simple class name as a tag and one mutable
 * serializable value.
 */
package com.banking.bankinglibrary.activities.fragment

import java.io.Serializable

object ApprovalOobHolder {
    @JvmStatic
    val tag = ApprovalOOBInitiateFragment::class.java.simpleName
    @JvmStatic
    var value: Serializable? = null
}
