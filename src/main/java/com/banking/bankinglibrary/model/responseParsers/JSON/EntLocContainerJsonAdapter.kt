/*
 * Reads and writes the EntLocContainer JSON object, whose only key, "entitledLocations", holds a
 * list of TinAcctData decoded by a list adapter built from the given Moshi. fromJson uses a bit
 * mask to record whether that key appeared. It builds the result with the plain constructor when
 * the key appeared, and with a reflective default-argument constructor when it did not. toJson
 * writes the one key back.
 */
package com.banking.bankinglibrary.model.responseParsers.JSON

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class EntLocContainerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EntLocContainer>() {
  /**
   * Index 0 from selectName means "entitledLocations", and any other key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("entitledLocations")
  private val entitledLocationsAdapter: JsonAdapter<List<TinAcctData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TinAcctData::class.java),
      emptySet(), "entitledLocations")

  /**
   * fromJson fills this on first use; if two threads both find it null, each looks it up and
   * either result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<EntLocContainer>? = null

  override fun toString(): String {
    return "GeneratedJsonAdapter(${"EntLocContainer"})"
  }

  override fun fromJson(reader: JsonReader): EntLocContainer {
    val result: EntLocContainer
    var entitledLocations: List<TinAcctData>? = null
		reader.beginObject()
		// All bits start set, and bit 0 stays set only while "entitledLocations" has not been
		// read; a JSON null value still clears it.
		var mask = -1

		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> entitledLocations = entitledLocationsAdapter.fromJson(reader).also {
					mask = mask and 0x00000001.inv()
				}

				-1 -> {
					reader.skipName()
					reader.skipValue()
				}

			}
		}
		reader.endObject()

		// -2 is -1 with bit 0 cleared, so the key was read and no default is needed.
		if (mask == -2) {
			result = EntLocContainer(
					entitledLocations = entitledLocations
			)
		} else {
			var localConstructorRef: Constructor<EntLocContainer>? = constructorRef
			if (localConstructorRef == null) {
				localConstructorRef = EntLocContainer::class.java.getDeclaredConstructor(
						List::class.java,
						Int::class.javaPrimitiveType,
						DefaultConstructorMarker::class.java
				).also {
					constructorRef = it
				}
			}

			// A set bit 0 in mask tells the default-argument constructor to use the list's default
			// declared in EntLocContainer.
			result = localConstructorRef.newInstance(
					entitledLocations,
					mask,
					null
			)
		}

    return result
  }

  override fun toJson(writer: JsonWriter, value: EntLocContainer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entitledLocations")
    entitledLocationsAdapter.toJson(writer, value.entitledLocations)
    writer.endObject()
  }
}
