/*
 * Points the user to the system location settings: accept closes the dialog and opens that
 * settings screen, and cancel just closes it.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.melladex.elcanomovil.R;

public class LocationDialogFragment extends DialogBase
{

	/**
	 * For the system's re-creation: DialogBase brings back the texts.
	 */
	public LocationDialogFragment()
	{
		this(null, null);
	}

	public LocationDialogFragment(String title, String message)
	{
		super(title, message);
		// Both buttons are looked up without a null check, so this layout must contain them.
		mDialogResourceId = R.layout.b_fragment_dialog_location;
	}

	@Override
	public void onCreateViewButtons(View rootView)
	{
		Button bAceptar = (Button) rootView.findViewById(R.id.dialog_accept);
		bAceptar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// No listener is involved, and DialogBase leaves the dialog non-cancellable, so
				// these two buttons are the only way to close it.
				getDialog().dismiss();
				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				getActivity().startActivity(myIntent);
			}
		});

		Button bCancelar = (Button) rootView.findViewById(R.id.dialog_cancel);
		bCancelar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				getDialog().dismiss();
			}
		});
	}
}
