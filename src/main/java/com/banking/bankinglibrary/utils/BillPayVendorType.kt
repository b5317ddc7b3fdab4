/*
 * Bill pay vendor kinds; the enum carries no data.
 */
package com.banking.bankinglibrary.utils

enum class BillPayVendorType() {
    FIS,
    FISERV;
}
