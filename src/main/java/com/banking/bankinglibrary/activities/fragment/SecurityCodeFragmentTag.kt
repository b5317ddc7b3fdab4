/*
 * Exposes SecurityCodeFragment's simple class name as a shared top-level string value.
 */
package com.banking.bankinglibrary.activities.fragment

val securityCodeFragmentTag: String = SecurityCodeFragment::class.java.simpleName
