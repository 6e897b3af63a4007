/*
 * Holds one commuter network name with its list of line colour entries.
 */
package com.melladex.elcanomovil.domain.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LineColours (
    val commuterNetwork: String,
    val lines: List<Line>
)
