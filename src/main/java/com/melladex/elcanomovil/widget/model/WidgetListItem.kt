/*
 * Sealed base type, so a when over list items can be exhaustive.
 */
package com.melladex.elcanomovil.widget.model

internal sealed class WidgetListItem
