/*
 * Hosts the module's MapFragment as a child and turns a station picked on the map into the same
 * outcome the station list gives. A pick is looked up in the local SQLite station table by its
 * long id. When the previous-stations-list preference is set, the station's page opens. Otherwise
 * the station goes to the target fragment with its request code, is stored as the selected
 * station, and the activity's back action leaves the map. The map's list option swaps this screen
 * for a FragmentStationsList that inherits the same target, so a later pick still reaches the
 * original requester.
 */
package com.melladex.elcanomovil.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.interfaces.StationFragmentInterface;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.model.StationBase;
import com.melladex.resourcemodule.ui.MapFragment;
import com.melladex.resourcemodule.ui.StationListFragmentKt;
import com.melladex.resourcemodule.ui.StationSelectorParent;

/**
 * Mapa de estaciones de la lista (FragmentStationsList): muestra el MapFragment del modulo y
 * entrega la estacion elegida a su destino, o abre su pagina, como hace la lista.
 */
public class FragmentMap extends FragmentBase implements StationSelectorParent {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentTitle = getResources().getString(R.string.station_list_view_title);
        actionBarUpdate(false);
        return inflater.inflate(R.layout.b_fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child is added only on a fresh creation. After a restore, the child manager already
        // holds the MapFragment it recreated, and replacing it would throw that instance away.
        if (savedInstanceState == null) {
            MapFragment map = new MapFragment();
            Bundle args = new Bundle();
            args.putBoolean(StationListFragmentKt.STATION_VIEWMODEL_TYPE_KEY, false);
            map.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_map_container, map).commit();
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The callback is set whenever the child attaches, including after a restore. A recreated
        // MapFragment is a new instance whose callback has not been set.
        if (childFragment instanceof MapFragment) {
            ((MapFragment) childFragment).setCallback(this);
        }
    }

    @Override
    public void stationSelected(StationBase station) {
        // A null pick ends here with nothing changed, leaving the map shown.
        if (station == null) return;
        Station s = new StationsSQLiteHelper(getActivity()).fetchStationbyLongStationID(station.getStId());
        // A station id absent from the local table is also ignored, so the map stays open.
        if (s == null) return;
        // In previous-stations-list mode the station page opens instead of a result being
        // returned, so the target fragment is never consulted.
        if (PreferenceManager.isPreviousStationsList(getActivity())) {
            openStationPage(s.getStationID());
            return;
        }
        // Without a target that accepts a station, the pick is dropped and the map stays shown.
        if (!(getTargetFragment() instanceof StationFragmentInterface)) return;
        ((StationFragmentInterface) getTargetFragment()).setStation(getTargetRequestCode(), s);
        // The station is both handed to the target and stored in preferences; then the keyboard is
        // hidden and back leaves the map.
        PreferenceManager.setSelectedStation(s.getStationID(), getActivity());
        MainActivity.hideKeyboard(getActivity());
        getActivity().onBackPressed();
    }

    /** The map's list option: back to the station list, with the same target. */
    @Override
    public void onMenuItemClicked(@NonNull Fragment fragment) {
        clearBackStack();
        FragmentStationsList list = new FragmentStationsList();
        // The new list keeps this map's target and request code, so a station picked from it still
        // reaches the fragment that asked for one.
        list.setTargetFragment(getTargetFragment(), getTargetRequestCode());
        // The list is pushed with the tag at index 4 of Constants.FRAGMENTS, used both as the
        // back-stack name and as the fragment tag.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back)
                .addToBackStack(Constants.FRAGMENTS[4])
                .replace(R.id.content_frame, list, Constants.FRAGMENTS[4])
                .commit();
    }
}
