package com.banking.bankinglibrary.model.datacontainer

import com.banking.bankinglibrary.utils.TransferUtils.ScheduleTransferType
import model.TransferItem

/**
 * The "expired" sub header row of the scheduled transfers list. Every header equals every other,
 * so a list can remove a previously inserted one with a fresh instance.
 */
class ScheduleTransferHeader : TransferItem(type = ScheduleTransferType.HEADER.ordinal) {
    override fun equals(other: Any?): Boolean = other is ScheduleTransferHeader

    override fun hashCode(): Int = ScheduleTransferHeader::class.hashCode()
}
