/*
 * Reads and writes the app's saved flags, ids and screen-to-screen values in one private
 * SharedPreferences file, so every getter and setter here shares one key space. Each getter opens
 * the file and returns the stored value or a default chosen per key. Each setter goes through one
 * of the private save overloads, which write a single key and call apply. Nothing is cached in the
 * class, so a getter sees what the last setter wrote, and the class cannot be instantiated.
 */
package com.melladex.elcanomovil.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * It manages the access to the shared preferences stored in this application.
 */
public class PreferenceManager {

  /**
   * Name of the single preferences file that every method opens; changing it makes all stored
   * values read as unset, so each getter falls back to its default.
   */
  private static final String PREFERENCES_NAME = "preferences";

  /**
   * The strings, not the constant names, identify each stored value; changing a string leaves any
   * value saved under the old one unreachable.
   */
  private static final String PROPERTY_REGISTRATION_ID =
      "registrationId";
  private static final String PROPERTY_APP_VERSION = "appVersion";
  private static final String PROPERTY_CONDITIONS_ACCEPTED =
      "accept_conditions";
  private static final String PROPERTY_FIRST_TIME = "first_time";
  private static final String PROPERTY_ALERTS_SYNCHRONIZED = "old_notifications";
  private static final String PROPERTY_EBA_MAX_DATE = "eba_max_date";
  private static final String PROPERTY_STATION_LIST_UPDATE = "station_list_update";
  /**
   * Holds the last id handed out by nextNotificationId.
   */
  private static final String PROPERTY_NOTIFICATION_ID = "notificationId";
  private static final String PROPERTY_DDBB_FIRST_ACCESS = "isFirstLaunch";
  private static final String  PROPERTY_LOCATION_ALERT_ALREADY_SHOWN = "location_alert_already_shown";
  private static final String  PROPERTY_PREVIOUS_STATION_LIST = "previous_station_lis";
  private static final String  PROPERTY_STATION_ID = "selected_station_id_value";
  private static final String  PROPERTY_DRAWER_BE_SHOWN = "drawer_has_to_be_shown";
  private static final String  PROPERTY_REFERENCE_FOR_STATION = "selected_scree_for_station_list";
  private static final String  PROPERTY_REFERENCE_DEPARTURE_STATION= "departure_station_between_screen";
  private static final String  PROPERTY_REFERENCE_ARRIVAL_STATION= "arrival_station_between_screen";
  private static final String  PROPERTY_REFERENCE_TRAIN= "train_for_train_view";
  private static final String  PROPERTY_REFERENCE_FAVOURITES_DEPARTURE_STATION= "departure_favourites_station_between_screen";
  private static final String  PROPERTY_REFERENCE_FAVOURITES_ARRIVAL_STATION= "arrival_favourites_station_between_screen";
  private static final String  PROPERTY_FIRST_LOAD_RESULTS_WEBVIEW= "first_load_results_webview";
  private static final String  PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS = "first_time_loading_twotrain_results";
  private static final String PROPERTY_REFERENCE_DEVICE_ID = "device_id";
  private static final String PROPERTY_REFERENCE_STATION_ID_SERVICES = "station_id_for_services";
  private static final String PROPERTY_FIRST_TIME_ONE_TRAIN_RESULTS = "first_time_loading_onetrain_results";
  private static final String PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS_NEW_ALERT = "new_alert_slider_in_twotrain_shown";

  /**
   * Private, so the class is used only through its static methods.
   */
  private PreferenceManager() {
    super();
  }


