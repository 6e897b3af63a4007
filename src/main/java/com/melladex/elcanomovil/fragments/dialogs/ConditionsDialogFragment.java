/*
 * Shows terms the user must accept. Accept closes the dialog and tells the listener. Cancel,
 * unless hidden, opens a second confirmation dialog that reports back to this one, and accepting
 * that confirmation is passed to the listener as a cancel. Building the buttons also locks the
 * activity to portrait, and nothing here restores it.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;

public class ConditionsDialogFragment extends DialogBase implements MyDialogFragmentInterface
{

	/**
	 * When true, the cancel button is hidden and the accept button reads as close.
	 */
	private boolean mHideCancelButton;

	/**
	 * For the system's re-creation: DialogBase brings back the texts and the listener, onCreate
	 * the hidden cancel button.
	 */
	public ConditionsDialogFragment()
	{
		this(null, null, null);
	}

	public ConditionsDialogFragment(String title, String message, MyDialogFragmentInterface listener)
	{
		super(title, message, listener);
		mDialogResourceId = R.layout.b_fragment_dialog_conditions;
	}

	/**
	 * cancelable is stored in DialogBase's flag, which is applied with setCancelable when the view
	 * is built.
	 */
	public ConditionsDialogFragment(String title, String message, MyDialogFragmentInterface listener, boolean hideCancel, boolean cancelable)
	{
		this(title, message, listener);
		mHideCancelButton = hideCancel;
		mIsCancelable = cancelable;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			mHideCancelButton = savedInstanceState.getBoolean("mHideCancelButton");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("mHideCancelButton", mHideCancelButton);
	}

	@Override
	protected void onCreateViewButtons(View rootView)
	{
		Button bAccept = (Button) rootView.findViewById(R.id.dialog_accept);
		if (bAccept != null)
		{
			if (mHideCancelButton)
			{
				bAccept.setText(R.string.dialog_general_close);
			}
			bAccept.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					getDialog().dismiss();
					if (mListener != null)
					{
						mListener.onSelectAccept();
					}
				}
			});
		}

		Button bCancel = (Button) rootView.findViewById(R.id.dialog_cancel);
		if (bCancel != null)
		{
			if (mHideCancelButton)
			{
				bCancel.setVisibility(View.GONE);
			}
			else
			{
				bCancel.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// This dialog stays open underneath. As a Fragment it becomes the
						// confirmation's target fragment, so the confirmation still reaches it
						// after re-creation.
						DialogBase dialog = new DialogBase(getString(R.string.exit_conditions_dialog_title), getString(R.string.exit_conditions_dialog_message),
								ConditionsDialogFragment.this);
						dialog.show(getFragmentManager(), null);
					}
				});
			}
		}

		// ***** SCREEN ROTATION ***** //
		// Lock the screen in portrait orientation
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Called by the confirmation's accept: leaving the conditions is reported to the outer
	 * listener as onSelectCancel. This dialog itself is not dismissed here.
	 */
	@Override
	public void onSelectAccept()
	{
		if (mListener != null)
		{
			mListener.onSelectCancel();
		}
	}

	@Override
	public void onSelectCancel()
	{
		// Empty
	}

	@Override
	public void onDialogCancel()
	{
		// Empty
	}
}
