/*
 * Builds custom two-button alert dialogs from the default_dialog_2options layout instead of the
 * stock AlertDialog chrome. showConfirmationButtonDialog wraps its labels and callbacks in
 * AlertDialogAction pairs, delegates to createButtonDialog, then shows and returns the dialog.
 * createButtonDialog inflates the view, fills in title and message, and wires each supplied button
 * to run its callback and close the dialog. It then strips the window title and applies a custom
 * background before attaching the view.
 */
package com.melladex.resourcemodule.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melladex.resourcemodule.R

class DialogFactory {

    companion object {

        @JvmStatic
        fun showConfirmationButtonDialog(
            context: Context,
            title: String = "",
            message: String,
            positiveLabel: String,
            negativeLabel: String = "",
            positive: (() -> Unit)? = null,
            negative: (() -> Unit)? = null,
        ): AlertDialog? {
            // Both actions are always non-null here, so the cancel button is made visible even
            // when negativeLabel keeps its empty default.
            val dialog = createButtonDialog(
                context,
                title,
                message,
                AlertDialogAction(positiveLabel, positive),
                AlertDialogAction(negativeLabel, negative),
                true
            )
            dialog.show()
            return dialog
        }


        /**
         * Returns an unshown dialog; a null action leaves that button with whatever the layout
         * defines.
         */
        fun createButtonDialog(
            context: Context,
            title: String,
            message: String,
            positiveAction: AlertDialogAction?,
            negativeAction: AlertDialogAction?,
            isCancelable: Boolean
        ): AlertDialog {
            // The dialog is created first so the button listeners below can capture it and close
            // it.
            val dialog = AlertDialog.Builder(context).setCancelable(isCancelable).create()
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView: View = inflater.inflate(R.layout.default_dialog_2options, null)

            dialogView.findViewById<TextView>(R.id.dialog_title).text = title
            dialogView.findViewById<TextView>(R.id.dialog_message).text = message

            positiveAction?.let {
                dialogView.findViewById<Button>(R.id.dialog_accept).text = it.title
                dialogView.findViewById<Button>(R.id.dialog_accept).setOnClickListener {
                    positiveAction.action?.invoke()
                    // When the dialog is not cancelable, the accept button leaves it open, so the
                    // callback must dismiss it.
                    if (isCancelable) dialog.cancel()
                }
            }
            negativeAction?.let {
                dialogView.findViewById<Button>(R.id.dialog_cancel).text = it.title
                // This is the only place the cancel button is made visible.
                dialogView.findViewById<Button>(R.id.dialog_cancel).visibility = View.VISIBLE
                dialogView.findViewById<Button>(R.id.dialog_cancel).setOnClickListener {
                    negativeAction.action?.invoke()
                    // The cancel button closes the dialog whatever isCancelable says.
                    dialog.cancel()
                }
            }
            // Window.requestFeature must run before the window content is installed, which for
            // this dialog happens on show.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.b_square_dialog
                )
            )
            // Setting the view after create() still works because AlertDialog applies it when it
            // is first shown.
            dialog.setView(dialogView)

            return dialog
        }
    }
}
