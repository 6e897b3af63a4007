/*
 * Converts Line to and from a JSON object with the string keys line and colourRGB, using one
 * string adapter from Moshi for both fields. Reading matches each name against the option list and
 * skips unknown names together with their values. Both keys are required before the Line is built.
 * Writing emits line and then colourRGB.
 */
package com.melladex.elcanomovil.domain.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [Line].
 */
class LineJsonAdapter(moshi: Moshi) : JsonAdapter<Line>() {
  private val options: JsonReader.Options = JsonReader.Options.of("line", "colourRGB")

  /**
   * Shared by both fields. The last argument only names the field in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "line")

  override fun toString(): String {
    return StringBuilder(26).append("GeneratedJsonAdapter(").append("Line").append(')').toString()
  }

  override fun fromJson(reader: JsonReader): Line {
    var line: String? = null
    var colourRGB: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> line = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line", "line",
            reader)

        // For input such as {"line":"C1"}, the loop ends without colourRGB, and construction below
        // throws a missing-property error.
        1 -> colourRGB = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colourRGB",
            "colourRGB", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Line(
        line = line ?: throw Util.missingProperty("line", "line", reader),
        colourRGB = colourRGB ?: throw Util.missingProperty("colourRGB", "colourRGB", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Line?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("line")
    stringAdapter.toJson(writer, value_.line)
    writer.name("colourRGB")
    stringAdapter.toJson(writer, value_.colourRGB)
    writer.endObject()
  }
}
