/*
 * Groups stateless helpers: flattening notification and favourite models into string arrays,
 * reading package version data, date strings and timestamps, map zoom and distance maths, hiding
 * the keyboard, train-number checks and share messages built from result URLs. The only shared
 * state is the banners list. Whichever of getOneBanner or randomBanner runs first loads it from
 * the banners.json asset, and both reuse it after that. humanReadableMessageFromUrl relies on
 * extractValues to split the URL query and on the stations database helper to turn station ids
 * into short names.
 */
package com.melladex.elcanomovil.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.resourcemodule.data.model.elcano.Banner;
import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.Station;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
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

public class Utils {

    /**
     * Cache of parsed banners; it is null until the first banner lookup and is never reloaded
     * after that.
     */
    private static List<Banner> banners;

    @SuppressWarnings("SpellCheckingInspection")
    public static String[] formQueryNotification(NotificationModel notification) {
        String[] notificationData = new String[]{
                notification.getStationID(),
                notification.getStationName(),
                notification.getmStationShortName(),
                notification.getDestID(),
                notification.getDestName(),
                notification.getmDestShortName(),
                String.valueOf(notification.getFrom_hour()),
                String.valueOf(notification.getFrom_minute()),
                String.valueOf(notification.getTo_hour()),
                String.valueOf(notification.getTo_minute()),
                String.valueOf(notification.getHour()),
                String.valueOf(notification.getMinute()),
                String.valueOf(notification.getDays()),
                String.valueOf(notification.getmSuscriptionType())};

        return notificationData;
    }

    public static String[] formQueryFavourites(Favourite favourite) {
        // A null favourite yields five empty strings.
        String[] favouritesData = new String[]{"", "", "", "", ""};
        if (favourite != null) {
            // A null search type or direction is replaced with an empty string on the favourite
            // object itself, so the caller's model changes too; the station fields are copied as
            // they are and may be null.
            if (favourite.getSearchType() == null) {
                favourite.setSearchType("");
            }
            if (favourite.getDepartureArrivals() == null) {
                favourite.setDepartureArrivals("");
            }
            favouritesData[0] = favourite.getStationOne();
            favouritesData[1] = favourite.getStationTwo();
            favouritesData[2] = favourite.getStationTrain();
            favouritesData[3] = favourite.getSearchType();
            favouritesData[4] = favourite.getDepartureArrivals();

        }
        return favouritesData;
    }

