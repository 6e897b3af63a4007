/*
 * Pairs a button label with an optional click callback for a dialog.
 */
package com.melladex.resourcemodule.ui.dialogs

data class AlertDialogAction(val title: String, val action: (() -> Unit)? = null)
