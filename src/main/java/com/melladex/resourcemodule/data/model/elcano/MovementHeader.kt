/*
 * Holds a title as a list item of the same base type as departure rows.
 */
package com.melladex.resourcemodule.data.model.elcano

data class MovementHeader(
    val title: String
) : WidgetListItem()
