/*
 * Shows the accessibility menu, whose two squares each open a web view fragment for audio guides
 * or for the Dialoga service. It also answers the accept and cancel choices of the conditions
 * dialog. Accepting stores that the conditions were accepted, registers in the background only
 * when Play Services report ACTIVE, and always starts station synchronization; cancelling closes
 * the activity.
 */
package com.melladex.elcanomovil.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.customviews.MetroSquare;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.interfaces.ActionSelectFragmentInterface;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.PreferenceManager;

public class FragmentAccesibility extends FragmentBase implements MyDialogFragmentInterface, ActionSelectFragmentInterface{

	public static String TAG = "FragmentMainMenu";
	MetroSquare buttonGuides, buttonDialoga;
	AlphaAnimation buttonClick;
	private Context mContext;
	
	/* DDBB */
	private SQLiteDatabase mDb;
	private AppDataBaseSQLiteHelper mAppDBHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentTitle = "Accesibilidad";
		actionBarUpdate();

		((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.ACCESIBILITY);
		
		setHasOptionsMenu(true);

		return inflater.inflate(R.layout.b_fragment_accesibility, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// mContext is only set here, so onSelectAccept relies on this method having run first.
		mContext = getActivity();
		buttonGuides = (MetroSquare) getView().findViewById(R.id.ButtonGuides);
		buttonGuides.setOnClickListener(onClickListenerMainOptions);

		buttonDialoga = (MetroSquare) getView().findViewById(R.id.ButtonDialoga);
		buttonDialoga.setOnClickListener(onClickListenerMainOptions);
	}

	/**
	 * One listener serves both squares; the clicked view's id picks which content id is passed to
	 * initWebViewFragment.
	 */
	private View.OnClickListener onClickListenerMainOptions = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A fresh fade from full to 70% opacity is built on every click and started on the
			// tapped square before the web view fragment is opened.
			buttonClick = new AlphaAnimation(1F, 0.7F);
			switch (v.getId()) {
			case R.id.ButtonGuides:
				v.startAnimation(buttonClick);
				initWebViewFragment(Crypto.desencriptar(""), FragmentWebview.CONTENT_ID.AUDIOGUIDES);
				break;
			case R.id.ButtonDialoga:
				v.startAnimation(buttonClick);
				initWebViewFragment(Crypto.desencriptar(""), FragmentWebview.CONTENT_ID.DIALOGA_SERVICE);
				break;
			}

		}

	};


	// Cuando se le da a Aceptar
	@Override
	public void onSelectAccept() {

		PreferenceManager.setConditionsAccepted(true, mContext);
		MainActivity activeActivity = ((MainActivity) getActivity());

		// Background registration needs Play Services, so it is skipped for any other status,
		// while synchronization below runs either way.
		if(activeActivity.checkPlayServices() == MainActivity.PlayServicesStatus.ACTIVE) {
			activeActivity.registerInBackground();
		}

		( (MainActivity) getActivity()).startStationSynchronizationService();	
	}

	@Override
	public void onSelectCancel() {
		// Declining the conditions ends the whole activity, not just this fragment.
		getActivity().finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
