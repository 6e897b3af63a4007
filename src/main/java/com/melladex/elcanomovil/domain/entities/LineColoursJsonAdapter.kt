/*
 * Converts LineColours to and from a JSON object with the keys commuterNetwork and lines. The
 * string and the list of Line are handled by adapters obtained from the Moshi instance at
 * construction. Reading collects each known key into a nullable local, skips any other key, and
 * builds the object only after the closing brace. Writing emits both keys in a fixed order.
 */
package com.melladex.elcanomovil.domain.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [LineColours].
 */
class LineColoursJsonAdapter(moshi: Moshi) : JsonAdapter<LineColours>() {
  /**
   * selectName returns indices in this order: 0 for commuterNetwork, 1 for lines, and -1 for any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commuterNetwork", "lines")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commuterNetwork")

  private val listOfLineAdapter: JsonAdapter<List<Line>> = moshi.adapter(Types.newParameterizedType(List::class.java, Line::class.java),
      emptySet(), "lines")

  override fun toString(): String {
    return StringBuilder(33).append("GeneratedJsonAdapter(").append("LineColours").append(')').toString()
  }

  override fun fromJson(reader: JsonReader): LineColours {
    var commuterNetwork: String? = null
    var lines: List<Line>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> commuterNetwork = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commuterNetwork", "commuterNetwork",
            reader)

        1 -> lines = listOfLineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lines",
            "lines", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value. A key missing from the object throws here,
    // after endObject, naming that property.
    return LineColours(
        commuterNetwork = commuterNetwork ?: throw Util.missingProperty("commuterNetwork",
            "commuterNetwork", reader),
        lines = lines ?: throw Util.missingProperty("lines", "lines", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LineColours?) {
    // A null value is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commuterNetwork")
    stringAdapter.toJson(writer, value_.commuterNetwork)
    writer.name("lines")
    listOfLineAdapter.toJson(writer, value_.lines)
    writer.endObject()
  }
}