    /**
     * Return the current version code, from the package manifest.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 is returned when the package manager cannot find this app's own package.
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // null is returned when the package lookup fails.
            return null;
        }
    }

    /**
     * Returns the current date as a String
     */
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Formats in the device's default locale and time zone as a two-digit day, two-digit month
        // and four-digit year joined by hyphens.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dateFormat.format(date);
    }

    /**
     * Finds the first zoom level at which the screen width covers the distance. It starts from the
     * equator length over 256 pixels as metres per pixel at level 1, then halves that per level
     * until screenWidth pixels span at most distance kilometres. Example: width 1000 and distance
     * 10 give a 10000 m target; the span starts near 156,543,766 m and falls to about 9,554 m
     * after 14 halvings, so the result is 15.
     */
    public static int calculateZoomLevel(int screenWidth, int distance) {
        double equatorLength = 40075004; // in meters
        double widthInPixels = screenWidth;
        double metersPerPixel = equatorLength / 256;
        int zoomLevel = 1;
        // distance is in kilometres, hence the multiplication by 1000 before comparing with
        // metres.
        while ((metersPerPixel * widthInPixels) > (distance*1000)) {
            metersPerPixel /= 2;
            ++zoomLevel;
        }
        return zoomLevel;
    }

    /**
     * Calculates the distance in meters between two pair of coordinates
     */
    public static double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {

        float pk = (float) (180/3.14169);

        float a1 = lat_a / pk;
        float a2 = lng_a / pk;
        float b1 = lat_b / pk;
        float b2 = lng_b / pk;

        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);

        return 6366000 * tt;
    }

    /**
     * Forces to hide the softKeyboard
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }

    /**
     * Checks if an String is a number
     * @param str  String to verify is number
     * @return true if it is a number
     */
    public static boolean isNumeric(String str) {
        // Relies on Double.parseDouble, so signs, decimals and exponents such as 1e3 count as
        // numeric; a null argument throws NullPointerException, which this catch does not handle.
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Checks if a given trainId is "Cercanias" type or not.
     * @param trainId the trainId
     * @return true if is Cercanias, false otherwise
     */
    public static boolean isCercanias(String trainId) {
        // Trims the id, parses it as an int and accepts three inclusive ranges. For example, "
        // 20000 " gives true and 30000 gives false. Any failure, including a null id, is logged
        // and gives false.
        try {
            int train = Integer.parseInt(trainId.trim());

            if (train >= 19500 && train <= 29999) {
                return true;
            } else if (train >= 31000 && train <= 32999) {
                return true;
            } else if (train >= 35000 && train <= 36499) {
                return true;
            }

        } catch (Exception e) {
            Debugger.logError("Exception parsing train number + " + trainId
                    + " Ex: " + e.getMessage());
        }

        return false;
    }


    public static String getCurrentWeekDayAsString() {
        // Locale.US keeps the result an English full weekday name such as Monday, whatever the
        // device language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
        Date currentLocalTime = Calendar.getInstance().getTime();
        return sdf.format(currentLocalTime);
    }


    /**
     * Adds one day to now and returns that day of the month; Calendar.add carries over, so on a
     * month's last day the result is 1.
     */
    public static String getCurrentDayPlusOne() {

        Calendar cal = Calendar.getInstance();

        //Sets the calendar to today ++
        cal.add(Calendar.DAY_OF_MONTH, 1);

        return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

    }

    public static String getCurrentMonthPlusOne() {

        Calendar cal = Calendar.getInstance();

        //Sets the calendar to today ++
        cal.add(Calendar.DAY_OF_MONTH, 1);


        // Calendar.MONTH is zero-based, hence the +1 so that January is 1.
        return String.valueOf(cal.get(Calendar.MONTH) + 1);

    }

    public static String getCurrentYearPlusOne() {

        Calendar cal = Calendar.getInstance();

        //Sets the calendar to today ++
        cal.add(Calendar.DAY_OF_MONTH, 1);


        // Tomorrow's year, which differs from the current one only on the last day of the year.
        return String.valueOf(cal.get(Calendar.YEAR));

    }

    /**
     * Parses a dd/MM/yyyy string in the default time zone into epoch milliseconds at that day's
     * midnight; a string that cannot be parsed is printed and returns 0. SimpleDateFormat is
     * lenient by default, so an out-of-range day rolls into the next month instead of failing.
     */
    public static long getTimeStampFromStringDate(String sDate) {
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        try {
            date = df.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return (date.getTime());
        } else {
            return 0;
        }
    }

    /**
     * Returns one adv banner from the list of external json file
     */
    public static Banner getOneBanner(Context context, String id) {
        // Loads the banner cache on first use, then returns the first banner whose id matches
        // ignoring case, or null if none does.
        if(Utils.banners == null) {
            Utils.banners = new ArrayList<>();
            Gson gson = new Gson();
            String json = loadJSONFromAsset(context, "banners.json");
            Banner[] bannerArray = gson.fromJson(json, Banner[].class);
            Utils.banners.addAll(Arrays.asList(bannerArray));
        }
        Banner one = null;
        for (Banner oBanner : banners) {
            if (id.equalsIgnoreCase(oBanner.getId())) {
                one = oBanner;
                break;
            }
        }
        return one;
    }

    public static Banner randomBanner(Context context) {
        // Shares the lazy load with getOneBanner, then picks a uniformly random index.
        // Random.nextInt needs a positive bound, so an empty banner list makes this throw
        // IllegalArgumentException.
        if(Utils.banners == null) {
            Utils.banners = new ArrayList<>();
            Gson gson = new Gson();
            String json = loadJSONFromAsset(context, "banners.json");
            Banner[] bannerArray = gson.fromJson(json, Banner[].class);
            Utils.banners.addAll(Arrays.asList(bannerArray));
        }

        Random random = new Random();
        int idx = random.nextInt(Utils.banners.size());

        return Utils.banners.get(idx);
    }

    /**
     * Reads the asset in one read sized by available() and decodes it as UTF-8; any IOException is
     * printed and gives null.
     */
    private static String loadJSONFromAsset(Context context, String file) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(file);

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

    /**
     * Picks the share text from the URL. A train= URL uses the train message. Otherwise the query
     * must hold showCercanias, whose value selects the local or the other train type. previous=2
     * with a dest value gives the origin-to-destination message; otherwise departures or arrivals
     * in the URL selects the single-station message. If none of these match, the result stays
     * null. desired is passed as the last format argument.
     */
    public static String humanReadableMessageFromUrl(String url, String desired, Context context) {

        String retString = null;

        if (url.contains("train=")) {
            retString = context.getString(R.string.share_message_train, desired);
        } else {
            StationsSQLiteHelper helper = new StationsSQLiteHelper(context);
            HashMap<String, String> valuesList = extractValues(url);
            String trainType = context.getString(R.string.general_train_type_others);
            if (valuesList.get("showCercanias").equals("true")) {
                trainType = context.getString(R.string.general_train_type_local_train);
            }
            if (url.contains("previous=2") && valuesList.containsKey("dest")) {
                // Plus signs are stripped from the ids before looking up stations by long station
                // id.
                String originId = valuesList.get("station").replace("+", "");
                String destId = valuesList.get("dest").replace("+", "");
                Station origin = helper.fetchStationbyLongStationID(originId);
                Station dest = helper.fetchStationbyLongStationID(destId);
                retString = context.getString(R.string.share_message_movement, origin.getmShortName(), dest.getmShortName(), trainType, desired);
            } else {
                if (url.contains("departures")) {
                    String originId = valuesList.get("station").replace("+", "");
                    Station origin = helper.fetchStationbyLongStationID(originId);
                    retString = context.getString(R.string.share_message_departures, origin.getmShortName(), trainType, desired);
                } else if (url.contains("arrivals")) {
                    String originId = valuesList.get("station").replace("+", "");
                    Station origin = helper.fetchStationbyLongStationID(originId);
                    retString = context.getString(R.string.share_message_arrivals, origin.getmShortName(), trainType, desired);
                }
            }
        }

        return retString;
    }

    private static HashMap<String, String> extractValues(String url) {
        // Takes the text after the first '?', or the whole URL when there is none, and splits it
        // on '&'. Each pair is filed under the first of station, dest, previous, showCercanias or
        // train that its text contains, keeping only the part between the first and second '='.
        // For station=123&dest=456&previous=2&showCercanias=true the map holds those four values.
        String baseUrlParam = url.substring(url.indexOf("?") + 1);
        String[] valuesList = baseUrlParam.split("&");
        HashMap<String,String> retval = new HashMap<String, String>();
        for (String value : valuesList) {
            if (value.contains("station")) {
                String[] temp = value.split("=");
                retval.put("station", temp[1]);
            } else if (value.contains("dest")) {
                String[] temp = value.split("=");
                // dest is stored only when something follows '=', so an empty dest= leaves the key
                // absent and the movement branch is skipped.
                if (temp.length > 1) {
                    retval.put("dest", temp[1]);
                }
            } else if (value.contains("previous")) {
                String[] temp = value.split("=");
                retval.put("previous", temp[1]);
            } else if (value.contains("showCercanias")) {
                String[] temp = value.split("=");
                retval.put("showCercanias", temp[1]);
            } else if (value.contains("train")) {
                String[] temp = value.split("=");
                retval.put("train", temp[1]);
            }
        }
        return retval;
    }
}
