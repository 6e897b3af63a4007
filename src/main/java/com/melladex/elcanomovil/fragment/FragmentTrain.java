/*
 * Lets the user look up a train by number, checks it against a web service and then opens its
 * itinerary in a web view, keeping past train searches in the app database. Typing enables the
 * search button. The button or the keyboard's search action calls makeTrainSearching, which runs
 * GetTrainInfoTask in the background. The task parses the reply into mTrainResponse and passes the
 * HTTP code to onResposeCodeReceived on the UI thread, which opens results only for a 200 with a
 * parsed train. Tapping a recent entry skips the lookup and builds the Train from the stored id
 * and type.
 */
package com.melladex.elcanomovil.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.elcanomovil.ElcanoApplication;
import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.adapters.RecentSearchTrainListAdapter;
import com.melladex.elcanomovil.comm.HttpRequest;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.exceptions.ElCanoMovilException;
import com.melladex.elcanomovil.models.RecentSearch;
import com.melladex.elcanomovil.models.Train;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.elcanomovil.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTrain extends FragmentBase {

    public static String TAG = "FragmentTrain";

    /**
     * Keys that parseTrainJson reads from the lookup reply: the train id under "code" and its
     * commercial type under "type".
     */
    public static String JSON_TRAIN_TRAINID = "code";
    public static String JSON_TRAIN_TRAINTYPE = "type";

    private EditText mSearchEditText;
    private Button mSearchButton;
    private ListView mRecentSearchesListView;
    ListView mStationsListView;
    private ArrayList<String> mRecentSearchStringList;
    private RecentSearchTrainListAdapter mListAdapter;
    /**
     * Written by the background task and read on the UI thread after onPostExecute. It is only
     * acted on when the response code is 200.
     */
    private Train mTrainResponse;
    /**
     * Kept so that onDestroy can cancel a lookup that is still running. Each new search overwrites
     * it.
     */
    private GetTrainInfoTask mTrainInfoTask;

    //DB para restaurar el listado de búsquedas recientes
    private AppDataBaseSQLiteHelper mAppDBHelper;
    /**
     * Train-type rows loaded from the database. The item click handler indexes into this list, so
     * it is reloaded whenever the adapter gets new content.
     */
    private ArrayList<RecentSearch> mRecentSearchesList;
    private ElcanoApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentTitle = getResources().getString(R.string.second_search_train);
        actionBarUpdate();
        ((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.TRAIN);
        setHasOptionsMenu(false);
        return inflater.inflate(R.layout.b_main_fragment_train, container, false);
    }

    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);

        // Views are looked up here because getView() only returns the inflated layout after
        // onCreateView has returned.
        mSearchButton = (Button) getView().findViewById(R.id.fragment_train_search_button);
        mSearchButton.setOnClickListener(onClickListenerConfirmButton);

        //Contenido de la lista
        mAppDBHelper = new AppDataBaseSQLiteHelper(getActivity());
        mRecentSearchesList = mAppDBHelper.fetchByType(RecentSearch.SEARCH_TYPE.TRAIN);
        mListAdapter = new RecentSearchTrainListAdapter(getActivity(), mRecentSearchesList);

        mRecentSearchesListView = (ListView)getView().findViewById(R.id.fragment_train_recent_list);
        mRecentSearchesListView.setAdapter(mListAdapter);
        mRecentSearchesListView.setOnItemClickListener(onItemListenerListView);

        //Mostramos mensaje diciendo que la lista está vacía
        if(mRecentSearchesList==null||
                mRecentSearchesList.size()==0){
            // With no stored searches, the empty-list message is shown in place of the list view.
            LinearLayout listEmpty = (LinearLayout)getView().findViewById(R.id.fragment_train_list_empty);
            listEmpty.setVisibility(View.VISIBLE);
            mRecentSearchesListView.setVisibility(View.GONE);
        }

        mSearchEditText = (EditText)getView().findViewById(R.id.fragment_train_edittext_trainid);
        // The watcher keeps the search button enabled only while the field holds text.
        mSearchEditText.addTextChangedListener(searchTextWatcher);

        //Intro oculta el teclado y Atrás vuelve a la pantalla anterior
        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
        	public boolean onKey(View v, int keyCode, KeyEvent event)
        	{
                // Enter only hides the keyboard and is consumed, so it does not start a search.
                // Searching from the keyboard goes through the IME search action handled below.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    Utils.hideSoftKeyboard(getActivity());
                    return true;
                }
                // Back is consumed here and forwarded to the activity, so the activity's back
                // handling runs while the field has focus.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){//Corresponde a la acción de búsqueda del teclado
                    makeTrainSearching();
                    return true;
                }

                return false;
            }
        });

    }

    //Cuando se hace click en el botón "Ver itinerario" realizamos una llamada de consulta a un
    //Servicio para comprobar que el tren es correcto y después lanzar el webview con el itinerario
    private View.OnClickListener onClickListenerConfirmButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            makeTrainSearching();
        }
    };

    /**
     * Nothing is sent unless checkAndshowInternetConnectionError(true) returns true. The progress
     * dialog shown here is hidden by onResposeCodeReceived when the task ends. The typed id is
     * normalised by Train.formatTrainId and passed to the task as its single parameter.
     */
    private void makeTrainSearching(){
        if(checkAndshowInternetConnectionError(true)){
            //Cogemos el texto y llamamos al Webservice, comprobamos la respuesta y si es correcta enviamos tren a la web;
            showProgressDialog(true, R.string.loading_realtime);
            //Cogemos el número de tren como EditText
            EditText myEditText = (EditText)getView().findViewById(R.id.fragment_train_edittext_trainid);
            String trainId = myEditText.getText().toString();
            mTrainInfoTask = new GetTrainInfoTask();
            mTrainInfoTask.execute(Train.formatTrainId(trainId));
        }
    }

    /**
     * Builds the itinerary address for a train. Today's date, taken from the device clock, is
     * formatted as "dd-MM-yyyy", giving a two-digit day and month and a four-digit year joined by
     * hyphens. The id, type and date are passed to String.format with a decrypted template that
     * ends in a day parameter, and the result is appended after two more decrypted pieces.
     */
    public static String formatUrl(String trainID, String trainType){

        String fecha = null;
        SimpleDateFormat myDateFormater = new SimpleDateFormat("dd-MM-yyyy");
        Date today = new Date();
        fecha = myDateFormater.format(today);

        String path = String.format
                (Crypto.desencriptar("") +
                "&day=%s", trainID, trainType, fecha);

        String FullPath = Crypto.desencriptar("") +
                Crypto.desencriptar("") +path;

        return FullPath;
    }

    /**
     * Acts only when the last lookup produced a train. The search counts as new, so it is saved to
     * the recent list.
     */
    public void startSearchingResultsFromEditText(){
        if(mTrainResponse!=null){
            startSearchingResults(mTrainResponse, false);
        }
    }

    /**
     * A recent entry is already stored, so the train is rebuilt from its id and type without a
     * network lookup. isFromRecentList is set to true so that no duplicate row is inserted.
     */
    public void startSearchingResultsFromRecentList(String trainId, String trainType){
        Train train = new Train(getActivity(), trainId, trainType);
        startSearchingResults(train, true);
    }

    /**
     * For a new search, this inserts a RecentSearch with empty station fields and the train's id
     * and type flags, then reloads the list and enables it. In both cases the train id is saved to
     * preferences and the web view opens with the address from formatUrl.
     */
    public void startSearchingResults(Train train, boolean isFromRecentList){

        if(!isFromRecentList){//ya existe una entrada así en el listado
            //guardamos el tren en el listado reciente
            RecentSearch rs = new RecentSearch(RecentSearch.SEARCH_TYPE.TRAIN,
                    "",
                    "",
                    "",
                    "",
                    "",
                    train.getTrainId(),
                    train.isLocalTrain(),
                    train.isAVE(),
                    train.isOthers()
            );

            // The commercial type is not a constructor argument, so it is set separately. A later
            // tap on this entry rebuilds the address from element.getCommercialType().
            rs.setCommercialType(train.getCommercialType());

            mAppDBHelper.addRecentSearch(rs);
            // Reloading from the database instead of appending keeps mRecentSearchesList and the
            // adapter showing exactly what the helper returns.
            mRecentSearchesList = mAppDBHelper.fetchByType(RecentSearch.SEARCH_TYPE.TRAIN);
            mListAdapter.setContentList(mRecentSearchesList);
            mRecentSearchesListView.setEnabled(true);
        }

        //guardamos el tren en las preferencias
        PreferenceManager.setTrainId(train.getTrainId(), getActivity());
        initWebViewFragment(formatUrl(train.getTrainId(), train.getCommercialType()),
                FragmentWebview.CONTENT_ID.TRAIN_RESULTS);

    }

    /** A lookup still running for this screen is cancelled, so its reply never reaches it. */
    @Override
    public void onDestroy() {
        // Passing false does not interrupt a request already in progress. The cancelled task just
        // never delivers to onPostExecute.
        if (mTrainInfoTask != null) mTrainInfoTask.cancel(false);
        super.onDestroy();
    }

    /**
     * Performs the lookup off the UI thread. doInBackground returns the HTTP status, or null when
     * the request throws.
     */
    private class GetTrainInfoTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            String url = null;
            String webSearchTrainPath = null;
            HttpRequest request = null;
            Integer returnCode = null;

            //Montamos la URL de consulta del tren
            webSearchTrainPath = String.format(Crypto.desencriptar(""), params);
            url = Crypto.desencriptar("") +
                    Crypto.desencriptar("") +
                    webSearchTrainPath;

            request = new HttpRequest(url, true, false, getActivity());

            Debugger.logInfo("GetTrainInfoTask URL: " + url);

            try{
                request.sendGetRequest();
                returnCode = request.getResponseCode();
                // Parsing runs here so that the UI thread only sees a finished Train. A bad body
                // leaves mTrainResponse null even when the code is 200, and onResposeCodeReceived
                // then shows the generic error.
                mTrainResponse = parseTrainJson(request.getResponseBody());
            } catch(ElCanoMovilException elCanoEx){
                // returnCode is still null when this exception is caught, which leads to the
                // generic error dialog.
                Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + elCanoEx.getMessage());
                //El error se gestiona en onPostExecute
            }

            return returnCode;
        }

        protected void onPostExecute(Integer responseCode) {
            // Runs on the UI thread, so the dialogs and fragment changes that follow are made from
            // the right thread.
            onResposeCodeReceived(responseCode);
        }

    }

    /**
     * Expects a JSON object with string values under "code" and "type". A body that is not an
     * object, or lacks either key, throws JSONException, which is logged, and null is returned.
     */
    private Train parseTrainJson(String trainResposeJson){
        Train trainResponse = null;
        try {
            JSONObject trainObject = new JSONObject(trainResposeJson);
            trainResponse = new Train(getActivity(), trainObject.getString(JSON_TRAIN_TRAINID), trainObject.getString(JSON_TRAIN_TRAINTYPE));
        } catch (JSONException e) {
            Debugger.logError("ParseTrainJson error parsing JSON:" + e.getMessage());
        }

        return trainResponse;
    }

    /**
     * The progress dialog is hidden first in every case. A 200 with a parsed train opens the
     * results, and 404 shows the not-found dialog. Anything else, including a null code or a 200
     * whose body did not parse, shows the generic error.
     */
    private void onResposeCodeReceived(Integer responseCode){
        hideProgressDialog();
        if(responseCode!=null&&
                responseCode.intValue() == 200&&
                mTrainResponse!=null){
            startSearchingResultsFromEditText();
        }
        else if (responseCode!=null&&
                responseCode.intValue() == 404){//Artículo no encontrado
            showErrorDialog(R.string.train_notfound_dialog__message);
        }
        else {//En cualquier otro caso mostramos un mensaje genérico diciendo que algo ha ido mal
            showGenericErrorDialog();
        }
    }

    /**OnItemListener de la lista**/
    private AdapterView.OnItemClickListener onItemListenerListView = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            //Llamamos al método genérico para oculta el teclado físico
            Utils.hideSoftKeyboard(getActivity());
            //Cogemos el elemento clickado y tiramos hacia el servicio con la búsqueda
            RecentSearch element = mRecentSearchesList.get(position);
            // position matches mRecentSearchesList because the adapter was given that same list
            // from the latest fetch.
            startSearchingResultsFromRecentList(element.trainId, element.getCommercialType());
        }

    };

    //TextWatcher que dice si podemos habilitar o deshabilitar el botón de búsqueda
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the field itself rather than s; both hold the same text, and an empty field
            // disables the button again.
            if(mSearchEditText.getText().length()>0){
                mSearchButton.setEnabled(true);
            }
            else{
                mSearchButton.setEnabled(false);
            }

        }

    };


}
