/*
 * Empty abstract base that gives list items a common supertype.
 */
package com.melladex.resourcemodule.data.model.elcano

abstract class WidgetListItem
