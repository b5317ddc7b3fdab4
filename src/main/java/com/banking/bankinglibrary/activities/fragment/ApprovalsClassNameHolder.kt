/*
 * Exposes ApprovalsFragment's fully qualified class name through one static property.
 */
package com.banking.bankinglibrary.activities.fragment

object ApprovalsClassNameHolder {
    @JvmStatic
    val approvalsClassName = ApprovalsFragment::class.java.name
}
