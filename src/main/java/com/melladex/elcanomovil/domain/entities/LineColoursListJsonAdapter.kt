/*
 * Converts LineColoursList to and from a JSON object whose only recognised key, lineColoursList,
 * holds an array. The array is read and written by a list adapter built from the Moshi instance,
 * so each element goes through whatever adapter Moshi supplies for LineColours. Unknown keys are
 * skipped, and the wrapper is built only once the object has been fully consumed.
 */
package com.melladex.elcanomovil.domain.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [LineColoursList].
 */
class LineColoursListJsonAdapter(moshi: Moshi) : JsonAdapter<LineColoursList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lineColoursList")

  private val listOfLineColoursAdapter: JsonAdapter<List<LineColours>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LineColours::class.java), emptySet(), "lineColoursList")

  override fun toString(): String {
    return StringBuilder(37).append("GeneratedJsonAdapter(").append("LineColoursList").append(')').toString()
  }

  override fun fromJson(reader: JsonReader): LineColoursList {
    var lineColoursList: List<LineColours>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null result from the list adapter throws at once instead of leaving the local unset.
        0 -> lineColoursList = listOfLineColoursAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("lineColoursList", "lineColoursList", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here without the key, for example from an empty object {}, throws a
    // missing-property error.
    return LineColoursList(
        lineColoursList = lineColoursList ?: throw Util.missingProperty("lineColoursList",
            "lineColoursList", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LineColoursList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lineColoursList")
    listOfLineColoursAdapter.toJson(writer, value_.lineColoursList)
    writer.endObject()
  }
}
