/*
 * Shows the About screen. It sets the title and options menu, marks the About entry in the main
 * activity's drawer and fills in the app version. Two buttons open the use terms or the legal
 * terms in a conditions dialog, and the help menu action launches the setup wizard instead.
 */
package com.melladex.elcanomovil.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.WizardActivity;
import com.melladex.elcanomovil.fragments.dialogs.ConditionsDialogFragment;
import com.melladex.elcanomovil.utils.Utils;

public class FragmentAbout extends FragmentBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Title and menu id are set here, before onCreateView calls actionBarUpdate, so the
		// inherited fields are already filled when the action bar is refreshed.
		mFragmentTitle = getResources().getString(R.string.about_view_title);
		mFragmentMenuId = R.menu.about;
		
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		actionBarUpdate();	
		
		((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.ABOUT);
		
		return inflater.inflate(R.layout.b_fragment_about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView versionTV = (TextView) getView().findViewById(R.id.fragment_about_version);
		String version = Utils.getVersionName(getActivity());
		// The version line is only made visible when a version name is found; on null it keeps
		// whatever visibility the layout gives it.
		if (version != null) {
			versionTV.setText(String.format(getString(R.string.about_view_version), version));
			versionTV.setVisibility(View.VISIBLE);
		}
		
		((Button) getView().findViewById(R.id.fragment_about_useterms_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				(new ConditionsDialogFragment(getString(R.string.conditions_dialog_title), getString(R.string.conditions_dialog_message), null, true, true)).show(getFragmentManager(), null);
			}
		});
		
		((Button) getView().findViewById(R.id.fragment_about_legalterms_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				(new ConditionsDialogFragment(getString(R.string.terms_dialog_title), getString(R.string.terms_dialog_message), null, true, true)).show(getFragmentManager(), null);
			}
		});
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_show_help) {
			// Help opens WizardActivity with the extra wizard_loaded_from set to true, and
			// returning true marks the item as handled.
			Intent i = new Intent(getActivity(), WizardActivity.class);
			i.putExtra("wizard_loaded_from", true);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
