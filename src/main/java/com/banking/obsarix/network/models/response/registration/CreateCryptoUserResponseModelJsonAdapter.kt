/*
 * Converts CreateCryptoUserResponseModel to and from a JSON object with Moshi. fromJson reads the
 * object's keys in any order and matches each by its index in the options table. It hands each
 * value to a shared per-type adapter and keeps the result in a nullable local. Once the object
 * closes, it checks that all nine fields were seen and builds the model. toJson writes the same
 * nine keys in a fixed order. The options list, the when branches and the names in toJson must
 * keep the same order and spelling, because selectName returns a position in that list.
 */
package com.banking.obsarix.network.models.response.registration

import com.banking.obsarix.network.models.response.Account
import com.banking.obsarix.network.models.response.Address
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CreateCryptoUserResponseModelJsonAdapter(moshi: Moshi) :
	JsonAdapter<CreateCryptoUserResponseModel>() {

	/**
	 * selectName returns the position of a name in this list, so branch 0 is id and branch 6 is
	 * accounts. The entries use the JSON spelling (institutionUserId), not the property name.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"id",
		"institutionUserId",
		"institutionId",
		"legalName",
		"preferredName",
		"address",
		"accounts",
		"email",
		"phone"
	)

	/**
	 * A single String adapter serves all seven String properties, not only id.
	 */
	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "id")

	private val addressAdapter: JsonAdapter<Address> =
		moshi.adapter(
			Address::class.java,
			emptySet(),
			"address"
		)

	/**
	 * The parameterized type keeps Account as the element type, so each list entry is parsed as an
	 * Account and not as an untyped value.
	 */
	private val listOfAccountAdapter: JsonAdapter<List<Account>> =
		moshi.adapter(
			Types.newParameterizedType(
				List::class.java,
				Account::class.java
			), emptySet(), "accounts"
		)

	override fun fromJson(reader: JsonReader): CreateCryptoUserResponseModel {
		reader.beginObject()
		var id: String? = null
		var institutionUserID: String? = null
		var institutionID: String? = null
		var legalName: String? = null
		var preferredName: String? = null
		var address: Address? = null
		var accounts: List<Account>? = null
		var email: String? = null
		var phone: String? = null
		while (reader.hasNext()) {
			// A key that is not in options gives -1. If a key is repeated, the later value
			// overwrites the earlier one.
			when (reader.selectName(options)) {
				// An explicit JSON null fails here at once through unexpectedNull. The first
				// argument is the Kotlin property name and the second is the JSON key.
				0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"id",
					"id",
					reader
				)
				1 -> institutionUserID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"institutionUserID",
					"institutionUserId",
					reader
				)
				2 -> institutionID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"institutionID",
					"institutionId",
					reader
				)
				3 -> legalName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"legalName",
					"legalName",
					reader
				)
				4 -> preferredName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"preferredName",
					"preferredName",
					reader
				)
				5 -> address = addressAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"address",
					"address",
					reader
				)
				6 -> accounts = listOfAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"accounts",
					"accounts",
					reader
				)
				7 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"email",
					"email",
					reader
				)
				8 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
					"phone",
					"phone",
					reader
				)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// Both the name and the whole value are skipped so that the reader sits at the
					// next key. For example, an extra nested object is discarded in full.
					reader.skipValue()
				}
			}
		}
		// Absent keys are found only after the object is read. An absent key throws
		// missingProperty, while a null value has already thrown above. The checks run in
		// constructor order, so the first absent field in that order is the one reported.
		reader.endObject()
		if (id == null) {
			throw Util.missingProperty("id", "id", reader)
		}
		if (institutionUserID == null) {
			throw Util.missingProperty("institutionUserID", "institutionUserId", reader)
		}
		if (institutionID == null) {
			throw Util.missingProperty("institutionID", "institutionId", reader)
		}
		if (legalName == null) {
			throw Util.missingProperty("legalName", "legalName", reader)
		}
		if (preferredName == null) {
			throw Util.missingProperty("preferredName", "preferredName", reader)
		}
		if (address == null) {
			throw Util.missingProperty("address", "address", reader)
		}
		if (accounts == null) {
			throw Util.missingProperty("accounts", "accounts", reader)
		}
		if (email == null) {
			throw Util.missingProperty("email", "email", reader)
		}
		if (phone == null) {
			throw Util.missingProperty("phone", "phone", reader)
		}
		// Every local has passed a null check above, so smart casts let the nullable locals go
		// straight into the non-null constructor.
		return CreateCryptoUserResponseModel(
			id,
			institutionUserID,
			institutionID,
			legalName,
			preferredName,
			address,
			accounts,
			email,
			phone
		)
	}

	/**
	 * Only non-null models can be written. A null throws, and the message points callers to
	 * nullSafe().
	 */
	override fun toJson(writer: JsonWriter, value_: CreateCryptoUserResponseModel?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// All nine keys are written every time, in the same order as options, with the JSON
		// spellings for the two ID fields.
		writer.beginObject()
		writer.name("id")
		stringAdapter.toJson(writer, value_.id)
		writer.name("institutionUserId")
		stringAdapter.toJson(writer, value_.institutionUserID)
		writer.name("institutionId")
		stringAdapter.toJson(writer, value_.institutionID)
		writer.name("legalName")
		stringAdapter.toJson(writer, value_.legalName)
		writer.name("preferredName")
		stringAdapter.toJson(writer, value_.preferredName)
		writer.name("address")
		addressAdapter.toJson(writer, value_.address)
		writer.name("accounts")
		listOfAccountAdapter.toJson(writer, value_.accounts)
		writer.name("email")
		stringAdapter.toJson(writer, value_.email)
		writer.name("phone")
		stringAdapter.toJson(writer, value_.phone)
		writer.endObject()
	}

	/**
	 * Returns a fixed label. The 51 only sets the builder's starting capacity.
	 */
	override fun toString(): String {
		return buildString(51) {
			append("GeneratedJsonAdapter(").append("CreateCryptoUserResponseModel")
				.append(')')
		}
	}
}
