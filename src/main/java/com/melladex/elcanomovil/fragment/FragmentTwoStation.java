/*
 * Lets the user pick a departure and an arrival station and open the timetable between them in a
 * web view, saving each search as a recent two-station search. The starting stations come from
 * saved state, an existing value, the closest station, or a departure id left in preferences. Each
 * station button opens FragmentStationsList with this fragment as target. onResume writes whatever
 * mStation and mDest hold into the buttons each time the fragment comes back to the front. The
 * search button stores the search, remembers both ids as favourites and opens results.
 * onSelectAccept turns the pair into a new alert in the alert editor.
 */
package com.melladex.elcanomovil.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.adapters.RecentSearchTwoStationListAdapter;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.RecentSearch;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.BinaryDays;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A dialog reports its outcome through MyDialogFragmentInterface. Accept opens the alert editor
 * for the current pair, and cancel does nothing.
 */
public class FragmentTwoStation extends FragmentBase implements MyDialogFragmentInterface {

    private Button searchButton;
    private Button departureStationsButton;
    private Button arrivalStationButton;
    private ToggleButton mTrainTypeLocalTrain;
    private ToggleButton mTrainTypeOthers;

    //DB para restaurar el listado de búsquedas recientes
    private AppDataBaseSQLiteHelper mAppDBHelper;
    /**
     * Only created when preferences hold a departure station id to restore.
     */
    private StationsSQLiteHelper mStationDBHelper;
    /**
     * Two-station rows from the database. The item click handler indexes into this list, so it is
     * reloaded together with the adapter.
     */
    private ArrayList<RecentSearch> mRecentSearchesList;
    private ListView mRecentSearchesListView;
    private RecentSearchTwoStationListAdapter mListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Cogemos el título del Fragment Actual para pasarlo a la ActionBar
        mFragmentTitle = getResources().getString(R.string.second_search_path);

        //Ocultamos el SearchView dentro de la ActionBar
        actionBarUpdate(PreferenceManager.isDrawerToBeShown(getActivity()));
        setHasOptionsMenu(false);
        // Marcar directamente el item en el drawer.
        ((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.TRAINS);
        return inflater.inflate(R.layout.b_main_fragment_twostation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Saved state wins. Otherwise a station already set is kept, because the view is rebuilt
        // when returning from the station list on the back stack. Only a fresh fragment falls back
        // to the closest station.
        super.onActivityCreated(savedInstanceState);
        //inicializamos las estaciones
        if (savedInstanceState != null) {
            mStation = savedInstanceState.getParcelable("mStation");
            mDest = savedInstanceState.getParcelable("mDest");
        } else if (mStation == null) { // si se acaba de cargar, mStation es nulo, cogemos la estación más cercana
            mStation = ((MainActivity) getActivity()).getClosestStation();
        }

        //si ha cogido una estación del marcador, la recuperamos de la base de datos. Se guarda el ID largo en las preferencias
        if (PreferenceManager.getDepartureStation(getActivity()).equals("") == false) {
            // A non-empty departure id in preferences overrides every source above. It is looked
            // up by its long id in the stations database.
            mStationDBHelper = new StationsSQLiteHelper(getActivity());
            mStation = mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getDepartureStation(getActivity()));
            // Clearing the preference makes the override apply once. Later rebuilds keep the
            // station chosen since.
            PreferenceManager.setDepartureStation("", getActivity());
        }



        searchButton = (Button) getView().findViewById(R.id.fragment_two_station_search_button);
        // Contenido de la lista
        mAppDBHelper = new AppDataBaseSQLiteHelper(getActivity());
        // Content of the recent list: only rows of the two-station type.
        mRecentSearchesList = mAppDBHelper.fetchByType(RecentSearch.SEARCH_TYPE.TWO_STATION);
        mListAdapter = new RecentSearchTwoStationListAdapter(getActivity(), mRecentSearchesList);

        mRecentSearchesListView = (ListView) getView().findViewById(R.id.fragment_two_station_recent_list);
        mRecentSearchesListView.setAdapter(mListAdapter);
        mRecentSearchesListView.setOnItemClickListener(onItemListenerListView);

        // Mostramos mensaje diciendo que la lista está vacía
        if (mRecentSearchesList == null ||
                mRecentSearchesList.size() == 0) {
            // With no stored searches, the empty-list message is shown in place of the list view.
            LinearLayout listEmpty = (LinearLayout)
                    getView().findViewById(R.id.fragment_two_station_list_empty);
            listEmpty.setVisibility(View.VISIBLE);
            mRecentSearchesListView.setVisibility(View.GONE);
        }

        departureStationsButton = (Button)
                getView().findViewById(R.id.fragment_two_station_departure_stations_button);
        arrivalStationButton = (Button)
                getView().findViewById(R.id.fragment_two_station_arrival_stations_button);

    }

