/*
 * Stores station records (short and long name, ID, coordinates, commercial zone, customer service)
 * in a local SQLite database seeded once from a bundled asset, and answers lookups on them. Two
 * tables with the same schema take turns: reads use the table named by the static currentTable,
 * while deleteAll and addStation write to the other one. switchTable then makes the written table
 * current and rebuilds the former one as a copy of it. Every fetch method except
 * fetchStationIDbyLongName opens the readable database itself.
 */
package com.melladex.resourcemodule.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.melladex.resourcemodule.data.local.PreferenceManager;
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StationsSQLiteHelper extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "Stations";
	private static final String TABLE_NAME_2 = "Stations_2";

	/**
	 * Static, so all instances share it, but it is not persisted: each process starts reading
	 * Stations. Because switchTable leaves both tables with the same rows, reads of Stations after
	 * a restart still see the switched-in data.
	 */
	private static String currentTable = TABLE_NAME;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which empties both
	 * tables.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Built from TABLE_NAME rather than currentTable, so this lookup always reads Stations.
	 */
	private final String FETCH_STATIONID_BY_LONGNAME = "SELECT stationID FROM "
			+ TABLE_NAME + " WHERE longName=? ";
	/**
	 * These queries are instance fields built from currentTable when the helper is constructed. A
	 * later switchTable does not change this instance's queries; only a helper constructed
	 * afterwards reads the new table.
	 */
	private final String FETCH_STATION_BY_LONGNAME = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM "
			+ currentTable + " WHERE longName=? ";
	private final String FETCH_STATION_BY_STATIONID = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM "
			+ currentTable + " WHERE stationID=? ";
	private final String FETCH_LATLONG_BY_LONGNAME = "SELECT latitude, longitude FROM "
			+ currentTable + " WHERE longName=? ";
	private final String FETCH_LONGNAMES = "SELECT longName FROM "
			+ currentTable;
	private final String FETCH_SHORTNAMES = "SELECT shortName FROM "
			+ currentTable;
	private final String FETCH_ALLSTATIONS = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM "
			+ currentTable;
	/**
	 * A row whose commercialZone is NULL is also excluded, since a comparison with NULL is never
	 * true in SQL.
	 */
	private final String FETCH_ALL_COMMERCIAL_STATIONS = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM "
			+ currentTable + " WHERE commercialZone!='0'";

	/**
	 * The UNIQUE constraints on stationID and longName let addStation's replace overwrite an
	 * existing station instead of adding a second row.
	 */
	public String sqlCreate = "CREATE TABLE "
			+ TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "stationID TEXT UNIQUE, shortName TEXT, longName TEXT UNIQUE,"
			+ "latitude DOUBLE, longitude DOUBLE, commercialZone TEXT,"
			+ "customerService TEXT) ";
	public String sqlCreate_2 = "CREATE TABLE "
			+ TABLE_NAME_2
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "stationID TEXT UNIQUE, shortName TEXT, longName TEXT UNIQUE,"
			+ "latitude DOUBLE, longitude DOUBLE, commercialZone TEXT,"
			+ "customerService TEXT) ";

	private final String COLUMN_STATION_ID = "stationID";
	private final String COLUMN_STATION_SHORT_NAME = "shortName";
	private final String COLUMN_STATION_LONG_NAME = "longName";
	private final String COLUMN_STATION_COMMERCIAL_ZONE = "commercialZone";
	private final String COLUMN_STATION_CUSTOMER_SERVICE = "customerService";
	private final String COLUMN_STATION_LATITUDE = "latitude";
	private final String COLUMN_STATION_LONGITUDE = "longitude";

	public StationsSQLiteHelper(final Context context) {
		// The super constructor does not open the file; the database is opened on the first
		// getReadableDatabase or getWritableDatabase call, so the asset can be copied into place
		// here beforehand.
		super(context, "StationsDB", null, DATABASE_VERSION);
		// The flag is cleared only after the copy succeeds, so a failed copy is retried the next
		// time a helper is constructed.
		if (PreferenceManager.isDDBBFirstAccess(context)) {
			try {
				final File databaseFile = context.getDatabasePath("StationsDB");
				// The databases directory may not exist yet, because no database has been opened
				// at this point.
				databaseFile.getParentFile().mkdirs();
				databaseFile.createNewFile();
				copyDatabase(databaseFile, context);
				PreferenceManager.setStationListLastUpdate("185", context);
				PreferenceManager.setDDBBFirstaccess(false, context);
			} catch (final IOException e) {
				// Wrapping the IOException as unchecked makes construction itself fail instead of
				// leaving an empty or partial database file.
				throw new RuntimeException("Error creating source database. Ex: " + e.getMessage(), e);
			}
		}
	}

	private void copyDatabase(File databaseFile, Context context)
			throws IOException {
		// Open the bundled db asset as the input stream
		InputStream myInput = context.getAssets().open("StationsDB");
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(databaseFile);

		// transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
		// actually read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
	// Makes the other table current and replaces the previous one with a copy of it
	public void switchTable(SQLiteDatabase db){
		// Example: with Stations current, deleteAll clears Stations_2 and addStation fills it.
		// This call then makes Stations_2 current, drops Stations and recreates it from
		// Stations_2.
		String oldTable = currentTable;
		if (currentTable.equals(TABLE_NAME)) {
			currentTable = TABLE_NAME_2;
		} else {
			currentTable = TABLE_NAME;
		}
		db.execSQL("DROP TABLE IF EXISTS " + oldTable);
		// In SQLite, CREATE TABLE ... AS SELECT copies the columns and rows but not the PRIMARY
		// KEY or UNIQUE constraints declared in sqlCreate.
		db.execSQL("CREATE TABLE " + oldTable + " AS SELECT * FROM " + currentTable);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// SQLiteOpenHelper runs this only for a database whose stored version is 0. For the copied
		// asset, the version stored in the asset decides whether onCreate, onUpgrade or neither
		// runs on first open.
		db.execSQL(sqlCreate);
		db.execSQL(sqlCreate_2);

	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Both tables are dropped whatever the old and new versions are. The first-access flag is
		// already false by then, so the asset is not copied again, and the tables stay empty until
		// addStation and switchTable refill them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_2);

		db.execSQL(sqlCreate);
		db.execSQL(sqlCreate_2);

	}

	public void addStation(final SQLiteDatabase db,
			final String station_id, final String shortName,
			final String longName, final double latitude,
			final double longitude, final String commercialZone,
			final String stationsCustomerService) {
		final ContentValues values = new ContentValues();
		values.put(COLUMN_STATION_ID, station_id);
		values.put(COLUMN_STATION_SHORT_NAME, shortName);
		values.put(COLUMN_STATION_LONG_NAME, longName);
		values.put(COLUMN_STATION_LATITUDE, latitude);
		values.put(COLUMN_STATION_LONGITUDE, longitude);
		values.put(COLUMN_STATION_COMMERCIAL_ZONE, commercialZone);
		values.put(COLUMN_STATION_CUSTOMER_SERVICE, stationsCustomerService);
		// Writes go to the table that is not current, so readers keep seeing the old rows until
		// switchTable.
		String table;
		if (currentTable.equals(TABLE_NAME)) {
			table = TABLE_NAME_2;
		}
		else{
			table = TABLE_NAME;
		}
		// replace is INSERT OR REPLACE: a row clashing on stationID or longName is deleted and the
		// new one gets a fresh id. Adding the same stationID twice therefore leaves one row.
		db.replace(table, null, values);
	}

	public String[] fetchLongNames() {
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(FETCH_LONGNAMES, null);
		// Sized from the row count before the loop, one slot per row. With no rows the result is
		// an empty array, not null.
		final String[] nombresEstaciones = new String[cursor.getCount()];
		if (cursor != null && cursor.getCount() > 0) {
			int pointer = 0;
			if (cursor.moveToFirst()) {
				do {
					nombresEstaciones[pointer] = cursor.getString(0);
					pointer = pointer + 1;
				} while (cursor.moveToNext());
			}
			cursor.close();
			// This closes the database the helper handed out.
			db.close();
			return nombresEstaciones;
		}
		cursor.close();
		db.close();
		return nombresEstaciones;
	}

	public String[] fetchShortNames() {
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(FETCH_SHORTNAMES, null);
		final String[] nombresCortosEstaciones = new String[cursor.getCount()];
		if (cursor != null && cursor.getCount() > 0) {
			int pointer = 0;
			if (cursor.moveToFirst()) {
				do {
					nombresCortosEstaciones[pointer] = cursor.getString(0);
					pointer = pointer + 1;
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return nombresCortosEstaciones;
		}
		cursor.close();
		db.close();
		return nombresCortosEstaciones;
	}

	public ArrayList<ElcanoStation> fetchAllStations() {
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(FETCH_ALLSTATIONS, null);
		final ArrayList<ElcanoStation> mStationList = new ArrayList<ElcanoStation>();
		// With no matching rows the list is returned empty, not null.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					final String shortName = cursor.getString(0);
					final String longName = cursor.getString(1);
					final String station_id = cursor.getString(2);
					final double latitud = cursor.getDouble(3);
					final double longitud = cursor.getDouble(4);
					final String zona = cursor.getString(5);
					final String servicio = cursor.getString(6);

					mStationList.add(new ElcanoStation(shortName, longName,
							station_id, latitud, longitud, zona, servicio));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return mStationList;
		}
		cursor.close();
		db.close();
		return mStationList;

	}
	
	public ArrayList<ElcanoStation> fetchAllCommercialStations() {
		final SQLiteDatabase db = this.getReadableDatabase();
		// Same row mapping as fetchAllStations, restricted by the commercialZone filter.
		final Cursor cursor = db.rawQuery(FETCH_ALL_COMMERCIAL_STATIONS, null);
		final ArrayList<ElcanoStation> mCommercialStationList = new ArrayList<ElcanoStation>();
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					final String shortName = cursor.getString(0);
					final String longName = cursor.getString(1);
					final String station_id = cursor.getString(2);
					final double latitud = cursor.getDouble(3);
					final double longitud = cursor.getDouble(4);
					final String zona = cursor.getString(5);
					final String servicio = cursor.getString(6);

					mCommercialStationList.add(new ElcanoStation(shortName, longName,
							station_id, latitud, longitud, zona, servicio));

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return mCommercialStationList;
		}
		cursor.close();
		db.close();
		return mCommercialStationList;

	}

	/**
	 * Uses the caller's database and closes it only when a row is found. With no match it returns
	 * null and the caller still owns the open database.
	 */
	public String fetchStationIDbyLongName(final SQLiteDatabase db,
			final String longName) {
		final Cursor cursor = db.rawQuery(FETCH_STATIONID_BY_LONGNAME,
				new String[] { longName });
		if (cursor != null && cursor.getCount() > 0) {
			// Only the first row is read; longName is UNIQUE in the schema from sqlCreate, so
			// there is at most one.
			cursor.moveToFirst();
			final String station_id = cursor.getString(0);
			cursor.close();
			db.close();

			return station_id;
		}
		return null;
	}

	public ElcanoStation fetchStationbyLongName(final String longName) {
		final SQLiteDatabase db = this.getReadableDatabase();
		ElcanoStation selectedStation;
		final Cursor cursor = db.rawQuery(FETCH_STATION_BY_LONGNAME,
				new String[] { longName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			final String shortName = cursor.getString(0);
			final String unLongName = cursor.getString(1);
			final String station_id = cursor.getString(2);
			final double latitud = cursor.getDouble(3);
			final double longitud = cursor.getDouble(4);
			final String zona = cursor.getString(5);
			final String servicio = cursor.getString(6);
			selectedStation = new ElcanoStation(shortName, unLongName,
					station_id, latitud, longitud, zona, servicio);
			cursor.close();
			db.close();
			return selectedStation;

		}
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * Looks up by stationID against the current table of this instance and returns null when
	 * nothing matches.
	 */
	public ElcanoStation fetchStationbyLongStationID(
			final String stationID) {
		final SQLiteDatabase db = this.getReadableDatabase();
		ElcanoStation selectedStation;
		final Cursor cursor = db.rawQuery(FETCH_STATION_BY_STATIONID,
				new String[] { stationID });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			final String shortName = cursor.getString(0);
			final String unLongName = cursor.getString(1);
			final String station_id = cursor.getString(2);
			final double latitud = cursor.getDouble(3);
			final double longitud = cursor.getDouble(4);
			final String zona = cursor.getString(5);
			final String servicio = cursor.getString(6);
			selectedStation = new ElcanoStation(shortName, unLongName,
					station_id, latitud, longitud, zona, servicio);
			cursor.close();
			db.close();
			return selectedStation;

		}
		cursor.close();
		db.close();
		return null;

	}

	/**
	 * Returns a two-element array, latitude at index 0 and longitude at index 1, or null when no
	 * station has this long name.
	 */
	public double[] fetchLatLongIDbyLongName(final String longName) {
		final SQLiteDatabase db = this.getReadableDatabase();
		final Cursor cursor = db.rawQuery(FETCH_LATLONG_BY_LONGNAME,
				new String[] { longName });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			final double[] latlong = new double[2];
			latlong[0] = cursor.getDouble(0);
			latlong[1] = cursor.getDouble(1);
			cursor.close();
			db.close();

			return latlong;
		}
		return null;
	}

	/**
	 * A null where clause deletes every row of the non-current table, which empties it before
	 * addStation refills it.
	 */
	public void deleteAll(final SQLiteDatabase db) {
		String table;
		if (currentTable.equals(TABLE_NAME)) {
			table = TABLE_NAME_2;
		}
		else{
			table = TABLE_NAME;
		}
		db.delete(table, null, null);
	}

	/**
	 * Static, so it needs no helper instance. It copies the raw database file byte by byte from a
	 * fixed path to the root of external storage, replacing any earlier backup of the same name.
	 */
	public static void backupDatabase() throws IOException {
		//Open your local db as the input stream
		String inFileName = "/data/data/com.melladex.elcanomovil/databases/StationsDB";
		File dbFile = new File(inFileName);
		FileInputStream fis = new FileInputStream(dbFile);

		// Open the backup file as the output stream
		String outFileName = Environment.getExternalStorageDirectory()
				+ "/StationsDB";
		OutputStream output = new FileOutputStream(outFileName);

		// Transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}

		// Close the streams
		output.flush();
		output.close();
		fis.close();
	}

}
