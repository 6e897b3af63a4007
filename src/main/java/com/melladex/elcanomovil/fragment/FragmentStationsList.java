/*
 * Shows a searchable list of station long names read from the station database, in alphabetical
 * order or by distance from the user's current location. onActivityCreated loads the stations
 * (only commercial ones when the stored screen is AREA), builds both orderings, wires the adapter,
 * buttons and a location-status receiver. setCurrentList picks which ordering backs mStationsList
 * and clears the search text, which makes the text watcher refilter into mCurrentStationsList, the
 * list the adapter shows. Tapping a row either opens the station page or hands the Station to the
 * target fragment and closes. The distance ordering is built only once location is available, at
 * creation or when the location-status broadcast arrives.
 */
package com.melladex.elcanomovil.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melladex.elcanomovil.ElcanoApplication;
import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.adapters.StationsListAdapter;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.fragments.dialogs.LocationDialogFragment;
import com.melladex.elcanomovil.interfaces.StationFragmentInterface;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.elcanomovil.utils.Utils;
import com.melladex.resourcemodule.data.local.LocationHandlerImpl;
import com.melladex.resourcemodule.ui.dialogs.DialogFactory;
import com.melladex.resourcemodule.utils.OverwriteBackPressedFragmentInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Station List fragment. The user will be shown a list of station
 * from wich he will be able to choose one.
 */
public class FragmentStationsList extends FragmentBase implements OverwriteBackPressedFragmentInterface {

  /** Alapbetic sorting mode */
  private static final int ALPH_MODE = 0;

  /** Location Sorting mode */
  private static final int LOC_MODE = 1;

  /** Station list */
  private ArrayList<String> mStationsList;

  /** StationList sorted alphabetically */
  private ArrayList<String> mStationsListSortedAlph;

  /** Station list filtered by the search text */
  private ArrayList<String> mCurrentStationsList;

  /** Station list sorted by proximity to current location. */
  private TreeMap<Float, String> mStationsSortedByDistance;

  /** Station DB helper instance */
  private StationsSQLiteHelper mStationDBHelper;

  /** Stations list DB instance */
  private ArrayList<Station> mStationsListInDB;

  /**
   * Request code matched in onRequestPermissionsResult to recognise the answer to the location
   * permission request.
   */
  private final int LOCATION_PERMISSION_REQUEST = 100;

  ListView mStationsListView;
  private ElcanoApplication application;

  /**
   * On a location-status broadcast, tries to build the distance map, which does nothing if the map
   * already exists or the device is not located. It then re-enables the location button.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      initLocationLists();
      locButton.setEnabled(true);
      locButton.setText(R.string.stations_list_location);

      // Even when distances have just become available, the view returns to alphabetical order;
      // this also clears the search text.
      setCurrentList(ALPH_MODE);
    }
  };

  /** Station list adapter */
  private StationsListAdapter mStationsListAdapter;

  /** Text used to filter in the station list */
  private EditText searchEditText;

  /** The text in lower case with its accented vowels as plain ones, as the filter compares it. */
  private static String withoutAccents(String text) {
    // Lowercases first so that accented capitals are caught too, e.g. "Ávila" becomes "ávila" and
    // then "avila". Only acute-accented vowels are mapped.
    return text.toLowerCase(Locale.getDefault())
              .replaceAll("\u00e1", "a")
              .replaceAll("\u00e9", "e")
              .replaceAll("\u00ed", "i")
              .replaceAll("\u00f3", "o")
              .replaceAll("\u00fa", "u");
  }

  /** Text watcher to manage the filter actions to the station list */
  private TextWatcher searchTextWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Reads the EditText rather than s, and normalises both sides, so typing "avi" matches
      // "Ávila". An empty filter matches every station, because contains("") is true.
      String filter = withoutAccents(searchEditText.getText().toString());
      // A new list on each change, kept in the order of mStationsList; after the first change it
      // is never null.
      mCurrentStationsList = new ArrayList<>();
      for (String stationName : mStationsList) {
        if (withoutAccents(stationName).contains(filter)) {
          mCurrentStationsList.add(stationName);
        }
      }

