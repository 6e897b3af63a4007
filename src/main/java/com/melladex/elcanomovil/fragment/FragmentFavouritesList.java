/*
 * Shows the stored favourites in a swipe-to-delete list and turns a tapped favourite into a
 * search. Favourites are read from the app database once in onActivityCreated into
 * mFavouritesList, which the adapter also shows, so a removal must update the database and that
 * list before the adapter is notified. onFavouriteClicked picks a branch by which fields of the
 * favourite are filled in. Train favourites go through makeTrainSearching, GetTrainInfoTask and
 * onResposeCodeReceived before reaching startSearchingResults. Station favourites build their
 * request at once and open a web view fragment or the station services fragment. The update flag,
 * set when a train favourite has no search type, tells startSearchingResults to rewrite that
 * favourite with the type the lookup returned.
 */
package com.melladex.elcanomovil.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.adapters.FavouritesListAdapter;
import com.melladex.elcanomovil.comm.HttpRequest;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.exceptions.ElCanoMovilException;
import com.melladex.elcanomovil.interfaces.FavouriteClickedListener;
import com.melladex.elcanomovil.interfaces.RemoveFavouritesFragmentInterface;
import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.models.RecentSearch;
import com.melladex.elcanomovil.models.Train;
import com.melladex.elcanomovil.swipetodelete.SimpleItemTouchHelperCallback;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFavouritesList extends FragmentBase implements RemoveFavouritesFragmentInterface, FavouriteClickedListener {
    private AppDataBaseSQLiteHelper mAppDBHelper;
    private StationsSQLiteHelper mStationDBHelper;
    LinearLayout mMessageEmptyLayout;
    private RecyclerView mFavouritesListView;
    private ArrayList<Favourite> mFavouritesList;
    private int mListItemEditedIndex;
    private FavouritesListAdapter mListAdapter;
    /**
     * Set by the background task from the body of the last train lookup. It is null when the JSON
     * could not be parsed, and onResposeCodeReceived then treats even a 200 as an error.
     */
    private Train mTrainResponse;
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private GetTrainInfoTask mTrainInfoTask;
    /**
     * JSON keys that parseTrainJson reads for the train id and its commercial type.
     */
    public static String JSON_TRAIN_TRAINID = "code";
    public static String JSON_TRAIN_TRAINTYPE = "type";
    /**
     * Set in onFavouriteClicked for a train favourite with no search type, and cleared in
     * startSearchingResults after the favourite has been rewritten.
     */
    private boolean update = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is assigned before actionBarUpdate so the bar shows this screen's title.
        mFragmentTitle = getResources().getString(R.string.favourites_title);
        actionBarUpdate();
        ((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.FAVOURITES);
        return inflater.inflate(R.layout.b_main_fragment_favourites_list, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAppDBHelper = new AppDataBaseSQLiteHelper(getActivity());
        mStationDBHelper = new StationsSQLiteHelper(getActivity());
        // The list is loaded only once. Later deletions edit this same instance, so the database
        // is not read again.
        mFavouritesList = mAppDBHelper.fetchAllFavourites();

        // The adapter holds this same list instance. The fragment is passed twice because it
        // implements both FavouriteClickedListener and RemoveFavouritesFragmentInterface.
        mListAdapter = new FavouritesListAdapter(getActivity(), mFavouritesList, this,this);

        mFavouritesListView = (RecyclerView)getView().findViewById(R.id.fragment_favourites_list);
        // Row count changes do not resize the RecyclerView itself, so it can skip a relayout of
        // its own bounds.
        mFavouritesListView.setHasFixedSize(true);
        mFavouritesListView.setAdapter(mListAdapter);
        mFavouritesListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFavouritesListView.setItemAnimator(new DefaultItemAnimator());

        // Attaching the helper turns on the swipe gestures defined by
        // SimpleItemTouchHelperCallback, which wraps the same adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mListAdapter, getActivity());
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mFavouritesListView);

        mMessageEmptyLayout = (LinearLayout)getView().findViewById(R.id.fragment_favourites_list_empty);

        // If no favourites stored, display empty state message and hide list view
        if (mFavouritesList.isEmpty()) {
            mMessageEmptyLayout.setVisibility(View.VISIBLE);
            mFavouritesListView.setVisibility(View.GONE);
        }

    }
    //When a favourite has been clicked
    @Override
    public void onFavouriteClicked(int position) {
        // The position indexes the shared list, so it must come from the adapter that shows this
        // list.
        Favourite favourite = mFavouritesList.get(position);
        //If it's a train, make a query to serve to find that train
        if(!favourite.getStationTrain().equals("")){
            String id;
            // A train favourite stored without a search type gets its commercial type filled in
            // once the lookup returns.
            if (favourite.getSearchType()==null|| favourite.getSearchType().equals("")){
                update = true;
            }
            id = favourite.getStationTrain();
            makeTrainSearching(id);
        }//If it's a search between two stations
        else if(!favourite.getStationOne().equals("")&& !favourite.getStationTwo().equals("")){
            mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getmShortName();

            // A search type equal to the local-train string sets ltt, and one equal to the AVE
            // string sets ave. Any other type leaves both false. For example, an AVE favourite
            // gives ltt false and ave true.
            Boolean ltt = false, ave = false;

            if (favourite.getSearchType().equals(getResources().getString(R.string.favourites_local_train)))
                ltt = true;
            else if (favourite.getSearchType().equals(getResources().getString(R.string.favourites_ave)))
                ave = true;

            // The constructor receives the long station ids and the short names looked up for
            // them, followed by the flags ltt, false and ave. formatUrlTwoStations later reads
            // stationID, destID and the local-train and others flags from this object.
            RecentSearch newRecentSearch = new RecentSearch(RecentSearch.SEARCH_TYPE.TWO_STATION, "departures", favourite.getStationOne(), favourite.getStationTwo(),
                    mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getmShortName(), mStationDBHelper.fetchStationbyLongStationID(favourite.getStationTwo()).getmShortName(),ltt, false, ave);
            // Both stations are stored in preferences, and the drawer is turned off, before the
            // results screen opens.
            PreferenceManager.setDepartureFavoritesStation(favourite.getStationOne(), getActivity());
            PreferenceManager.setArrivalFavoritesStation(favourite.getStationTwo(), getActivity());
            PreferenceManager.setDrawerToBeShown(false, getActivity());


            String URLRequest = formatUrlTwoStations(newRecentSearch);
            initWebViewFragment(URLRequest, FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, mStation, mDest);
        }
        //if it's a station service search
        else if (! favourite.getStationOne().equals("") && favourite.getStationTwo().equals("") && favourite.getSearchType().equals(getResources().getString(R.string.favourite_station_service_type))){
            // Preferences and the request use the short station id looked up from the long id that
            // the favourite stores.
            String stationID = mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getStationID();

            PreferenceManager.setSelectedStation(stationID, getActivity());
            PreferenceManager.setDrawerToBeShown(true, getActivity());

            FragmentStationServices fragment = new FragmentStationServices();
            // The services screen replaces the content frame and is put on the back stack, so back
            // returns to this list.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back)
                    .addToBackStack(Constants.FRAGMENTS[5])
                    .replace(R.id.content_frame, fragment, Constants.FRAGMENTS[9])
                    .commit();
        }
        //If it's a station departure search
        else if(! favourite.getStationOne().equals("") && favourite.getDepartureArrivals().equals(getResources().getString(R.string.favourites_departures))){
            String stationID = mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getStationID();
            Boolean ltt = false, ave = false;

            if (favourite.getSearchType().equals(getResources().getString(R.string.favourites_local_train)))
                ltt = true;
            else if (favourite.getSearchType().equals(getResources().getString(R.string.favourites_ave)))
                ave = true;

            // The format placeholders are filled, in order, with the station id, an empty string,
            // a further Crypto.desencriptar result and the ltt and ave flags.
            String formattedUrl = String.format(Crypto.desencriptar(""), stationID,"", Crypto.desencriptar(""), ltt, ave);
            String URLRequest = Crypto.desencriptar("") + Crypto.desencriptar("") + formattedUrl;
            PreferenceManager.setDepartureFavoritesStation(stationID, getActivity());
            initWebViewFragment(URLRequest, FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, false);
        }
        //if its a station arrival search
        else if(! favourite.getStationOne().equals("") && favourite.getDepartureArrivals().equals(getResources().getString(R.string.favourites_arrivals))){
            String stationID = mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getStationID();
            Boolean ltt = false, ave = false;

            if (favourite.getSearchType().equals(getResources().getString(R.string.favourites_local_train)))
                ltt = true;
            else if (favourite.getSearchType().equals(getResources().getString(R.string.favourites_ave)))
                ave = true;

            String formattedUrl = String.format(Crypto.desencriptar(""), stationID,"", Crypto.desencriptar(""), ltt, ave);
            String URLRequest = Crypto.desencriptar("") + Crypto.desencriptar("") + formattedUrl;
            PreferenceManager.setDepartureFavoritesStation(stationID, getActivity());
            initWebViewFragment(URLRequest, FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, false);
        }
    }

    /**
     * Unlike onFavouriteClicked, this listener always searches local trains for two stations. It
     * matches a single-station search only when the search type is the literal "Cercanías", and it
     * never sets the update flag.
     */
    private AdapterView.OnItemClickListener onClickListenerItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,final View view, int position, long rowId) {
            Favourite favourite =  mFavouritesList.get(position);

            //If it's a train, make a query to serve to find that train
            if(! favourite.getStationTrain().equals("")){
                String id;
                id = favourite.getStationTrain();
                makeTrainSearching(id);
            }
            //If it's a search between two stations
            else if(! favourite.getStationOne().equals("") && ! favourite.getStationTwo().equals("")){
                mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getmShortName();
                RecentSearch newRecentSearch = new RecentSearch(RecentSearch.SEARCH_TYPE.TWO_STATION, "departures", favourite.getStationOne(), favourite.getStationTwo(),
                        mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getmShortName(), mStationDBHelper.fetchStationbyLongStationID(favourite.getStationTwo()).getmShortName(),true,false, false);
                PreferenceManager.setDepartureFavoritesStation(favourite.getStationOne(), getActivity());
                PreferenceManager.setArrivalFavoritesStation(favourite.getStationTwo(), getActivity());
                PreferenceManager.setDrawerToBeShown(false, getActivity());


                String URLRequest = formatUrlTwoStations(newRecentSearch);
                initWebViewFragment(URLRequest, FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS, mStation, mDest);
            }
            //if it's a station service search
            else if (! favourite.getStationOne().equals("") && favourite.getStationTwo().equals("") && favourite.getSearchType().equals(getResources().getString(R.string.favourite_station_service_type))){
                String stationID = mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getStationID();

                PreferenceManager.setSelectedStation(stationID, getActivity());
                PreferenceManager.setDrawerToBeShown(true, getActivity());

                FragmentStationServices fragment = new FragmentStationServices();
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back)
                        .addToBackStack(Constants.FRAGMENTS[5])
                        .replace(R.id.content_frame, fragment, Constants.FRAGMENTS[9])
                        .commit();
            }
            else if (! favourite.getStationOne().equals("") && favourite.getSearchType().equals("Cercanías")){
                String stationID = mStationDBHelper.fetchStationbyLongStationID(favourite.getStationOne()).getStationID();

                String formattedUrl = String.format(Crypto.desencriptar(""), stationID,"", Crypto.desencriptar(""),true,false);
                String URLRequest = Crypto.desencriptar("") + Crypto.desencriptar("") + formattedUrl;
                PreferenceManager.setDepartureFavoritesStation(stationID, getActivity());
                initWebViewFragment(URLRequest, FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, false);
            }
        }
    };


    /**
     * Make a train query to the api and load the info on response
     * @param trainId
     */
    private void makeTrainSearching(String trainId) {
        //Checks network conectivity
        if (checkAndshowInternetConnectionError(true)) {
            //Display a progress bar
            showProgressDialog();
            // A new task is created for each search, because an AsyncTask instance can be executed
            // only once.
            mTrainInfoTask = new GetTrainInfoTask();
            //Formats the train id
            trainId = Train.formatTrainId(trainId);
            mTrainInfoTask.execute(trainId);
        }
    }

    //Returns a train object from the data response
    private Train parseTrainJson(String json_response) {
        // Stays null when parsing fails, and the caller reads that as a failed lookup.
        Train trainInfo = null;
        try {
            JSONObject trainJsonData = new JSONObject(json_response);
            // getString throws JSONException when either key is missing, so a reply without "code"
            // or "type" also yields null.
            trainInfo = new Train(getActivity(),trainJsonData.getString(JSON_TRAIN_TRAINID),trainJsonData.getString(JSON_TRAIN_TRAINTYPE));
        }
        catch (JSONException e) {
            Debugger.logError("ParseTrainJson error parsing JSON:" + e.getMessage());
        }
        return trainInfo;
    }

    //Called when a train query finishes
    private void onResposeCodeReceived(Integer responseCode) {
        //Hides progress bar
        hideProgressDialog();

        // A null code means the request threw before any response was read.
        if (responseCode != null) {
            // Only a 200 with a parsed train goes on to the results. A 404 shows the not-found
            // message. Any other case, such as a 500 or a 200 whose body failed to parse, falls
            // through to the generic error.
            if (responseCode.intValue() == 200 && mTrainResponse != null) {
                startSearchingResultsFromEditText();
                return;
            }
            else if (responseCode.intValue() == 404){
                showErrorDialog(R.string.train_notfound_dialog__message);
                return;
            }
        }

        showGenericErrorDialog();
    }
    //Train query
    public void startSearchingResultsFromEditText() {
        // Reads the train that the most recent lookup stored on the fragment.
        Train trainToSearch = mTrainResponse;

        if (trainToSearch != null) {
            startSearchingResults(trainToSearch, false);
        }
    }
    //Load results to show the data
    public void startSearchingResults(Train trainToSearch, boolean showTrainCards) {
        String URLRequest = "";
        // The favourite is rewritten with the train id and the commercial type from the lookup.
        // The flag is then cleared so later lookups do not rewrite it again.
        if (update){
            Favourite favourite = new Favourite("","",trainToSearch.getTrainId(),trainToSearch.getCommercialType(),"");
            mAppDBHelper.updateFavourite(favourite);
            update = false;
        }
        // The train id is saved to preferences before the results web view is opened.
        PreferenceManager.setTrainId(trainToSearch.getTrainId(), getActivity());
        URLRequest = formatUrlTrain(trainToSearch.getTrainId(), trainToSearch.getCommercialType());

        initWebViewFragment(URLRequest, FragmentWebview.CONTENT_ID.TRAIN_RESULTS);
    }
    private  String formatUrlTrain(String trainID, String trainType){
        // The format string receives the train id and the commercial type, in that order.
        String formattedUrl = String.format(Crypto.desencriptar(""), trainID, trainType);
        return Crypto.desencriptar("") + Crypto.desencriptar("") + formattedUrl;
    }

    private String formatUrlTwoStations(RecentSearch newRecentSearch){
        // The two train-type flags are passed as strings, not booleans. The station ids and a
        // further Crypto.desencriptar result come before them.
        String formattedUrl = String.format(Crypto.desencriptar(""), newRecentSearch.stationID,newRecentSearch.destID, Crypto.desencriptar(""), String.valueOf(newRecentSearch.isTrainTypeLocalTrain()), String.valueOf(newRecentSearch.isTrainTypeOthers()));
        return Crypto.desencriptar("") + Crypto.desencriptar("") + formattedUrl;
    }
    /*======================================================================================================================
    * Async task to fetch the given train's info
    *=====================================================================================================================*/

    /** A lookup still running for this screen is cancelled, so its reply never reaches it. */
    @Override
    public void onDestroy() {
        // Passing false lets a request already in flight run to the end instead of interrupting
        // it. A cancelled AsyncTask skips onPostExecute, so no dialog is shown on a destroyed
        // screen.
        if (mTrainInfoTask != null) mTrainInfoTask.cancel(false);
        super.onDestroy();
    }

    /**
     * Runs the HTTP lookup off the main thread and returns only the response code. The parsed
     * train is handed back through mTrainResponse.
     */
    private class GetTrainInfoTask extends AsyncTask<String, Void, Integer> {
        // Fetches the given train's info
        @Override
        protected Integer doInBackground(String... trainId) {
            // The varargs array is passed straight to String.format, so its first element fills
            // the first placeholder.
            String url = Crypto.desencriptar("") + Crypto.desencriptar("") + String.format(Crypto.desencriptar(""), trainId);
            HttpRequest trainInfoTaskRequest = new HttpRequest( url, true, false, getActivity());
            // Stays null if sendGetRequest throws, and onResposeCodeReceived then shows the
            // generic error.
            Integer responseCode = null;

            Debugger.logInfo("GetTrainInfoTask URL: " + url);

            try {
                trainInfoTaskRequest.sendGetRequest();
                responseCode = trainInfoTaskRequest.getResponseCode();
                // Written on the worker thread and read on the main thread once onPostExecute
                // runs.
                mTrainResponse = parseTrainJson(trainInfoTaskRequest.getResponseBody());
            } catch (ElCanoMovilException e) {
                Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
            }

            return responseCode;
        }

        // Called after fetching given train data is completed, checks response code
        @Override
        protected void onPostExecute(Integer responseCode) {
            // Runs on the main thread, so it may touch dialogs and fragments.
            onResposeCodeReceived(responseCode);
        }
    }

    /*=====================================================================================================================
    *Favourite Delete
    *====================================================================================================================*/
    @Override
    public void onCancel(int position) {
        // A cancelled swipe leaves both the database and the list unchanged.
        return;
    }

    @Override
    public void onAccept(int position) {
        removeCurrentItem(position);
    }

    private void removeCurrentItem(int currentItemPosition) {
        // The favourite is deleted from the database before it leaves the list, because removing
        // it first would shift the index to another item.
        mAppDBHelper.removeFavourite(mFavouritesList.get(currentItemPosition));
        mFavouritesList.remove(currentItemPosition);
        // The whole list is refreshed rather than one removed row.
        mListAdapter.notifyDataSetChanged();

        // If no favourites stored, display empty state message and hide list view
        if (!mFavouritesList.isEmpty()) {
            mMessageEmptyLayout.setVisibility(View.GONE);
            mFavouritesListView.setVisibility(View.VISIBLE);
        }
        else {
            mMessageEmptyLayout.setVisibility(View.VISIBLE);
            mFavouritesListView.setVisibility(View.GONE);
        }
    }

}