  /**
   * Removes the registration id and the app version in one editor, so a single apply drops both
   * keys; a key that is already absent stays absent.
   */
  public static void removeRegistrationId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME,
        Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(PROPERTY_REGISTRATION_ID);
    editor.remove(PROPERTY_APP_VERSION);
    editor.apply();
  }

  /**
   * Hands out increasing ids by reading the last stored value, adding one and saving it back.
   * Synchronized on the class so two callers cannot read the same last id. apply updates the
   * in-memory preferences at once, so the next call sees the new value before the disk write
   * finishes. With nothing stored the first id is 1; a stored 4 returns and saves 5.
   */
  public static synchronized int nextNotificationId(Context context) {
    final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    int lastId = prefs.getInt(PROPERTY_NOTIFICATION_ID, 0);
    int nextId = lastId + 1;
    // When the increment reaches Integer.MAX_VALUE the counter restarts at 0, so Integer.MAX_VALUE
    // is never returned and the call after the wrap gives 1.
    if (nextId == Integer.MAX_VALUE) {
      nextId = 0;
    }
    save(context, PROPERTY_NOTIFICATION_ID, nextId);
    return nextId;
  }

  public static String getStationListLastUpdate(Context ctx) {
    final SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    // Falls back to Constants.DB_DEFAULT_ID when no update marker has been saved.
    return prefs.getString(PROPERTY_STATION_LIST_UPDATE, Constants.DB_DEFAULT_ID);
  }

  public static void setEBAMaxDate(String ebaMaxDate,Context context) {
    save(context, PROPERTY_EBA_MAX_DATE,  ebaMaxDate);
  }

  public static String getEBAMaxDate(Context ctx) {
    final SharedPreferences prefs = ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    // When nothing was saved, the fixed default string is returned rather than null.
    return prefs.getString(PROPERTY_EBA_MAX_DATE, "625");
  }


  public static void setStationListLastUpdate(String lastUpdate, Context context) {
    save(context, PROPERTY_STATION_LIST_UPDATE, lastUpdate);
  }

  public static boolean isAlertsSynchronized(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(PROPERTY_ALERTS_SYNCHRONIZED, false);
  }

  public static void setAlertsSynchronized(boolean value, Context context) {
    save(context, PROPERTY_ALERTS_SYNCHRONIZED, value);
  }

  public static boolean isConditionsAccepted(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(PROPERTY_CONDITIONS_ACCEPTED, false);
  }

  public static void setConditionsAccepted(boolean value, Context context) {
    save(context, PROPERTY_CONDITIONS_ACCEPTED, value);
  }

  public static boolean isFirstTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    // Defaults to true, so a fresh install reports a first run until false is saved through
    // setFirstTime.
    return prefs.getBoolean(PROPERTY_FIRST_TIME, true);
  }


  public static void setFirstTime(boolean value, Context context) {
    save(context, PROPERTY_FIRST_TIME, value);
  }

  public static boolean isDDBBFirstAccess(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);
    // Also reads true until a false value is saved.
    return prefs.getBoolean(PROPERTY_DDBB_FIRST_ACCESS, true);
  }

  public static void setDDBBFirstaccess(boolean value, Context context) {
    save(context, PROPERTY_DDBB_FIRST_ACCESS, value);
  }

  public static boolean isFirstLoadOfResult(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(PROPERTY_FIRST_LOAD_RESULTS_WEBVIEW, true);
  }

  public static void setFirstLoadOfResult(boolean value, Context context) {
    save(context, PROPERTY_FIRST_LOAD_RESULTS_WEBVIEW , value);
  }

  /**
   * Like the other first-time flags, this reads true until a false is saved.
   */
  public static boolean isFirstTimeLoadingTwoTrainResults(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS, true);
  }

  public static void setFirstTimeLoadingTwoTrainResults(boolean value, Context context) {
    save(context, PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS , value);
  }

    /**
     * Unlike the first-time flags this defaults to false, so the slider counts as not yet shown.
     */
    public static boolean isNewAlertSliderInTwoTrainShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS_NEW_ALERT, false);
    }

    public static void setNewAlertSliderInTwoTrainShown(boolean value, Context context) {
        save(context, PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS_NEW_ALERT , value);
    }

    public static boolean isFirstTimeLoadingOneTrainResults(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PROPERTY_FIRST_TIME_ONE_TRAIN_RESULTS, true);
    }

    public static void setFirstTimeLoadingOneTrainResults(boolean value, Context context) {
        save(context, PROPERTY_FIRST_TIME_ONE_TRAIN_RESULTS , value);
    }

  public static boolean isLocationAlertAlreadyShown(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(PROPERTY_LOCATION_ALERT_ALREADY_SHOWN, false);
  }

  /**
   * Takes no value: it can only set the flag to true, and no method in this class clears it.
   */
  public static void setLocationAlertAlreadyShown(Context context) {
    save(context, PROPERTY_LOCATION_ALERT_ALREADY_SHOWN, true);
  }


  /**
   * The only getter here that accepts a null context; it returns false instead of opening the
   * preferences.
   */
  public static boolean isPreviousStationsList(Context context) {
    if (context != null) {
      SharedPreferences prefs = context.getSharedPreferences(
              PREFERENCES_NAME, Context.MODE_PRIVATE);
      return prefs.getBoolean(PROPERTY_PREVIOUS_STATION_LIST, false);
    } else {
      return false;
    }
  }

  public static void setPreviousStationsList(boolean value, Context context) {
    save(context, PROPERTY_PREVIOUS_STATION_LIST, value);
  }

  /**
   * Returns an empty string when no station id was saved; the other string getters below use the
   * same empty default.
   */
  public static String getSelectedStation(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_STATION_ID, "");
  }

  public static void setSelectedStation(String id, Context context) {
    save(context, PROPERTY_STATION_ID, id);
  }

  public static boolean isDrawerToBeShown(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getBoolean(PROPERTY_DRAWER_BE_SHOWN, false);
  }

  public static void setDrawerToBeShown(boolean value, Context context) {
    save(context, PROPERTY_DRAWER_BE_SHOWN, value);
  }


  /**
   * -1 is what this returns when no screen reference has been saved.
   */
  public static int getScreenReferenceForStationSelect(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getInt(PROPERTY_REFERENCE_FOR_STATION, -1);
  }

  public static void setScreenReferenceForStationSelect(int id, Context context) {
    save(context, PROPERTY_REFERENCE_FOR_STATION, id);
  }

  public static String getDepartureStation(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_REFERENCE_DEPARTURE_STATION, "");
  }

  public static void setDepartureStation(String station, Context context) {
    save(context, PROPERTY_REFERENCE_DEPARTURE_STATION, station);
  }

  public static String getArrivalStation(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_REFERENCE_ARRIVAL_STATION, "");
  }

  public static void setArrivalStation(String station, Context context) {
    save(context, PROPERTY_REFERENCE_ARRIVAL_STATION, station);
  }

  public static String getTrainId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_REFERENCE_TRAIN, "");
  }

  public static void setTrainId(String train, Context context) {
    save(context, PROPERTY_REFERENCE_TRAIN, train);
  }

  public static String getDepartureFavoritesStation(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_REFERENCE_FAVOURITES_DEPARTURE_STATION, "");
  }

  public static void setDepartureFavoritesStation(String station, Context context) {
    save(context, PROPERTY_REFERENCE_FAVOURITES_DEPARTURE_STATION, station);
  }

  public static String getArrivalFavoritesStation(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_REFERENCE_FAVOURITES_ARRIVAL_STATION, "");
  }

  public static void setArrivalFavoritesStation(String station, Context context) {
    save(context, PROPERTY_REFERENCE_FAVOURITES_ARRIVAL_STATION, station);
  }

  public static String getDeviceId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);
    return prefs.getString(PROPERTY_REFERENCE_DEVICE_ID, "");
  }

  public static void setDeviceId(String deviceId, Context context) {
    save(context, PROPERTY_REFERENCE_DEVICE_ID, deviceId);
  }

  public static String getStationIdForServices(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);

    return prefs.getString(PROPERTY_REFERENCE_STATION_ID_SERVICES, "");
  }

  public static void setStationIdForServices(String station, Context context) {
    save(context, PROPERTY_REFERENCE_STATION_ID_SERVICES, station);
  }

  /**
   * String overload. It writes one key and calls apply, which updates the in-memory preferences at
   * once and writes to disk in the background, so the caller gets no success or failure result.
   */
  private static void save(Context context, String key, String value) {
    SharedPreferences prefs = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
  }

  /**
   * Used by the boolean setters: a primitive boolean argument boxes to Boolean because the int
   * overload cannot take it, and putBoolean unboxes it again.
   */
  private static void save(Context context, String key, Boolean value) {
    SharedPreferences prefs = context.getSharedPreferences(
        PREFERENCES_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  /**
   * Used by the notification counter and the screen reference setter.
   */
  private static void save(Context context, String key, int value) {
    SharedPreferences prefs = context.getSharedPreferences(
            PREFERENCES_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }
}