      // The adapter now shows this filtered list, so click positions must be resolved against
      // mCurrentStationsList.
      mStationsListAdapter.setStationsValues(mCurrentStationsList);
      mStationsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      //Empty
    }

    @Override
    public void afterTextChanged(Editable s) {
      //Empty
    }
  };

  /** Alph button */
  private Button alphButton;

  /** Loc button */
  private Button locButton;

  TextView distanceText;

  /**
   * Required empty constructor
   */
  public FragmentStationsList() {
    //Required empty constructor

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mFragmentTitle = getResources().getString(R.string.station_list_view_title);
    // The stored screen reference is used as an ordinal of MainMenuOptions, so it must be within
    // values() or indexing throws.
    MainActivity.MainMenuOptions optionSelected = MainActivity.MainMenuOptions.values()[PreferenceManager.getScreenReferenceForStationSelect(getActivity())];
    ((MainActivity) getActivity()).setDrawerItemChecked(optionSelected);
    actionBarUpdate(false);

    mFragmentMenuId = R.menu.menu_station_list;
    setHasOptionsMenu(true);

    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.b_fragment_stations_list, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    mStationDBHelper = new StationsSQLiteHelper(this.getActivity());
    MainActivity.MainMenuOptions optionSelected = MainActivity.MainMenuOptions.values()[PreferenceManager.getScreenReferenceForStationSelect(getActivity())];
    // The AREA screen lists only commercial stations; every other screen lists all of them.
    if (optionSelected != MainActivity.MainMenuOptions.AREA) {
      mStationsListInDB = mStationDBHelper.fetchAllStations();
    } else {
      mStationsListInDB = mStationDBHelper.fetchAllCommercialStations();
    }

    application = (ElcanoApplication) getActivity().getApplication();

    searchEditText = (EditText) getView().findViewById(R.id.fragment_station_list_search);
    searchEditText.addTextChangedListener(searchTextWatcher);
    distanceText = getView().findViewById(R.id.fragment_station_list_station_distance);

    // Enter only hides the keyboard. Back is acted on at key-up and passed to the activity. Both
    // are consumed; any other key returns false, so typing works normally.
    searchEditText.setOnKeyListener(new View.OnKeyListener() {
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          Utils.hideSoftKeyboard(getActivity());
          Debugger.logDebug("hide keyboard");
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          getActivity().onBackPressed();
          Debugger.logDebug("back button");
          return true;
        }
        return false;
      }
    });

    // The alphabetical list is always built. The distance map stays null unless the app is both
    // located and has providers enabled.
    initAlphabeticLists();

    initLocationLists();
    // mStationsList refers to the same list object as the alphabetical list; no copy is made.
    mStationsList = mStationsListSortedAlph;

    mStationsListView = (ListView) getView().findViewById(R.id.fragment_station_list_station_list);
    mStationsListAdapter = new StationsListAdapter(getActivity(), new ArrayList<>(mStationsList));
    mStationsListAdapter.setEnabledSections(true);
    if (mStationsListAdapter != null) {
      // The map may still be null here if no location was available.
      mStationsListAdapter.setStationsDistancesValues(mStationsSortedByDistance);
    }
    mStationsListView.setAdapter(mStationsListAdapter);

    mStationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (PreferenceManager.isPreviousStationsList(getActivity())) {
          String stationId;
          // A non-empty filtered list takes precedence; otherwise positions index the unfiltered
          // current ordering.
          if (mCurrentStationsList != null && !mCurrentStationsList.isEmpty()) {
            stationId = fetchStationId(mCurrentStationsList.get(position));
          } else {
            stationId = fetchStationId(mStationsList.get(position));
          }
          // An empty id means the name was not found in the database; fetchStationId has already
          // shown an error dialog.
          if (stationId.isEmpty()) {
            return;
          }
          openStationPage(stationId);
        } else {
          // The target fragment must implement StationFragmentInterface, or this cast throws.
          StationFragmentInterface target = (StationFragmentInterface) getTargetFragment();
          if (mCurrentStationsList != null && !mCurrentStationsList.isEmpty()) {
            Station s = mStationDBHelper.fetchStationbyLongName(mCurrentStationsList.get(position));
            target.setStation(getTargetRequestCode(), s);
            PreferenceManager.setSelectedStation(s.getStationID(), getActivity());
            PreferenceManager.setStationIdForServices(s.getStationID(), getActivity());
            // check if the previous fragment is a special one, if there is one PopBack it.
            int fragmentsCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            // If the entry just under the top of the back stack is named Constants.FRAGMENTS[5],
            // entries above it are popped. Flag 0 keeps that named entry itself.
            if (fragmentsCount >= 2 && Constants.FRAGMENTS[5].equals(getActivity().getSupportFragmentManager().getBackStackEntryAt(fragmentsCount - 2).getName())) {
              getActivity().getSupportFragmentManager().popBackStack(Constants.FRAGMENTS[5], 0);
            }
          } else {
            Station s = mStationDBHelper.fetchStationbyLongName(mStationsList.get(position));
            target.setStation(getTargetRequestCode(), s);
            PreferenceManager.setSelectedStation(s.getStationID(), getActivity());
            PreferenceManager.setStationIdForServices(s.getStationID(), getActivity());
          }
          Utils.hideSoftKeyboard(getActivity());
          // Runs only after the selection has been handed to the target and stored in preferences.
          close();
          Debugger.logDebug("Request target: " + getTargetRequestCode());
        }
      }
    });

    alphButton = (Button) getView().findViewById(R.id.fragment_station_list_alph_button);
    alphButton.setOnClickListener(onClickListenerAlphMode);
    locButton = (Button) getView().findViewById(R.id.fragment_station_list_loc_button);
    locButton.setOnClickListener(onClickListenerLocMode);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.melladex.elcanomovil.LOCATION_STATUS_CHANGED");
    // Registered here and unregistered in onDestroy, so each creation pairs with one destruction.
    getActivity().registerReceiver(receiver, intentFilter);

    // When distances exist, they are shown at once and the permission request below is skipped.
    if (mStationsSortedByDistance != null) {
      setCurrentList(LOC_MODE);
      return;
    } else {
      if (!application.isProvidersEnabled() || !application.isLocated()) {
      } else {
        setCurrentList(LOC_MODE);
      }
    }

    // Reached only when no distance map could be built; the request itself is delayed and
    // conditional.
    requestLocationPermissionIfNeeded();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Acts only when providers are enabled and permission is granted. If not yet located, the
    // button is disabled with a searching label while updates start; the location-status receiver
    // re-enables it.
    if (application.isProvidersEnabled()){
      if (application.isLocationPermissionGranted()) {
        if (application.isLocated()) {
          locButton.setEnabled(true);
          locButton.setText(getString(R.string.stations_list_location));
        } else {
          locButton.setEnabled(false);
          locButton.setText(getString(R.string.stations_list_location_searching));

          LocationHandlerImpl.getInstance().startLocationUpdates();
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    getActivity().unregisterReceiver(receiver);
  }

  private void requestLocationPermissionIfNeeded() {
    // Waits 500 ms, then re-checks getContext() because the fragment may have been detached during
    // the delay.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getContext() != null && !LocationHandlerImpl.getInstance().permissionGranted(getContext())) {
          requestLocationPermission();
        }
      }
    }, 500);
  }

  private void requestLocationPermission() {
    // Checks only the coarse permission, but asks for both coarse and fine in one request.
    if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
    if (requestCode == LOCATION_PERMISSION_REQUEST){
      // Granted: updates start and the button waits for the location-status receiver. Denied or
      // empty result: the button is re-enabled, so tapping it shows the location dialog, because
      // permission is still missing.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
        LocationHandlerImpl.getInstance().startLocationUpdates();
        return;
      } else {
        locButton.setEnabled(true);
        locButton.setText(R.string.stations_list_location);
      }
    }
    // Reached for other request codes or after a denial; a grant returns early.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  //- ACTION LISTENERS -//

  private View.OnClickListener onClickListenerAlphMode = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      setCurrentList(ALPH_MODE);
    }
  };

  private View.OnClickListener onClickListenerLocMode = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // A map that is already built wins. Otherwise, missing providers or permission shows a
      // dialog, and a located device switches mode. If providers and permission are present but
      // there is no fix yet, the tap does nothing.
      if (mStationsSortedByDistance != null) {
        setCurrentList(LOC_MODE);
      } else {

        if (!application.isProvidersEnabled() || !application.isLocationPermissionGranted()) {// GPS / Network disabled or no permission
          LocationDialogFragment dialog = new LocationDialogFragment(getString(R.string.location_dialog_title), getString(R.string.location_dialog_message));
          dialog.show(getFragmentManager(),null);
        } else if (application.isLocated()) {// Already Located
          setCurrentList(LOC_MODE);
        }
      }
    }
  };

  //			STATION LIST ACTIONS		//

  /**
   * Set the mStationsList as the selected mode
   *
   * @param mode adapter mode
   */
  private void setCurrentList(int mode) {
    // Shows the distance column title whenever the app is located, whichever mode is chosen.
    checkDistanceTitle();

    if (mode == ALPH_MODE) {
      mStationsList = mStationsListSortedAlph;
      mStationsListAdapter.setEnabledSections(true);

      locButton.setBackgroundResource(R.color.color_general_toggle_button_notchecked_background);
      locButton.setTextColor(getResources().getColor(R.color.color_general_toggle_button_notchecked_text));
      alphButton.setBackgroundResource(R.color.color_general_toggle_button_checked_background);
      alphButton.setTextColor(getResources().getColor(R.color.color_general_toggle_button_checked_text));
    } else  if (mode == LOC_MODE) {
      // TreeMap values come in ascending key order, so the nearest stations come first and
      // unlocated ones, keyed near Float.MAX_VALUE, come last.
      mStationsList = new ArrayList<>(mStationsSortedByDistance.values());
      // Sections are turned off in distance order.
      mStationsListAdapter.setEnabledSections(false);

      locButton.setBackgroundResource(R.color.color_general_toggle_button_checked_background);
      locButton.setTextColor(getResources().getColor(R.color.color_general_toggle_button_checked_text));
      alphButton.setBackgroundResource(R.color.color_general_toggle_button_notchecked_background);
      alphButton.setTextColor(getResources().getColor(R.color.color_general_toggle_button_notchecked_text));
    }

    // Clearing the text fires the text watcher, which rebuilds mCurrentStationsList from the newly
    // chosen ordering.
    searchEditText.setText("");
  }

  /**
   * Fetchs the DB to create the list sorted alphabetically of each station
   */
  private void initAlphabeticLists() {
    // Avoid re-initializing the list every time we load the view, there are no changes in any of the lists
    if (mStationsListSortedAlph != null) {
      return;
    }

    // Built once per fragment instance; later calls return early.
    mStationsListSortedAlph = new ArrayList<>();

    for (Station station : mStationsListInDB) {
      // Adding station to alphabetic sorted list
      mStationsListSortedAlph.add(station.getLongName());
    }

    // Natural String order is by char value, so "Zamora" sorts before "Ávila", since the accented
    // capital comes after 'Z'.
    Collections.sort(mStationsListSortedAlph);
  }

  /**
   * Fetchs the DB to create the list sorted by the user location.
   */
  private void initLocationLists() {
    // Avoid re-initializing the list every time we load the view, there are no changes in any of the lists
    if (mStationsSortedByDistance != null) {
      return;
    }
    // Both conditions are needed; otherwise the map stays null and distance mode stays
    // unavailable.
    if (application.isLocated() && application.isProvidersEnabled()) {
      Location userLocation = application.getCurrentLocation();
      mStationsSortedByDistance = new TreeMap<Float, String>();
      for (Station station : mStationsListInDB) {
        //Add all stations located a first and the ones not located last
        float distance = station.isLocated() ? station.distanceTo(userLocation) : Float.MAX_VALUE;
        // TreeMap keys must be unique, so a tied distance is nudged to the next smaller float
        // until it is free. For example, a second station at 1200.0 gets Math.nextDown(1200f),
        // which is 1199.9999.
        while (mStationsSortedByDistance.containsKey(distance)) {
          distance = Math.nextDown(distance);
        }
        mStationsSortedByDistance.put(distance, station.getLongName());

      }
      // On the first call from onActivityCreated the adapter does not exist yet, and the map is
      // passed to it there instead. Later calls from the receiver push it here.
      if (mStationsListAdapter != null) {
        mStationsListAdapter.setStationsDistancesValues(mStationsSortedByDistance);
      }
    }
    checkDistanceTitle();
  }

  //			ACTIONBAR OPTIONS			//

  /**
   * Close the fragment on back action
   */
  private void close() {
    // Closing delegates to the activity's back handling, which pops this fragment.
    getActivity().onBackPressed();
  }

  /**
   * Manages the actions of the ActionBar options. If an specific action is required it will
   * be managed, otherwise will be sent to the base
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_map) {
      // The back stack is popped with animations disabled, and the map replaces it. The map keeps
      // the same target fragment and request code, so a choice made there reaches the same
      // receiver.
      clearBackStack();
      MainActivity.hideKeyboard(getActivity());
      FragmentMap fragmentMap = new FragmentMap();
      fragmentMap.setTargetFragment(getTargetFragment(), getTargetRequestCode());
      getFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back)
              .addToBackStack(Constants.FRAGMENTS[4])
              .replace(R.id.content_frame, fragmentMap, Constants.FRAGMENTS[4])
              .commit();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  private void checkDistanceTitle(){

    if (!application.isLocated()){
      distanceText.setVisibility(View.GONE);
    }else{
      distanceText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public Animation onCreateAnimation(int id, boolean enter, int transit) {
    // One-shot: clearBackStack sets the flag, the next animation requested is zero-length, and the
    // flag is then reset.
    if (sDisableFragmentAnimations) {
      Animation a = new Animation() {
      };
      a.setDuration(0);
      sDisableFragmentAnimations = false;
      return a;
    }
    return super.onCreateAnimation(id, enter, transit);
  }

  @Override
  public void clearBackStack() {
    // Set before popping so the pop's animation is created instantly.
    sDisableFragmentAnimations = true;
    getActivity().getSupportFragmentManager().popBackStack();
  }

  @Override
  public boolean onBackPressed(boolean fromTabSelection) {
    MainActivity.hideKeyboard(getActivity());
    // Returning false leaves the back action to the caller after the keyboard is hidden.
    return false;
  }

  /**
   * Looks the station up by its long name. If it is not found, an error dialog is shown when a
   * context is attached, and "" is returned for the caller to check.
   */
  private String fetchStationId(String text) {
    Station station = mStationDBHelper.fetchStationbyLongName(text);
    if (station != null) {
      return station.getStationID();
    } else {
      if (getContext() != null) {
        DialogFactory.showConfirmationButtonDialog(getContext(), getString(R.string.error), getString(R.string.error_station_not_available), getString(R.string.accept), "", null, null);
      }
      return "";
    }
  }
}
