/*
 * Lets the user pick a date up to a maximum and hands it back. The date arrives as day, month and
 * year strings with a 1-based month and is shown in a DatePicker. Accept sends the picked values,
 * with the caller's target code, to the listener. After re-creation the values come from the saved
 * state and the listener from the target fragment.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.DateDialogFragmentInterface;

public class DateDialogFragment extends DialogFragment
{
	DatePicker mDatePicker;

	private DateDialogFragmentInterface mListener;

	private String mDay;
	private String mMonth;
	private String mYear;
	/**
	 * Caller's code, passed back unchanged in setDate, so one listener can tell several date
	 * fields apart.
	 */
	private int mTarget;
	/**
	 * Latest selectable date in milliseconds since the epoch, as DatePicker.setMaxDate expects.
	 */
	private long mMaxDate;

	/**
	 * For the system's re-creation: the date comes back from the saved state, the listener is the
	 * target.
	 */
	public DateDialogFragment()
	{
	}

	public DateDialogFragment(String day, String month, String year, DateDialogFragmentInterface listener, int target, long maxDate)
	{
		mDay = day;
		mMonth = month;
		mYear = year;
		mTarget = target;
		mListener = listener;
		mMaxDate = maxDate;
		// Only a Fragment listener is kept for re-creation, as the target fragment.
		if (listener instanceof Fragment)
			setTargetFragment((Fragment) listener, 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("mDay", mDay);
		outState.putString("mMonth", mMonth);
		outState.putString("mYear", mYear);
		outState.putInt("mTarget", mTarget);
		outState.putLong("mMaxDate", mMaxDate);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View rootView = inflater.inflate(R.layout.b_fragment_dialog_date, container, false);
		if (mListener == null)
			mListener = (DateDialogFragmentInterface) getTargetFragment();
		// Saved values are read here, before the picker uses them below.
		if (bundle != null)
		{
			mDay = bundle.getString("mDay");
			mMonth = bundle.getString("mMonth");
			mYear = bundle.getString("mYear");
			mTarget = bundle.getInt("mTarget");
			mMaxDate = bundle.getLong("mMaxDate");
		}

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// This dialog is always cancellable by back or by an outside touch. Either closes it
		// without calling the listener.
		getDialog().setCanceledOnTouchOutside(true);
		setCancelable(true);
		getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.b_square_dialog));

		mDatePicker = (DatePicker) rootView.findViewById(R.id.dialog_date_picker);
		mDatePicker.setCalendarViewShown(false);
		// The strings must hold integers. DatePicker months start at 0, so "3" (March) becomes 2;
		// getMonth() + 1 below turns it back, so the listener sees 3.
		mDatePicker.updateDate(Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay));
		mDatePicker.setMaxDate(mMaxDate);
		
		Button bAccept  = (Button) rootView.findViewById(R.id.dialog_accept);
		bAccept.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.setDate(mDatePicker.getDayOfMonth(), mDatePicker.getMonth() + 1, mDatePicker.getYear(), mTarget);
				}
				dismiss();
			}
		});

		return rootView;
	}
}
