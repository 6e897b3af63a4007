/*
 * Hosts a WebView that shows one of several kinds of content, chosen by a CONTENT_ID passed in the
 * argument Bundle, and keeps the title, the action-bar menu and the current Favourite in step with
 * the page on screen. onCreateView reads the arguments and picks the menu resource, title,
 * orientation and whether the mIsEBA WebView setup is used. onActivityCreated then configures the
 * WebView with one of two client setups and loads mUrl. Each time a page reaches 100% progress,
 * changeScreenType parses its URL and may switch mContentId, the favourite and the menu.
 * prepareCheckServiceMenuIcons then picks the menu variant by whether that favourite is stored.
 * onPause and onResume save and reload the last URL, and back presses walk the WebView history
 * before the fragment is left.
 */
package com.melladex.elcanomovil.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.ElcanoApplication;
import com.melladex.elcanomovil.ElcanoWebViewClient;
import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.eba.AdifWebViewClient;
import com.melladex.elcanomovil.fragments.dialogs.SuccessRequestDialogFragment;
import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.utils.AnalyticsManager;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.elcanomovil.utils.Utils;
import com.melladex.resourcemodule.utils.OverwriteBackPressedFragmentInterface;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

@SuppressLint("NewApi")
public class FragmentWebview extends FragmentBase implements OverwriteBackPressedFragmentInterface
{
	/**
	 * Appended in parentheses to the WebView's default user agent, only in the mIsEBA
	 * configuration.
	 */
	private static final String EBA_USER_AGENT = "EBA Android";

	/**
	 * Argument keys written by newInstance and read back in onCreateView; both sides must use the
	 * same keys.
	 */
	protected static String BUNDLE_URL = "url";
	protected static String BUNDLE_CONTENTID = "content_id";
	protected static String BUNDLE_TITLE = "title";

	/**
	 * Path fragments that changeScreenType matches with contains() on the loaded URL. Departures
	 * is tested first, then arrivals, then train, so a URL holding more than one is handled by the
	 * first match.
	 */
	public static final String ARRIVALS_URL_ID ="/arrivals/list";
	public static final String DEPARTURES_PATH_URL_ID = "/departures/list";
	public static final String TRAIN_URL_ID = "/train/list";
	
	private WebView mWebView;
	private LinearLayout mConnUnavailable;
	private ImageView mConnUnavailableImage;
	/**
	 * Becomes true once mUrl has been passed to loadUrl; reloadCurrentWebPage then calls reload()
	 * instead of loading mUrl again.
	 */
	private boolean mIsUrlSet;
	/**
	 * One-shot flags: showRotateButton, showNewAlertButton and showNewAlertActionButton each clear
	 * theirs after acting, so each element is offered at most once until the flag is set again.
	 */
	private boolean mShowRotateButton;
	private boolean mShowNewAlertButton;
	private boolean mShowNewAlertActionButton;
	private Button mRotateButton;
	private Button mNewAlertButton;
	/**
	 * Cached lookup of action_new_alert in mFragmentMenu, filled lazily by
	 * showNewAlertActionButton.
	 */
	private MenuItem mNewAlertActionButtonItem;
	private Context mContext;
	/**
	 * Starts as the argument value, but changeScreenType replaces it when the user navigates to a
	 * results URL inside the WebView.
	 */
	private CONTENT_ID mContentId;
	private StationsSQLiteHelper mStationDBHelper;
	private AppDataBaseSQLiteHelper mAppDBHelper;
	private String mUrl;
	/**
	 * URL saved by onPause. A non-null value tells onResume to reload, and onResume clears it
	 * afterwards; the station branches of onCreateView null it so nothing is reloaded before the
	 * first load.
	 */
	private String mLastURL;
	private ElcanoWebViewClient mWebClient;
	private ElcanoApplication application;
	/**
	 * True for every content id except FAVOURITES_LIST and NETWORK_STATUS; when true the activity
	 * may rotate freely while the fragment is resumed.
	 */
	private boolean mIsLoadOfResults; 
	private String typeFavourite;
	/**
	 * Static, so it is shared by all instances; onCreateView resets it to false before the
	 * content-id branches set it, which makes the last created fragment's value win.
	 */
	private static boolean mIsEBA;
	private ProgressBar mProgressBar;
	private String mTitle = "";
	/**
	 * The non-empty day parameter of the last parsed train URL, passed to
	 * FragmentAlertTrainEdition; null when the URL has no such value.
	 */
	private String mTrainDate;
	/**
	 * Filled in onPause with the WebView's saved state.
	 */
	private Bundle webViewBundle;

	/**
	 * Passes an empty title, so onCreateView falls back to the title resource chosen for the
	 * content id.
	 */
	public static final FragmentWebview newInstance(String url, CONTENT_ID contentId) {
		return newInstance(url, contentId, "");
	}

