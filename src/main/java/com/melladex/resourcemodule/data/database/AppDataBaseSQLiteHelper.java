/*
 * Stores three kinds of user data in one local SQLite database: recent searches, notification
 * subscriptions and favourites, each in its own table built from the column-name constants below.
 * Most public methods open the database through the SQLiteOpenHelper getters, run one query or
 * write, and close it again. Recent searches are de-duplicated and capped per search type before
 * insert. Notifications are written with replace, so a known id overwrites its row. Favourites are
 * checked for an existing match, with two express labels treated as one, before insert. Schema
 * creation and version changes go through onCreate, onUpgrade and onDowngrade.
 */
package com.melladex.resourcemodule.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melladex.resourcemodule.data.model.elcano.Favourite;
import com.melladex.resourcemodule.data.model.elcano.NotificationModel;
import com.melladex.resourcemodule.data.model.elcano.RecentSearch;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.resourcemodule.utils.Constants;
import com.melladex.resourcemodule.utils.GenericUtils;

import java.util.ArrayList;

public class AppDataBaseSQLiteHelper extends SQLiteOpenHelper {

    /** Database version */
    public static final int DATABASE_VERSION = 1;

    /**
     * The type column holds the SEARCH_TYPE ordinal, the three train-type columns hold booleans as
     * 0/1, and time is epoch milliseconds taken at insert. This statement has no IF NOT EXISTS, so
     * it fails on an existing table, which is why onUpgrade drops the table before running it.
     */
    private String createTableRecentSearch =
    "CREATE TABLE "+NAME_TABLE_RECENT_SEARCHES+" ( " +
        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
        COLUMN_NAME_TYPE + " INTEGER," +
        COLUMN_NAME_REQUEST + " TEXT," +
        COLUMN_NAME_STATION_ID + " TEXT," +
        COLUMN_NAME_STATION_NAME + " TEXT," +
        COLUMN_NAME_DEST_ID + " TEXT," +
        COLUMN_NAME_DEST_NAME + " TEXT," +
        COLUMN_NAME_TIME + " INTEGER," +
        COLUMN_NAME_TRAINID + " TEXT," +
        COLUMN_NAME_TRAINTYPE_LOCALTRAIN + " INTEGER," +
        COLUMN_NAME_TRAINTYPE_AVE + " INTEGER," +
        COLUMN_NAME_TRAINTYPE_OTHERS + " INTEGER," +
        COLUMN_NAME_COMMERCIALTYPE + " TEXT" +
    ")";

    /**
     * IF NOT EXISTS lets onUpgrade rerun this without touching existing rows. Days is stored as an
     * integer but is rebuilt as a Byte when read, so stored values must fit -128..127.
     */
    private String createTableNotification =
    "CREATE TABLE IF NOT EXISTS "+NAME_TABLE_NOTIFICATIONS+" (" +
        COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
        COLUMN_NAME_STATION_ID + " TEXT," +
        COLUMN_NAME_STATION_NAME + " TEXT," +
        COLUMN_NAME_STATION_SHORTNAME + " TEXT," +
        COLUMN_NAME_DEST_ID + " TEXT," +
        COLUMN_NAME_DEST_NAME + " TEXT," +
        COLUMN_NAME_DEST_SHORTNAME + " TEXT," +
        COLUMN_NAME_FROM_HOUR + " INTEGER," +
        COLUMN_NAME_FROM_MINUTE + " INTEGER," +
        COLUMN_NAME_TO_HOUR + " INTEGER," +
        COLUMN_NAME_TO_MINUTE + " INTEGER," +
        COLUMN_NAME_HOUR + " INTEGER," +
        COLUMN_NAME_MINUTE + " INTEGER," +
        COLUMN_NAME_DAYS + " INTEGER," +
        COLUMN_NAME_SUSCRIPTION_TYPE + " TEXT," +
        COLUMN_NAME_ENABLED + " INTEGER," +
        COLUMN_NAME_TRAIN_TYPE + " TEXT," +
        COLUMN_NAME_PLANNED_TIME + " INTEGER" +
    ")";