   @Override
    public void onResume() {
        // Runs on every return to the front, including back from the station list. This is why the
        // station names and listeners are applied here rather than once at creation.
        super.onResume();
       //Ponemos los nombres de las estaciones en los TextViews del layout.
        if (mStation != null) {
            departureStationsButton.setText(mStation.getLongName());
        }
        if (mDest != null) {
            arrivalStationButton.setText(mDest.getLongName());
        }
       //Gravity posiciona el texto a la izquierda
        departureStationsButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        arrivalStationButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        //Botón de búsqueda.
        updateStatusSearchButton();
        //EventListeners
        departureStationsButton.setOnClickListener(onClickListenerStationsList);
        arrivalStationButton.setOnClickListener(onClickListenerDestList);
        searchButton.setOnClickListener(onClickListenerConfirmButton);
    }

    //Cuando se hace click en el botón de búsqueda guardamos la búsqueda reciente
    //y lanzamos el webview con los resultados
    private View.OnClickListener onClickListenerConfirmButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Builds a recent entry with "departures" as its second argument, the ids and short
            // names of both stations, and the train-type flags local true, others false. This
            // requires both stations to be set, which the enabled button implies.
            RecentSearch rs = new RecentSearch(
                    RecentSearch.SEARCH_TYPE.TWO_STATION,
                    "departures",
                    mStation.getStationID(),
                    mDest.getStationID(),
                    mStation.getmShortName(),
                    mDest.getmShortName(),
                    true,//tipo de tren "local" a true por defecto
                    false,
                    false);


            //Metemos en BBDD y recargamos la lista
            mAppDBHelper.addRecentSearch(rs);
            // Reloading from the database keeps mRecentSearchesList in step with the adapter, so
            // the item click handler indexes the new content.
            mRecentSearchesList = mAppDBHelper.fetchByType(RecentSearch.SEARCH_TYPE.TWO_STATION);
            mListAdapter.setContentList(mRecentSearchesList);
            mRecentSearchesListView.setEnabled(true);

            //ponemos los identificadores de las estaciones en las Preferencias.
            PreferenceManager.setArrivalFavoritesStation(mDest.getStationID(), getActivity());
            PreferenceManager.setDepartureFavoritesStation(mStation.getStationID(), getActivity());