	/**
	 * The enum is stored as a Serializable and cast back in onCreateView; the Bundle is sized for
	 * exactly the three entries.
	 */
	public static final FragmentWebview newInstance(String url, CONTENT_ID contentId, String title) {
		final FragmentWebview frag = new FragmentWebview();
		final Bundle args = new Bundle(3);
		args.putString(BUNDLE_URL, url);
		args.putSerializable(BUNDLE_CONTENTID, contentId);
		args.putString(BUNDLE_TITLE, title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Without arguments mUrl and mContentId stay null, so every content-id comparison below
		// fails and the final else branch runs with only a back arrow.
		if (getArguments() != null) {
			mUrl = getArguments().getString(BUNDLE_URL);
			mContentId = (CONTENT_ID) getArguments().getSerializable(BUNDLE_CONTENTID);
			mTitle = getArguments().getString(BUNDLE_TITLE);
		}
		// Must run after mUrl is read, since it parses mUrl's query. With a null mUrl, new URL
		// throws MalformedURLException and the method falls back to the high-speed train type.
		typeFavourite = defineTypeFavoutite();

		// Defaults for content ids whose branch does not override them.
		int fragmentTitle = R.string.results_view_title;
		boolean showBackArrow=false;

		mIsEBA = false;
		mShowRotateButton = false;
		mIsLoadOfResults = true;
		mFragmentMenuId = R.menu.web_results_screen_default;
		mStationDBHelper = new StationsSQLiteHelper(getActivity());
		// Each branch sets the menu resource, title and flags for one content id. The station
		// branches also load the station whose id is stored in preferences and take its long name
		// as the title.
		if (mContentId == CONTENT_ID.FAVOURITES_LIST) {
			fragmentTitle = R.string.favourites_view_title;
			mIsLoadOfResults = false;
			showBackArrow = true;
		}
		else if (mContentId == CONTENT_ID.NETWORK_STATUS) {
			mFragmentMenuId = R.menu.web_refresh_only;
			fragmentTitle = R.string.network_status_view_title;
			((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.NET_STATUS);
			mIsLoadOfResults = false;
			showBackArrow = true;
		}
		else if (mContentId == CONTENT_ID.ONE_STATION_RESULTS) {
			// The first-time preference is read and then cleared at once, so the rotate hint
			// appears only on the very first one-station results screen.
			mShowRotateButton = PreferenceManager.isFirstTimeLoadingOneTrainResults(getActivity());
			PreferenceManager.setFirstTimeLoadingOneTrainResults(false,getActivity());
			this.hasFavourites = true;
			// Favourite for departures from the single station stored in preferences, typed by
			// defineTypeFavoutite.
			this.favourite = new Favourite(PreferenceManager.getDepartureFavoritesStation(getActivity()),"","",this.typeFavourite, "Salidas");
			mFragmentMenuId = R.menu.train_results_suscription_favorites;
			fragmentTitle = R.string.empty_text;
		}
		else if (mContentId == CONTENT_ID.TWO_STATIONS_RESULTS) {
			mShowRotateButton = PreferenceManager.isFirstTimeLoadingTwoTrainResults(getActivity());
			PreferenceManager.setFirstTimeLoadingTwoTrainResults(false,getActivity());
			this.hasFavourites = true;
			// Two-station favourite built from the departure and arrival stations stored in
			// preferences.
			this.favourite = new Favourite(PreferenceManager.getDepartureFavoritesStation(getActivity()),PreferenceManager.getArrivalFavoritesStation(getActivity()), "",getResources().getString(R.string.general_train_type_local_train),"");
			mFragmentMenuId = R.menu.train_results_suscription_favorites;
			fragmentTitle = R.string.empty_text;
		}
		else if (mContentId == CONTENT_ID.TRAIN_RESULTS) {
			this.hasFavourites = true;
			String trainID = PreferenceManager.getTrainId(getActivity());
			// getTrain also sets mTrainDate from the URL's day parameter as a side effect.
			this.favourite = getTrain(mUrl);
			// A numeric train id for which Utils.isCercanias is true gets an empty menu. Every
			// other id, including null or non-numeric ones, gets the subscription and favourites
			// menu.
			if (trainID != null && (Utils.isNumeric(trainID))){
					if (Utils.isCercanias(trainID)){
						//disable subscription
						mFragmentMenuId = R.menu.none;
					} else {
						mFragmentMenuId = R.menu.train_results_suscription_favorites;
					}
			} else{
			mFragmentMenuId = R.menu.train_results_suscription_favorites;
			}
			fragmentTitle = R.string.empty_text;
		}
		else if (mContentId == CONTENT_ID.STATION_INFO) {
			// The URL passed in the arguments is replaced by the string returned from
			// Crypto.desencriptar followed by the station's id.
			mIsEBA = true;
			mFragmentMenuId = R.menu.station_services_screen;
			//get the station and use its long name as the title
			mStation = mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getStationIdForServices(getActivity()));
			mTitle = mStation.getLongName();
			this.favourite = new Favourite(PreferenceManager.getStationIdForServices(getActivity()),"","",getResources().getString(R.string.favourite_station_service_type),"");
			mUrl = Crypto.desencriptar("") + mStation.getStationID();
			mLastURL = null;
		}
		else if (mContentId == CONTENT_ID.STATION_COMMERCIAL_AREA)
		{
			mIsEBA = true;
			mFragmentMenuId = R.menu.web_results_screen_default;
			fragmentTitle = R.string.commercial_area_title;
			// Unlike the neighbouring branches, this one does not fetch a station; it uses
			// whatever mStation the fragment already holds.
			mUrl = Crypto.desencriptar("") + mStation.getStationID();
			mLastURL = null;
		} 
		else if (mContentId == CONTENT_ID.STATION_CLIENT_ATTENTION) {
			mIsEBA = true;
			mFragmentMenuId = R.menu.station_services_screen;
			//get the station and use its long name as the title
			mStation = mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getStationIdForServices(getActivity()));
			mTitle = mStation.getLongName();
			this.favourite = new Favourite(PreferenceManager.getStationIdForServices(getActivity()),"","",getResources().getString(R.string.favourite_station_service_type),"");
			mUrl = Crypto.desencriptar("") + mStation.getStationID();
			mLastURL = null;
		}
		else if (mContentId == CONTENT_ID.AUDIOGUIDES)
		{
			mIsEBA = true;
			mFragmentMenuId = R.menu.web_results_screen_default;
			fragmentTitle = R.string.guides_title;
		}
		else if (mContentId == CONTENT_ID.ATENDO_SERVICE)
		{
			mIsEBA = true;
			mFragmentMenuId = R.menu.web_results_screen_default;
			fragmentTitle = R.string.atendo_service_title;
		} 
		else if (mContentId == CONTENT_ID.DIALOGA_SERVICE)
		{
			mIsEBA = true;
			mFragmentMenuId = R.menu.web_results_screen_default;
			fragmentTitle = R.string.dialoga_service_title;
		} 
		else if (mContentId == CONTENT_ID.GENERAL_COMMERCIAL_AREA) {
			mIsEBA = true;
			((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.AREA);
			mFragmentMenuId = R.menu.commercial_area_results_favorites_disabled;
			//get the station and use its long name as the title
			mStation = mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getStationIdForServices(getActivity()));
			mTitle = mStation.getLongName();
			this.favourite = new Favourite(PreferenceManager.getStationIdForServices(getActivity()),"","",getResources().getString(R.string.favourite_station_service_type),"");
			mUrl = Crypto.desencriptar("") + mStation.getStationID();
			mLastURL = null;
		}
		else if (mContentId == CONTENT_ID.SERVICES_COMMERCIAL_AREA) {
			mIsEBA = true;
			((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.AREA);
			mFragmentMenuId = R.menu.station_services_screen;
			//get the station and use its long name as the title
			mStation = mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getStationIdForServices(getActivity()));
			mTitle = mStation.getLongName();
			this.favourite = new Favourite(PreferenceManager.getStationIdForServices(getActivity()),"","",getResources().getString(R.string.favourite_station_service_type),"");
			mUrl = Crypto.desencriptar("") + mStation.getStationID();
			mLastURL = null;
		} 
		else if (mContentId == CONTENT_ID.NET_STATUS) {
			mFragmentMenuId = R.menu.web_results_screen_default;
			((MainActivity)getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.NET_STATUS);
			fragmentTitle = R.string.network_status;
			showBackArrow = true;
		}
		else if (mContentId == CONTENT_ID.STATION_MAP)
		{
			mFragmentMenuId = R.menu.web_results_screen_default;
			fragmentTitle = R.string.station_map;
		}
		else if (mContentId == CONTENT_ID.STATION_OFFERS)
		{
			mIsEBA = false;
			mFragmentMenuId = R.menu.web_results_screen_default;
			fragmentTitle = R.string.station_activities_title;
		}
		else
		{
			showBackArrow = true;
		}


		// A non-empty title always wins over the resource. The station branches set mTitle to the
		// station's long name, so their title resource is never used.
		if (mTitle.equals("")) {
		mFragmentTitle = getResources().getString(fragmentTitle);
		} else {
			mFragmentTitle = mTitle;
		}
		// These four station screens get the three-argument action-bar update and a clickable bar;
		// every other screen only passes showBackArrow.
		if (mContentId == CONTENT_ID.SERVICES_COMMERCIAL_AREA ||
				mContentId == CONTENT_ID.STATION_INFO ||
				mContentId == CONTENT_ID.STATION_COMMERCIAL_AREA ||
				mContentId == CONTENT_ID.STATION_CLIENT_ATTENTION) {
			actionBarUpdate(false, true, true);
			actionBarClickableOn();
		} else {
		actionBarUpdate(showBackArrow);
		}
		setHasOptionsMenu(true);

		// Results screens may rotate while shown; onPause forces portrait again.
		if (mIsLoadOfResults) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

		return inflater.inflate(R.layout.b_fragment_webview, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps these fields, including mLastURL and the favourite, across
		// a configuration change such as rotation.
		setRetainInstance(true);
		mContext = getActivity();

		application = (ElcanoApplication) getActivity().getApplication();
		mAppDBHelper = new AppDataBaseSQLiteHelper(getActivity());
		mWebView = (WebView) getView().findViewById(R.id.fragment_webview_webView);
		mConnUnavailable = (LinearLayout) getView().findViewById(R.id.fragment_webview_not_connection);
		mConnUnavailableImage = (ImageView) getView().findViewById(R.id.fragment_webview_not_connection_image);
		// The rotate button is looked up only when it will be shown; otherwise mRotateButton stays
		// null and showRotateButton returns false.
		if (mShowRotateButton)
		{
			mRotateButton = (Button) getView().findViewById(R.id.fragment_webview_rotate_button);
			mRotateButton.setTranslationY(mRotateButton.getHeight());
		}
		// Only two-station results have the new-alert slider; for other content mNewAlertButton
		// stays null and the slider methods do nothing.
		if (mContentId == CONTENT_ID.TWO_STATIONS_RESULTS)
		{
			// The slider is suppressed when the rotate hint is shown on this load, so the two
			// never appear together. Otherwise it shows until the preference records it as already
			// shown.
			mShowNewAlertButton = (mShowRotateButton == true) ? false :
				!PreferenceManager.isNewAlertSliderInTwoTrainShown(getActivity());
			mShowNewAlertActionButton = true;
			mNewAlertButton = (Button) getView().findViewById(R.id.fragment_webview_newAlert_button);
			mNewAlertButton.setTranslationY(mNewAlertButton.getHeight());
			mNewAlertButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0){
					goToNewAlertFragment();	
				}
			});
		}

		mProgressBar = (ProgressBar) getView().findViewById(R.id.fragment_webview_progressBar);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Grants geolocation to the asking origin without retaining the decision, so each
				// page load can ask again.
				callback.invoke(origin, true, false);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);

				// At 100% the progress UI is hidden and the final URL is inspected. The one-shot
				// elements are then offered: the new-alert slider only when the rotate hint did
				// not start on this call.
				if (newProgress == 100)
				{
					hideProgressDialog();

					changeScreenType(mWebView.getUrl());
					if (mIsLoadOfResults && PreferenceManager.isFirstLoadOfResult(mContext))
					{
						PreferenceManager.setFirstLoadOfResult(false, mContext);
					}
					if (!showRotateButton())
					{
						showNewAlertButton();
					}
					showNewAlertActionButton();
				}
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				// Returning false leaves JavaScript alerts to the WebView's default handling.
				return false;
			}
		});
		
		// Content flagged mIsEBA uses AdifWebViewClient with a fuller settings set. Everything
		// else uses ElcanoWebViewClient with the request headers from getHeaders.
		if (mIsEBA)
		{
			mWebView.setWebViewClient(new AdifWebViewClient(this));
			mWebView.setFocusable(true);
			mWebView.setFocusableInTouchMode(true);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);

			final WebSettings settings = mWebView.getSettings();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				settings.setAllowUniversalAccessFromFileURLs(false);
				settings.setAllowFileAccessFromFileURLs(false);
			}
			// File access is allowed, but file URLs may not reach other files or other origins on
			// platform versions that support those settings.
			settings.setAllowFileAccess(true);

			//add a special user agent so eba knows who is asking for data
			settings.setUserAgentString(settings.getUserAgentString() + " (" + EBA_USER_AGENT +")");
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSavePassword(true);
			settings.setSaveFormData(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setGeolocationEnabled(true);

			// Downloads are not handled inside the WebView; their URL is handed to an ACTION_VIEW
			// intent so another app opens it.
			mWebView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
		}
		else
		{
			// Set WebViewClient configuration
			mWebClient = new ElcanoWebViewClient(this);
			// Headers are given to ElcanoWebViewClient through a static setter before the client
			// is attached.
			ElcanoWebViewClient.setHeaders(getHeaders());
			mWebView.setWebViewClient(mWebClient);

			// Set all WebView settings
			mWebView.getSettings().setSupportZoom(false);
			// Only STATION_OFFERS allows zoom, with pinch gestures but no on-screen zoom controls.
			if (mContentId == CONTENT_ID.STATION_OFFERS) {
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setDisplayZoomControls(false);
			}
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setSupportMultipleWindows(false);
		}

		// The first load happens only when the check passes. The content ids whose menu depends on
		// a stored favourite also get their menu variant chosen at once.
		if (checkAndshowInternetConnectionError(false))
		{
			mIsUrlSet = true;
			mWebView.loadUrl(mUrl,getHeaders());
			showProgressDialog();
			if (mContentId == CONTENT_ID.TRAIN_RESULTS || mContentId == CONTENT_ID.TWO_STATIONS_RESULTS || mContentId == CONTENT_ID.ONE_STATION_RESULTS||
					mContentId == CONTENT_ID.SERVICES_COMMERCIAL_AREA ||
					mContentId == CONTENT_ID.STATION_INFO ||
					mContentId == CONTENT_ID.STATION_CLIENT_ATTENTION ||
					mContentId == CONTENT_ID.GENERAL_COMMERCIAL_AREA) {
				prepareCheckServiceMenuIcons();
			}
		}
		else
		{
			showErrorConnectionUnavailable();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle){
		// Writes the WebView's back/forward history into the outgoing instance-state bundle.
		mWebView.saveState(bundle);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		//disable javascript while paused
		mWebView.getSettings().setJavaScriptEnabled(false);
		
		//save the last URL
		mLastURL = mWebView.getUrl();
		// Falls back to the starting URL when the WebView has no URL yet, so onResume always has
		// something to reload after a pause.
		if (mLastURL == null) {
			mLastURL = mUrl;
		}
		webViewBundle = new Bundle();
		// Loading is stopped before the state is saved and the progress UI hidden, so no load
		// finishes while paused.
		mWebView.stopLoading();
		mWebView.saveState(webViewBundle);
		hideProgressDialog();

		// Portrait is forced while paused; onResume re-enables free rotation for results screens.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs only after a pause. JavaScript is re-enabled because onPause switched it off. A
		// WebView with no URL loads the saved one; otherwise the current page is reloaded.
		// Clearing mLastURL keeps a later resume without a pause from reloading.
		if (mLastURL != null) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			if (checkAndshowInternetConnectionError(false))
			{
				hideErrorPage();
				prepareCheckServiceMenuIcons();
				showProgressDialog();
				if (mWebView.getUrl() == null)
				{
					mWebView.loadUrl(mLastURL);
				}
				else
				{
					mWebView.reload();
				}

			}
			else
			{
				showErrorConnectionUnavailable();
			}
			mLastURL = null;
		} 
		// Restores free rotation on every resume of a results screen, undoing the portrait lock
		// from onPause.
		if (mIsLoadOfResults) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
	}

	@Override
	public void onDestroy()
	{
		// The WebView is destroyed before the superclass, and only if onActivityCreated ever
		// assigned it.
		if (mWebView != null) mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * Overrides the back button menu operation.
	 * @return indicates if the back event has been overrided
	 */
	@Override
	public boolean onBackPressed(boolean checkFullHistory)
	{
		// Returning false leaves the back press to the caller, which then leaves the fragment.
		if (!mWebView.canGoBack())
		{
			return false;
		}
		else if (checkFullHistory) 
		{
			// With the full-history check, when the first history entry's URL contains a fixed
			// host string, the WebView jumps back to that entry. For example, with four entries
			// the step is 4-1=3 and goBackOrForward(-3) lands on index 0. Otherwise the press is
			// not consumed.
			WebBackForwardList history = mWebView.copyBackForwardList(); 
			String firstItem = history.getItemAtIndex(0).getUrl();
			if(firstItem.contains("stations.railapp.example")){
				int stepBack = history.getSize()-1;
				mWebView.goBackOrForward(0-stepBack);
				return true;
			} 
			return false;
		}
		
		// While the check fails, the first back press shows the error panel and is consumed. A
		// second press, with the panel already visible, returns false so the fragment is left.
		if (!checkAndshowInternetConnectionError(false))
		{
			if (mConnUnavailable.getVisibility() == View.VISIBLE)
			{
				return false;
			}

			showErrorConnectionUnavailable();

			return true;
		}
		else
		{
			// With no entry two steps back, this goBack returns to the first two-station results
			// page, so the new-alert slider and action button are re-armed to show when that page
			// finishes loading.
			if (mContentId == CONTENT_ID.TWO_STATIONS_RESULTS && !mWebView.canGoBackOrForward(-2))
			{
				mShowNewAlertButton = !PreferenceManager.isNewAlertSliderInTwoTrainShown(getActivity());
				mShowNewAlertActionButton = true;
			}
			mWebView.goBack();
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		case R.id.action_reload:
			reloadCurrentWebPage();
			return true;
		// Both the new-alert and subscription items open the same alert editor.
		case R.id.action_new_alert:
			goToNewAlertFragment();
			return true;
		case R.id.action_suscription:
			goToNewAlertFragment();
			return true;
		// This item appears only while the favourite is stored, so pressing it removes the
		// favourite. The menu is then rebuilt with the disabled variant, whose item adds it back.
		case R.id.action_favourites:
			Log.i("DepuracionDev","Eliminar favorito");
			mAppDBHelper.removeFavourite(favourite);
			prepareCheckServiceMenuIcons();
			Log.i("DepuracionDev","notificaciones: "+mAppDBHelper.getCountOfNotifications());
			return true;
		case R.id.action_map:
			// Opens the station map in a new web fragment for the station whose id is stored in
			// preferences, titled with its short name. The case breaks instead of returning, so
			// the result comes from the superclass.
			String urlMap = "http://web.railapp.example/map/index?station=" + mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getStationIdForServices(getActivity())).getStationID() + "&isNative=true";
			initWebViewFragment(urlMap,CONTENT_ID.STATION_MAP, mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getStationIdForServices(getActivity())).getmShortName());
			break;
		case R.id.action_favourites_disabled:
			Log.i("DepuracionDev","Añadir favorito");
			// Adding is allowed only while fewer than 10 favourites are stored; at 10 or more a
			// dialog is shown and nothing is added.
			if(mAppDBHelper.fetchAllFavourites().size() < 10){
					mAppDBHelper.addFavourite(favourite);
					prepareCheckServiceMenuIcons();
				} else {
					String message = getString(R.string.favourites_exceed_five);
					final SuccessRequestDialogFragment dialog = new SuccessRequestDialogFragment(getString(R.string.favourites_exceed_title), message, this);
					dialog.show(getFragmentManager(), null);
				}
			Log.i("DepuracionDev","notificaciones: "+mAppDBHelper.getCountOfNotifications());
			return true;
		case R.id.action_share:
			// Shares the current page as a short dynamic link; the progress UI stays up until the
			// link request completes.
			showProgressDialog(false);

			String url = mWebView.getUrl();
			// Removes one &day= or &date= parameter made of three dash-separated digit groups, so
			// the shared link is not tied to one day. When the URL contains day=, the date form is
			// not tried.
			if (url.contains("day=")) {
				url = url.replaceAll("&day=([0-9]*)-([0-9]*)-([0-9]*)","");
			} else if (url.contains("date=")) {
				url = url.replaceAll("&date=([0-9]*)-([0-9]*)-([0-9]*)","");
			}
			// UTF-8 is required on every Java platform, so the catch is not expected to run.
			String urlEncoded = null;
			try {
				urlEncoded = URLEncoder.encode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A detached fragment consumes the item without sharing, since the completion listener
			// below is bound to the activity.
			if (getActivity() == null) { return true; }
			FirebaseDynamicLinks.getInstance().createDynamicLink()
					.setLongLink(Uri.parse("https://share.railapp.example/?link=" + urlEncoded + ""))
					.buildShortDynamicLink(ShortDynamicLink.Suffix.UNGUESSABLE)
					.addOnCompleteListener(getActivity(), new OnCompleteListener<ShortDynamicLink>() {
						@Override
						public void onComplete(@NonNull Task<ShortDynamicLink> task) {
							// The progress UI is hidden in both outcomes. On success the share
							// sheet gets text built by Utils.humanReadableMessageFromUrl from the
							// page URL and the short link, and the creation is logged to
							// analytics. On failure an error dialog is shown.
							hideProgressDialog();
							if (task.isSuccessful()) {
								Uri shortLink = task.getResult().getShortLink();
								Log.d("WebView::share action", task.getResult().getPreviewLink().toString());
								showShareActionSheet(Utils.humanReadableMessageFromUrl(mWebView.getUrl(), shortLink.toString(), getContext()));
								AnalyticsManager manager = new AnalyticsManager(getContext());
								manager.dynamicLinkCreated(mWebView.getUrl());
							} else {
								Log.d(FragmentWebview.class.getSimpleName(),"error");

								String message = getString(R.string.general_webview_error_loading_message_description);
								final SuccessRequestDialogFragment dialog = new SuccessRequestDialogFragment(getString(R.string.general_webview_error_loading_message_title), message, FragmentWebview.this);
								dialog.show(getFragmentManager(), null);
							}
						}
					});
			return true;
		case R.id.action_twitter:
			// Opens a fixed social-media page in an external app.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://social.railapp.example/railinfo"));
			startActivity(i);
			return true;
		}
		// Ids not handled above, and the map item, fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void showProgressDialog()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		// The three train-results content ids get the real-time loading text; all other content
		// gets the generic one.
		super.showProgressDialog(true, (mContentId == CONTENT_ID.TRAIN_RESULTS || mContentId == CONTENT_ID.TWO_STATIONS_RESULTS || mContentId == CONTENT_ID.ONE_STATION_RESULTS) ? R.string.loading_realtime : R.string.loading);
	}
	
	@Override
	public void hideProgressDialog()
	{
		mProgressBar.setVisibility(View.GONE);
		super.hideProgressDialog();
	}
	
	@Override
	public void onLoadingDialogCancel()
	{
		super.onLoadingDialogCancel();
		// Cancelling the loading dialog leaves the screen through the activity's back handling.
		getActivity().onBackPressed();
	}
	
	private void showShareActionSheet(String text) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Compartir"));
	}
	
	private Map<String, String> getHeaders()
	{
		// Writes the coordinates into the map held by Constants.HEADERS and returns that same map,
		// so every later user of that map sees the latest values.
		Map<String, String> headers = Constants.HEADERS;
		if (application.isLocated()) {
			Location currentLocation = application.getCurrentLocation();
			headers.put(Constants.LAT_HEADER, String.valueOf(currentLocation.getLatitude()));
			headers.put(Constants.LONG_HEADER, String.valueOf(currentLocation.getLongitude()));
			Debugger.logDebug("header coordinates " + String.valueOf(currentLocation.getLatitude()) + " " + String.valueOf(currentLocation.getLongitude()));
		} else {
		// Without a location both headers carry the literal text "null".
		headers.put(Constants.LAT_HEADER, "null");
		headers.put(Constants.LONG_HEADER, "null");
		Debugger.logDebug("not located");
		}
		return headers;
	}

	/**
	 * Loads the starting URL with fresh location headers and marks it as set, so later refreshes
	 * use reload().
	 */
	public void loadUrl()
	{
		mIsUrlSet = true;
		mWebView.loadUrl(mUrl, getHeaders());
		showProgressDialog();
	}

	public void reloadCurrentWebPage() {
		// Offline, the error panel replaces the page instead of starting a load.
		if (checkAndshowInternetConnectionError(false))
		{
			showProgressDialog();
			// If url has already been set on this session we reload using mWebView.reload method
			if (mIsUrlSet) mWebView.reload();
			else loadUrl();
		}
		else
		{
			showErrorConnectionUnavailable();
		}
	}

	public boolean showRotateButton()
	{
		// Returns true only when the hint actually starts; the progress callback uses that to hold
		// back the new-alert slider. The button slides up, then slides down after a delay and is
		// hidden. The flag is cleared so it runs once.
		if (!mShowRotateButton || mRotateButton == null) return false;
		mRotateButton.setVisibility(View.VISIBLE);
		Animation slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_up_from_bottom);
		slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation)
			{
				Animation slideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_down_to_bottom_with_delay);
				slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation)
					{
					}
					@Override public void onAnimationRepeat(Animation animation)
					{
					}
					@Override
					public void onAnimationEnd(Animation animation)
					{
						mRotateButton.setVisibility(View.GONE);
					}
				});
				mRotateButton.startAnimation(slideDownAnimation);
			}
			@Override public void onAnimationStart(Animation animation)
			{
			}
			@Override public void onAnimationRepeat(Animation animation)
			{
			}
		});
		mRotateButton.startAnimation(slideUpAnimation);
		mShowRotateButton = false;
		return true;
	}

	public void showNewAlertButton()
	{
		// The slider exists only for two-station results. Showing it stores a preference, so it
		// appears once per installation unless onBackPressed re-arms the flag from that
		// preference.
		if (mNewAlertButton == null) return;
		if (mShowNewAlertButton)
		{
			mShowNewAlertButton = false;
			PreferenceManager.setNewAlertSliderInTwoTrainShown(true, getActivity());
			mNewAlertButton.setVisibility(View.VISIBLE);
			Animation slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_up_from_bottom);
			mNewAlertButton.startAnimation(slideUpAnimation);
		}
	}

	public void showNewAlertActionButton()
	{
		// Needs the fragment's menu to exist; while mFragmentMenu is null the flag stays set and
		// the next completed load tries again.
		if (mShowNewAlertActionButton && mFragmentMenu != null)
		{
			if (mNewAlertActionButtonItem == null)
			{
				mNewAlertActionButtonItem = mFragmentMenu.findItem(R.id.action_new_alert);
			}
			if (mNewAlertActionButtonItem != null) mNewAlertActionButtonItem.setVisible(true);
			mShowNewAlertActionButton = false;
		}
	}
	
	public void hideNewAlertButton()
	{
		// Nothing to hide when the slider is absent, still pending its first display, or not on
		// screen.
		if (mNewAlertButton == null || mShowNewAlertButton || mNewAlertButton.getVisibility() != View.VISIBLE) return;
		Animation slideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_down_to_bottom);
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation){}
			@Override public void onAnimationRepeat(Animation animation){}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				mNewAlertButton.setVisibility(View.GONE);
			}
		});
		mNewAlertButton.startAnimation(slideDownAnimation);
	}

	public void hideNewAlertActionButton()
	{
		// Hides the item only after it has been shown, when the one-shot flag is already cleared.
		if (!mShowNewAlertActionButton)
		{
			if (mNewAlertActionButtonItem != null) mNewAlertActionButtonItem.setVisible(false);
		}
	}

	/**
	 * Shows the no-connection panel over the page and strips the menu, so no page actions are
	 * offered without a page.
	 */
	public void showErrorConnectionUnavailable()
	{
		((TextView) mConnUnavailable.findViewById(R.id.fragment_webview_not_connection_title)).setText(R.string.general_nointernet_message_title);
		((TextView) mConnUnavailable.findViewById(R.id.fragment_webview_not_connection_description)).setText(R.string.general_nointernet_message_description);
		mConnUnavailableImage.setImageResource(R.drawable.case_sin_conexion);
		mConnUnavailable.setVisibility(View.VISIBLE);
		hideProgressDialog();
		hideMenuOptions();
	}

	/**
	 * Same panel as the connection error, with the page-loading error text and image.
	 */
	public void showErrorPageLoaded() {
		((TextView) mConnUnavailable.findViewById(R.id.fragment_webview_not_connection_title)).setText(R.string.general_webview_error_loading_message_title);
		((TextView) mConnUnavailable.findViewById(R.id.fragment_webview_not_connection_description)).setText(R.string.general_webview_error_loading_message_description);
		mConnUnavailableImage.setImageResource(R.drawable.case_error_general);
		mConnUnavailable.setVisibility(View.VISIBLE);
		hideProgressDialog();
		hideMenuOptions();
	}

	private void hideMenuOptions() {
		// An empty menu resource plus invalidation rebuilds the menu with no items;
		// prepareCheckServiceMenuIcons restores it when onResume runs with a connection.
		mFragmentMenuId = R.menu.none;
		getActivity().invalidateOptionsMenu();
	}

	protected void hideErrorPage() {
		mConnUnavailable.setVisibility(View.GONE);
	}

	public CONTENT_ID getContentId()
	{
		return mContentId;
	}

	public enum CONTENT_ID
	{
		ONE_STATION_RESULTS, TWO_STATIONS_RESULTS, TRAIN_RESULTS, NETWORK_STATUS, FAVOURITES_LIST, STATION_INFO, STATION_COMMERCIAL_AREA, STATION_CLIENT_ATTENTION, AUDIOGUIDES, DIALOGA_SERVICE, ATENDO_SERVICE, GENERAL_COMMERCIAL_AREA, NET_STATUS, STATION_MAP, SERVICES_COMMERCIAL_AREA, STATION_OFFERS
	}
	
	// ----------------------------------
	// MENU ACTIONS FOR FRAGMENT DIALOGUE
	// ----------------------------------
	protected void goToNewAlertFragment()
	{
		// Five or more stored alerts block a new one with a dialog.
		if(mAppDBHelper.fetchAllNotifies().size() > 4){
			String message = getString(R.string.alert_exceed_ten);
			final SuccessRequestDialogFragment dialog = new SuccessRequestDialogFragment(getString(R.string.alert_list_exceed_title), message, this);
			dialog.show(getFragmentManager(), null);
			return;
		}
		// The editor opens only when the registration-id check passes.
		if (!checkAndShowRegistrationIdErrorDialog())
		{
			return;
		}
		if (mContentId == CONTENT_ID.TRAIN_RESULTS)
		{
			FragmentAlertTrainEdition newAlertEditFragment = new FragmentAlertTrainEdition();
			// The train id comes from preferences, which changeScreenType updates on each train
			// URL, along with the favourite's search type and the date from the URL.
			newAlertEditFragment.setTrain(PreferenceManager.getTrainId(getActivity()), this.favourite.getSearchType(), mTrainDate);
			FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
			fragTransaction.addToBackStack(Constants.FRAGMENTS[16]);
			fragTransaction.setCustomAnimations(R.anim.animation_none, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
			fragTransaction.replace(R.id.content_frame, newAlertEditFragment, Constants.FRAGMENTS[16]);
			fragTransaction.commit();
		}
		else
		{
			FragmentAlertEdition newAlertEditFragment = new FragmentAlertEdition();
			
			
			// The origin is passed at index 0 and the destination at index 1. Arrivals results set
			// only mDest, so the editor then gets just a destination.
			if(mStation != null){
				newAlertEditFragment.setStation(0, mStation);
			}
			if(mDest != null){
				newAlertEditFragment.setStation(1, mDest);	
			}

			FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
			fragTransaction.addToBackStack(Constants.FRAGMENTS[16]);
			fragTransaction.setCustomAnimations(R.anim.animation_none, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
			fragTransaction.replace(R.id.content_frame, newAlertEditFragment, Constants.FRAGMENTS[16]);
			fragTransaction.commit();
		}
	}


	/**
	 * Favourite describing the current screen, rebuilt by onCreateView, changeScreenType and
	 * getTrain, and used by the favourites menu items and prepareCheckServiceMenuIcons.
	 */
	Favourite favourite;
	Boolean hasFavourites = false;

	/**
	 * Chooses the menu variant by whether the current favourite is already stored. The favourites
	 * item in the enabled variant removes it; the one in the disabled variant adds it.
	 */
	private void prepareCheckServiceMenuIcons() {
		if (mContentId == CONTENT_ID.TRAIN_RESULTS) {
			// A numeric train id for which Utils.isCercanias is true gets a share-only menu,
			// whatever is stored.
			if(Utils.isNumeric(favourite.getStationTrain())) {
				if(Utils.isCercanias(favourite.getStationTrain())){
					mFragmentMenuId = R.menu.train_results_share;
				} else if(mAppDBHelper.isFavouritePrevStored(favourite)){
					mFragmentMenuId = R.menu.train_results_suscription_favorites;
				} else {
					mFragmentMenuId = R.menu.train_results_suscription_favorites_disabled;
				}
			} else if(mAppDBHelper.isFavouritePrevStored(favourite)){
				mFragmentMenuId = R.menu.train_results_suscription_favorites;
			} else {
				mFragmentMenuId = R.menu.train_results_suscription_favorites_disabled;
			}
		} else if (mContentId == CONTENT_ID.SERVICES_COMMERCIAL_AREA ||
				mContentId == CONTENT_ID.STATION_INFO ||
				mContentId == CONTENT_ID.STATION_CLIENT_ATTENTION) {
			if(!mAppDBHelper.isFavouritePrevStored(favourite)){
				mFragmentMenuId = R.menu.station_services_screen_fav_disabled;
				getActivity().invalidateOptionsMenu();
			} else {
				mFragmentMenuId = R.menu.station_services_screen;
				getActivity().invalidateOptionsMenu();
			}
		} else if (mContentId == CONTENT_ID.GENERAL_COMMERCIAL_AREA) {
			if(!mAppDBHelper.isFavouritePrevStored(favourite)){
				mFragmentMenuId = R.menu.station_services_screen_fav_disabled;
				getActivity().invalidateOptionsMenu();
			} else {
				mFragmentMenuId = R.menu.station_services_screen;
				getActivity().invalidateOptionsMenu();
			}
		} else if (mContentId == CONTENT_ID.NET_STATUS || mContentId == CONTENT_ID.DIALOGA_SERVICE
				|| mContentId == CONTENT_ID.AUDIOGUIDES || mContentId == CONTENT_ID.STATION_MAP
				|| mContentId == CONTENT_ID.STATION_OFFERS) {
			//Do Nothing
		} else if (mContentId == CONTENT_ID.ONE_STATION_RESULTS || mContentId == CONTENT_ID.TWO_STATIONS_RESULTS) {
			if(mAppDBHelper.isFavouritePrevStored(favourite)){
				mFragmentMenuId = R.menu.train_results_suscription_favorites;
			} else {
				mFragmentMenuId = R.menu.train_results_suscription_favorites_disabled;
			}
		}

		// Invalidates in every case so the activity rebuilds the menu from mFragmentMenuId.
		getActivity().invalidateOptionsMenu();
	}
	
	private void changeScreenType(String url) {
		if (url != null) {
			// previous=1 turns the screen into one-station departures and previous=2 into
			// two-station results; any other value leaves the state unchanged. For example,
			// station=123 with previous=1 and showCercanias=true gives a departures favourite for
			// 123 of the local-train type.
			if (url.contains(DEPARTURES_PATH_URL_ID))
			{
				URI uri;
				String stationId = "";
				String destId = "";
				String previousResults = "";
				String showCercanias ="";
				String showOthers ="";
				try
				{
					uri = new URI(url);
					List<NameValuePair> parameters = URLEncodedUtils.parse(uri,"UTF-8");
					for(NameValuePair param: parameters){
						if(param.getName().equals("station")){
							// Spaces are removed from the station id before it is used to look up
							// the station.
							stationId = param.getValue().replace(" ","");
						} else if(param.getName().equals("dest")){
							destId = param.getValue();
						} else if(param.getName().equals("previous")){
							previousResults = param.getValue();	
						} else if(param.getName().equals("showCercanias")){
							showCercanias = param.getValue();	
						}else if(param.getName().equals("showOtros")){
							showOthers = param.getValue();	
						}
					}
				}
				catch (URISyntaxException e) {
					e.printStackTrace();
				}

				// The high-speed type is chosen only when showOtros is true and showCercanias is
				// not; every other combination, including neither, gives the local-train type.
				String typeTrain = "";
				if(showCercanias.equals("true")){
					typeTrain = getResources().getString(R.string.favourites_local_train);
				} else if (showOthers.equals("true")){
					typeTrain = getResources().getString(R.string.favourites_ave);
				}else{
					typeTrain = getResources().getString(R.string.favourites_local_train);
				}

				if(previousResults.equals("1")){

					this.favourite = new Favourite(stationId,"","",typeTrain,getResources().getString(R.string.favourites_departures));
					mContentId = CONTENT_ID.ONE_STATION_RESULTS;
					mFragmentTitle = getResources().getString(R.string.empty_text);
					mFragmentMenuId = R.menu.train_results_suscription_favorites;
					mStation = mStationDBHelper.fetchStationbyLongStationID(stationId);
					actionBarUpdate(false);
				} else if(previousResults.equals("2")) {
					this.favourite = new Favourite(stationId,destId,"",typeTrain,"");
					mContentId = CONTENT_ID.TWO_STATIONS_RESULTS;
					mFragmentMenuId = R.menu.train_results_suscription_favorites;
					mFragmentTitle = getResources().getString(R.string.empty_text);
					StationsSQLiteHelper myStationsSQLiteHelper = new StationsSQLiteHelper(getActivity());
					mStation = myStationsSQLiteHelper.fetchStationbyLongStationID(stationId);
					mDest = myStationsSQLiteHelper.fetchStationbyLongStationID(destId);
					actionBarUpdate(false);
				}
			} else if (url.contains(ARRIVALS_URL_ID)) {
				URI uri;
				String stationId = "";
				String destId = "";
				String previousResults = "";
				String showCercanias ="";
				String showOthers ="";
				try
				{
					uri = new URI(url);
					List<NameValuePair> parameters = URLEncodedUtils.parse(uri,"UTF-8");
					for(NameValuePair param: parameters){
						if(param.getName().equals("station")){
							stationId = param.getValue().replace(" ","");
						} else if(param.getName().equals("dest")){
							destId = param.getValue();
						} else if(param.getName().equals("previous")){
							previousResults = param.getValue();
						} else if(param.getName().equals("showCercanias")){
							showCercanias = param.getValue();
						}else if(param.getName().equals("showOtros")){
							showOthers = param.getValue();
						}
					}
				}
				catch (URISyntaxException e) {
					e.printStackTrace();
				}
				String typeTrain = "";
				if(showCercanias.equals("true")){
					typeTrain = getResources().getString(R.string.favourites_local_train);
				} else if (showOthers.equals("true")){
					typeTrain = getResources().getString(R.string.favourites_ave);
				}else{
					typeTrain = getResources().getString(R.string.favourites_local_train);
				}
					this.favourite = new Favourite(stationId,"","",typeTrain,getResources().getString(R.string.favourites_arrivals));
					mContentId = CONTENT_ID.ONE_STATION_RESULTS;
					mFragmentMenuId = R.menu.train_results_suscription_favorites;
					mFragmentTitle = getResources().getString(R.string.empty_text);
					mStationDBHelper = new StationsSQLiteHelper(getActivity());
					mDest = mStationDBHelper.fetchStationbyLongStationID(stationId);
					mStation=null;
					actionBarUpdate(false);
			} else if (url.contains(TRAIN_URL_ID)) {
				URI uri;
				String trainId = "";
				String trainType = "";
				// Reset first so a date from an earlier train page is not carried over when this
				// URL has none.
				mTrainDate = null;
				try {
					uri = new URI(url);
					List<NameValuePair> parameters = URLEncodedUtils.parse(uri,"UTF-8");
					for(NameValuePair param: parameters){
						if(param.getName().equals("train")){
							trainId = param.getValue();
						} else if(param.getName().equals("trainType")){
							trainType = param.getValue();	  
						} else if (param.getName().equals("day") && !param.getValue().equalsIgnoreCase("")) {
															mTrainDate = param.getValue();
						}
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				// The train id is stored in preferences, where goToNewAlertFragment and a later
				// onCreateView read it.
				PreferenceManager.setTrainId(trainId, getActivity());
				this.favourite = new Favourite("","",trainId,trainType,"");
				mContentId = CONTENT_ID.TRAIN_RESULTS;
				if(Utils.isNumeric(trainId)){
					if(Utils.isCercanias(trainId)){
						mFragmentMenuId = R.menu.none;
					} else {
						mFragmentMenuId = R.menu.train_results_suscription_favorites;
					}
				} else{
					mFragmentMenuId = R.menu.train_results_suscription_favorites;
				}
				
				
				getActivity().invalidateOptionsMenu();
				mFragmentTitle = getResources().getString(R.string.empty_text);
				actionBarUpdate(false);
			}
		}
		// Runs for every finished page; the favourite-dependent menu is re-chosen only for the
		// three train-results content ids.
		setHasOptionsMenu(true);
		if (mContentId == CONTENT_ID.TRAIN_RESULTS || mContentId == CONTENT_ID.TWO_STATIONS_RESULTS || mContentId == CONTENT_ID.ONE_STATION_RESULTS) {
			prepareCheckServiceMenuIcons();
		}
	}
	
	
	/**
	 * Returns the local-train type when the esCercanias query parameter, matched
	 * case-insensitively, has a value Boolean.valueOf reads as true. For example,
	 * a=1&esCercanias=true breaks the loop with "true" and gives local. A URL with no query or an
	 * unparsable URL gives the high-speed type.
	 */
	public String defineTypeFavoutite(){

		String urlParam=new String();
		String typeFavoutite;

		try {
			URL url = new URL(mUrl);

			if(url.getQuery() == null){
				return getResources().getString(R.string.general_train_type_ave);
			}
			for (String param : url.getQuery().split("&")) {
				urlParam = "";
				StringTokenizer str = new StringTokenizer(param,"=");
				urlParam = str.nextToken();

				if(urlParam.equalsIgnoreCase("esCercanias")){
					urlParam = str.nextToken();
					break;
				}
			}
			// When no esCercanias parameter was found, urlParam holds the last parameter's name,
			// which Boolean.valueOf reads as false unless it is "true".
			if(Boolean.valueOf(urlParam)){
				typeFavoutite = getResources().getString(R.string.general_train_type_local_train);
			}else{
				typeFavoutite = getResources().getString(R.string.general_train_type_ave);
			}

		} catch (MalformedURLException e) {
			typeFavoutite = getResources().getString(R.string.general_train_type_ave);
			e.printStackTrace();
		}

		return typeFavoutite;
	}

	/**
	 * Reads the train and trainType parameters into a train-only Favourite and sets mTrainDate
	 * from a non-empty day parameter. On a URI syntax error the error is logged, and both fields
	 * stay empty with mTrainDate null.
	 */
	private Favourite getTrain(String url) {
		URI uri;
		String trainId = "";
		String trainType = "";
		mTrainDate = null;

		try {
			uri = new URI(url);
			List<NameValuePair> parameters = URLEncodedUtils.parse(uri,"UTF-8");
			for(NameValuePair param: parameters){
				if(param.getName().equals("train")){
					trainId = param.getValue();
				} else if(param.getName().equals("trainType")){
					trainType = param.getValue();
				} else if (param.getName().equals("day") && !param.getValue().equalsIgnoreCase("")) {
													mTrainDate = param.getValue();
				}
			}
		} catch (URISyntaxException e) {
			Log.e(getClass().toString(), e.toString());
		}
		return new Favourite("","",trainId,trainType,"");
	}
}
