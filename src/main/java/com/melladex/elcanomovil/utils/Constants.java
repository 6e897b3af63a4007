/*
 * Holds app-wide constants: Base64-looking strings marked as encrypted for service hosts, paths,
 * query parameters and page URLs, plus plain keys for notifications and widget extras, fully
 * qualified fragment class names, position header names, database names and a shared default
 * header map. Every field is static and final, so values are fixed at compile time, except
 * SHOW_BANNER_PRE, which comes from the build configuration, and HEADERS, whose map contents can
 * still change.
 */
package com.melladex.elcanomovil.utils;

import com.melladex.elcanomovil.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared final so no subclass can add to or shadow these values.
 */
public final class Constants {

	//Encrypted strings
	public static final String BASE_PATH = "";

	/**
	 * Each value in this group is stored encrypted, so it has to be decrypted before being joined
	 * to a host or path; concatenating the raw text would give an unusable URL.
	 */
	public static final String CONECTOR_HOST = "4L3g+xWTZI6+eJZFS5r3th7HfJUuoh4WNQR3rTQQrhM=";
	public static final String ARRIVALS_PATH = "aP6XkZ5CA/qp8xrI0p7KGw==";
	public static final String DEPARTURES_PATH = "VSS7nDXwMIWJ8OQptYbrMnVAFsGbYhHTmZaiQJf9XYA=";
	public static final String STATIONS_LIST_PATH = "APGqjUtSwRkNKe8nhBkDeVa7i/V8CosIBS3M3v+51dg=";
	public static final String TRAIN_PATH = "N45lhR13R77NDFcqRaVlEg==";
	public static final String MUTE_PATH = "43QhH0xn3va78s5tcO53nA==";
	public static final String STATUS_PATH = "n85uG6WhrMQZ+tIMJ+ZvXE588Xn/jQ00A8yImk2Vu7c=";
	public static final String TRAIN_INFO_PATH = "TZvQfEje06unm4TzwBzjqrqnLz2jAQKZY/t6TljB2Xs=";
	public static final String SUBSCRIPTION_PATH = "5bdlOAS+VzQQzOPKTzEyyhqUO630xOz9UAK8onw00WI=";
	public static final String FAVOURITES_PATH = "sWbSCkbDpD2MtTDDbG2ijD8ymDB3yaIwyuXuqnluccQ=";
	public static final String TIMETABLE_SERVICES_PATH = "WdasNBz1YLZtyOyujQLYviyA8yhwRRm+dfFDLGqaKBc=";
	/**
	 * The value keeps an embedded line break, so whatever decodes it has to accept line-wrapped
	 * input.
	 */
	public static final String TIMETABLE_SERVICES_PARAMETERS = "psnMOUBhaM3tFkrPPzmSySd4EwZneCy5Ix6HAFuVPIpGSvjMz1YAzNVxLDYHfmuFwOw8ySdcZjNk\nWWDncqZsaebs8PRzXjvvZoMkTFHs8+FDQJ5Qk1lYKkqmEg5DBuT6g71t74p0pEzstpieDj/5YA==";

	//ALERTS
	public static final String NOTIFICATION_ID_EXTRA = "notificationIdExtra";
	/**
	 * Sentinel meaning no notification id was supplied under NOTIFICATION_ID_EXTRA.
	 */
	public static final int NOTIFICATION_ID_EXTRA_DEFAULT_VALUE = -1;
	/**
	 * On Android 8 and later, notifications are posted to a channel by this exact id, so renaming
	 * it creates a new channel and the user's settings for the old one do not carry over.
	 */
	public static final String NOTIFICATION_CHANNEL_ID = "train_traffic";

	//Fragment class names
	public static final String[] FRAGMENTS = {
			"com.melladex.elcanomovil.ActionSelectFragment",
			"com.melladex.elcanomovil.ConfNotificationFragment",
			"com.melladex.elcanomovil.OneStationFragment",
			"com.melladex.elcanomovil.TwoStationFragment",
			"com.melladex.elcanomovil.StationsListFragment",
			"com.melladex.elcanomovil.WebViewFragment",
			"com.melladex.elcanomovil.EditNotificationFragment",
			"com.melladex.elcanomovil.TimeDialogFragment",
			"com.melladex.elcanomovil.TrainFragment",
			"com.melladex.elcanomovil.StationServicesFragment",
			"com.melladex.elcanomovil.CommercialAreaFragment",
			"com.melladex.elcanomovil.TimeTablesFragment",
			"com.melladex.elcanomovil.AccesibilityFragment",
			"com.melladex.elcanomovil.ContactFragment",
			"com.melladex.elcanomovil.InterestPagesFragment",
			"com.melladex.elcanomovil.AboutFragment",
			"com.melladex.elcanomovil.AlertEdition",
			"com.melladex.elcanomovil.DateDialogFragment",
			"com.melladex.elcanomovil.HolderFragment"
	};

	/**
	 * Keys for passing a URL and a fragment choice; the sending and receiving sides must use the
	 * same key text.
	 */
	public static final String WIDGET_URL = "widget_url_to_load";
	public static final String WIDGET_FRAGMENT = "widget_fragment";

	//Position headers
	public static final String LAT_HEADER = "X-CanalMovil-PosLat";
	/**
	 * HEADERS below pairs both header names with the literal value NO.
	 */
	public static final String LONG_HEADER = "X-CanalMovil-PosLong";

