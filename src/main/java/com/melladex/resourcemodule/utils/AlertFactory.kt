/*
 * An instance-based entry point that forwards dialog creation unchanged to
 * DialogFactory.createButtonDialog.
 */
package com.melladex.resourcemodule.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.melladex.resourcemodule.ui.dialogs.AlertDialogAction
import com.melladex.resourcemodule.ui.dialogs.DialogFactory

class AlertFactory {

    fun createAlertDialog(
        context: Context,
        title: String,
        message: String,
        positiveAction: AlertDialogAction?,
        negativeAction: AlertDialogAction?,
        isCancelable: Boolean
    ): AlertDialog {
        // Unlike showConfirmationButtonDialog, nothing is shown here, so the caller must call
        // show() on the result.
        return DialogFactory.createButtonDialog(
            context,
            title,
            message,
            positiveAction,
            negativeAction,
            isCancelable
        )
    }
}
