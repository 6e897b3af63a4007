/*
 * Reports a failed request with a single accept button, which closes the dialog and calls
 * onSelectFailAccept. It keeps its own listener field, which hides DialogBase's, so
 * restoreListener is overridden to put a re-created listener here.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.view.View;
import android.widget.Button;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.FailDialogFragmentInterface;

public class FailRequestDialogFragment extends DialogBase
{

	private FailDialogFragmentInterface mListener;

	/**
	 * For the system's re-creation: DialogBase brings back the texts and the listener.
	 */
	public FailRequestDialogFragment()
	{
		this(null, null, null);
	}

	public FailRequestDialogFragment(String title, String message, FailDialogFragmentInterface listener)
	{
		super(title, message);
		mDialogResourceId = R.layout.fragment_fail_dialog;
		mListener = listener;
		keepListener(listener);
		// Back closes it. DialogBase's onCancel checks its own listener, which is unset here, so
		// nothing is called.
		mIsCancelable = true;
	}

	@Override
	protected void restoreListener(Object listener)
	{
		mListener = (FailDialogFragmentInterface) listener;
	}

	@Override
	protected void onCreateViewButtons(View rootView)
	{
		Button bAceptar = (Button) rootView.findViewById(R.id.dialog_accept);
		// A layout without the accept button gets no handler.
		if (bAceptar == null)
		{
			return;
		}

		bAceptar.setText(getActivity().getResources().getString(R.string.accept));
		bAceptar.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				getDialog().dismiss();
				if (mListener != null)
				{
					mListener.onSelectFailAccept();
				}
			}
		});
	}
}
