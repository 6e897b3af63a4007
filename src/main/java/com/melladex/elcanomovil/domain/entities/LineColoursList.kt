/*
 * Wraps a list of LineColours entries under the single key lineColoursList.
 */
package com.melladex.elcanomovil.domain.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LineColoursList (
    val lineColoursList: List<LineColours>
)
