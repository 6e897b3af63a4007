/*
 * Static helpers used across the app. They turn notification and favourite models into fixed-order
 * string arrays, read the app's version, format and shift the current date, estimate a map zoom
 * level and the distance between two coordinates, sort train numbers into ranges and hide the
 * keyboard. Banners are read from a JSON asset with Gson on first use and kept in a static list,
 * which later random picks reuse. Share text comes from humanReadableMessageFromUrl: extractValues
 * pulls query parameters out of the link, and a StationsSQLiteHelper lookup turns station IDs into
 * short names.
 */
package com.melladex.resourcemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.melladex.resourcemodule.R;
import com.melladex.resourcemodule.data.database.StationsSQLiteHelper;
import com.melladex.resourcemodule.data.model.elcano.Banner;
import com.melladex.resourcemodule.data.model.elcano.Favourite;
import com.melladex.resourcemodule.data.model.elcano.NotificationModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class GenericUtils {
    /**
     * Packs the model into 14 strings in a fixed order: station, destination, from/to time, time,
     * days and subscription type. Numeric fields go through String.valueOf. Unlike
     * formQueryFavourites, there is no null check on the model.
     */
    public static String[] formQueryNotification(NotificationModel model) {
        return new String[] { model.getStationID(),
                model.getStationName(),
                model.getStationShortName(),
                model.getDestID(),
                model.getDestName(),
                model.getDestShortName(),
                String.valueOf(model.getFrom_hour()),
                String.valueOf(model.getFrom_minute()),
                String.valueOf(model.getTo_hour()),
                String.valueOf(model.getTo_minute()),
                String.valueOf(model.getHour()),
                String.valueOf(model.getMinute()),
                String.valueOf(model.getDays()),
                String.valueOf(model.getSuscriptionType())
        };
    }

    public static String[] formQueryFavourites(Favourite model) {
        // Five slots in the order stationOne, stationTwo, stationTrain, searchType,
        // departureArrivals. A null model leaves all five as empty strings.
        String[] formQuery = { "", "", "", "", "" };

        if (model != null ) {
            // These two lines change the caller's model: a null searchType or departureArrivals is
            // stored back as "". The station fields are copied as they are and may still be null.
            if (model.getSearchType() == null) { model.setSearchType(""); }
            if (model.getDepartureArrivals() == null) { model.setDepartureArrivals(""); }
            formQuery[0] = model.getStationOne();
            formQuery[1] = model.getStationTwo();
            formQuery[2] = model.getStationTrain();
            formQuery[3] = model.getSearchType();
            formQuery[4] = model.getDepartureArrivals();
        }
        return formQuery;
    }

    /**
     * Returns the installed package's versionCode, or -1 if the package manager cannot find this
     * app's own package.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Same lookup as getVersionCode, but returns versionName, or null if the package is not found.
     */
    public static String getVersionName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Day-month-year with two-digit day and month, joined by dashes, in the device's default
        // locale and time zone.
        SimpleDateFormat outputDate = new SimpleDateFormat("dd-MM-yyyy");
        return outputDate.format(date);
    }

    /**
     * Halves metersPerPixel until screenWidth * metersPerPixel is no longer above the distance in
     * metres. For example, screenWidth = 1 and 10 km goes 156542.98, 78271.49, 39135.75, 19567.87,
     * 9783.94 and returns 5. If screenWidth is 0 or less, the loop never runs and the result is 1.
     */
    public static int calculateZoomLevel(int screenWidth, int higherVisibleDistanceKM) {
        int zoomLevel = 1;
        double metersPerPixel = 156542.984375;
        while(screenWidth*metersPerPixel > higherVisibleDistanceKM*1000){
            metersPerPixel /= 2;
            zoomLevel++;
        }
        return zoomLevel;
    }

    // TODO revisar hipotecnusa?
    // Great-circle distance in metres between two latitude/longitude points given in degrees.
    public static double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
        // Dividing by 180/π turns degrees into radians.
        float pk = 180.0f / (float) Math.PI;

        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;

        // t1 + t2 equals cos(lat_a)·cos(lat_b)·cos(lng_a − lng_b), so with t3 the sum is the
        // spherical law of cosines. The acos of that sum is the central angle. For two identical
        // points the sum is 1, the angle is 0 and the result is 0 m.
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);

        // Scales the angle in radians by an earth radius of 6,366,000 m.
        return 6366000 * tt;
    }

    public static void hideSoftKeyboard (Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the token of the currently focused view's window, so a view
        // must hold focus when this is called.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Returns true for anything Double.parseDouble accepts, such as "12", " 3.5 ", "1e3" or "NaN".
     * Only NumberFormatException is caught, so a null argument throws NullPointerException instead
     * of returning false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Trims the value, parses it as an int and checks three inclusive ranges. For example, "31500"
     * gives true and "30000" gives false. Text that won't parse, or a null value, is logged and
     * gives false.
     */
    public static boolean isCercanias(String value) {
        try {
            int trainNumber = Integer.parseInt(value.trim());
            if (trainNumber >= 19500 && trainNumber <= 29999) {
                return true;
            }
            if (trainNumber >= 31000 && trainNumber <= 32999) {
                return true;
            }
            if (trainNumber >= 35000 && trainNumber <= 36499) {
                return true;
            }
        } catch (Exception e) {
            Debugger.Companion.logError("Exception parsing train number + "+value+" Ex: "+ e.getMessage());
        }

        return false;
    }

    public static String getCurrentWeekDayAsString() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Locale.US always gives the English full day name, such as "Monday", whatever the device
        // language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * Each of these three methods adds one day to now and reads one field of tomorrow's date.
     * Because the day is added first, the month and year are tomorrow's, not this month plus one.
     * On the last day of a year the three return "1", "1" and the next year. Each call reads the
     * clock separately.
     */
    public static String getCurrentDayPlusOne() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String getCurrentMonthPlusOne() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH starts at 0, so adding 1 gives 1–12.
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public static String getCurrentYearPlusOne() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    public static long getTimeStampFromStringDate(String dateString) {
        // Parses day/month/year in the default time zone, so the result is local midnight in epoch
        // milliseconds. Text that cannot be parsed is logged and returns 0.
        SimpleDateFormat sdf =  new SimpleDateFormat("dd/MM/yyyy");
        Date d = null;
        try {
            d = sdf.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        long output = 0;
        if (d != null) {
            output = d.getTime();
        }
        return output;
    }

    //***** Banner Code *****//

    private static List<Banner> banners;

    /**
     * Returns a random banner, loading the list from the "banners.json" asset on first use.
     * @param context
     * @return Banner
     */
    public static Banner randomBanner(Context context) {
        // Loads and parses the asset only on the first call. After that, the same list is reused.
        // With an empty list, Random.nextInt(0) throws IllegalArgumentException.
        if (banners == null) {
            banners = new ArrayList<>();
            String banners_json = loadJSONFromAsset(context,"banners.json");
            final Gson gson = new Gson();
            Banner[] bannersJson = gson.fromJson(banners_json, Banner[].class);
            banners.addAll(Arrays.asList(bannersJson));
        }

        int random = new Random().nextInt(banners.size());
        return banners.get(random);
    }

    private static String loadJSONFromAsset(Context context, String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            // Sizes the buffer from available() and fills it with a single read, then decodes it
            // as UTF-8. Any IOException is logged and gives null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    //***** Social Share Code *****//

    /**
     * <i><b>Receives a url used for Elcano, returns the Human readable message for Elcano share method</b></i><br><br>
     * @param url
     * @param time
     * @param context
     */
    public static String humanReadableMessageFromUrl(String url, String time, Context context) {
        // If it's train, do different message
        if (url.contains("train=")) {
            return context.getString(R.string.share_message_train, time);
        }

        // Links with "previous=2" and a destination get the origin and destination message.
        // Otherwise "departures" or "arrivals" pick the message, and anything else returns null.
        StationsSQLiteHelper database = new StationsSQLiteHelper(context);
        String output = "";
        // Parameters come from extractValues. The previous=2, departures and arrivals checks below
        // test the raw URL text, not the parsed map.
        HashMap<String, String> parameters = extractValues(url);
        if (url.contains("previous=2") && parameters.containsKey("dest")) {
            // Plus signs are removed from the IDs before they are looked up in the station
            // database.
            String station = parameters.get("station").replace("+", "");
            String dest = parameters.get("dest").replace("+", "");
            // Only the exact value "true" picks the "Cercanias" label. Any other value picks "AV,
            // LD y MD".
            String cercanias = parameters.get("showCercanias").equals("true") ? "Cercanias" : "AV, LD y MD";

            // Both IDs are turned into short station names from the database, then passed with the
            // label and time into the string resource.
            output = context.getString(R.string.share_message_movement, database.fetchStationbyLongStationID(station).getShortName(), database.fetchStationbyLongStationID(dest).getShortName(), cercanias, time);
        } else {
            if (url.contains("departures")) {
                String station = parameters.get("station").replace("+", "");
                String cercanias = parameters.get("showCercanias").equals("true") ? "Cercanias" : "AV, LD y MD";

                output = context.getString(R.string.share_message_departures, database.fetchStationbyLongStationID(station).getShortName(), cercanias, time);
            } else if (url.contains("arrivals")) {
                String station = parameters.get("station").replace("+", "");
                String cercanias = parameters.get("showCercanias").equals("true") ? "Cercanias" : "AV, LD y MD";

                output = context.getString(R.string.share_message_arrivals, database.fetchStationbyLongStationID(station).getShortName(), cercanias, time);
            } else {
                output = null;
            }
        }
        return output;
    }

    private static HashMap<String, String> extractValues(String url) {
        // Takes everything after the first '?'. If there is no '?', indexOf gives -1, so the whole
        // URL is used.
        String params = url.substring(url.indexOf("?")+1);
        String[] arguments = params.split("&");

        HashMap<String, String> parameters = new HashMap<>();

        // Keys are matched with contains, in this order, so each piece fills at most the first key
        // it contains. For example, "a?station=71801&dest=&showCercanias=false" gives
        // station=71801 and showCercanias=false.
        for (String parameter: arguments) {
            if (parameter.contains("station")) {
                parameters.put("station", parameter.split("=")[1]);
            } else if (parameter.contains("dest")) {
                String[] values = parameter.split("=");
                // Only dest allows an empty value, and an empty dest is left out of the map. The
                // other keys read the part after '=' directly.
                if (values.length > 1) {
                    parameters.put("dest", values[1]);
                }
            } else if (parameter.contains("previous")) {
                parameters.put("previous", parameter.split("=")[1]);
            } else if (parameter.contains("showCercanias")) {
                parameters.put("showCercanias", parameter.split("=")[1]);
            } else if (parameter.contains("train")) {
                parameters.put("train", parameter.split("=")[1]);
            }
        }

        return parameters;
    }
}