    /**
     * A favourite is identified by all five text columns together: the duplicate check and
     * removeFavourite both match on that set. The id column is never read back.
     */
    private String createTableFavourites =
    "CREATE TABLE IF NOT EXISTS "+NAME_TABLE_FAVOURITES+" ( " +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_STATION_ONE_ID + " TEXT," +
            COLUMN_NAME_STATION_TWO_ID + " TEXT," +
            COLUMN_NAME_TRAIN_ID + " TEXT," +
            COLUMN_SEARCH_TYPE + " TEXT," +
            COLUMN_DEP_ARR + " TEXT" +
            ")";

    private static final String COLUMN_NAME_STATION_SHORTNAME = "stationShortName";
    private static final String COLUMN_NAME_DEST_SHORTNAME = "destShortName";
    private static final String COLUMN_DEP_ARR = "departureArrivals";


    public static final String NAME_TABLE_RECENT_SEARCHES = "RecentSearches";
    public static final String NAME_TABLE_NOTIFICATIONS = "Notifications";
    public static final String NAME_TABLE_FAVOURITES = "Favourites";

    /**
     * Shared as the primary key column name by all three tables.
     */
    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_SEARCH_TYPE = "searchType";
    private static final String COLUMN_NAME_REQUEST = "request";
    private static final String COLUMN_NAME_STATION_ID = "stationID";
    private static final String COLUMN_NAME_STATION_NAME = "stationName";
    private static final String COLUMN_NAME_DEST_ID = "destID";
    private static final String COLUMN_NAME_DEST_NAME = "destName";
    private static final String COLUMN_NAME_TIME = "time";
    private static final String COLUMN_NAME_COMMERCIALTYPE = "commercialType";
    private static final String COLUMN_NAME_TRAINTYPE_LOCALTRAIN = "localTrain";
    private static final String COLUMN_NAME_TRAINTYPE_AVE = "AVE";
    private static final String COLUMN_NAME_TRAINTYPE_OTHERS = "others";

    private static final String COLUMN_NAME_STATION_ONE_ID = "stationOneId";
    private static final String COLUMN_NAME_STATION_TWO_ID = "stationTwoId";
    /**
     * Shares the value "trainId" with COLUMN_NAME_TRAINID, but each is used in a different table,
     * so they never meet in one schema.
     */
    private static final String COLUMN_NAME_TRAIN_ID = "trainId";

    private static final String COLUMN_NAME_TYPE = "type";
    private static final String COLUMN_NAME_TRAINID = "trainId";
    private static final String COLUMN_NAME_TRAIN_TYPE = "train_type";

    private static final String COLUMN_NAME_FROM_HOUR = "from_hour";
    private static final String COLUMN_NAME_FROM_MINUTE = "from_minute";
    private static final String COLUMN_NAME_TO_HOUR = "to_hour";
    private static final String COLUMN_NAME_TO_MINUTE = "to_minute";
    private static final String COLUMN_NAME_HOUR = "hout";
    private static final String COLUMN_NAME_MINUTE = "minute";
    private static final String COLUMN_NAME_DAYS = "days";
    private static final String COLUMN_NAME_SUSCRIPTION_TYPE = "suscription_type";
    private static final String COLUMN_NAME_ENABLED = "enabled";
    private static final String COLUMN_NAME_PLANNED_TIME = "planned_time";


    private static final String COMM_SEP = ",";

