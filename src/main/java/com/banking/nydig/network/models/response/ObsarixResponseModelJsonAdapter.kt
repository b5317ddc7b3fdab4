/*
 * Converts between JSON objects and ObsarixResponseModel by handing each of its six properties to
 * a Moshi adapter for that nested type. The six adapters are looked up once in the constructor and
 * reused by every fromJson and toJson call, with no other state kept between calls. fromJson
 * matches keys against a fixed option list whose positions match its when branches, and toJson
 * writes the same six keys in the same order.
 */
package com.banking.nydig.network.models.response

import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.obsarix.network.models.response.AgreementsModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION")
class ObsarixResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<ObsarixResponseModel>() {
    /**
     * Each name's position here is the value selectName returns and the branch number in fromJson,
     * so reordering or adding a name requires renumbering those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tradeWidgetConfigs", "featureConfigs", "regWidgetConfigs", "userRegConfigs",
        "userTradeConfigs", "agreements"
    )
    /**
     * Created at construction time; if the given Moshi cannot supply an adapter for a nested type,
     * the lookup throws and this adapter cannot be built.
     */
    private val nullableTradingWidgetModelAdapter: JsonAdapter<TradingWidgetModel?> =
        moshi.adapter<TradingWidgetModel?>(
            TradingWidgetModel::class.java, emptySet(),
            "tradeWidgetConfigs"
        )

    private val nullableFeatureConfigsModelAdapter: JsonAdapter<FeatureConfigsModel?> =
        moshi.adapter<FeatureConfigsModel?>(
            FeatureConfigsModel::class.java, emptySet(),
            "featureConfigs"
        )

    private val nullableRegistrationWidgetModelAdapter: JsonAdapter<RegistrationWidgetModel?> =
        moshi.adapter<RegistrationWidgetModel?>(
            RegistrationWidgetModel::class.java, emptySet(),
            "regWidgetConfigs"
        )

    private val nullableUserRegConfigsModelAdapter: JsonAdapter<UserRegConfigsModel?> =
        moshi.adapter<UserRegConfigsModel?>(
            UserRegConfigsModel::class.java, emptySet(),
            "userRegConfigs"
        )

    private val nullableUserTradeConfigsModelAdapter: JsonAdapter<UserTradeConfigsModel?> =
        moshi.adapter<UserTradeConfigsModel?>(
            UserTradeConfigsModel::class.java, emptySet(),
            "userTradeConfigs"
        )

    private val nullableAgreementsModelAdapter: JsonAdapter<AgreementsModel?> =
        moshi.adapter<AgreementsModel?>(
            AgreementsModel::class.java, emptySet(),
            "agreements"
        )

    /**
     * Expects the reader to be at the start of an object, since beginObject fails otherwise. Each
     * property stays null unless its key appears, and a repeated key keeps the last value read.
     * For example, {"featureConfigs": {...}, "extra": 3} sets only featureConfigs and leaves the
     * other five null.
     */
    override fun fromJson(reader: JsonReader): ObsarixResponseModel? {
        reader.beginObject()
        var tradeWidgetConfigs: TradingWidgetModel? = null
        var featureConfigs: FeatureConfigsModel? = null
        var regWidgetConfigs: RegistrationWidgetModel? = null
        var userRegConfigs: UserRegConfigsModel? = null
        var userTradeConfigs: UserTradeConfigsModel? = null
        var agreements: AgreementsModel? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For a key that is not in options, both the name and its whole value, nested
                    // objects and arrays included, are consumed so the loop resumes at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> tradeWidgetConfigs = this.nullableTradingWidgetModelAdapter.fromJson(reader)

                1 -> featureConfigs = this.nullableFeatureConfigsModelAdapter.fromJson(reader)

                2 -> regWidgetConfigs = this.nullableRegistrationWidgetModelAdapter.fromJson(reader)

                3 -> userRegConfigs = this.nullableUserRegConfigsModelAdapter.fromJson(reader)

                4 -> userTradeConfigs = this.nullableUserTradeConfigsModelAdapter.fromJson(reader)

                5 -> agreements = this.nullableAgreementsModelAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ObsarixResponseModel(
            tradeWidgetConfigs, featureConfigs, regWidgetConfigs, userRegConfigs,
            userTradeConfigs, agreements
        )
    }

    /**
     * A null model is rejected instead of being written as JSON null, and wrapping this adapter
     * with nullSafe handles that case. All six names are written in option order, and each null
     * property is passed to its adapter as null.
     */
    override fun toJson(writer: JsonWriter, value_: ObsarixResponseModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tradeWidgetConfigs")
        this.nullableTradingWidgetModelAdapter.toJson(writer, value_.tradeWidgetConfigs)
        writer.name("featureConfigs")
        this.nullableFeatureConfigsModelAdapter.toJson(writer, value_.featureConfigs)
        writer.name("regWidgetConfigs")
        this.nullableRegistrationWidgetModelAdapter.toJson(writer, value_.regWidgetConfigs)
        writer.name("userRegConfigs")
        this.nullableUserRegConfigsModelAdapter.toJson(writer, value_.userRegConfigs)
        writer.name("userTradeConfigs")
        this.nullableUserTradeConfigsModelAdapter.toJson(writer, value_.userTradeConfigs)
        writer.name("agreements")
        this.nullableAgreementsModelAdapter.toJson(writer, value_.agreements)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the model type, which is useful in logs.
     */
    override fun toString(): String {
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("ObsarixResponseModel").append(
            ')'
        ).toString()
    }
}
