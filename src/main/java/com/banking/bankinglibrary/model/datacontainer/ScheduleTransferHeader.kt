package com.banking.bankinglibrary.model.datacontainer

import model.TransferItem

/**
 * The "expired" sub header row of the scheduled transfers list. Every header equals every other,
 * so a list can remove a previously inserted one with a fresh instance.
 */
class ScheduleTransferHeader : TransferItem(type = HEADER_TYPE) {
    override fun equals(other: Any?): Boolean = other is ScheduleTransferHeader

    override fun hashCode(): Int = HEADER_TYPE

    companion object {
        /**
         * The row type of a header: TransferUtils.ScheduleTransferType.HEADER.ordinal (ACTIVE 0,
         * EXPIRED 1, HEADER 2). Spelled out so this model does not wait for TransferUtils, which
         * sits in the Utils/AppSession cycle.
         */
        const val HEADER_TYPE = 2
    }
}
