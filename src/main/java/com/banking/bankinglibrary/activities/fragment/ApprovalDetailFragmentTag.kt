/*
 * Exposes ApprovalDetailFragment's simple class name as a shared top-level string value.
 */
package com.banking.bankinglibrary.activities.fragment

val approvalDetailFragmentTag: String = ApprovalDetailFragment::class.java.simpleName
