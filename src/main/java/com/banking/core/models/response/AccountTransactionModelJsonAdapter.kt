/*
 * Converts AccountTransactionModel to and from JSON objects with Moshi. fromJson matches each
 * incoming key against a fixed name table by position and hands each value to one of six per-type
 * adapters. Those adapters are built once from the Moshi instance at construction and reused on
 * every call. Values are gathered in nullable locals and checked before the model is built. toJson
 * writes every property under the same names, in the same order as the table.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountTransactionModelJsonAdapter(moshi: Moshi) : JsonAdapter<AccountTransactionModel>() {

  /**
   * selectName returns the position of the matched name in this list, and the when branches in
   * fromJson depend on those positions. Adding or reordering a name means renumbering the branches
   * to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("acctId", "amount",
      "amountToPrincipal", "amountToInterest", "checkImageIdentifier", "checkNumber",
      "creditTransaction", "depositSlipIdentifier", "description", "displayDescription", "pending",
      "transactionDate", "transactionType", "ledgerBalance", "merchantImageRef", "cleanDescription",
      "categoryName")

  /**
   * The trailing name argument is used in error messages. The same adapter serves both acctId and
   * transactionDate.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "acctId")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "amount")

  /**
   * javaObjectType requests the boxed Double so the adapter can yield null. It is shared by
   * amountToPrincipal, amountToInterest and ledgerBalance.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "amountToPrincipal")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "checkImageIdentifier")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "creditTransaction")

  private val transactionTypeAdapter: JsonAdapter<TransactionType> =
      moshi.adapter<TransactionType>(TransactionType::class.java, emptySet(), "transactionType")

  /**
   * Keys may arrive in any order. A key that appears twice overwrites its earlier value. Optional
   * keys that never appear stay null.
   */
  override fun fromJson(reader: JsonReader): AccountTransactionModel {
    var acctId: String? = null
    var amount: Double? = null
    var amountToPrincipal: Double? = null
    var amountToInterest: Double? = null
    var checkImageIdentifier: String? = null
    var checkNumber: String? = null
    var creditTransaction: Boolean? = null
    var depositSlipIdentifier: String? = null
    var description: String? = null
    var displayDescription: String? = null
    var pending: Boolean? = null
    var transactionDate: String? = null
    var transactionType: TransactionType? = null
    var ledgerBalance: Double? = null
    var merchantImageRef: String? = null
    var cleanDescription: String? = null
    var categoryName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the adapter yields null for a required property, unexpectedNull throws at once. A key
        // that is absent altogether is caught later by missingProperty. For example,
        // {"acctId":null} fails here, while {} fails only after endObject.
        0 -> acctId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acctId", "acctId", reader)
        1 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
        2 -> amountToPrincipal = nullableDoubleAdapter.fromJson(reader)
        3 -> amountToInterest = nullableDoubleAdapter.fromJson(reader)
        4 -> checkImageIdentifier = nullableStringAdapter.fromJson(reader)
        5 -> checkNumber = nullableStringAdapter.fromJson(reader)
        6 -> creditTransaction = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "creditTransaction", "creditTransaction", reader)
        7 -> depositSlipIdentifier = nullableStringAdapter.fromJson(reader)
        8 -> description = nullableStringAdapter.fromJson(reader)
        9 -> displayDescription = nullableStringAdapter.fromJson(reader)
        10 -> pending = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending",
            "pending", reader)
        11 -> transactionDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "transactionDate", "transactionDate", reader)
        12 -> transactionType = transactionTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("transactionType", "transactionType", reader)
        13 -> ledgerBalance = nullableDoubleAdapter.fromJson(reader)
        14 -> merchantImageRef = nullableStringAdapter.fromJson(reader)
        15 -> cleanDescription = nullableStringAdapter.fromJson(reader)
        16 -> categoryName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed. Skipping only the name would leave the value in place to be
          // read as the next key.
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace before building leaves the reader positioned just after this
    // object, ready for any enclosing parse.
    reader.endObject()
    // Six properties are required: acctId, amount, creditTransaction, pending, transactionDate and
    // transactionType. If any of them is still null here, missingProperty throws naming it. The
    // other eleven may stay null.
    return AccountTransactionModel(
        acctId = acctId ?: throw Util.missingProperty("acctId", "acctId", reader),
        amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
        amountToPrincipal = amountToPrincipal,
        amountToInterest = amountToInterest,
        checkImageIdentifier = checkImageIdentifier,
        checkNumber = checkNumber,
        creditTransaction = creditTransaction ?: throw Util.missingProperty("creditTransaction",
            "creditTransaction", reader
        ),
        depositSlipIdentifier = depositSlipIdentifier,
        description = description,
        displayDescription = displayDescription,
        pending = pending ?: throw Util.missingProperty("pending", "pending", reader),
        transactionDate = transactionDate ?: throw Util.missingProperty("transactionDate",
            "transactionDate", reader
        ),
        transactionType = transactionType ?: throw Util.missingProperty("transactionType",
            "transactionType", reader
        ),
        ledgerBalance = ledgerBalance,
        merchantImageRef = merchantImageRef,
        cleanDescription = cleanDescription,
        categoryName = categoryName)
  }

  /**
   * A null model is refused rather than written as JSON null. Callers that need null output wrap
   * the adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: AccountTransactionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("acctId")
    stringAdapter.toJson(writer, value_.acctId)
    writer.name("amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("amountToPrincipal")
    // Null optional values go through the nullable adapters. Whether the key is then emitted with
    // a null value depends on the writer's serializeNulls setting.
    nullableDoubleAdapter.toJson(writer, value_.amountToPrincipal)
    writer.name("amountToInterest")
    nullableDoubleAdapter.toJson(writer, value_.amountToInterest)
    writer.name("checkImageIdentifier")
    nullableStringAdapter.toJson(writer, value_.checkImageIdentifier)
    writer.name("checkNumber")
    nullableStringAdapter.toJson(writer, value_.checkNumber)
    writer.name("creditTransaction")
    booleanAdapter.toJson(writer, value_.creditTransaction)
    writer.name("depositSlipIdentifier")
    nullableStringAdapter.toJson(writer, value_.depositSlipIdentifier)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("displayDescription")
    nullableStringAdapter.toJson(writer, value_.displayDescription)
    writer.name("pending")
    booleanAdapter.toJson(writer, value_.pending)
    writer.name("transactionDate")
    stringAdapter.toJson(writer, value_.transactionDate)
    writer.name("transactionType")
    transactionTypeAdapter.toJson(writer, value_.transactionType)
    writer.name("ledgerBalance")
    nullableDoubleAdapter.toJson(writer, value_.ledgerBalance)
    writer.name("merchantImageRef")
    nullableStringAdapter.toJson(writer, value_.merchantImageRef)
    writer.name("cleanDescription")
    nullableStringAdapter.toJson(writer, value_.cleanDescription)
    writer.name("categoryName")
    nullableStringAdapter.toJson(writer, value_.categoryName)
    writer.endObject()
  }

  /**
   * The 45 only presizes the builder's capacity. The resulting text is a label for this adapter.
   */
  override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(")
      .append("AccountTransactionModel").append(')') }
}
