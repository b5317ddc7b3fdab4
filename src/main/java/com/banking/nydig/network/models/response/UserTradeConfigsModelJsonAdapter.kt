/*
 * Maps UserTradeConfigsModel to and from a JSON object holding four optional eligibility flags and
 * an optional list of checking accounts. Two adapters fetched from Moshi at construction do all
 * the value work: one boxed Boolean adapter shared by the four flags, and one list adapter for the
 * accounts. fromJson dispatches on the index selectName returns from a fixed name list, and toJson
 * writes the same five keys in the same order.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
class UserTradeConfigsModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserTradeConfigsModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isBuyEligible", "isSellEligible", "hasValidAddress", "hasValidCheckingAccount",
        "checkingAccounts"
    )
    /**
     * This one instance serves all four boolean keys, not only isBuyEligible; the name argument
     * just accompanies the Moshi lookup.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(),
            "isBuyEligible"
        )
    /**
     * Types.newParameterizedType builds the List<CheckingAccountsModel> type, so Moshi returns a
     * list adapter that reads and writes each element with the CheckingAccountsModel adapter.
     */
    private val nullableListOfCheckingAccountsModelAdapter: JsonAdapter<List<CheckingAccountsModel>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CheckingAccountsModel::class.java), emptySet(),
            "checkingAccounts"
        )

    /**
     * Branch numbers 0 to 4 must match the positions in options. For {"isSellEligible": false,
     * "checkingAccounts": []}, selectName gives 1 and then 4, so the result has isSellEligible
     * false, an empty list and the other three flags null. A missing key leaves its property null,
     * and a repeated key keeps the last value.
     */
    override fun fromJson(reader: JsonReader): UserTradeConfigsModel? {
        reader.beginObject()
        var isBuyEligible: Boolean? = null
        var isSellEligible: Boolean? = null
        var hasValidAddress: Boolean? = null
        var hasValidCheckingAccount: Boolean? = null
        var checkingAccounts: List<CheckingAccountsModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> isBuyEligible = this.nullableBooleanAdapter.fromJson(reader)

                1 -> isSellEligible = this.nullableBooleanAdapter.fromJson(reader)

                2 -> hasValidAddress = this.nullableBooleanAdapter.fromJson(reader)

                3 -> hasValidCheckingAccount = this.nullableBooleanAdapter.fromJson(reader)

                4 -> checkingAccounts = this.nullableListOfCheckingAccountsModelAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserTradeConfigsModel(
            isBuyEligible, isSellEligible, hasValidAddress, hasValidCheckingAccount,
            checkingAccounts
        )
    }

    /**
     * A null model throws. Otherwise all five keys are always written, and each null property is
     * handed to its adapter as null.
     */
    override fun toJson(writer: JsonWriter, value_: UserTradeConfigsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isBuyEligible")
        this.nullableBooleanAdapter.toJson(writer, value_.isBuyEligible)
        writer.name("isSellEligible")
        this.nullableBooleanAdapter.toJson(writer, value_.isSellEligible)
        writer.name("hasValidAddress")
        this.nullableBooleanAdapter.toJson(writer, value_.hasValidAddress)
        writer.name("hasValidCheckingAccount")
        this.nullableBooleanAdapter.toJson(writer, value_.hasValidCheckingAccount)
        writer.name("checkingAccounts")
        this.nullableListOfCheckingAccountsModelAdapter.toJson(writer, value_.checkingAccounts)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(43).append("GeneratedJsonAdapter(").append("UserTradeConfigsModel").append(
            ')'
        ).toString()
    }
}
