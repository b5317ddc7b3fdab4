/*
 * Approval outcomes, each carrying its own name as the string value.
 */
package com.banking.bankinglibrary.activities.fragment

enum class ApprovalActionTypeEnum (val value: String) {
    APPROVED("APPROVED"),
    REJECTED("REJECTED");
}
