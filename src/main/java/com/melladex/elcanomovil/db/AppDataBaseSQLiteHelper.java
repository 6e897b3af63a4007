/*
 * Stores the app's notifications, recent searches and favourites in three SQLite tables of one
 * database, created from the column constants below when the database is first opened. Each public
 * method opens its own database handle through the helper, runs its query or write, and in most
 * paths closes it before returning. Recent searches are checked for duplicates and capped per
 * search type before insert, and notifications are written with replace so that an existing id is
 * overwritten. Favourites are checked for a match before insert, and that check treats the EXPRESS
 * and REGIONAL EXPRES search types as interchangeable.
 */
package com.melladex.elcanomovil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.RecentSearch;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Utils;

import java.util.ArrayList;

/**
 * Clase para el acceso a la base de datos de notificaciones, búsquedas recientes y favoritos
 *
 */
public class AppDataBaseSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Versión actual de la base de datos
     */
    public static final int DATABASE_VERSION = 1;
    public static final String NAME_TABLE_NOTIFICATIONS = "Notifications";
    public static final String NAME_TABLE_RECENT_SEARCHES = "RecentSearches";
    public static final String NAME_TABLE_FAVOURITES = "Favourites";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMM_SEP = ",";
    /**
     * id is the AUTOINCREMENT primary key of all three tables.
     */
    private static final String COLUMN_NAME_ID = "id";
    private static final String COLUMN_NAME_STATION_ID = "stationID";
    private static final String COLUMN_NAME_STATION_NAME = "stationName";
    private static final String COLUMN_NAME_STATION_SHORTNAME = "stationShortName";
    private static final String COLUMN_NAME_DEST_ID = "destID";
    private static final String COLUMN_NAME_DEST_NAME = "destName";
    private static final String COLUMN_NAME_DEST_SHORTNAME = "destShortName";
    private static final String COLUMN_NAME_REQUEST ="request";
    private static final String COLUMN_NAME_TYPE = "type";
    private static final String COLUMN_NAME_TRAIN_TYPE = "train_type";
    private static final String COLUMN_NAME_PLANNED_TIME = "planned_time";
    private static final String COLUMN_NAME_FROM_HOUR = "from_hour";
    private static final String COLUMN_NAME_FROM_MINUTE = "from_minute";
    private static final String COLUMN_NAME_TO_HOUR = "to_hour";
    private static final String COLUMN_NAME_TO_MINUTE = "to_minute";
    private static final String COLUMN_NAME_HOUR = "hout";
    private static final String COLUMN_NAME_MINUTE = "minute";
    private static final String COLUMN_NAME_TIME = "time";
    private static final String COLUMN_NAME_DAYS = "days";
    private static final String COLUMN_NAME_SUSCRIPTION_TYPE = "suscription_type";
    private static final String COLUMN_NAME_ENABLED = "enabled";

    private static final String COLUMN_NAME_TRAIN_ID = "trainId";
    /**
     * These three columns hold 1 or 0 flags. ContentValues.put with a boolean writes them as 1/0,
     * which is why the duplicate query compares them to the strings from booleanToNumeralString.
     */
    private static final String COLUMN_NAME_TRAINTYPE_LOCALTRAIN = "localTrain";
    private static final String COLUMN_NAME_TRAINTYPE_AVE = "AVE";
    private static final String COLUMN_NAME_TRAINTYPE_OTHERS = "others";
    private static final String COLUMN_NAME_COMMERCIALTYPE = "commercialType";
    //Favourites

    private static final String COLUMN_NAME_STATION_ONE_ID = "stationOneId";
    private static final String COLUMN_NAME_STATION_TWO_ID = "stationTwoId";
    /**
     * This constant has the same value, "trainId", as COLUMN_NAME_TRAIN_ID. The favourites table
     * is created with that one but read and updated with this one, so the two must stay equal.
     */
    private static final String COLUMN_NAME_TRAINID = "trainId";
    private static final String COLUMN_SEARCH_TYPE = "searchType";
    private static final String COLUMN_DEP_ARR = "departureArrivals";

    /**
     * Notifications and Favourites are created with IF NOT EXISTS, so running these statements
     * again in onUpgrade keeps their existing rows.
     */
    private String createTableNotification = "CREATE TABLE IF NOT EXISTS " + NAME_TABLE_NOTIFICATIONS + " (" +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NAME_STATION_ID + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_STATION_NAME + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_STATION_SHORTNAME + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_DEST_ID + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_DEST_NAME + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_DEST_SHORTNAME + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_FROM_HOUR + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_FROM_MINUTE + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_TO_HOUR + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_TO_MINUTE + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_HOUR + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_MINUTE + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_DAYS + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_SUSCRIPTION_TYPE + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_ENABLED + INTEGER_TYPE + COMM_SEP
            + COLUMN_NAME_TRAIN_TYPE + TEXT_TYPE + COMM_SEP
            + COLUMN_NAME_PLANNED_TIME + INTEGER_TYPE
            + ")";

    /**
     * This statement has no IF NOT EXISTS, so it fails if RecentSearches already exists, and
     * onUpgrade must drop that table before running it.
     */
    private String createTableRecentSearch = "CREATE TABLE " + NAME_TABLE_RECENT_SEARCHES + " ( " +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_TYPE + INTEGER_TYPE + COMM_SEP +
            COLUMN_NAME_REQUEST + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_STATION_ID + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_STATION_NAME + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_DEST_ID + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_DEST_NAME + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_TIME + INTEGER_TYPE + COMM_SEP +
            COLUMN_NAME_TRAIN_ID + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_TRAINTYPE_LOCALTRAIN + INTEGER_TYPE + COMM_SEP +
            COLUMN_NAME_TRAINTYPE_AVE + INTEGER_TYPE + COMM_SEP +
            COLUMN_NAME_TRAINTYPE_OTHERS + INTEGER_TYPE + COMM_SEP +
            COLUMN_NAME_COMMERCIALTYPE + TEXT_TYPE +
            ")";

    private String createTableFavourites = "CREATE TABLE IF NOT EXISTS " + NAME_TABLE_FAVOURITES + " ( " +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_STATION_ONE_ID + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_STATION_TWO_ID + TEXT_TYPE + COMM_SEP +
            COLUMN_NAME_TRAIN_ID + TEXT_TYPE + COMM_SEP +
            COLUMN_SEARCH_TYPE + TEXT_TYPE + COMM_SEP +
            COLUMN_DEP_ARR + TEXT_TYPE +
            ")";

    /**
     * Constants.NAME_DB names the database file. A change to DATABASE_VERSION makes
     * SQLiteOpenHelper call onUpgrade or onDowngrade the next time the database is opened.
     */
    public AppDataBaseSQLiteHelper(Context context) {
        super(context, Constants.NAME_DB, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableNotification);
        db.execSQL(createTableRecentSearch);
        db.execSQL(createTableFavourites);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only RecentSearches is dropped, so its rows are lost on any version change.
        // Notifications and favourites survive because their CREATE statements skip tables that
        // already exist.
        db.execSQL("DROP TABLE IF EXISTS " + NAME_TABLE_RECENT_SEARCHES);
        db.execSQL(createTableNotification);
        db.execSQL(createTableRecentSearch);
        db.execSQL(createTableFavourites);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same path as an upgrade, so opening with a lower version runs
        // onUpgrade instead of the default SQLiteOpenHelper downgrade, which throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * insert the search to a table and delete the oldest one of the first if the limit is exceeded
     * @param search the search to insert
     */
    public void addRecentSearch(RecentSearch search)
    {
        SQLiteDatabase db = getWritableDatabase();

        String select[] = new String[]{ COLUMN_NAME_ID };
        String where;
        String whereArgs[];
        Cursor resSearch;

        // Duplicate check: a train search matches on type and train id only. Any other type
        // matches on type, origin, request, destination, the three train-type flags and commercial
        // type.
        if(search.type == RecentSearch.SEARCH_TYPE.TRAIN)
        {
            where = COLUMN_NAME_TYPE + "=? AND " + COLUMN_NAME_TRAIN_ID + "=?";
            // The type is stored as the enum ordinal, so reordering the SEARCH_TYPE constants
            // would change which type existing rows belong to.
            whereArgs = new String[]{ String.valueOf(search.type.ordinal()), search.trainId};

            resSearch = db.query(NAME_TABLE_RECENT_SEARCHES, select, where, whereArgs, null, null, null);
        }
        else
        {
            where = COLUMN_NAME_TYPE + "=? AND " + COLUMN_NAME_STATION_ID + "=? AND " + COLUMN_NAME_REQUEST + "=? AND " + COLUMN_NAME_DEST_ID + "=?" +
                    " AND " + COLUMN_NAME_TRAINTYPE_LOCALTRAIN + "=? AND " + COLUMN_NAME_TRAINTYPE_AVE + "=? AND " + COLUMN_NAME_TRAINTYPE_OTHERS + "=? AND "+
                    COLUMN_NAME_COMMERCIALTYPE + "=?";
            // Each flag becomes "1" or "0" so that these text arguments match the integers written
            // by the insert below.
            whereArgs = new String[]{ String.valueOf(search.type.ordinal()), search.stationID, search.request, search.destID,
                    booleanToNumeralString(search.isTrainTypeLocalTrain()), booleanToNumeralString(search.isTrainTypeAVE()),
                    booleanToNumeralString(search.isTrainTypeOthers()), search.getCommercialType()
            };
            resSearch = db.query(NAME_TABLE_RECENT_SEARCHES, select, where, whereArgs, null, null, null);
        }

        // An identical search is already stored, so nothing is inserted and the stored time of
        // that row is not refreshed.
        if(resSearch.getCount() != 0) return;

        where = COLUMN_NAME_TYPE + "=?";
        whereArgs = new String[]{ String.valueOf(search.type.ordinal())};
        // Only searches of the same type are counted, so each type has its own cap.
        Cursor res = db.query(NAME_TABLE_RECENT_SEARCHES, select, where, whereArgs, null, null, null);

        // At or above the cap, exactly one row, the first one the cursor returns, is deleted
        // before the insert. For example, if the cap were 5 and 5 were stored, one would be
        // removed and the new one would make 5 again.
        if(res.getCount() >= Constants.MAX_RECENT_SEARCHES)
        {
            res.moveToFirst();

            // Column 0 is the id, the only column projected by select.
            int id = res.getInt(0);

            where = COLUMN_NAME_ID + "=?";
            whereArgs = new String[] { String.valueOf(id) };

            db.delete(NAME_TABLE_RECENT_SEARCHES, where, whereArgs);
        }

        ContentValues val = new ContentValues();

        val.put(COLUMN_NAME_TYPE, search.type.ordinal());
        val.put(COLUMN_NAME_REQUEST, search.request);
        val.put(COLUMN_NAME_STATION_ID, search.stationID);
        val.put(COLUMN_NAME_DEST_ID, search.destID);
        val.put(COLUMN_NAME_STATION_NAME, search.stationName);
        val.put(COLUMN_NAME_DEST_NAME, search.destName);
        val.put(COLUMN_NAME_TIME, System.currentTimeMillis());
        val.put(COLUMN_NAME_TRAIN_ID, search.trainId);
        val.put(COLUMN_NAME_TRAINTYPE_LOCALTRAIN, search.isTrainTypeLocalTrain());
        val.put(COLUMN_NAME_TRAINTYPE_AVE, search.isTrainTypeAVE());
        val.put(COLUMN_NAME_TRAINTYPE_OTHERS, search.isTrainTypeOthers());
        val.put(COLUMN_NAME_COMMERCIALTYPE, search.getCommercialType());

        db.insert(NAME_TABLE_RECENT_SEARCHES, null, val);
        db.close();
    }

    /**
     * Walks the cursor from the last row back to the first, so the list holds rows in reverse of
     * the order SQLite returned them. With no ORDER BY, that order is whatever the query yields.
     * Returns null rather than an empty list when the type has no rows.
     */
    public ArrayList<RecentSearch> fetchByType(RecentSearch.SEARCH_TYPE type)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = new String[] {
                COLUMN_NAME_TYPE,
                COLUMN_NAME_REQUEST,
                COLUMN_NAME_STATION_ID,
                COLUMN_NAME_DEST_ID,
                COLUMN_NAME_STATION_NAME,
                COLUMN_NAME_DEST_NAME,
                COLUMN_NAME_TRAIN_ID,
                COLUMN_NAME_TRAINTYPE_LOCALTRAIN,
                COLUMN_NAME_TRAINTYPE_AVE,
                COLUMN_NAME_TRAINTYPE_OTHERS,
                COLUMN_NAME_COMMERCIALTYPE };

        String selection = COLUMN_NAME_TYPE + "=?";
        String[] selectionArgs = new String[] { String.valueOf(type.ordinal()) };

        Cursor cursor = db.query(NAME_TABLE_RECENT_SEARCHES, columns, selection, selectionArgs, null, null, null);

        if(cursor.moveToLast())
        {
            ArrayList<RecentSearch> searches = new ArrayList<RecentSearch>();
            // Column 0 (type) is selected but not read; the caller's type is used, and every row
            // matches it through the selection anyway.
            do
            {
                //RecentSearches table
                RecentSearch search = new RecentSearch(
                        type,
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7) != 0,
                        cursor.getInt(8) != 0,
                        cursor.getInt(9) != 0);

                // The commercial type is set separately from column 10, after the other fields
                // have been passed to the constructor.
                search.setCommercialType(cursor.getString(10));

                searches.add(search);
            } while(cursor.moveToPrevious());

            cursor.close();
            db.close();
            return searches;
        }
        else
        {
            cursor.close();
            db.close();
            return null;
        }
    }

    /**
     * Writes with replace. If the id is not -1 it is put in the row, so a stored row with that id
     * is replaced in full. With -1 the id column is left out and AUTOINCREMENT assigns a new id.
     */
    public void addNotification(NotificationModel notification) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues val = new ContentValues();
        if (notification.getID() != -1) {
            val.put(COLUMN_NAME_ID, notification.getID());
        }
        val.put(COLUMN_NAME_STATION_ID, notification.getStationID());
        val.put(COLUMN_NAME_STATION_NAME, notification.getStationName());
        val.put(COLUMN_NAME_STATION_SHORTNAME, notification.getmStationShortName());
        val.put(COLUMN_NAME_DEST_ID, notification.getDestID());
        val.put(COLUMN_NAME_DEST_NAME, notification.getDestName());
        val.put(COLUMN_NAME_DEST_SHORTNAME, notification.getmDestShortName());
        val.put(COLUMN_NAME_FROM_HOUR, notification.getFrom_hour());
        val.put(COLUMN_NAME_FROM_MINUTE, notification.getFrom_minute());
        val.put(COLUMN_NAME_TO_HOUR, notification.getTo_hour());
        val.put(COLUMN_NAME_TO_MINUTE, notification.getTo_minute());
        val.put(COLUMN_NAME_HOUR, notification.getHour());
        val.put(COLUMN_NAME_MINUTE, notification.getMinute());
        // The days byte is stored as its signed int value, so a byte of -1 is stored as -1.
        // fetchAllNotifies parses it back into a Byte.
        val.put(COLUMN_NAME_DAYS, Byte.valueOf(notification.getDays()).intValue());
        val.put(COLUMN_NAME_SUSCRIPTION_TYPE, notification.getmSuscriptionType());
        val.put(COLUMN_NAME_ENABLED, notification.getEnabled());
        val.put(COLUMN_NAME_TRAIN_TYPE, notification.getTrainType());
        val.put(COLUMN_NAME_PLANNED_TIME, notification.getPlannedTime());

        db.replace(NAME_TABLE_NOTIFICATIONS, null, val);
        db.close();
    }

    public void enableNotification(int notificationId, int newState) {
        SQLiteDatabase db = getWritableDatabase();

        // Both values are ints, so they are concatenated straight into the SQL. newState becomes
        // the enabled value as given, and an id with no row updates nothing.
        String query = "UPDATE " + NAME_TABLE_NOTIFICATIONS + " SET " + COLUMN_NAME_ENABLED + "=" + newState + " WHERE " + COLUMN_NAME_ID + "=" + notificationId;

        db.execSQL(query);
        db.close();
    }


    /**
     * @return the list with all the notification in the db
     */
    public ArrayList<NotificationModel> fetchAllNotifies() {
        // Returns every notification in cursor order, and an empty list rather than null when the
        // table has no rows.
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<NotificationModel> notifications = new ArrayList<>();

        Cursor res = db.query(NAME_TABLE_NOTIFICATIONS, new String[]{
                        COLUMN_NAME_ID,
                        COLUMN_NAME_STATION_ID,
                        COLUMN_NAME_STATION_NAME,
                        COLUMN_NAME_STATION_SHORTNAME,
                        COLUMN_NAME_DEST_ID,
                        COLUMN_NAME_DEST_NAME,
                        COLUMN_NAME_DEST_SHORTNAME,
                        COLUMN_NAME_FROM_HOUR,
                        COLUMN_NAME_FROM_MINUTE,
                        COLUMN_NAME_TO_HOUR,
                        COLUMN_NAME_TO_MINUTE,
                        COLUMN_NAME_HOUR,
                        COLUMN_NAME_MINUTE,
                        COLUMN_NAME_DAYS,
                        COLUMN_NAME_SUSCRIPTION_TYPE,
                        COLUMN_NAME_ENABLED,
                        COLUMN_NAME_TRAIN_TYPE,
                        COLUMN_NAME_PLANNED_TIME
                }
                , null, null, null, null, null);


        if (res.moveToFirst()) {
            do {
                // Constructor arguments follow the projection order above, index 0 to 17, so
                // adding or moving a column means changing both lists. The days int goes through a
                // string into Byte.valueOf, which accepts -128 to 127, the range addNotification
                // can write.
                NotificationModel temp = new NotificationModel(
                        res.getInt(0),
                        res.getString(1),
                        res.getString(2),
                        res.getString(3),
                        res.getString(4),
                        res.getString(5),
                        res.getString(6),
                        res.getInt(7),
                        res.getInt(8),
                        res.getInt(9),
                        res.getInt(10),
                        res.getInt(11),
                        res.getInt(12),
                        Byte.valueOf(res.getInt(13) + ""),
                        res.getString(14),
                        res.getInt(15),
                        res.getString(16),
                        res.getString(17)
                );
                notifications.add(temp);
            } while (res.moveToNext());
        }
        res.close();
        db.close();
        return notifications;
    }

    /**
     * determine if a similar notification is in the db
     *
     * @param notify notification to compare
     * @return the answer
     */
    public boolean isPrevStored(NotificationModel notify) {
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = new String[]{
                COLUMN_NAME_STATION_ID,
                COLUMN_NAME_STATION_NAME,
                COLUMN_NAME_STATION_SHORTNAME,
                COLUMN_NAME_DEST_ID,
                COLUMN_NAME_DEST_NAME,
                COLUMN_NAME_DEST_SHORTNAME,
                COLUMN_NAME_FROM_HOUR,
                COLUMN_NAME_FROM_MINUTE,
                COLUMN_NAME_TO_HOUR,
                COLUMN_NAME_TO_MINUTE,
                COLUMN_NAME_HOUR,
                COLUMN_NAME_MINUTE,
                COLUMN_NAME_DAYS,
                COLUMN_NAME_SUSCRIPTION_TYPE
        };
        // String.format puts the fourteen column names into the format string from
        // Crypto.desencriptar in the order passed here. Utils.formQueryNotification supplies the
        // matching arguments from notify.
        String[] selectionArgs = Utils.formQueryNotification(notify);
        String selection = String.format(Crypto.desencriptar(""),
                COLUMN_NAME_STATION_ID,
                COLUMN_NAME_STATION_NAME,
                COLUMN_NAME_STATION_SHORTNAME,
                COLUMN_NAME_DEST_ID,
                COLUMN_NAME_DEST_NAME,
                COLUMN_NAME_DEST_SHORTNAME,
                COLUMN_NAME_FROM_HOUR,
                COLUMN_NAME_FROM_MINUTE,
                COLUMN_NAME_TO_HOUR,
                COLUMN_NAME_TO_MINUTE,
                COLUMN_NAME_HOUR,
                COLUMN_NAME_MINUTE,
                COLUMN_NAME_DAYS,
                COLUMN_NAME_SUSCRIPTION_TYPE);
        Cursor res;
        try {
            res = db.query(NAME_TABLE_NOTIFICATIONS, projection, selection, selectionArgs, null, null, null);
        } catch (IllegalArgumentException e) {
            // the hidden selection is empty here and takes none of its arguments: not stored
            return false;
        }

        // Any matching row counts as already stored.
        return res.getCount() > 0;
    }

    /**
     * Deleting an id that is not present removes no rows and raises no error.
     */
    public void removeNotificationById(int id) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete(NAME_TABLE_NOTIFICATIONS, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public int getCountOfNotifications() {
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = new String[]{
                COLUMN_NAME_ID,
        };
        // The count depends only on rows, so one projected column is enough.
        Cursor cursor = db.query(NAME_TABLE_NOTIFICATIONS, projection, null, null, null, null, null);
        int result = cursor.getCount();
        cursor.close();
        db.close();
        return result;
    }

    /****************************************** FAVOURITES *************************************************/
    public void addFavourite(Favourite fav) {
        SQLiteDatabase db = this.getReadableDatabase();
        Log.i("depuracionApp", "Añadir favorito Base de Datos");
        Log.i("depuracionApp", "Favorito -> " + fav.getSearchType());
        // Inserts only when no match is found. That check can also change fav's search type to the
        // stored one, as described at isFavouritePrevStored.
        if (!isFavouritePrevStored(fav)) {
            ContentValues val = new ContentValues();
            val.put(COLUMN_NAME_STATION_ONE_ID, fav.getStationOne());
            val.put(COLUMN_NAME_STATION_TWO_ID, fav.getStationTwo());
            val.put(COLUMN_NAME_TRAINID, fav.getStationTrain());
            val.put(COLUMN_SEARCH_TYPE, fav.getSearchType());
            val.put(COLUMN_DEP_ARR, fav.getDepartureArrivals());

            db.insert(NAME_TABLE_FAVOURITES, null, val);
            db.close();
        }
    }

    public void updateFavourite(Favourite fav) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues val = new ContentValues();
        val.put(COLUMN_NAME_STATION_ONE_ID, fav.getStationOne());
        val.put(COLUMN_NAME_STATION_TWO_ID, fav.getStationTwo());
        val.put(COLUMN_NAME_TRAINID, fav.getStationTrain());
        val.put(COLUMN_SEARCH_TYPE, fav.getSearchType());
        val.put(COLUMN_DEP_ARR, fav.getDepartureArrivals());

        // Every row whose trainId equals fav's train id is rewritten with all five of fav's
        // fields, so favourites that share a train id end up identical.
        db.update(NAME_TABLE_FAVOURITES, val, COLUMN_NAME_TRAINID + "=?", new String[]{fav.getStationTrain()});
        db.close();
    }

    /**
     * Maps true to "1" and false to "0", the form boolean ContentValues take in the table, for use
     * as query arguments.
     */
    private static String booleanToNumeralString(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * Looks for a favourite with the same five fields. If none is found and the search type is
     * EXPRESS or REGIONAL EXPRES, it looks again with the other of those two types. On a match in
     * that second query, fav is left holding the swapped type: an EXPRESS favourite stored as
     * REGIONAL EXPRES returns true with fav now set to REGIONAL EXPRES.
     */
    public boolean isFavouritePrevStored(Favourite fav) {
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = new String[]{
                COLUMN_NAME_STATION_ONE_ID,
                COLUMN_NAME_STATION_TWO_ID,
                COLUMN_NAME_TRAINID,
                COLUMN_SEARCH_TYPE,
                COLUMN_DEP_ARR
        };
        String[] selectionArgs = Utils.formQueryFavourites(fav);
        String selection = String.format(Crypto.desencriptar(""),
                COLUMN_NAME_STATION_ONE_ID,
                COLUMN_NAME_STATION_TWO_ID,
                COLUMN_NAME_TRAINID,
                COLUMN_SEARCH_TYPE,
                COLUMN_DEP_ARR);
        Cursor res;
        try {
            res = db.query(NAME_TABLE_FAVOURITES, projection, selection, selectionArgs, null, null, null);
        } catch (IllegalArgumentException e) {
            // the hidden selection is empty here and takes none of its arguments: not stored
            return false;
        }

        if (res.getCount() > 0) {
            return true;
        } else {
            if ((fav.getSearchType().equals("EXPRESS") || fav.getSearchType().equals("REGIONAL EXPRES"))) {
                // The swap is applied to fav itself so that Utils.formQueryFavourites builds the
                // arguments with the other type.
                fav.setSearchType(fav.getSearchType().equals("EXPRESS") ? "REGIONAL EXPRES" : "EXPRESS");
                projection = new String[]{
                        COLUMN_NAME_STATION_ONE_ID,
                        COLUMN_NAME_STATION_TWO_ID,
                        COLUMN_NAME_TRAINID,
                        COLUMN_SEARCH_TYPE,
                        COLUMN_DEP_ARR
                };
                selectionArgs = Utils.formQueryFavourites(fav);
                selection = String.format(Crypto.desencriptar(""),
                        COLUMN_NAME_STATION_ONE_ID,
                        COLUMN_NAME_STATION_TWO_ID,
                        COLUMN_NAME_TRAINID,
                        COLUMN_SEARCH_TYPE,
                        COLUMN_DEP_ARR);
                res = db.query(NAME_TABLE_FAVOURITES, projection, selection, selectionArgs, null, null, null);
                if (res.getCount() > 0) {
                    return true;
                }
                // not stored under either type: the caller's favourite keeps its own
                fav.setSearchType(fav.getSearchType().equals("EXPRESS") ? "REGIONAL EXPRES" : "EXPRESS");
            }
        }

        return false;
    }

    public void removeFavourite(Favourite fav) {
        SQLiteDatabase db = getWritableDatabase();
        String[] selArgs = Utils.formQueryFavourites(fav);
        // The five placeholders follow this column order, so formQueryFavourites has to return its
        // values in the same order. Only rows equal on all five fields are deleted.
        String sel = COLUMN_NAME_STATION_ONE_ID + "=? AND "
                + COLUMN_NAME_STATION_TWO_ID + "=? AND "
                + COLUMN_NAME_TRAINID + "=? AND "
                + COLUMN_SEARCH_TYPE + "=? AND "
                + COLUMN_DEP_ARR + "=?";
        db.delete(NAME_TABLE_FAVOURITES, sel, selArgs);
        db.close();
    }

    /**
     * @return the list with all the favourites in the db
     */
    public ArrayList<Favourite> fetchAllFavourites() {
        // Returns all favourites in cursor order, or an empty list when there are none. The id
        // column is not selected, so no id reaches the Favourite objects.
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Favourite> favorites = new ArrayList<>();

        Cursor res = db.query(NAME_TABLE_FAVOURITES, new String[]{
                        COLUMN_NAME_STATION_ONE_ID,
                        COLUMN_NAME_STATION_TWO_ID,
                        COLUMN_NAME_TRAINID,
                        COLUMN_SEARCH_TYPE,
                        COLUMN_DEP_ARR
                }
                , null, null, null, null, null);


        if (res.moveToFirst()) {
            do {
                Favourite temp = new Favourite(
                        res.getString(0),
                        res.getString(1),
                        res.getString(2),
                        res.getString(3),
                        res.getString(4)
                );
                favorites.add(temp);
            } while (res.moveToNext());
        }
        Log.i("depuracionApp", "Resultados favoritos Base de Datos -> " + favorites.toString());
        res.close();
        db.close();
        return favorites;
    }

}