            //Pasamos el ID para el fragmento Web.
            initWebViewFragment(formatUrl(rs), FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, mStation, mDest);
        }
    };

    //Al pulsar una búsqueda reciente recuperamos las estaciones y lanzamos el webview
    private AdapterView.OnItemClickListener onItemListenerListView = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The stored ids are resolved back to full Station objects, which go to the web view.
            // mStation and mDest are replaced so the buttons show this pair after returning.
            RecentSearch element = mRecentSearchesList.get(position);
            StationsSQLiteHelper stationsHelper = new StationsSQLiteHelper(getActivity());
            mStation = stationsHelper.fetchStationbyLongStationID(element.stationID);
            mDest = stationsHelper.fetchStationbyLongStationID(element.destID);
            initWebViewFragment(formatUrl(element), FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, mStation, mDest);
        }
    };

    private View.OnClickListener onClickListenerDestList = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Both station buttons open the same list and differ only in request code: 1 here for
            // the destination, 0 below for the departure. replace plus addToBackStack brings this
            // fragment back with a rebuilt view when the user presses back.
            PreferenceManager.setPreviousStationsList(false, getActivity());
            PreferenceManager.setDrawerToBeShown(false, getActivity());
            FragmentStationsList myFragment = new FragmentStationsList();
            myFragment.setTargetFragment(FragmentTwoStation.this, 1);//con "1" indicamos que vamos a modificar el destino de ida
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
            ft.addToBackStack(null);
            ft.replace(R.id.content_frame, myFragment, Constants.FRAGMENTS[2]);

            ft.commit();
        }
    };

    private View.OnClickListener onClickListenerStationsList = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //Útil seteo para poder actualizar los datos de la estación en los fragments posteriores
            PreferenceManager.setPreviousStationsList(false, getActivity());
            PreferenceManager.setDrawerToBeShown(false, getActivity());
            FragmentStationsList myFragment = new FragmentStationsList();
            // Request code 0 marks the departure station as the one being chosen.
            myFragment.setTargetFragment(FragmentTwoStation.this, 0);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
            ft.addToBackStack(null);
            ft.replace(R.id.content_frame, myFragment, Constants.FRAGMENTS[2]);

            ft.commit();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both stations are saved so that onActivityCreated restores them before trying any other
        // source.
        outState.putParcelable("mStation", mStation);
        outState.putParcelable("mDest", mDest);
    }


    //habilita el boton si hay origen y destino.
    private void updateStatusSearchButton(){
        // Enables the button only when both stations exist.
        if (mStation!=null&&mDest!= null){
            searchButton.setEnabled(true);
        }
    }

    /**
     * Fills a decrypted template with the two station ids, another decrypted piece, and the two
     * train-type flags as text. For example, local true and others false pass "true" and "false".
     * The result is appended after two more decrypted pieces.
     */
    private String formatUrl(RecentSearch rs){
        String path = String.format
                (Crypto.desencriptar(""),
                        rs.stationID,
                        rs.destID,
                        Crypto.desencriptar(""),
                        String.valueOf(rs.isTrainTypeLocalTrain()),
                        String.valueOf(rs.isTrainTypeOthers()));

        String FullPath = Crypto.desencriptar("") +
                Crypto.desencriptar("") +path;

        return FullPath;
    }

    /**
     * Same address scheme as the instance version, but it takes the values directly, so it can be
     * called without a RecentSearch or a fragment instance.
     */
    public static String formatUrl(String stationID, String destID, boolean trainTypeLocalTrain, boolean trainTypeOthers){
        String path = String.format
                (Crypto.desencriptar(""),
                        stationID,
                        destID,
                        Crypto.desencriptar(""),
                        trainTypeLocalTrain,
                        trainTypeOthers);

        String FullPath = Crypto.desencriptar("") +
                Crypto.desencriptar("") +path;

        return FullPath;
    }

    @Override
    public void onSelectAccept() {

        // Builds a new alert for the current pair, prefilled with working days from BinaryDays and
        // the current hour and minute. Both mStation and mDest are dereferenced, so both must be
        // set.
        NotificationModel newElement = new NotificationModel(mStation.getStationID(),
                mStation.getLongName(), mStation.getmShortName(), mDest.getStationID(),
                mDest.getLongName(), mDest.getmShortName());

        newElement.setDays(BinaryDays.newByteWorkingDays());
        Calendar cal = Calendar.getInstance();
        newElement.setHour(cal.get(Calendar.HOUR_OF_DAY));
        newElement.setMinute(cal.get(Calendar.MINUTE));

        FragmentAlertEdition myFragment = new FragmentAlertEdition();
        // Pasamos el modelo al fragment de edicion
        myFragment.setInitialNotification(newElement, false, getActivity());

        // Y abrir el fragment correspondiente
        FragmentTransaction ft =
                getFragmentManager().beginTransaction();
        // Added to the back stack so back returns to this screen after the alert editor.
        ft.addToBackStack(null);
        ft.replace(R.id.content_frame, myFragment,
                Constants.FRAGMENTS[6]);
        ft.commit();
    }

    @Override
    public void onSelectCancel() { }
}
