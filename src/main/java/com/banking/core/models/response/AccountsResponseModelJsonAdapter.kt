/*
 * Converts AccountsResponseModel to and from JSON with Moshi, handing each property to a
 * sub-adapter created once from the Moshi instance. fromJson reads keys by index into local
 * variables and clears a bit in a mask for each defaulted property it finds. If all five defaulted
 * properties were found, it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * default-arguments constructor through reflection, which is looked up once and cached in
 * constructorRef. toJson writes the fourteen keys in a fixed order.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountsResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccountsResponseModel>() {
    /**
     * Filled on first use by fromJson. It is volatile so that a constructor cached by one thread
     * is seen by others; a race only means two lookups that store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AccountsResponseModel>? = null

    /**
     * Position in this list is the index selectName returns, so it must stay in step with the when
     * branches 0 to 13. The key regdLabel feeds the property regDDLabel.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label",
        "regdLabel", "groupingVisible", "groupingLabel", "viewOnlyMode",
        "groupingExternalAcctsLabel", "favorites", "otherAccounts", "externalAccounts",
        "utilities", "mxEnabled", "mxUrl", "primaryUser", "message")

    /**
     * Shared by all four LabelModel properties, although it is created under the name label.
     */
    private val nullableLabelModelAdapter: JsonAdapter<LabelModel?> =
        moshi.adapter(LabelModel::class.java, emptySet(), "label")

    /**
     * Boolean::class.java is the primitive boolean type, used for the non-null groupingVisible;
     * the nullable Boolean fields use javaObjectType instead.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "groupingVisible")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "viewOnlyMode")

    /**
     * Shared by favorites, otherAccounts and externalAccounts; a JSON null for any of them reaches
     * the unexpectedNull throw in fromJson.
     */
    private val listOfAccountFeatureCardModelAdapter:
            JsonAdapter<List<AccountsResponseModel.AccountFeatureCardModel>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AccountsResponseModel.AccountFeatureCardModel::class.java),
        emptySet(), "favorites")

    private val listOfActionModelAdapter: JsonAdapter<List<ActionModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ActionModel::class.java),
        emptySet(), "utilities")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mxUrl")

    private val nullableMessageModelAdapter: JsonAdapter<AccountsResponseModel.MessageModel?> =
        moshi.adapter(AccountsResponseModel.MessageModel::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): AccountsResponseModel {
        var label: LabelModel? = null
        var regDDLabel: LabelModel? = null
        // Starts as false rather than null because the reflective constructor takes a primitive
        // boolean here, and a null could not be unboxed when the key is absent; the still-set mask
        // bit makes the constructor use the default instead.
        var groupingVisible: Boolean? = false
        var groupingLabel: LabelModel? = null
        var viewOnlyMode: Boolean? = null
        var groupingExternalAcctsLabel: LabelModel? = null
        var favorites: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var otherAccounts: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var externalAccounts: List<AccountsResponseModel.AccountFeatureCardModel>? = null
        var utilities: List<ActionModel>? = null
        var mxEnabled: Boolean? = null
        var mxUrl: String? = null
        var primaryUser: Boolean? = null
        var message: AccountsResponseModel.MessageModel? = null
        // A cleared bit marks a defaulted property that was present in the JSON.
        var mask0 = -1
        // mask0 starts as -1 with every bit set, and bit n stands for constructor parameter n. So
        // groupingVisible is bit 2 (0x4), and favorites through utilities are bits 6 to 9.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for a name not in it.
            when (reader.selectName(options)) {
                0 -> label = nullableLabelModelAdapter.fromJson(reader)
                1 -> regDDLabel = nullableLabelModelAdapter.fromJson(reader)
                2 -> {
                    groupingVisible = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("groupingVisible", "groupingVisible", reader)
                    // Cleared only after a non-null value, since the throw above leaves the method
                    // first.
                    mask0 = mask0 and 4.inv()
                }
                3 -> groupingLabel = nullableLabelModelAdapter.fromJson(reader)
                // Nullable properties are not tracked in the mask, so an explicit JSON null and a
                // missing key both leave null.
                4 -> viewOnlyMode = nullableBooleanAdapter.fromJson(reader)
                5 -> groupingExternalAcctsLabel = nullableLabelModelAdapter.fromJson(reader)
                // Each list property clears the bit at its constructor position: 0x40, 0x80, 0x100
                // and 0x200 for positions 6 to 9.
                6 -> {
                    favorites = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("favorites", "favorites", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    otherAccounts = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("otherAccounts", "otherAccounts", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    externalAccounts = listOfAccountFeatureCardModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("externalAccounts", "externalAccounts", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    utilities = listOfActionModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("utilities", "utilities", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> mxEnabled = nullableBooleanAdapter.fromJson(reader)
                11 -> mxUrl = nullableStringAdapter.fromJson(reader)
                12 -> primaryUser = nullableBooleanAdapter.fromJson(reader)
                13 -> message = nullableMessageModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Throws if the reader is not at the end of the object.
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used.
        if (mask0 == -965) {
            // Clearing 4, 0x40, 0x80, 0x100 and 0x200 from -1 removes 964 and leaves -965, so any
            // missing defaulted key leaves a bit set and skips this branch. The casts succeed
            // because each of those branches threw on null.
            return AccountsResponseModel(
                label = label,
                regDDLabel = regDDLabel,
                groupingVisible = groupingVisible as Boolean,
                groupingLabel = groupingLabel,
                viewOnlyMode = viewOnlyMode,
                groupingExternalAcctsLabel = groupingExternalAcctsLabel,
                favorites = favorites as List<AccountsResponseModel.AccountFeatureCardModel>,
                otherAccounts = otherAccounts as List<AccountsResponseModel.AccountFeatureCardModel>,
                externalAccounts = externalAccounts as List<AccountsResponseModel.AccountFeatureCardModel>,
                utilities = utilities as List<ActionModel>,
                mxEnabled = mxEnabled,
                mxUrl = mxUrl,
                primaryUser = primaryUser,
                message = message
            )
        }
        // The parameter list is the fourteen property types, followed by the int mask and the
        // DefaultConstructorMarker that Kotlin adds to its default-arguments constructor. The
        // lookup is stored with also so later calls reuse it.
        val localConstructor: Constructor<AccountsResponseModel> = this.constructorRef
            ?: AccountsResponseModel::class.java.getDeclaredConstructor(LabelModel::class.java,
                LabelModel::class.java, Boolean::class.javaPrimitiveType, LabelModel::class.java,
                Boolean::class.javaObjectType, LabelModel::class.java, List::class.java, List::class.java,
                List::class.java, List::class.java, Boolean::class.javaObjectType, String::class.java,
                Boolean::class.javaObjectType, AccountsResponseModel.MessageModel::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits tell the constructor to use defaults for those parameters in place of what is
        // passed. For example, JSON lacking only utilities gives -965 plus 0x200, or -453, so only
        // utilities is defaulted. The trailing null fills the marker slot.
        return localConstructor.newInstance(label, regDDLabel, groupingVisible, groupingLabel, viewOnlyMode,
            groupingExternalAcctsLabel, favorites, otherAccounts, externalAccounts, utilities, mxEnabled,
            mxUrl, primaryUser, message, mask0, null)
    }

    override fun toJson(writer: JsonWriter, model: AccountsResponseModel?) {
        // A null model is rejected rather than written as JSON null; the message points callers
        // who need that to nullSafe().
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, even for null values; whether null entries appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("label")
        nullableLabelModelAdapter.toJson(writer, model.label)
        // Written as regdLabel to match the key read at index 1.
        writer.name("regdLabel")
        nullableLabelModelAdapter.toJson(writer, model.regDDLabel)
        writer.name("groupingVisible")
        booleanAdapter.toJson(writer, model.groupingVisible)
        writer.name("groupingLabel")
        nullableLabelModelAdapter.toJson(writer, model.groupingLabel)
        writer.name("viewOnlyMode")
        nullableBooleanAdapter.toJson(writer, model.viewOnlyMode)
        writer.name("groupingExternalAcctsLabel")
        nullableLabelModelAdapter.toJson(writer, model.groupingExternalAcctsLabel)
        writer.name("favorites")
        listOfAccountFeatureCardModelAdapter.toJson(writer, model.favorites)
        writer.name("otherAccounts")
        listOfAccountFeatureCardModelAdapter.toJson(writer, model.otherAccounts)
        writer.name("externalAccounts")
        listOfAccountFeatureCardModelAdapter.toJson(writer, model.externalAccounts)
        writer.name("utilities")
        listOfActionModelAdapter.toJson(writer, model.utilities)
        writer.name("mxEnabled")
        nullableBooleanAdapter.toJson(writer, model.mxEnabled)
        writer.name("mxUrl")
        nullableStringAdapter.toJson(writer, model.mxUrl)
        writer.name("primaryUser")
        nullableBooleanAdapter.toJson(writer, model.primaryUser)
        writer.name("message")
        nullableMessageModelAdapter.toJson(writer, model.message)
        writer.endObject()
    }

    /**
     * Capacity 43 is the exact length of GeneratedJsonAdapter(AccountsResponseModel): 21 plus 21
     * plus 1.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("AccountsResponseModel").append(')')
    }
}
