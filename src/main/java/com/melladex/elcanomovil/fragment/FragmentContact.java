/*
 * Builds the contact screen. It takes its title from the side-menu label at the CONTACT position,
 * refreshes the action bar, marks that drawer entry as checked and inflates the contact layout.
 */
package com.melladex.elcanomovil.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;

/**
 * Pantalla de contacto (opcion CONTACT del menu lateral).
 */
public class FragmentContact extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The menu array must list its labels in MainMenuOptions order, because the enum ordinal
        // is used as the index.
        mFragmentTitle = getResources().getStringArray(R.array.main_lateral_menu)[MainActivity.MainMenuOptions.CONTACT.ordinal()];
        actionBarUpdate();

        ((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.CONTACT);
        return inflater.inflate(R.layout.b_fragment_contact, container, false);
    }
}