    /**
     * Opens or creates the database file "AppDB" with the default cursor factory.
     */
    public AppDataBaseSQLiteHelper(Context context) {
        super(context, "AppDB", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; the order of the three statements
        // does not matter because the tables are independent.
        db.execSQL(createTableNotification);
        db.execSQL(createTableRecentSearch);
        db.execSQL(createTableFavourites);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only RecentSearches is dropped, so its rows are lost on any version change, while the
        // other two tables keep their data because their statements skip existing tables.
        String DELETE_TABLE = "DROP TABLE IF EXISTS RecentSearches";
        db.execSQL(DELETE_TABLE);
        db.execSQL(createTableNotification);
        db.execSQL(createTableRecentSearch);
        db.execSQL(createTableFavourites);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // SQLiteOpenHelper's default onDowngrade throws, so delegating here lets an older version
        // number open the file by rebuilding the same way as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Skips the insert when an equal search of the same type already exists; otherwise it evicts
     * one row if the type is at its cap and then inserts the new row with the current time.
     */
    public void addRecentSearch(RecentSearch recentSearch) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor res = null;
        // Train searches count as duplicates on type and train id alone. Other searches must match
        // station, request, destination, all three flags and commercial type.
        if (recentSearch.getType()==RecentSearch.SEARCH_TYPE.TRAIN)
            res = db.query(NAME_TABLE_RECENT_SEARCHES,new String[]{(COLUMN_NAME_ID)},COLUMN_NAME_TYPE+"=? AND "+COLUMN_NAME_TRAINID+"=?",
                    new String[]{String.valueOf(recentSearch.getType().ordinal()),recentSearch.getTrainId()},null,null,null);
        else
            res = db.query(NAME_TABLE_RECENT_SEARCHES,new String[]{COLUMN_NAME_ID},COLUMN_NAME_TYPE+"=? AND "+COLUMN_NAME_STATION_ID+"=? AND "+COLUMN_NAME_REQUEST+"=? AND "+COLUMN_NAME_DEST_ID+"=? AND "
                            +COLUMN_NAME_TRAINTYPE_LOCALTRAIN+"=? AND "+COLUMN_NAME_TRAINTYPE_AVE+"=? AND "
                            +COLUMN_NAME_TRAINTYPE_OTHERS+"=? AND "+COLUMN_NAME_COMMERCIALTYPE+"=?",
                    new String[]{String.valueOf(recentSearch.getType().ordinal()),recentSearch.getStationID(),recentSearch.getRequest(),recentSearch.getDestID(),
                            booleanToNumeralString(recentSearch.getTrainTypeLocalTrain()),booleanToNumeralString(recentSearch.getTrainTypeAVE()),
                            booleanToNumeralString(recentSearch.getTrainTypeOthers()),recentSearch.getCommercialType()},null,null,null);

        // An existing match means nothing is written.
        if(res.getCount() != 0) return;


        // Counts rows of this type only, so each search type has its own cap.
        res = db.query(NAME_TABLE_RECENT_SEARCHES, new String[]{COLUMN_NAME_ID}, COLUMN_NAME_TYPE + "=?", new String[]{String.valueOf(recentSearch.getType().ordinal())}, null, null, null);

        //guardar solo los 6 ultimos
        if (res.getCount()>=Constants.MAX_RECENT_SEARCHES) {
            // Only one row is deleted, the first one the unordered query returns. Example with a
            // cap of 6: six stored rows, one deleted, one inserted, six again.
            res.moveToFirst();
            db.delete(NAME_TABLE_RECENT_SEARCHES, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(res.getInt(0))});
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TYPE ,recentSearch.getType().ordinal());
        values.put(COLUMN_NAME_REQUEST , recentSearch.getRequest());
        values.put(COLUMN_NAME_STATION_ID , recentSearch.getStationID());
        values.put(COLUMN_NAME_DEST_ID , recentSearch.getDestID());
        values.put(COLUMN_NAME_STATION_NAME , recentSearch.getStationName());
        values.put(COLUMN_NAME_DEST_NAME , recentSearch.getDestName());
        // The timestamp is written but never used for ordering or reading in this class.
        values.put(COLUMN_NAME_TIME , System.currentTimeMillis());
        values.put(COLUMN_NAME_TRAINID , recentSearch.getTrainId());
        values.put(COLUMN_NAME_TRAINTYPE_LOCALTRAIN , recentSearch.getTrainTypeLocalTrain());
        values.put(COLUMN_NAME_TRAINTYPE_AVE , recentSearch.getTrainTypeAVE());
        values.put(COLUMN_NAME_TRAINTYPE_OTHERS , recentSearch.getTrainTypeOthers());
        values.put(COLUMN_NAME_COMMERCIALTYPE , recentSearch.getCommercialType());


        db.insert(NAME_TABLE_RECENT_SEARCHES, null, values);

        db.close();
    }

