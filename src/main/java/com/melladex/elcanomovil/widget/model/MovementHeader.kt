/*
 * Title-only list entry that can share a list with rows.
 */
package com.melladex.elcanomovil.widget.model

internal data class MovementHeader(
        val title: String
) : WidgetListItem()
