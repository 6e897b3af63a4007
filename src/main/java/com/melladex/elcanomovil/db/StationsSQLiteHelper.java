package com.melladex.elcanomovil.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StationsSQLiteHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 4;
	private static final String TABLE_NAME = "Stations";
	private static final String TABLE_NAME_2 = "Stations_2";
	private static String currentTable = TABLE_NAME;
	private final String FETCH_STATIONID_BY_LONGNAME = "SELECT stationID FROM " + currentTable + " WHERE longName=? ";
	private final String FETCH_STATION_BY_LONGNAME = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM " + currentTable + " WHERE longName=? ";
	private final String FETCH_STATION_BY_STATIONID = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM " + currentTable + " WHERE stationID=? ";
	private final String FETCH_LATLONG_BY_LONGNAME = "SELECT latitude, longitude FROM " + currentTable + " WHERE longName=? ";
	private final String FETCH_LONGNAMES = "SELECT longName FROM " + currentTable;
	private final String FETCH_SHORTNAMES = "SELECT shortName FROM " + currentTable;
	private final String FETCH_ALLSTATIONS = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM " + currentTable;
	private final String FETCH_ALL_COMMERCIAL_STATIONS = "SELECT shortName, longName, stationID, latitude, longitude, commercialZone, customerService FROM " + currentTable + " WHERE commercialZone!='0'";

	public String sqlCreate = "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"stationID TEXT UNIQUE, " + "shortName TEXT, longName TEXT UNIQUE," +
			"latitude DOUBLE, longitude DOUBLE, commercialZone TEXT," +
			"customerService TEXT) ";
	public String sqlCreate_2 = "CREATE TABLE " + TABLE_NAME_2 + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"stationID TEXT UNIQUE, " + "shortName TEXT, longName TEXT UNIQUE," +
			"latitude DOUBLE, longitude DOUBLE, commercialZone TEXT," +
			"customerService TEXT) ";

	private final String COLUMN_STATION_ID = "stationID";
	private final String COLUMN_STATION_SHORT_NAME = "shortName";
	private final String COLUMN_STATION_LONG_NAME = "longName";
	private final String COLUMN_STATION_COMMERCIAL_ZONE = "commercialZone";
	private final String COLUMN_STATION_CUSTOMER_SERVICE = "customerService";
	private final String COLUMN_STATION_LATITUDE = "latitude";
	private final String COLUMN_STATION_LONGITUDE = "longitude";

	public StationsSQLiteHelper(Context context) {
		super(context, Constants.NAME_DB_STATIONS, null, DATABASE_VERSION);

		// On first access, copy the bundled stations database from the assets.
		if (PreferenceManager.isDDBBFirstAccess(context)) {
			try {
				File dbFile = context.getDatabasePath(Constants.NAME_DB_STATIONS);
				dbFile.getParentFile().mkdirs();
				dbFile.createNewFile();
				copyDatabase(dbFile, context);
				PreferenceManager.setStationListLastUpdate(Constants.DB_DEFAULT_ID, context);
				PreferenceManager.setDDBBFirstaccess(false, context);
			} catch (IOException e) {
				throw new RuntimeException("Error creating source database. Ex: " + e.getMessage(), e);
			}
		}
	}

	private void copyDatabase(File dbFile, Context context) throws IOException {
		InputStream inputStream = context.getAssets().open("StationsDB");
		OutputStream outputStream = new FileOutputStream(dbFile);

		byte[] buffer = new byte[1024];
		int length;

		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}

		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}

	public void switchTable(SQLiteDatabase db) {
		String oldTable = currentTable;
		if (currentTable.equals(TABLE_NAME)) {
			currentTable = TABLE_NAME_2;
		} else {
			currentTable = TABLE_NAME;
		}
		db.execSQL("DROP TABLE IF EXISTS " + oldTable);
		db.execSQL("CREATE TABLE " + oldTable + " AS SELECT * FROM " + currentTable);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreate);
		db.execSQL(sqlCreate_2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_2);
		db.execSQL(sqlCreate);
		db.execSQL(sqlCreate_2);
	}
	
	public void addStation(SQLiteDatabase db, String stationID, String shortName, 
			String longName, double latitude, double longitude, 
			String commercialZone, String customerService) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("stationID", stationID);
		contentValues.put("shortName", shortName);
		contentValues.put("longName", longName);
		contentValues.put("latitude", latitude);
		contentValues.put("longitude", longitude);
		contentValues.put("commercialZone", commercialZone);
		contentValues.put("customerService", customerService);

		// Writes go to the table that is not currently being read.
		String table = (currentTable.equals(TABLE_NAME) ? TABLE_NAME_2 : TABLE_NAME);

		db.replace(table, null, contentValues);
	}

	public String[] fetchLongNames() {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_LONGNAMES, null);
		String[] resultado = new String[cursor.getCount()];
		int i = 0;

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we close the database and return an empty array.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			cursor.close();
			sqLiteDatabase.close();
			return resultado;
		}

		if (cursor.moveToFirst()) {
			do {
				resultado[i] = cursor.getString(0);
				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}

	public String[] fetchShortNames() {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_SHORTNAMES, null);

		String[] resultado = new String[cursor.getCount()];
		int i = 0;

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we close the database and return an empty array.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			cursor.close();
			sqLiteDatabase.close();
			return resultado;
		}

		if (cursor.moveToFirst()) {
			do {
				resultado[i] = cursor.getString(0);
				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}

	public ArrayList<Station> fetchAllStations() {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_ALLSTATIONS, null);
		ArrayList<Station> resultado = new ArrayList<Station>();

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we close the database and return an empty list.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			cursor.close();
			sqLiteDatabase.close();
			return resultado;
		}

		if (cursor.moveToFirst()) {
			do {
				resultado.add(new Station(
						cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getDouble(3),
						cursor.getDouble(4), cursor.getString(5),
						cursor.getString(6)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}


	/**
	 * Fetches all commercial stations (commercial zone other than '0').
	 *
	 * @return ArrayList of commercial stations.
	 */
	public ArrayList<Station> fetchAllCommercialStations() {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_ALL_COMMERCIAL_STATIONS, null);
		ArrayList<Station> resultado = new ArrayList<Station>();

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we close the database and return an empty list.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			cursor.close();
			sqLiteDatabase.close();
			return resultado;
		}

		if (cursor.moveToFirst()) {
			do {
				resultado.add(new Station(
						cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getDouble(3),
						cursor.getDouble(4), cursor.getString(5),
						cursor.getString(6)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}

	public String fetchStationIDbyLongName(SQLiteDatabase db, String longName) {
		Cursor cursor = db.rawQuery(FETCH_STATIONID_BY_LONGNAME, new String[]{longName});

		if ((cursor == null) || (cursor.getCount() <= 0)) {
			return null;
		}

		cursor.moveToFirst();
		String resultado = cursor.getString(0);
		cursor.close();
		db.close();
		return resultado;
	}

	public Station fetchStationbyLongName(String longName) {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_STATION_BY_LONGNAME, new String[]{longName});
		Station resultado;

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we close the database and return null.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			cursor.close();
			sqLiteDatabase.close();
			return null;
		}

		cursor.moveToFirst();
		resultado = new Station(
				cursor.getString(0), cursor.getString(1),
				cursor.getString(2), cursor.getDouble(3),
				cursor.getDouble(4), cursor.getString(5),
				cursor.getString(6));
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}

	public Station fetchStationbyLongStationID(String stationID) {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_STATION_BY_STATIONID, new String[]{stationID});
		Station resultado;

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we return null.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			return null;
		}

		cursor.moveToFirst();
		resultado = new Station(
				cursor.getString(0), cursor.getString(1),
				cursor.getString(2), cursor.getDouble(3),
				cursor.getDouble(4), cursor.getString(5),
				cursor.getString(6));
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}

	public double[] fetchLatLongIDbyLongName(String longName) {

		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(FETCH_LATLONG_BY_LONGNAME, new String[]{longName});
		double[] resultado;

		// Checking if the cursor is null or has zero elements - meaning
		// the result was empty so we return null.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			return null;
		}

		cursor.moveToFirst();
		resultado = new double[]{cursor.getDouble(0), cursor.getDouble(1)};
		cursor.close();
		sqLiteDatabase.close();
		return resultado;
	}

	public void deleteAll(SQLiteDatabase db) {
		db.delete((currentTable.equals(TABLE_NAME) ? TABLE_NAME_2 : TABLE_NAME), null, null);
	}

	public static void backupDatabase() throws IOException {
		//Open your local db as the input stream
		String inFileName = "/data/data/com.melladex.elcanomovil/databases/StationsDB";
		File dbFile = new File(inFileName);
		FileInputStream fis = new FileInputStream(dbFile);

		// Path of the copy on external storage
		String outFileName = Environment.getExternalStorageDirectory() + "/StationsDB";

		//Open the copy as the output stream
		OutputStream output = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}

		//Close the streams
		output.flush();
		output.close();
		fis.close();
	}
}
