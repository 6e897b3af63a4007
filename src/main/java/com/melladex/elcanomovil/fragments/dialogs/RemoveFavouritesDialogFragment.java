/*
 * Confirms removing favourites: accept calls onAccept and cancel calls onCancel on the listener,
 * each before closing. It uses DialogBase's generic layout. It keeps its own listener field, which
 * hides DialogBase's, so restoreListener puts a re-created listener here.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.view.View;
import android.widget.Button;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.RemoveDialogFragmentInterface;

public class RemoveFavouritesDialogFragment extends DialogBase
{

	private RemoveDialogFragmentInterface mListener;

	/**
	 * For the system's re-creation: DialogBase brings back the texts and the listener.
	 */
	public RemoveFavouritesDialogFragment()
	{
		this(null, null, null);
	}

	public RemoveFavouritesDialogFragment(String title, String message, RemoveDialogFragmentInterface listener)
	{
		super(title, message);

		mListener = listener;
		keepListener(listener);
	}

	@Override
	protected void restoreListener(Object listener)
	{
		mListener = (RemoveDialogFragmentInterface) listener;
	}

	/**
	 * Button texts stay as the layout sets them, because this replaces the base method that fills
	 * them.
	 */
	@Override
	protected void onCreateViewButtons(View rootView)
	{
		Button bAceptar = (Button) rootView.findViewById(R.id.dialog_accept);
		if (bAceptar != null)
		{
			bAceptar.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The listener runs while the dialog is still showing.
					if (mListener != null)
					{
						mListener.onAccept();
					}
					getDialog().dismiss();
				}
			});

		}

		Button bCancelar = (Button) rootView.findViewById(R.id.dialog_cancel);
		if (bCancelar != null)
		{
			bCancelar.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (mListener != null)
					{
						mListener.onCancel();
					}
					getDialog().dismiss();
				}
			});

		}
	}
}
