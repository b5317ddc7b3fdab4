package com.banking.core.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The accounts dashboard (Epoxy): labels, the favourite, other and external account cards, the
 * utilities and a message for the user. JSON names as in AccountsResponseModelJsonAdapter.
 */
data class AccountsResponseModel(
    val label: LabelModel? = null,
    val regDDLabel: LabelModel? = null,
    val groupingVisible: Boolean = false,
    val groupingLabel: LabelModel? = null,
    val viewOnlyMode: Boolean? = null,
    val groupingExternalAcctsLabel: LabelModel? = null,
    var favorites: List<AccountFeatureCardModel> = emptyList(),
    var otherAccounts: List<AccountFeatureCardModel> = emptyList(),
    var externalAccounts: List<AccountFeatureCardModel> = emptyList(),
    val utilities: List<ActionModel> = emptyList(),
    val mxEnabled: Boolean? = null,
    val mxUrl: String? = null,
    val primaryUser: Boolean? = null,
    val message: MessageModel? = null
) {
    /** A message instead of (or above) the accounts: its type (NO_ACCOUNTS, HIDDEN_ACCOUNTS, ERROR) and text. */
    data class MessageModel(
        val type: String? = null,
        val label: LabelModel? = null
    )

    /** One account card: identity, look, balances and details, and what the user can do with it. */
    data class AccountFeatureCardModel(
        val id: String? = null,
        val preferenceId: String? = null,
        val title: String? = null,
        val logoUrl: String? = null,
        var favorite: Boolean = false,
        val mxAccount: Boolean? = null,
        val metadata: LabelModel? = null,
        val warning: LabelModel? = null,
        val attributes: List<AttributeModel> = emptyList(),
        val actions: List<ActionModel> = emptyList(),
        val utilities: List<ActionModel> = emptyList(),
        val details: DetailsModel? = null
    ) : Parcelable {
        val isFavorite: Boolean
            get() = favorite

        override fun describeContents(): Int = 0

        /** A card travels in a parcel as its JSON. */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(ADAPTER.toJson(this))
        }

        companion object {
            private val ADAPTER = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                .adapter(AccountFeatureCardModel::class.java)

            @JvmField
            val CREATOR: Parcelable.Creator<AccountFeatureCardModel> = object : Parcelable.Creator<AccountFeatureCardModel> {
                override fun createFromParcel(source: Parcel): AccountFeatureCardModel =
                    ADAPTER.fromJson(source.readString()!!)!!

                override fun newArray(size: Int): Array<AccountFeatureCardModel?> = arrayOfNulls(size)
            }
        }

        /** A labelled value of the card (balance, due date ...). */
        data class AttributeModel(
            val label: LabelModel? = null,
            val value: String? = null,
            val isCurrency: Boolean? = null,
            val regdNotation: String? = null,
            val error: LabelModel? = null
        )

        /** The account behind the card, as the core banking system keeps it. */
        data class DetailsModel(
            val category: String? = null,
            val accountType: String? = null,
            val displayAccountNumber: String? = null,
            val displayPrimaryMemberNumber: String? = null,
            val availableBalance: String? = null,
            val currentBalance: String? = null,
            val nextPayment: String? = null,
            val dueDate: String? = null,
            val ownershipType: String? = null,
            val primaryHolderName: String? = null,
            val historyEnabled: Boolean? = null,
            val displayFlag: DisplayFlagModel? = null
        )

        /** Where the account is shown. */
        data class DisplayFlagModel(
            val summary: Boolean? = null,
            val transferTo: Boolean? = null,
            val transferFrom: Boolean? = null
        )
    }
}
