/*
 * Stores and reads app settings as static accessors over one private SharedPreferences file named
 * by PREFERENCES_NAME. Each getter opens that file and returns a key-specific default when nothing
 * is stored, and each setter passes its value to one of the type-specific save overloads. Those
 * overloads write through apply(), so the value is in memory at once and reaches disk in the
 * background. The registration id is valid only alongside the app version code that
 * setRegistrationId writes next to it. nextNotificationId keeps a persisted counter that wraps
 * before overflowing.
 */
package com.melladex.resourcemodule.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.melladex.resourcemodule.utils.GenericUtils;

/**
 * Preference manager where the SharedPreferences are managed
 */

@SuppressWarnings("ALL")
public class PreferenceManager {

    /**
     * Every accessor opens this same file name, so changing it makes every value saved under the
     * old name unreachable.
     */
    private static final String PREFERENCES_NAME = "preferences";
    /**
     * The string values below are the keys actually on disk; a constant can be renamed freely, but
     * changing its string value drops whatever earlier runs saved under that key.
     */
    private static final String PROPERTY_REGISTRATION_ID = "registrationId";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_NOTIFICATION_ID = "notificationId";
    private static final String PROPERTY_STATION_LIST_UPDATE = "station_list_update";
    private static final String PROPERTY_DDBB_FIRST_ACCESS = "isFirstLaunch";
    private static final String PROPERTY_CONDITIONS_ACCEPTED = "accept_conditions";
    private static final String PROPERTY_ALERTS_SYNCHRONIZED = "old_notifications";
    private static final String PROPERTY_FIRST_TIME = "first_time";
    private static final String PROPERTY_FIRST_LOAD_RESULTS_WEBVIEW = "first_load_results_webview";
    private static final String PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS = "first_time_loading_twotrain_results";
    private static final String PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS_NEW_ALERT = "new_alert_slider_in_twotrain_shown";
    private static final String PROPERTY_FIRST_TIME_ONE_TRAIN_RESULTS = "first_time_loading_onetrain_results";
    private static final String PROPERTY_PREVIOUS_STATION_LIST = "previous_station_lis";
    private static final String PROPERTY_STATION_ID = "selected_station_id_value";
    private static final String PROPERTY_DRAWER_BE_SHOWN = "drawer_has_to_be_shown";
    private static final String PROPERTY_REFERENCE_FOR_STATION = "selected_scree_for_station_list";
    private static final String PROPERTY_REFERENCE_DEPARTURE_STATION = "departure_station_between_screen";
    private static final String PROPERTY_REFERENCE_ARRIVAL_STATION = "arrival_station_between_screen";
    private static final String PROPERTY_REFERENCE_FAVOURITES_DEPARTURE_STATION = "departure_favourites_station_between_screen";
    private static final String PROPERTY_REFERENCE_FAVOURITES_ARRIVAL_STATION = "arrival_favourites_station_between_screen";
    private static final String PROPERTY_REFERENCE_TRAIN = "train_for_train_view";
    private static final String PROPERTY_REFERENCE_DEVICE_ID = "device_id";
    private static final String PROPERTY_REFERENCE_STATION_ID_SERVICES = "station_id_for_services";
    private static final String PROPERTY_EBA_MAX_DATE = "eba_max_date";
    private static final String PROPERTY_LOCATION_ALERT_ALREADY_SHOWN = "location_alert_already_shown";

    /**
     * Private constructor to prevent instantiation
     */
    private PreferenceManager() {
    }

    /**
     * Returns null if the version code saved with the id differs from the current one, so an app
     * update invalidates the stored id. If no version was ever saved, Integer.MIN_VALUE is read,
     * the comparison fails for any other version code, and null is returned.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        if (registeredVersion != GenericUtils.getVersionCode(context)) {
            return null;
        }
        return prefs.getString(PROPERTY_REGISTRATION_ID, null);
    }

    /**
     * The id and the version code go through two separate save calls, each with its own editor, so
     * they are applied as two independent writes. A null value removes the id key (putString with
     * null acts as remove) but still records the version.
     */
    public static void setRegistrationId(final String value, final Context context) {
        final int currentVersion = GenericUtils.getVersionCode(context);
        save(context, PROPERTY_REGISTRATION_ID, value);
        save(context, PROPERTY_APP_VERSION, currentVersion);
    }

