package com.melladex.elcanomovil.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;

/**
 * Base class to use like a dialog for dialog heredate this
 */
public class DialogBase extends DialogFragment
{
	/**
	 * Subclasses replace this in their constructors, after super() and before onCreateView
	 * inflates it.
	 */
	protected int mDialogResourceId;

	protected String mTitle;
	protected String mMessage;
	protected String mLeftButton;
	protected String mRightButton;
	protected boolean mIsCancelable;
	protected boolean mIsCancelableTouching;

	protected MyDialogFragmentInterface mListener;

	/**
	 * True when the listener is the activity; a fragment listener is kept as the target fragment.
	 */
	private boolean mActivityListens;

	/**
	 * For the system's re-creation: the texts, flags and listener come back in onCreate.
	 */
	public DialogBase()
	{
		this(null, null);
	}

	/**
	 * Constructor
	 */
	public DialogBase(String title, String message)
	{
		mDialogResourceId = R.layout.b_fragment_dialog_generic;
		mTitle = title;
		mMessage = message;
		mIsCancelable = false;
		mIsCancelableTouching = false;
	}

	public DialogBase(String title, String message, MyDialogFragmentInterface listener)
	{
		this(title, message);
		mListener = listener;
		keepListener(listener);
	}

	/**
	 * One flag sets both back and outside-touch cancelling.
	 */
	public DialogBase(String title, String message, String leftButton, String rightButton, MyDialogFragmentInterface listener, boolean isCancelable)
	{
		this(title, message, listener);
		mLeftButton = leftButton;
		mRightButton = rightButton;
		mIsCancelable = isCancelable;
		mIsCancelableTouching = isCancelable;
	}

	/**
	 * Like the six-argument form, but outside-touch cancelling is set on its own.
	 */
	public DialogBase(String title, String message, String leftButton, String rightButton, MyDialogFragmentInterface listener, boolean isCancelable, boolean isCancelableTouching)
	{
		this(title, message, leftButton, rightButton, listener, isCancelable);
		mIsCancelableTouching = isCancelableTouching;
	}

	/**
	 * Subclasses with a listener of their own keep it here too, so that a re-created dialog gets
	 * it back in restoreListener.
	 */
	protected void keepListener(Object listener)
	{
		if (listener instanceof Fragment)
		{
			setTargetFragment((Fragment) listener, 0);
		}
		mActivityListens = listener instanceof Activity;
	}

	/**
	 * After a re-creation: the listener is the target fragment, or the activity when that was it.
	 * Subclasses with a listener of their own take it here.
	 */
	protected void restoreListener(Object listener)
	{
		mListener = (MyDialogFragmentInterface) listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			mTitle = savedInstanceState.getString("mTitle");
			mMessage = savedInstanceState.getString("mMessage");
			mLeftButton = savedInstanceState.getString("mLeftButton");
			mRightButton = savedInstanceState.getString("mRightButton");
			mIsCancelable = savedInstanceState.getBoolean("mIsCancelable");
			mIsCancelableTouching = savedInstanceState.getBoolean("mIsCancelableTouching");
			mActivityListens = savedInstanceState.getBoolean("mActivityListens");
			restoreListener(mActivityListens ? getActivity() : getTargetFragment());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("mTitle", mTitle);
		outState.putString("mMessage", mMessage);
		outState.putString("mLeftButton", mLeftButton);
		outState.putString("mRightButton", mRightButton);
		outState.putBoolean("mIsCancelable", mIsCancelable);
		outState.putBoolean("mIsCancelableTouching", mIsCancelableTouching);
		outState.putBoolean("mActivityListens", mActivityListens);
	}

	/**
	 * A request's result may come after the screen saved its state (the user left it): the dialog
	 * is then added all the same and shows when the screen is back, where a plain show would throw.
	 */
	@Override
	public void show(FragmentManager manager, String tag)
	{
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	/**
	 * Like show, this also works after the screen saved its state.
	 */
	@Override
	public void dismiss()
	{
		dismissAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View rootView = inflater.inflate(mDialogResourceId, container, false);

		// A window feature can only be requested before the dialog's content is set, which
		// DialogFragment does after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(mIsCancelableTouching);
		setCancelable(mIsCancelable);
		getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.b_square_dialog));

		// Texts go first, then buttons. Subclasses override either step, and whatever
		// onCreateViewButtons sets last wins.
		onCreateViewTexts(rootView);

		onCreateViewButtons(rootView);

		return rootView;
	}

	/**
	 * Only called for back or outside-touch cancels; dismiss() from the buttons does not reach
	 * here.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (mListener != null)
		{
			mListener.onDialogCancel();
		}
	}

	/**
	 * Define here special features about texts
	 * 
	 * @param rootView
	 */
	protected void onCreateViewTexts(View rootView)
	{
		// A null title or message leaves the layout's own text, and a layout without the view is
		// skipped.
		if (mTitle != null)
		{
			TextView textTitle = (TextView) rootView.findViewById(R.id.dialog_title);
			if (textTitle != null)
			{
				textTitle.setText(mTitle);
			}
		}

		if (mMessage != null)
		{
			TextView textMessage = (TextView) rootView.findViewById(R.id.dialog_message);
			if (textMessage != null)
			{
				textMessage.setText(mMessage);
			}
		}
	}

	/**
	 * Define here special features about the two buttons. If one of the buttons doesn't exist in this layout the call is ignored
	 * 
	 * @param rootView
	 */
	protected void onCreateViewButtons(View rootView)
	{
		// The left button is the accept button and the right one is the cancel button; unset
		// labels fall back to string resources.
		if (mLeftButton == null)
		{
			mLeftButton = this.getResources().getString(R.string.not_confirm);
		}
		if (mRightButton == null)
		{
			mRightButton = this.getResources().getString(R.string.not_cancel);
		}

		Button bAccept = (Button) rootView.findViewById(R.id.dialog_accept);
		if (bAccept != null)
		{

			bAccept.setText(mLeftButton);
			bAccept.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The dialog is dismissed before the listener is told, so the listener may
					// open another dialog.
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
			bCancel.setText(mRightButton);
			bCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					getDialog().dismiss();
					if (mListener != null)
					{
						mListener.onSelectCancel();
					}
				}
			});
		}
	}
}
