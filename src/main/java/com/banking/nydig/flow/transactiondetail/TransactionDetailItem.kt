/*
 * Holds the receipt details of one crypto transaction in a form that can be passed between Android
 * components. The secondary constructor flattens a CryptoTransactionDetailModel from the network
 * layer into fields and fills defaults for a missing fee percentage and receipt id. getPayAmount
 * and getReceiveAmount choose between subtotal and total according to the parsed side.
 * writeToParcel and ParcelCreator must stay in lockstep, because each field is written and read in
 * one fixed order; adding or moving a field means changing both.
 */
package com.banking.nydig.flow.transactiondetail

import android.os.Parcel
import android.os.Parcelable
import com.banking.obsarix.network.models.response.Address
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionSide
import java.time.ZonedDateTime

class TransactionDetailItem(val side: String,
                            val accountHolderName: String,
                            val accountHolderPhoneNumber: String,
                            val accountHolderAddress: Address?,
                            val checkingAccountNumber: String,
                            val transactionDate: ZonedDateTime?,
                            val transactionId: String,
                            val transactionQuantity: Double,
                            val transactionAmount: Double,
                            val transactionFeeAmount: Double,
                            val transactionFeePercentage: Double,
                            val exchangeRate: Double,
                            val totalAmount: Double,
                            val isConfirmation: Boolean,
                            val transactionReceiptId: String) : Parcelable {


    /**
     * The fee percentage becomes 0.0 when the model has none, and the receipt id falls back to the
     * transaction id. The creation date is resolved with the America/New_York zone id.
     */
    constructor(singleTransactionDetail: CryptoTransactionDetailModel, isConfirmation: Boolean) :
            this(
                side = singleTransactionDetail.side,
                accountHolderName = singleTransactionDetail.receiptInfo.name,
                accountHolderPhoneNumber = singleTransactionDetail.receiptInfo.formattedPhone(),
                accountHolderAddress = singleTransactionDetail.receiptInfo.address,
                checkingAccountNumber = singleTransactionDetail.receiptInfo.source,
                transactionDate = singleTransactionDetail.getCreatedDate("America/New_York"),
                transactionId = singleTransactionDetail.id,
                transactionQuantity = singleTransactionDetail.quantity,
                transactionAmount = singleTransactionDetail.receipt.subtotal,
                transactionFeeAmount = singleTransactionDetail.receipt.fee,
                transactionFeePercentage = singleTransactionDetail.receipt.feesPercentage ?: 0.0,
                exchangeRate = singleTransactionDetail.price,
                totalAmount = singleTransactionDetail.receipt.total,
                isConfirmation = isConfirmation,
                transactionReceiptId = singleTransactionDetail.transactionReceiptId ?: singleTransactionDetail.id
            )

    /**
     * A BUY pays the total, and every other side pays the subtotal. For example, subtotal 100.0
     * and total 101.5 give 101.5 for a BUY and 100.0 for a SELL.
     */
    fun getPayAmount(): Double {
        return when (transactionSide) {
            CryptoTransactionSide.BUY -> totalAmount
            else -> transactionAmount
        }
    }

    /**
     * Only a SELL receives the total. With subtotal 100.0 and total 98.5, a SELL receives 98.5,
     * and any other side receives the subtotal.
     */
    fun getReceiveAmount(): Double {
        return when (transactionSide) {
            CryptoTransactionSide.SELL -> totalAmount
            else -> transactionAmount
        }
    }

    /**
     * Parsed from the raw side string on each access instead of being stored, so it is never
     * written to the parcel.
     */
    val transactionSide: CryptoTransactionSide
        get() = CryptoTransactionSide.parseTransactionSide(side)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(side)
            writeString(accountHolderName)
            writeString(accountHolderPhoneNumber)
            // A 1 or 0 marker comes before the optional address, so createFromParcel knows whether
            // Address fields follow.
            accountHolderAddress?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)
            writeString(checkingAccountNumber)
            // The nullable date is written as a Serializable and cast back to ZonedDateTime on
            // read.
            writeSerializable(transactionDate)
            writeString(transactionId)
            writeDouble(transactionQuantity)
            writeDouble(transactionAmount)
            writeDouble(transactionFeeAmount)
            writeDouble(transactionFeePercentage)
            writeDouble(exchangeRate)
            writeDouble(totalAmount)
            // Stored as 1 or 0; any nonzero value is read back as true.
            writeInt(if (isConfirmation) 1 else 0)
            writeString(transactionReceiptId)
        }
    }

    class ParcelCreator : Parcelable.Creator<TransactionDetailItem> {
        override fun createFromParcel(parcel: Parcel): TransactionDetailItem {
            // Reads must follow the exact write order of writeToParcel. A shifted read would
            // silently put, for example, the fee amount into the quantity.
            return TransactionDetailItem(
                side = parcel.readString(),
                accountHolderName = parcel.readString(),
                accountHolderPhoneNumber = parcel.readString(),
                accountHolderAddress = if (parcel.readInt() == 0) null else Address.CREATOR.createFromParcel(parcel),
                checkingAccountNumber = parcel.readString(),
                transactionDate = parcel.readSerializable() as ZonedDateTime?,
                transactionId = parcel.readString(),
                transactionQuantity = parcel.readDouble(),
                transactionAmount = parcel.readDouble(),
                transactionFeeAmount = parcel.readDouble(),
                transactionFeePercentage = parcel.readDouble(),
                exchangeRate = parcel.readDouble(),
                totalAmount = parcel.readDouble(),
                isConfirmation = parcel.readInt() != 0,
                transactionReceiptId = parcel.readString()
            )


        }

        override fun newArray(size: Int): Array<out TransactionDetailItem?> = arrayOfNulls(size)

    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionDetailItem> = ParcelCreator()
    }


}