    /**
     * Both keys are removed in one editor and one apply, so the id and its version code disappear
     * together.
     */
    public static void removeRegistrationId(final Context context) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(PROPERTY_REGISTRATION_ID);
        editor.remove(PROPERTY_APP_VERSION);
        editor.apply();
    }

    /**
     * Synchronized on the class so two callers in this process can't read the same old value and
     * hand out the same id. apply() updates the in-memory preferences before returning, so the
     * next call reads the new value. An unset counter reads as 0, so the first id is 1. A stored 5
     * gives 6; a stored Integer.MAX_VALUE - 1 would give Integer.MAX_VALUE, which is replaced by
     * 0, so the sum never overflows.
     */
    public static synchronized int nextNotificationId(final Context context) {
        final int nextValue = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(PROPERTY_NOTIFICATION_ID, 0) + 1;
        final int finalValue = nextValue == Integer.MAX_VALUE ? 0 : nextValue;
        save(context, PROPERTY_NOTIFICATION_ID, finalValue);
        return finalValue;
    }

    /**
     * Returns the string "185" when no update value has been saved; getEBAMaxDate uses the same
     * default.
     */
    public static String getStationListLastUpdate(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PROPERTY_STATION_LIST_UPDATE, "185");
    }

    public static void setEBAMaxDate(final String lastUpdate, final Context context) {
        save(context, PROPERTY_EBA_MAX_DATE, lastUpdate);
    }

    public static String getEBAMaxDate(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PROPERTY_EBA_MAX_DATE, "185");
    }

    public static void setStationListLastUpdate(final String lastUpdate, final Context context) {
        save(context, PROPERTY_STATION_LIST_UPDATE, lastUpdate);
    }

    /**
     * Boolean flags without "first" in the name default to false, so they read as not done until a
     * setter stores true.
     */
    public static boolean isAlertsSynchronized(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PROPERTY_ALERTS_SYNCHRONIZED, false);
    }

    public static void setAlertsSynchronized(final boolean alertsSynchronized, final Context context) {
        save(context, PROPERTY_ALERTS_SYNCHRONIZED, alertsSynchronized);
    }

    public static boolean isConditionsAccepted(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PROPERTY_CONDITIONS_ACCEPTED, false);
    }

    public static void setConditionsAccepted(final boolean accepted, final Context context) {
        save(context, PROPERTY_CONDITIONS_ACCEPTED, accepted);
    }

    /**
     * The "first" flags default to true, so a fresh install reads as a first run until a caller
     * stores false.
     */
    public static boolean isFirstTime(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PROPERTY_FIRST_TIME, true);
    }

    public static void setFirstTime(final boolean first, final Context context) {
        save(context, PROPERTY_FIRST_TIME, first);
    }

    public static boolean isDDBBFirstAccess(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PROPERTY_DDBB_FIRST_ACCESS, true);
    }

    public static void setDDBBFirstaccess(final boolean first, final Context context) {
        save(context, PROPERTY_DDBB_FIRST_ACCESS, first);
    }

    public static boolean isFirstLoadOfResult(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PROPERTY_FIRST_LOAD_RESULTS_WEBVIEW, true);
    }

    public static void setFirstLoadOfResult(final boolean load, final Context context) {
        save(context, PROPERTY_FIRST_LOAD_RESULTS_WEBVIEW, load);
    }

    public static boolean isFirstTimeLoadingTwoTrainResults(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS, true);
    }

    public static void setFirstTimeLoadingTwoTrainResults(final boolean load, final Context context) {
        save(context, PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS, load);
    }

    public static boolean isNewAlertSliderInTwoTrainShown(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS_NEW_ALERT, false);
    }

    public static void setNewAlertSliderInTwoTrainShown(final boolean load, final Context context) {
        save(context, PROPERTY_FIRST_TIME_TWO_TRAIN_RESULTS_NEW_ALERT, load);
    }

    public static boolean isFirstTimeLoadingOneTrainResults(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PROPERTY_FIRST_TIME_ONE_TRAIN_RESULTS, true);
    }

    public static void setFirstTimeLoadingOneTrainResults(final boolean load, final Context context) {
        save(context, PROPERTY_FIRST_TIME_ONE_TRAIN_RESULTS, load);
    }

    public static boolean isLocationAlertAlreadyShown(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PROPERTY_LOCATION_ALERT_ALREADY_SHOWN
                , false);
    }

    /**
     * Only ever stores true; no method in this class sets this flag back to false.
     */
    public static void setLocationAlertAlreadyShown(final Context context) {
        save(context, PROPERTY_LOCATION_ALERT_ALREADY_SHOWN, true);
    }

    /**
     * The only accessor that checks for a null context; it reports false instead of opening
     * preferences. Every other method calls context directly and would throw NullPointerException
     * on null.
     */
    public static boolean isPreviousStationsList(final Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PROPERTY_PREVIOUS_STATION_LIST, false);
        } else {
            return false;
        }
    }

    public static void setPreviousStationsList(final boolean load, final Context context) {
        save(context, PROPERTY_PREVIOUS_STATION_LIST, load);
    }

    /**
     * The string getters below default to "", so a caller can't tell an unset key from a stored
     * empty string.
     */
    public static String getSelectedStation(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(PROPERTY_STATION_ID, "");
    }

    public static void setSelectedStation(final String selectedId, final Context context) {
        save(context, PROPERTY_STATION_ID, selectedId);
    }

    public static boolean isDrawerToBeShown(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(PROPERTY_DRAWER_BE_SHOWN, false);
    }

    public static void setDrawerToBeShown(boolean isShown, Context context) {
        save(context, PROPERTY_DRAWER_BE_SHOWN, isShown);
    }

    /**
     * Returns -1 when no screen reference was saved.
     */
    public static int getScreenReferenceForStationSelect(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(PROPERTY_REFERENCE_FOR_STATION, -1);
    }

    public static void setScreenReferenceForStationSelect(final int screenReference,
                                                          final Context context) {
        save(context, PROPERTY_REFERENCE_FOR_STATION, screenReference);
    }

    public static String getDepartureStation(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_DEPARTURE_STATION, "");
    }

    public static void setDepartureStation(final String departureName,
                                           final Context context) {
        save(context, PROPERTY_REFERENCE_DEPARTURE_STATION, departureName);
    }

    public static String getArrivalStation(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_ARRIVAL_STATION, "");
    }

    public static void setArrivalStation(final String arrivalName,
                                         final Context context) {
        save(context, PROPERTY_REFERENCE_ARRIVAL_STATION, arrivalName);
    }

    public static String getTrainId(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_TRAIN, "");
    }

    public static void setTrainId(final String trainId,
                                  final Context context) {
        save(context, PROPERTY_REFERENCE_TRAIN, trainId);
    }

    public static String getDepartureFavoritesStation(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_FAVOURITES_DEPARTURE_STATION, "");
    }

    public static void setDepartureFavoritesStation(final String departureName,
                                                    final Context context) {
        save(context, PROPERTY_REFERENCE_FAVOURITES_DEPARTURE_STATION, departureName);
    }

    public static String getArrivalFavoritesStation(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_FAVOURITES_ARRIVAL_STATION, "");
    }

    public static void setArrivalFavoritesStation(final String arrivalName,
                                                  final Context context) {
        save(context, PROPERTY_REFERENCE_FAVOURITES_ARRIVAL_STATION, arrivalName);
    }

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_DEVICE_ID, "");
    }

    public static void setDeviceId(final String deviceId,
                                   final Context context) {
        save(context, PROPERTY_REFERENCE_DEVICE_ID, deviceId);
    }


    public static String getStationIdForServices(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PROPERTY_REFERENCE_STATION_ID_SERVICES, "");
    }

    public static void setStationIdForServices(final String stationIdForServices,
                                               final Context context) {
        save(context, PROPERTY_REFERENCE_STATION_ID_SERVICES, stationIdForServices);
    }

    /**
     * Each overload opens a fresh editor, writes one key and calls apply(), which returns without
     * waiting for the disk write, so these calls don't block the caller.
     */
    private static void save(final Context context, final String name,
                             final String value) {
        final SharedPreferences.Editor ed = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit();
        ed.putString(name, value);
        ed.apply();
    }

    /**
     * Takes a boxed Boolean; the primitive booleans passed by the setters are autoboxed here and
     * unboxed again for putBoolean.
     */
    private static void save(final Context context, final String name, final Boolean value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Used for the notification counter, the app version code and the screen reference.
     */
    private static void save(final Context context, final String name, final int value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        editor.apply();
    }

}