	//DataBase
	public static final String NAME_DB = "AppDB";
	/**
	 * A separate name keeps station data in its own database, apart from AppDB.
	 */
	public static final String NAME_DB_STATIONS = "StationsDB";
	/**
	 * Stored encrypted like the paths above, despite sitting under the database heading.
	 */
	public static final String JSON_NOT = "jSYevdqh8r12TW0ef12pzQ==";
	public static final String DATE_FORMAT = "EeGKs8qDlXPYQJ2q5usPaw==";
	public static final String TRAIN_PATH_PARAMS = "mJsDV3JsW9VUSycfp+IBgj/alYmcQ//J1/hHWgOaKBkW7hqFzux034eFBJ6Y4sPf";
	public static final String TRAIN_INFO_PARAMS = "y9YLg662lMUiqgRSaAk4Ow==";
	/**
	 * Contains embedded line breaks like TIMETABLE_SERVICES_PARAMETERS, so its decoder has to
	 * accept wrapped input.
	 */
	public static final String NOTIFICATION_BBDD_PARAMS = "iRfifvyTZ9VFlw+slpHB4IkX4n78k2fVRZcPrJaRweCJF+J+/JNn1UWXD6yWkcHgiRfifvyTZ9VF\nlw+slpHB4IkX4n78k2fVRZcPrJaRweCJF+J+/JNn1UWXD6yWkcHg1DYkcKFnJPeffQSRaQ/JlA==";
	public static final String FAVOURITES_BBDD_PARAMS = "iRfifvyTZ9VFlw+slpHB4IkX4n78k2fVRZcPrJaRweBrKxM7fYOaQYzV+HisOvti";
	public static final String STATIONS_LIST_PARAMS = "w9zNZhZwIqzyIbCvHpjLtQ==";
	public static final String PARAMS = "Ll8WR7KPbYnC1bxE3ANgZPGtAPiaJJOd9HHB85ubkrmcTd2Wt00qG7x+Y4YcepyVJq3JfgJHGK33\nEuompWkIH32YDCoZNBlJqZmnUAn3NZU=";
	public static final String COMMERCIAL_AREA_URL = "/xT38LGMfYHd/goslAzBO6wNJU3z+5WExhXQSo8sdPn/+VwaML02WBD6AWgksNsXoithPA0PPolv\n/QyYsZMG7uyDB+8EqyeLICGNJ/s7kq0=";
    public static final String STATION_INFO_URL = "/xT38LGMfYHd/goslAzBO6wNJU3z+5WExhXQSo8sdPn/+VwaML02WBD6AWgksNsXeC/TiQvSaAls\n+YMppnzFXIthTpXDqcUvYBuIQiVMGlY=";
	public static final String CLIENT_ATTENTION_URL = "/xT38LGMfYHd/goslAzBO6wNJU3z+5WExhXQSo8sdPn/+VwaML02WBD6AWgksNsX6Bnc0p6fC60q\nAgRP/FkuWyk9Xgq4YrTgKzAIhk3gcQA=";
	public static final String EBA_DOMAIN_URL =  "8aHuR1R9ZHEps3ykycuDssOhOIPZkcB2Ou28j1nX4gA=";

	public static final String EBA_ACCESIBILITY_AUDIOGUIAS = "/xT38LGMfYHd/goslAzBO6wNJU3z+5WExhXQSo8sdPn/+VwaML02WBD6AWgksNsX/RsciZm2/78k\nurCGhz84/Q==";
	public static final String EBA_ACCESIBILITY_DIALOGA = "/xT38LGMfYHd/goslAzBO6wNJU3z+5WExhXQSo8sdPn/+VwaML02WBD6AWgksNsXM7VXXwtht3Dg\nFucvcxZ1KUuQhsI3+wltUlNY01TgQ4w=";
	/**
	 * Unlike its neighbours, this URL is plain text and must be used as is, not decrypted.
	 */
	public static final String NETWORK_URL = "https://www.rail-operator.example/estado-de-la-red";

	/**
	 * Encrypted parameter values, to be decrypted before use like the paths above.
	 */
	public static final String PARAM_PREVIOUS_ONESTATION = "4000ixWFsuVnY55/sYjCaA==";
	public static final String PARAM_PREVIOUS_TWOSTATION = "7mt1/kojBWN3vwqa8JT1bQ==";
	public static final String PARAM_NATIVE = "6pM9Gmd5AqvGxn+r54Bo/A==";

	//Default station id
	public static final String DB_DEFAULT_ID = "625";

	//App Packages
	public static final String APP_PACKAGE = "com.melladex.elcanomovil";
	public static final String IOS_APP_PACKAGE = "es.adif.adifentumovil";

	//App ID's
	public static final String IOS_APP_ID = "IOS_APP_ID_PLACEHOLDER";

	//Dynamic Links
	public static final String DYNAMIC_FALLOUT_LINK = "https://www.rail-operator.example/personas#fragment-157394-qsar";
	/**
	 * Holds only a host name with no scheme, unlike DYNAMIC_FALLOUT_LINK.
	 */
	public static final String DYNAMIC_LINK = "rail-app-links.example";

	//Max Saved Searches
	public static final int MAX_RECENT_SEARCHES = 6;

	//Banner display
	public static final boolean SHOW_BANNER_PRE = BuildConfig.SHOW_BANNER_PRE;

	/**
	 * Scheme prefix for values stored without one, such as the host in DYNAMIC_LINK.
	 */
	public static final String HTTP_SCHEME = "https://";

	/**
	 * An anonymous HashMap subclass filled by an instance initializer; the map itself stays
	 * mutable, so a put or remove by any caller changes the headers every later reader sees.
	 */
	public static final Map<String,String> HEADERS = new HashMap<String, String>() {
		// Needed because the anonymous subclass inherits Serializable from HashMap and otherwise
		// gets a generated version id.
		private static final long serialVersionUID = 1L;
		{
			put(LAT_HEADER, "NO");
			put(LONG_HEADER, "NO");
		}
	};

}
