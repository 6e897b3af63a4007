package com.melladex.elcanomovil.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.melladex.elcanomovil.comm.HttpRequest;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.exceptions.ElCanoMovilException;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.database.DatabaseUtils;
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicio para comprobar si la base de datos está actualizada con la versión más nueva del fichero de estaciones de la red de adif
 *
 *
 */
public class StationsVersionControllerService extends IntentService {

    private SQLiteDatabase mDb;
    private StationsSQLiteHelper mStationsHelper;

    private static final String SERVICE_NAME = "StationsControllerService";
    public static final String NAME_DB = "DBAdifWebMobile";
    private static final String JSON_VERSION_ID = "id";

    private String stationsJSON;

    private static final String JSON_MAX_TIME = "ebaPlannedTimetableMaxDate";


    // VARIABLES ESTACIONES
    private static final String JSON_STATION_LIST = "commercialsList";
    private static final String JSON_STATION_ITEM_SHORTNAME = "shortName";
    private static final String JSON_STATION_ITEM_NAME = "name";
    private static final String JSON_STATION_ITEM_ID = "id";
    private static final String JSON_STATION_ITEM_LATLONG = "latlong";
    private static final String JSON_STATION_ITEM_COMMERCIAL_ZONE = "commercial_zone";
    private static final String JSON_STATION_ITEM_CUSTOMER_SERVICE = "customer_service";


    public StationsVersionControllerService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        mStationsHelper = new StationsSQLiteHelper(getApplicationContext());

        int result = 0;
        ArrayList<Station> stations;

        //LLamada al servicio de ADIF pasandole el id del archivo JSON que tenemos
        result = requestStationsLastVersion(PreferenceManager.getStationListLastUpdate(this));
        if (result == HttpURLConnection.HTTP_OK) { //la actualización ha ido bien, procedemos a actualizar la base de datos

            // Obtenemos el listado de estaciones en formato JSON
            stations = parseStationJson();

            // Guardamos el nuevo listado sobreescribiendo al anterior
            if(!stations.isEmpty()) {
                updateDataBase(stations);
            }
        }
        this.stopSelf();
    }

    /**
     * Método que procede a realizar la petición y solicitar el archivo con las estaciones
     *
     * @param id el id del archivo JSON que tenemos para comparar si ha sido actualizado o no
     * @return el código de respuesta de la petición, o 0 si ha fallado el envío
     */
    private int requestStationsLastVersion(String id) {

        int responseCode = 0;
        HttpRequest httpRequest = new HttpRequest(Crypto.desencriptar(""), Crypto.desencriptar(""), formatStationsParams(id), true, this);
        try {
            httpRequest.sendGetRequest();
            responseCode = httpRequest.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                stationsJSON = httpRequest.getResponseBody();
            }
            return responseCode;
        } catch (ElCanoMovilException e) {
            System.out.print("Ha ocurrido un error al mandar la solicitud:" + e.getMessage());
            responseCode = 0;
        }
        return responseCode;
    }

    /**
     * Método que parsea el fichero JSON de estaciones para agregar cada una de las estaciones en un array de Station
     *
     * @return un array de Station con todo el listado de estaciones
     */
    private ArrayList<Station> parseStationJson() {

        ArrayList<Station> stations = new ArrayList<>();
        try {
            JSONObject stationsJSONObject = new JSONObject(stationsJSON);

            JSONArray stationsListArray = stationsJSONObject.getJSONArray(JSON_STATION_LIST);
            Debugger.logDebug("STATIONSCONTROLLERSERVICE - Number of stations in JSON:" + stationsListArray.length());
            for (int j = 0; j < stationsListArray.length(); j++) {
                String commercialZone;
                String customerService;
                JSONObject stationJson = stationsListArray.getJSONObject(j);

                String longName = stationJson.getString(JSON_STATION_ITEM_NAME);
                String shortName = stationJson.getString(JSON_STATION_ITEM_SHORTNAME);
                String stationId = stationJson.getString(JSON_STATION_ITEM_ID);
                if (stationJson.has(JSON_STATION_ITEM_COMMERCIAL_ZONE)) {
                    commercialZone = stationJson.getString(JSON_STATION_ITEM_COMMERCIAL_ZONE);
                } else commercialZone = "0";
                if (stationJson.has(JSON_STATION_ITEM_CUSTOMER_SERVICE)) {
                    customerService = stationJson.getString(JSON_STATION_ITEM_CUSTOMER_SERVICE);
                } else customerService = "0";
                double latitude = 0, longitude = 0;
                try {
                    JSONArray latlong = stationJson.getJSONArray(JSON_STATION_ITEM_LATLONG);
                    if (latlong != null) {
                        latitude = latlong.getDouble(0);
                        try {
                            longitude = latlong.getDouble(1);
                        } catch (JSONException e) {
                            longitude = 0;
                        }
                    }
                } catch (JSONException ignored) {
                }
                Station station = new Station(shortName, longName, stationId, latitude, longitude, commercialZone, customerService);
                stations.add(station);
            }
            // the version is saved only with a whole list, so a faulty one is asked for again
            PreferenceManager.setStationListLastUpdate(stationsJSONObject.getString(JSON_VERSION_ID), this);
            PreferenceManager.setEBAMaxDate(stationsJSONObject.getString(JSON_MAX_TIME), this);
        } catch (JSONException e) {
            Debugger.logError("STATIONSCONTROLLERSERVICE - error parsing JSON:" + e.getMessage());
            // a part of the list would replace all the stored stations: keep them
            stations.clear();
        }
        return stations;
    }

    /**
     * Método que actualiza la base de datos con el listado obtenido en el fichero JSON con el nuevo listado de estaciones
     *
     * @param stations el array de estaciones
     */
    private void updateDataBase(ArrayList<Station> stations) {

        mDb = mStationsHelper.getWritableDatabase();
        mDb.enableWriteAheadLogging();
        mStationsHelper.deleteAll(mDb);
        for (Station station : stations) {
            mStationsHelper.addStation(mDb, station.getStationID(), station.getmShortName(), station.getLongName(), station.getLatitude(), station.getLongitude(), station.getCommercialZone(), station.getCustomerService());
        }
        mStationsHelper.switchTable(mDb);
        mDb.close();
        ArrayList<ElcanoStation> elcanoStations = new ArrayList<>(stations.size());
        for (Station station: stations)
            elcanoStations.add(station.toElcanoStation());
        DatabaseUtils.Companion.updateStationDatabase(getApplicationContext(), elcanoStations);
    }

    /**
     * Método para formatear los datos a enviar por la solicitud HTTP para descargar el fichero de estaciones.
     *
     * @param id el id del fichero que tenemos descargado en el dispositivo
     * @return Los datos a enviar con formato de texto
     */
    private String formatStationsParams(String id) {
        return String.format(Crypto.desencriptar(""), id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
