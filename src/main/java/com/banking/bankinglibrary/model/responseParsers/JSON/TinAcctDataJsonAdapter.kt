/*
 * Reads and writes one TinAcctData JSON object with two string fields and four Boolean flags.
 * fromJson reads keys in any order, skips unknown ones, and clears one mask bit for each known key
 * it sees. When every key was present, it calls the plain constructor. Otherwise it calls the
 * Kotlin default-argument constructor, found by reflection and cached in constructorRef, and
 * passes the mask so that missing fields take their declared defaults. toJson writes all six keys
 * back.
 */
package com.banking.bankinglibrary.model.responseParsers.JSON

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class TinAcctDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TinAcctData>() {
  /**
   * Positions 0 to 5 map to mask bits 0x01 to 0x20, and the JSON key "defaultLocation" fills
   * isDefaultLocation.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locationName", "productUserGuid",
      "defaultLocation", "active", "retailTin", "enableRetailTinTransfers")
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "locationName")
  /**
   * One Boolean adapter serves all four flags, and stringAdapter serves both strings.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isDefaultLocation")

  @Volatile
  private var constructorRef: Constructor<TinAcctData>? = null

  override fun toString(): String {
    return "GeneratedJsonAdapter(${"TinAcctData"})"
  }

  override fun fromJson(reader: JsonReader): TinAcctData {
    val result: TinAcctData
    var locationName: String? = null
    var productUserGuid: String? = null
    var isDefaultLocation: Boolean? = null
    var active: Boolean? = null
    var retailTin: Boolean? = null
    var enableRetailTinTransfers: Boolean? = null
		reader.beginObject()
		// Each field read clears its own bit, so any bit still set marks a key that never
		// appeared.
		var mask = -1

		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> locationName = stringAdapter.fromJson(reader).also {
					mask = mask and 0x00000001.inv()
				}

				1 -> productUserGuid = stringAdapter.fromJson(reader).also {
					mask = mask and 0x00000002.inv()
				}

				2 -> isDefaultLocation = booleanAdapter.fromJson(reader).also {
					mask = mask and 0x00000004.inv()
				}

				3 -> active = booleanAdapter.fromJson(reader).also {
					mask = mask and 0x00000008.inv()
				}

				4 -> retailTin = booleanAdapter.fromJson(reader).also {
					mask = mask and 0x00000010.inv()
				}

				5 -> enableRetailTinTransfers = booleanAdapter.fromJson(reader).also {
					mask = mask and 0x00000020.inv()
				}

				-1 -> {
					reader.skipName()
					reader.skipValue()
				}

			}
		}
		reader.endObject()

		// -64 is -1 with the six low bits (0x3F) cleared, meaning every key was present. If only
		// "active" is missing, bit 0x08 stays set, mask is -56, and the else branch runs.
		if (mask == -64) {
			result = TinAcctData(
					locationName = locationName,
					productUserGuid = productUserGuid,
					isDefaultLocation = isDefaultLocation,
					active = active,
					retailTin = retailTin,
					enableRetailTinTransfers = enableRetailTinTransfers
			)
		} else {
			var localConstructorRef: Constructor<TinAcctData>? = constructorRef
			if (localConstructorRef == null) {
				// These parameter types match the default-argument constructor: the six fields,
				// then the mask Int, then a DefaultConstructorMarker, which is passed as null
				// below.
				localConstructorRef = TinAcctData::class.java.getDeclaredConstructor(
						String::class.java,
						String::class.java,
						Boolean::class.javaObjectType,
						Boolean::class.javaObjectType,
						Boolean::class.javaObjectType,
						Boolean::class.javaObjectType,
						Int::class.javaPrimitiveType,
						DefaultConstructorMarker::class.java
				).also {
					constructorRef = it
				}
			}

			// Fields whose bit is set and that declare a default in TinAcctData get that default
			// instead of the null passed here.
			result = localConstructorRef.newInstance(
					locationName,
					productUserGuid,
					isDefaultLocation,
					active,
					retailTin,
					enableRetailTinTransfers,
					mask,
					null
			)
		}

    return result
  }

  override fun toJson(writer: JsonWriter, value: TinAcctData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all six keys in a fixed order, using "defaultLocation" for isDefaultLocation so the
    // output reads back through fromJson.
    writer.beginObject()
    writer.name("locationName")
    stringAdapter.toJson(writer, value.locationName)
    writer.name("productUserGuid")
    stringAdapter.toJson(writer, value.productUserGuid)
    writer.name("defaultLocation")
    booleanAdapter.toJson(writer, value.isDefaultLocation)
    writer.name("active")
    booleanAdapter.toJson(writer, value.active)
    writer.name("retailTin")
    booleanAdapter.toJson(writer, value.retailTin)
    writer.name("enableRetailTinTransfers")
    booleanAdapter.toJson(writer, value.enableRetailTinTransfers)
    writer.endObject()
  }
}
