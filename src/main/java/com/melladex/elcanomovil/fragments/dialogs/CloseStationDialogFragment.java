/*
 * Asks whether to create an alert for a given station. Accept opens the alert editor for that
 * station in the main content area; cancel just closes the dialog. DialogBase inflates the layout
 * set in the constructor and then calls onCreateViewButtons to wire the two buttons. The station
 * is kept across re-creation as a Parcelable.
 */
package com.melladex.elcanomovil.fragments.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.fragment.FragmentAlertEdition;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Debugger;

@SuppressLint("ValidFragment")
public class CloseStationDialogFragment extends DialogBase
{

	private Station mStation;

	/**
	 * For the system's re-creation: the texts and the station come back from the saved state.
	 */
	public CloseStationDialogFragment()
	{
		this(null, null, null);
	}

	public CloseStationDialogFragment(String title, String message, Station station)
	{
		super(title, message);
		mDialogResourceId = R.layout.b_fragment_dialog_close_stations;
		mStation = station;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Uses the same key that onSaveInstanceState writes; without it a re-created dialog
			// would have no station.
			mStation = savedInstanceState.getParcelable("mStation");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("mStation", mStation);
	}

	@Override
	protected void onCreateViewButtons(View rootView)
	{
		Button bAccept = (Button) rootView.findViewById(R.id.dialog_accept);
		bAccept.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// mStation must be non-null here, since its ID is read for the log.
				Debugger.logDebug("nearest station in dialog: " + mStation.getStationID());
				// start alert creation with the nearest station
				FragmentAlertEdition fragmentAlertEdition = new FragmentAlertEdition();
				fragmentAlertEdition.setStation(0, mStation);

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Back returns to the previous screen. The animations are set before replace so
				// that they apply to it.
				transaction.addToBackStack(null);
				transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
						R.anim.animation_enter_back, R.anim.animation_leave_back);
				transaction.replace(R.id.content_frame, fragmentAlertEdition, Constants.FRAGMENTS[3]);
				transaction.commit();

				getDialog().dismiss();
			}
		});

		Button bCancel = (Button) rootView.findViewById(R.id.dialog_cancel);
		bCancel.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				getDialog().dismiss();
			}
		});
	}
}
