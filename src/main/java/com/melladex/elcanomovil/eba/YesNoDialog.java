/*
 * Builds a two-button question dialog whose labels default to the ok and cancel strings. The
 * constructors resolve resource ids to strings and chain down to the four-string constructor. That
 * constructor stores the labels first, because setPositiveAction and setNegativeAction reuse them
 * whenever a caller swaps a button's listener.
 */
package com.melladex.elcanomovil.eba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melladex.elcanomovil.R;

public class YesNoDialog extends AlertDialog.Builder
{
	private String positiveText;
	private String negativeText;

	public YesNoDialog(Context context, int resTextoPregunta)
	{
		this(context, resTextoPregunta, R.string.ok, R.string.cancel);
	}

	public YesNoDialog(Context context, String textoPregunta)
	{
		this(context, textoPregunta, context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel));
	}

	public YesNoDialog(Context context, int resTextoPregunta, int resTextoPositivo, int resTextoNegativo)
	{
		this(context, context.getResources().getString(resTextoPregunta), context.getResources().getString(resTextoPositivo), context.getResources().getString(resTextoNegativo));
	}

	public YesNoDialog(Context context, String textoPregunta, String positiveText, String negativeText) {

		super(context);
		this.setMessage(textoPregunta);
		this.positiveText = positiveText;
		this.negativeText = negativeText;

		// The default positive listener does nothing; callers replace it through
		// setPositiveAction, and each call overwrites the previous listener.
		this.setPositiveAction(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		this.setNegativeAction(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// Dismisses the dialog when the negative button is pressed.
				dialog.dismiss();
			}
		});

	}

	public void setPositiveAction(DialogInterface.OnClickListener listener) {
		this.setPositiveButton(positiveText, listener);
	}

	public void setNegativeAction(DialogInterface.OnClickListener listener) {
		this.setNegativeButton(negativeText, listener);
	}

	/**
	 * Builder.show builds the dialog again from the current settings and displays it.
	 */
	public void showDialog() {
		this.create();
		this.show();
	}
}
