/*
 * Lets the user choose days of the week, held as a byte mask. Each row of a multiple-choice list
 * maps to one day through BinaryDays. Rows start checked from the mask, each tap updates the mask,
 * and accept hands the mask to the listener. The mask and labels survive re-creation in the saved
 * state; the listener comes back as the target fragment.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.interfaces.DaysDialogFragmentInterface;
import com.melladex.elcanomovil.utils.BinaryDays;
import com.melladex.elcanomovil.utils.Debugger;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment for select which days of the week you want to set for an alarm
 */
public class DaysDialogFragment extends DialogFragment
{
	private DaysDialogFragmentInterface mListener;

	/**
	 * Day mask, changed by row taps and sent only on accept.
	 */
	private byte mDays;
	private ArrayList<String> mDaysList;

	/**
	 * For the system's re-creation: the days come back from the saved state, the listener is the
	 * target.
	 */
	public DaysDialogFragment()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param daysList
	 * @param days
	 * @param listener
	 */
	public DaysDialogFragment(List<String> daysList, Byte days, DaysDialogFragmentInterface listener)
	{
		mDays = days;
		// The labels are copied. A null days would throw when it is unboxed.
		mDaysList = new ArrayList<String>(daysList);
		mListener = listener;
		if (listener instanceof Fragment)
			setTargetFragment((Fragment) listener, 0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putByte("mDays", mDays);
		outState.putStringArrayList("mDaysList", mDaysList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		View rootView = inflater.inflate(R.layout.b_fragment_dialog_days, container, false);
		if (mListener == null)
			mListener = (DaysDialogFragmentInterface) getTargetFragment();
		// Restored here, before the list below is built from these values.
		if (bundle != null)
		{
			mDays = bundle.getByte("mDays");
			mDaysList = bundle.getStringArrayList("mDaysList");
		}

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		setCancelable(true);
		getDialog().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.b_square_dialog));

		ListView dialogList = (ListView) rootView.findViewById(R.id.dialog_list);
		ListAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, mDaysList);
		dialogList.setAdapter(adapter);
		dialogList.setOnItemClickListener(onItemClickListenerList);
		// Multiple-choice mode makes the list keep each row's checked state as it is tapped.
		dialogList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Row i starts checked when BinaryDays.isDay finds its day, from
		// getBinaryDayByPosition(i), in mDays.
		for (int i = 0; i < mDaysList.size(); i++)
		{
			dialogList.setItemChecked(i, BinaryDays.isDay(BinaryDays.getBinaryDayByPosition(i), mDays));
			Debugger.logError(mDays + ", " + BinaryDays.getBinaryDayByPosition(i));
		}

		Button bAceptar = (Button) rootView.findViewById(R.id.dialog_accept);
		bAceptar.setOnClickListener(onClickListenerAccept);

		return rootView;
	}

	private View.OnClickListener onClickListenerAccept = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Back or an outside touch also closes the dialog but skips the listener, so the
			// edited mask is dropped.
			if (mListener != null)
			{
				mListener.setDays(mDays);
			}
			dismiss();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListenerList = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The mask is replaced by what BinaryDays.changeDay returns for the tapped row
			// position. The list's own checked states are never read back.
			mDays = BinaryDays.changeDay(mDays, position);
		}
	};
}
