package com.melladex.elcanomovil.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.LoadingDialogFragmentInterface;

/**
 * Loading dialog that shows only a message; it can be cancelled only when the caller allows it.
 */
public class LoadingDialogFragment extends DialogBase
{
	private LoadingDialogFragmentInterface mListener;
	/**
	 * Hides the base field, so the base onCreateView always applies false; onCreateViewButtons
	 * then applies this value.
	 */
	private boolean mIsCancelable = false;

	/**
	 * For the system's re-creation, after which onCreate closes it.
	 */
	public LoadingDialogFragment()
	{
		this(null, null, null, false);
	}

	public LoadingDialogFragment(String title, String message, LoadingDialogFragmentInterface listener, boolean isCancelable)
	{
		super(title, message);

		mListener = listener;
		mIsCancelable = isCancelable;
		mDialogResourceId = R.layout.b_fragment_dialog_loading;
	}

	/**
	 * A re-created dialog is held by no screen (they were re-created too and hold their own), so
	 * nothing would ever close it: it closes at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface d)
	{
		if (mListener != null)
		{
			mListener.onLoadingDialogCancel();
		}
	}

	@Override
	protected void onCreateViewTexts(View rootView)
	{
		if (mMessage != null)
		{
			TextView textMessage = (TextView) rootView.findViewById(R.id.dialog_message);
			// No null check here, so the layout must contain dialog_message.
			textMessage.setText(mMessage);
		}
	}

	@Override
	protected void onCreateViewButtons(View rootView)
	{
		setCancelable(mIsCancelable);
	}

}