    /**
     * Returns the stored searches of one type, walking the cursor from last row to first so the
     * list comes out in reverse query order. It returns null, not an empty list, when no row
     * matches.
     */
    public ArrayList<RecentSearch> fetchByType(RecentSearch.SEARCH_TYPE searchType) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res = db.query(NAME_TABLE_RECENT_SEARCHES,new String[]{COLUMN_NAME_TYPE,COLUMN_NAME_REQUEST,COLUMN_NAME_STATION_ID,COLUMN_NAME_DEST_ID,COLUMN_NAME_STATION_NAME,COLUMN_NAME_DEST_NAME,COLUMN_NAME_TRAINID,
                        COLUMN_NAME_TRAINTYPE_LOCALTRAIN,COLUMN_NAME_TRAINTYPE_AVE,COLUMN_NAME_TRAINTYPE_OTHERS,COLUMN_NAME_COMMERCIALTYPE},
                COLUMN_NAME_TYPE + "=?", new String[]{String.valueOf(searchType.ordinal())}, null, null, null);

        if(res.moveToLast()) {
            ArrayList<RecentSearch> recentList = new ArrayList<>();
            do {
                // Cursor column 0 (type) is skipped because the caller's searchType is reused.
                // Columns 7–9 turn back into booleans by comparing the stored integer with 0.
                RecentSearch item = new RecentSearch(searchType,res.getString(1),res.getString(2),res.getString(3),res.getString(4),res.getString(5),
                        res.getString(6),res.getInt(7)!=0,res.getInt(8)!=0,res.getInt(9)!=0,res.getString(10));
                recentList.add(item);
            } while(res.moveToPrevious());
            res.close();
            db.close();
            return recentList;
        }
        res.close();
        db.close();
        return null;
    }


    //*********NOTIFICATIONS**************///
    public void addNotification(NotificationModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // An id of -1 leaves the column out, so AUTOINCREMENT assigns a new one. Any other id
        // makes the replace below overwrite the row holding that id.
        if(model.getId() != -1)
            values.put(COLUMN_NAME_ID, model.getId());
        values.put(COLUMN_NAME_STATION_ID, model.getStationID());
        values.put(COLUMN_NAME_STATION_NAME, model.getStationName());
        values.put(COLUMN_NAME_STATION_SHORTNAME, model.getStationShortName());
        values.put(COLUMN_NAME_DEST_ID, model.getDestID());
        values.put(COLUMN_NAME_DEST_NAME, model.getDestName());
        values.put(COLUMN_NAME_DEST_SHORTNAME, model.getDestShortName());
        values.put(COLUMN_NAME_FROM_HOUR, model.getFrom_hour());
        values.put(COLUMN_NAME_FROM_MINUTE, model.getFrom_minute());
        values.put(COLUMN_NAME_TO_HOUR, model.getTo_hour());
        values.put(COLUMN_NAME_TO_MINUTE, model.getTo_minute());
        values.put(COLUMN_NAME_HOUR, model.getHour());
        values.put(COLUMN_NAME_MINUTE, model.getMinute());
        // Read back in fetchAllNotifies by parsing the integer into a Byte.
        values.put(COLUMN_NAME_DAYS, (int) model.getDays());
        values.put(COLUMN_NAME_SUSCRIPTION_TYPE, model.getSuscriptionType());
        values.put(COLUMN_NAME_ENABLED, model.getEnabled());
        values.put(COLUMN_NAME_TRAIN_TYPE, model.getTrainType());
        values.put(COLUMN_NAME_PLANNED_TIME, model.getPlannedTime());

        // REPLACE deletes any row that conflicts on the primary key and inserts the new values, so
        // editing a notification keeps its id.
        db.replace(NAME_TABLE_NOTIFICATIONS, null, values);
        db.close();
    }

    public void enableNotification(int notificationId, int enabled) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both values are ints, so the statement is pure numbers. Example: id 5, enabled 0 gives
        // "UPDATE Notifications SET enabled=0 WHERE id=5". An unknown id changes no row.
        String updateQuery = "UPDATE "+
                NAME_TABLE_NOTIFICATIONS +
                " SET "+
                COLUMN_NAME_ENABLED +
                "=" +
                enabled +
                " WHERE "+
                COLUMN_NAME_ID +
                "=" +
                notificationId;
        db.execSQL(updateQuery);
        db.close();
    }

    /**
     * Returns every notification row in query order, or an empty list when the table is empty.
     */
    public ArrayList<NotificationModel> fetchAllNotifies() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<NotificationModel> notificationList = new ArrayList<>();
        Cursor res = db.query(NAME_TABLE_NOTIFICATIONS,new String[]{COLUMN_NAME_ID,COLUMN_NAME_STATION_ID,COLUMN_NAME_STATION_NAME,COLUMN_NAME_STATION_SHORTNAME,COLUMN_NAME_DEST_ID,COLUMN_NAME_DEST_NAME,
                        COLUMN_NAME_DEST_SHORTNAME,COLUMN_NAME_FROM_HOUR,COLUMN_NAME_FROM_MINUTE,COLUMN_NAME_TO_HOUR,COLUMN_NAME_TO_MINUTE,COLUMN_NAME_HOUR,COLUMN_NAME_MINUTE,COLUMN_NAME_DAYS,
                        COLUMN_NAME_SUSCRIPTION_TYPE,COLUMN_NAME_ENABLED,COLUMN_NAME_TRAIN_TYPE,COLUMN_NAME_PLANNED_TIME},
                null, null, null, null, null);
        if(res.moveToFirst()) {
            do {
                // Index 13 goes from int through its decimal text to Byte.valueOf, which throws
                // NumberFormatException for values outside -128..127. Planned time is read back as
                // text although its column is INTEGER.
                notificationList.add(new NotificationModel(res.getInt(0),res.getString(1),res.getString(2),res.getString(3),res.getString(4),res.getString(5),
                        res.getString(6),res.getInt(7),res.getInt(8),res.getInt(9),res.getInt(10),res.getInt(11),res.getInt(12),Byte.valueOf(String.valueOf(res.getInt(13))),
                        res.getString(14),res.getInt(15),res.getString(16), res.getString(17)));
            } while(res.moveToNext());
        }
        res.close();
        db.close();
        return notificationList;
    }

    /**
     * Reports whether some row already matches the model on its fourteen descriptive columns; id,
     * enabled, train type and planned time are not compared.
     */
    public boolean isPrevStored(NotificationModel model) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res = db.query(NAME_TABLE_NOTIFICATIONS,new String[]{COLUMN_NAME_STATION_ID,COLUMN_NAME_STATION_NAME,COLUMN_NAME_STATION_SHORTNAME,COLUMN_NAME_DEST_ID,COLUMN_NAME_DEST_NAME,
                        COLUMN_NAME_DEST_SHORTNAME,COLUMN_NAME_FROM_HOUR,COLUMN_NAME_FROM_MINUTE,COLUMN_NAME_TO_HOUR,COLUMN_NAME_TO_MINUTE,COLUMN_NAME_HOUR,COLUMN_NAME_MINUTE,COLUMN_NAME_DAYS,
                        COLUMN_NAME_SUSCRIPTION_TYPE},
                String.format(Crypto.desencriptar(""),COLUMN_NAME_STATION_ID,COLUMN_NAME_STATION_NAME,COLUMN_NAME_STATION_SHORTNAME,COLUMN_NAME_DEST_ID,COLUMN_NAME_DEST_NAME,
                        COLUMN_NAME_DEST_SHORTNAME,COLUMN_NAME_FROM_HOUR,COLUMN_NAME_FROM_MINUTE,COLUMN_NAME_TO_HOUR,COLUMN_NAME_TO_MINUTE,COLUMN_NAME_HOUR,COLUMN_NAME_MINUTE,COLUMN_NAME_DAYS,COLUMN_NAME_SUSCRIPTION_TYPE),
                GenericUtils.formQueryNotification(model), null, null, null);
        return res.getCount() > 0;
    }

    /**
     * Deletes by primary key; an unknown id deletes nothing.
     */
    public void removeNotificationById(int notificationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(NAME_TABLE_NOTIFICATIONS,
                COLUMN_NAME_ID + "=?",
                new String[]{String.valueOf(notificationId)});
        db.close();
    }

    /**
     * Counts rows by fetching only the id column.
     */
    public int getCountOfNotifications() {
        int res = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor resCursor = db.query(NAME_TABLE_NOTIFICATIONS,new String[]{COLUMN_NAME_ID},
                null, null, null, null, null);
        res = resCursor.getCount();
        resCursor.close();
        db.close();
        return res;
    }

    //////FAVORITOS////////

    public void addFavourite(Favourite favourite) {
        SQLiteDatabase db = this.getReadableDatabase();
        Log.i("depuracionApp", "Añadir favorito Base de Datos");
        Log.i("depuracionApp", "Favorito -> " + favourite.getSearchType());
        // Inserts only when isFavouritePrevStored finds no match. A false result always leaves the
        // favourite's search type as it was passed in, so the inserted row keeps the caller's
        // label.
        if (!isFavouritePrevStored(favourite)){
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_STATION_ONE_ID, favourite.getStationOne());
            values.put(COLUMN_NAME_STATION_TWO_ID, favourite.getStationTwo());
            values.put(COLUMN_NAME_TRAIN_ID, favourite.getStationTrain());
            values.put(COLUMN_SEARCH_TYPE, favourite.getSearchType());
            values.put(COLUMN_DEP_ARR, favourite.getDepartureArrivals());

            db.insert(NAME_TABLE_FAVOURITES, null, values);
            db.close();
        }
    }

    /**
     * Rows are chosen by train id alone, so every favourite sharing that train id gets all five of
     * this favourite's values.
     */
    public void updateFavourite(Favourite favourite) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_STATION_ONE_ID, favourite.getStationOne());
        values.put(COLUMN_NAME_STATION_TWO_ID, favourite.getStationTwo());
        values.put(COLUMN_NAME_TRAIN_ID, favourite.getStationTrain());
        values.put(COLUMN_SEARCH_TYPE, favourite.getSearchType());
        values.put(COLUMN_DEP_ARR, favourite.getDepartureArrivals());
        db.update(NAME_TABLE_FAVOURITES, values, COLUMN_NAME_TRAIN_ID + "=?",
                new String[]{favourite.getStationTrain()});
        db.close();
    }

    /**
     * Looks for a row equal to the favourite on all five columns. Search types "EXPRESS" and
     * "REGIONAL EXPRES" are treated as the same, and a second query is run with the other label.
     */
    public boolean isFavouritePrevStored(Favourite favourite) {
        SQLiteDatabase db = this.getReadableDatabase();
        // As in removeFavourite, the arguments from GenericUtils.formQueryFavourites are matched
        // against placeholders, here produced by a Crypto pattern formatted with the five column
        // names.
        Cursor resCursor = db.query(NAME_TABLE_FAVOURITES,new String[]{COLUMN_NAME_STATION_ONE_ID,COLUMN_NAME_STATION_TWO_ID,
                        COLUMN_NAME_TRAIN_ID, COLUMN_SEARCH_TYPE, COLUMN_DEP_ARR}, String.format(Crypto.desencriptar(""), COLUMN_NAME_STATION_ONE_ID,
                        COLUMN_NAME_STATION_TWO_ID,COLUMN_NAME_TRAIN_ID, COLUMN_SEARCH_TYPE, COLUMN_DEP_ARR),
                GenericUtils.formQueryFavourites(favourite),null,null,null);
        if(resCursor.getCount() > 0){
            return true;
        } else if(favourite.getSearchType().equals("EXPRESS") || favourite.getSearchType().equals("REGIONAL EXPRES")){
            // Example: a favourite typed "EXPRESS" is searched again as "REGIONAL EXPRES". If that
            // matches, the method returns true and the passed object keeps the swapped label.
            favourite.setSearchType(favourite.getSearchType().equals("EXPRESS") ? "REGIONAL EXPRES" : "EXPRESS");
            resCursor = db.query(NAME_TABLE_FAVOURITES,new String[]{COLUMN_NAME_STATION_ONE_ID,COLUMN_NAME_STATION_TWO_ID,
            COLUMN_NAME_TRAIN_ID, COLUMN_SEARCH_TYPE, COLUMN_DEP_ARR}, String.format(Crypto.desencriptar(""), COLUMN_NAME_STATION_ONE_ID,
                    COLUMN_NAME_STATION_TWO_ID,COLUMN_NAME_TRAIN_ID, COLUMN_SEARCH_TYPE, COLUMN_DEP_ARR),
                    GenericUtils.formQueryFavourites(favourite),null,null,null);
            if(resCursor.getCount()>0){
                return true;
            }
            // No match under either label, so the original label is put back before returning
            // false.
            favourite.setSearchType(favourite.getSearchType().equals("EXPRESS") ? "REGIONAL EXPRES" : "EXPRESS");
        }
        return false;
    }

    /**
     * Deletes every row equal on all five columns. The where clause fixes the argument order that
     * GenericUtils.formQueryFavourites must return: station one, station two, train, search type,
     * departure/arrivals. The express label swap is not applied here.
     */
    public void removeFavourite(Favourite favourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(NAME_TABLE_FAVOURITES,
                COLUMN_NAME_STATION_ONE_ID + "=? AND "+
                        COLUMN_NAME_STATION_TWO_ID+"=? AND "+
                        COLUMN_NAME_TRAIN_ID+"=? AND "+
                        COLUMN_SEARCH_TYPE+"=? AND "+
                        COLUMN_DEP_ARR+"=?",
                        GenericUtils.formQueryFavourites(favourite));
        db.close();
    }

    /**
     * Returns all favourites in query order, or an empty list when there are none; this differs
     * from fetchByType, which returns null.
     */
    public ArrayList<Favourite> fetchAllFavourites() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Favourite> favourites = new ArrayList<>();
        Cursor res = db.query(NAME_TABLE_FAVOURITES,new String[]{COLUMN_NAME_STATION_ONE_ID,COLUMN_NAME_STATION_TWO_ID
                        ,COLUMN_NAME_TRAIN_ID,COLUMN_SEARCH_TYPE, COLUMN_DEP_ARR},
                null, null, null, null, null);
        if(res.moveToFirst()) {
            do {
                Favourite fav = new Favourite(res.getString(0),res.getString(1),res.getString(2),res.getString(3),res.getString(4));
                favourites.add(fav);
            } while(res.moveToNext());
        }
        Log.i("depuracionApp", "Resultados favoritos Base de Datos -> "+ favourites.toString());
        res.close();
        db.close();
        return favourites;
    }

    /**
     * Produces the text form used as a query argument against the 0/1 flag columns; true gives
     * "1", false gives "0".
     */
    private static  String booleanToNumeralString(boolean value){
        return value?"1":"0";
    }

}
