/*
 * Hosts the app's single content frame and side drawer. It builds the drawer from string-array
 * resources, maps drawer rows and toolbar actions to MainMenuOptions, and swaps fragments into
 * R.id.content_frame through selectItem. Intents from notifications, the widget and dynamic links
 * are read in onResume, after onNewIntent stores them, and open web or incidence fragments; a
 * local broadcast receiver handles the same push extras while the activity exists. A static
 * reference to the latest instance lets other code reach it through getInstance. It also runs a
 * location-status receiver, push-token registration, a one-time download of saved alerts into
 * SQLite and a closest-station lookup.
 */
package com.melladex.elcanomovil;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melladex.elcanomovil.adapters.DrawerNavigationListAdapter;
import com.melladex.elcanomovil.comm.HttpRequest;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.exceptions.ElCanoMovilException;
import com.melladex.elcanomovil.fragment.FragmentAbout;
import com.melladex.elcanomovil.fragment.FragmentAccesibility;
import com.melladex.elcanomovil.fragment.FragmentAlertList;
import com.melladex.elcanomovil.fragment.FragmentBase;
import com.melladex.elcanomovil.fragment.FragmentContact;
import com.melladex.elcanomovil.fragment.FragmentFavouritesList;
import com.melladex.elcanomovil.fragment.FragmentHolder;
import com.melladex.elcanomovil.fragment.FragmentInterestPages;
import com.melladex.elcanomovil.fragment.FragmentMainMenu;
import com.melladex.elcanomovil.fragment.FragmentStationsList;
import com.melladex.elcanomovil.fragment.FragmentTrain;
import com.melladex.elcanomovil.fragment.FragmentTwoStation;
import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.models.NotificationModel;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.services.StationsVersionControllerService;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.database.DatabaseUtils;
import com.melladex.resourcemodule.data.local.LocationHandlerImpl;
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginRepository;
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginRepositoryImpl;
import com.melladex.resourcemodule.data.usecases.avisalogin.AvisaLoginService;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandler;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandlerImpl;
import com.melladex.resourcemodule.data.usecases.updater.VersionUpdater;
import com.melladex.resourcemodule.utils.AppUtils;
import com.melladex.resourcemodule.utils.NullableTypeAdapterFactory;
import com.melladex.resourcemodule.utils.OverwriteBackPressedFragmentInterface;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase inicial de la aplicacion
 */
public class MainActivity extends ActivityBase {

	/**
	 * Intent extra keys and values read in onResume and pushReceiver: START_FRAGMENT picks the
	 * target, and WEB_FRAGMENT_PATH, AVISA_FRAGMENT_PATH and NOTIFICATION_FRAGMENT are the values
	 * it is compared against.
	 */
	public static final String DEST_ID = "destID";
	public static final String STATION_ID = "stationID";
	public static final String START_FRAGMENT = "start_fragment";
	public static final String AVISA_FRAGMENT_PATH = "avisa_fragment_path";
	public static final String WEB_FRAGMENT_PATH = "web_fragment_path";
	public static final String NOTIFICATION_FRAGMENT = "notification_fragment";
	public static final String FROM_ACTIVITY = "from_activity";
	private VersionUpdater versionUpdater;

	/**
	 * Set by startNotificationsSynchronization to the last alert download task it launched.
	 */
	public SearchNotificationsAsyncTask mSearchAsyncTask;

	/**
	 * Back-stack name and fragment tag given to every web fragment opened by initWebViewFragment;
	 * loadHomeFragmentAsBack looks for this tag to put the main menu behind such a screen when it
	 * is the only entry.
	 */
	public static final String THIRD_LEVEL_FRAGMENT_LOADED_FROM_NOTIFICATION = "thrid_fragment_level_loaded_from_notification";
	
	/**
	 * Latest created instance, assigned in onCreate and returned by getInstance; pushReceiver also
	 * uses it as the context when saving the train id.
	 */
	static MainActivity meActivity;
	
	/**
	 * mTitle is what setTitle stores and the drawer toggle restores once the drawer closes;
	 * mDrawerTitle keeps the activity title read in onCreate and is shown while the drawer is
	 * open.
	 */
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private ActionBarDrawerToggle mDrawerToggle;
	
    /**
     * Tracks whether receiver is registered, so registerReceiver and unRegisterReceiver can be
     * called repeatedly without registering twice or unregistering a receiver that is not held.
     */
    private boolean mIsReceiverRegistered = false;
    private boolean mIsScheduled = false;
    /**
     * Set once the station sync service has been started, so later calls to
     * startStationSynchronizationService on this instance do nothing.
     */
    private boolean mIsStationSynchServiceStarted;
    
	/**
	 * Request code handed to the Play services error dialog in checkPlayServices.
	 */
	protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Created lazily by checkIfNotifications and reused on later calls.
	 */
	private AppDataBaseSQLiteHelper mAppDBHelper;
	
	/**
	 * Intent being handled by onResume; onNewIntent also stores each new intent here.
	 */
	private Intent pushIntent;		

    /**
     * Body of the last successful alert download, written on the background thread in
     * requestOldNotifications and read by parserNotificationJson after onPostExecute; it is only
     * written when the server answered 200.
     */
    private String mNotificationJSON;

    /**
     * Set when a dynamic link opened a web fragment; onBackPressed then finishes the activity
     * instead of moving the task to the back when the last entry is left.
     */
    private boolean fromDynamicLink = false;

    /**
     * Holds the registration subscription from avisaRegistration; cleared in onDestroy so its
     * callbacks are disposed with the activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@BindView(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;

	@BindView(R.id.left_drawer)
	ExpandableListView mDrawerList;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	
	/**
	 * Group labels and the single child list of the expandable drawer; the group order has to
	 * match MainMenuOptions ordinals, because group clicks and getDrawerItemPosition both index by
	 * ordinal.
	 */
	private ArrayList<String> mMainLateralMenu;
    private ArrayList<ArrayList<String>> mMainLateralSubMenu;
    
    /**
     * Created by the first registerReceiver call and reused afterwards.
     */
    private IntentFilter filter;

	/**
	 * Result of checkPlayServices: ACTIVE on success, NOT_ACTIVE when the user can fix it through
	 * the shown dialog, NOT_AVAILABLE otherwise.
	 */
	public enum PlayServicesStatus{ACTIVE, NOT_ACTIVE, NOT_AVAILABLE}
	/**
	 * Drawer destinations; each value's ordinal doubles as its drawer group index and is saved by
	 * selectItem as the screen reference for station selection.
	 */
	public enum MainMenuOptions{
		HOME, STATION_SERVICES, FAVOURITES, AREA, DEPARTURES, SUSCRIPTIONS, TRAIN, TRAINS, NET_STATUS, 
		ACCESIBILITY, CONTACT, LINKS, AVISA, ABOUT, HELP, ALERTS, COMMERCIAL}

	/**
	 * Returns null until an instance has run onCreate.
	 */
	public static MainActivity getInstance(){ return meActivity; }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Gson gson = new GsonBuilder()
				.registerTypeAdapterFactory(new NullableTypeAdapterFactory())
				.create();
		versionUpdater = new VersionUpdater(this, gson);
		versionUpdater.start();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// Push data delivered inside the app arrives as local broadcasts with action
		// "pushReceiver"; the receiver is removed in onDestroy, so it stays active for the whole
		// life of this instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushReceiver"));

		// Applied before setContentView so the inflated layout uses this theme.
		this.setTheme(R.style.AppTheme);

		this.setContentView(R.layout.b_activity_main);
		
		// Binds the @BindView fields; the drawer and toolbar code below depends on them, so this
		// has to follow setContentView.
		ButterKnife.bind(this);

		meActivity = this;

		mTitle = mDrawerTitle = getTitle();
		
		// The drawer comes from two string arrays: the group labels, and one list of child labels
		// attached to the first group as its only submenu.
		mMainLateralMenu = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.main_lateral_menu)));
        ArrayList<String> subMenuOptions = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.main_lateral_submenu_options)));
		
        mMainLateralSubMenu = new ArrayList<ArrayList<String>>();
        mMainLateralSubMenu.add(subMenuOptions);
        
        setUpToolbar();

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		DrawerNavigationListAdapter mAdapter = new DrawerNavigationListAdapter(this, mMainLateralMenu, mMainLateralSubMenu);
		mDrawerList.setAdapter(mAdapter);

		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		    @Override
		    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Rows beyond the enum are ignored; otherwise the row index is taken as a
                // MainMenuOptions ordinal, e.g. row 2 opens FAVOURITES. Returning true consumes
                // the click, so tapping a group never expands or collapses it.
                if(groupPosition < MainMenuOptions.values().length)
                    selectItem(MainMenuOptions.values()[groupPosition], true);
		        return true;
		    }
		});


		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		    @Override
		    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
		                                int childPosition, long id) {
		        // In the order of main_lateral_submenu_options and the adapter's child icons
		        MainMenuOptions[] subOptions = {MainMenuOptions.STATION_SERVICES, MainMenuOptions.TRAINS,
		                MainMenuOptions.TRAIN, MainMenuOptions.NET_STATUS};
		        // Child positions past the four mapped options are ignored; e.g. child 1 opens
		        // TRAINS.
		        if (childPosition < subOptions.length)
		            selectItem(subOptions[childPosition], true);
		        return true;
		    }
		});

		// The first group is expanded without animation so its children show when the drawer first
		// opens; this also shifts the flat positions of the later groups, which
		// getDrawerItemPosition accounts for.
		mDrawerList.expandGroup(0, false);

		// Sets the cipher name and two key bytes held by Crypto; this happens in onCreate, before
		// onResume and the alert request call Crypto.desencriptar.
		Crypto.ALGORITMO = "AES";  
        Crypto.valor_clave[0] = "AB".getBytes()[0];
        Crypto.valor_clave[1] = "BE".getBytes()[1];                                          


		// Links the toolbar home icon to the drawer; on open and close it swaps the title and
		// calls invalidateOptionsMenu so onPrepareOptionsMenu can clear or rebuild the action
		// items.
		mDrawerToggle = new ActionBarDrawerToggle(
				this,                  /* host activty */
				mDrawerLayout,         /* DrawerLayout object */
				R.string.drawer_open,  /* "open drawer" description */
				R.string.drawer_close  /* "close drawer" description */
		) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};


		mDrawerLayout.addDrawerListener(mDrawerToggle);

		// On a fresh start the home screen is loaded without animation; after recreation the
		// fragment manager restores the previous fragments, so nothing is added.
		if (savedInstanceState == null) {
			selectItem(MainMenuOptions.HOME, true);
		}

		setCustomAdifFont();

		// Looks up the framework's action bar title view by name; it may not exist in this layout,
		// hence the null check.
		TextView actionBarTitle = findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
		if (actionBarTitle != null) {
			Typeface font = Typeface.createFromAsset(getAssets(), "Verdana.ttf");
			
			actionBarTitle.setTypeface(font);
		}
		
		// Identificador unico del dispositivo
		String pseudoId = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Stored so requestOldNotifications can later send it as the device-id header.
		PreferenceManager.setDeviceId(pseudoId, this);

        // Runs the station database migration on every create.
        DatabaseUtils.Companion.stationDatabaseMigration(this);
	}

	/**
	 * Replaces the content with an animated web fragment for the URL and records it in the back
	 * stack under THIRD_LEVEL_FRAGMENT_LOADED_FROM_NOTIFICATION, which the back handling checks
	 * for.
	 */
	protected void initWebViewFragment(String urlToLoad, FragmentWebview.CONTENT_ID contentId) {
		FragmentWebview fragment = FragmentWebview.newInstance(urlToLoad, contentId);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);

		transaction.addToBackStack(THIRD_LEVEL_FRAGMENT_LOADED_FROM_NOTIFICATION);
		transaction.replace(R.id.content_frame, fragment, THIRD_LEVEL_FRAGMENT_LOADED_FROM_NOTIFICATION).commit();
	}

	/**
	 * Opens the incidence screen for one given incidence, stacked and tagged under
	 * Constants.FRAGMENTS[18], the same tag the AVISA drawer option uses.
	 */
	private void initAvisaFragment(int incidenceId, String incidenceCode,
			int avisaIncidenceType) {
		FragmentHolder fragment = FragmentHolder.newInstance(incidenceId, incidenceCode, avisaIncidenceType);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
		transaction.addToBackStack(Constants.FRAGMENTS[18]);

		transaction.replace(R.id.content_frame, fragment, Constants.FRAGMENTS[18]).commit();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with ViewPump so inflated views pass through its interceptors;
		// this has to happen here, before any view is created.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((ElcanoApplication)getApplication()).onResume();
		// Starts listening for location status each time the activity comes to the front;
		// onDestroy stops it.
		initLocationServiceAndShowBar();

		// Has to run before setIntent(null) below, because readDynamicLink reads getIntent() and
		// returns early when it is null.
		readDynamicLink();

        // The intent is taken and then cleared, so a later onResume, e.g. after returning from
        // another screen, does not open the same fragment again unless onNewIntent supplies a new
        // one.
        pushIntent = getIntent();
        setIntent(null);
        if (pushIntent != null) {
            String startFragment = pushIntent.getStringExtra(START_FRAGMENT);
            if(startFragment != null) {
					int notificationId = pushIntent.getIntExtra(Constants.NOTIFICATION_ID_EXTRA, Constants.NOTIFICATION_ID_EXTRA_DEFAULT_VALUE);

                // Cancels the notification that launched the screen; the id is lowered by one
                // unless it is zero, so an extra of 5 cancels notification 4 and 0 cancels 0.
                if (notificationId != Constants.NOTIFICATION_ID_EXTRA_DEFAULT_VALUE) {
                    Debugger.logError("Main activity Notification id: " + notificationId);
                    NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notificationId = (notificationId != 0) ? notificationId - 1 : notificationId;
                    service.cancel(notificationId);
                }

                // With a non-empty DEST_ID a station-to-station result built from STATION_ID and
                // DEST_ID is shown; otherwise the subscription_type extra is saved as the train id
                // and that train's results are shown.
                if (startFragment.equals(WEB_FRAGMENT_PATH)) {
                    String idDest = pushIntent.getStringExtra(DEST_ID);
                    if(idDest != null && !idDest.equals("")) {
                        String url2Load = FragmentTwoStation.formatUrl(pushIntent.getStringExtra(STATION_ID),
                                pushIntent.getStringExtra(DEST_ID), true, true);

						initWebViewFragment(url2Load, FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS);
                    } else {
                        PreferenceManager.setTrainId(pushIntent.getStringExtra("subscription_type"), this);
                        initWebViewFragment(FragmentTrain.formatUrl(pushIntent.getStringExtra("subscription_type"), ""), FragmentWebview.CONTENT_ID.TRAIN_RESULTS);
                    }
                } else if (startFragment.equals(NOTIFICATION_FRAGMENT)) {
                    // Forwards to NotificationActivity with the same flags and extras as the
                    // received intent.
                    Intent notificationIntent = new Intent(this, NotificationActivity.class);
                    notificationIntent.setFlags(pushIntent.getFlags());
                    notificationIntent.replaceExtras(pushIntent.getExtras());
                    startActivity(notificationIntent);
                }
                else if(startFragment.equals(Constants.WIDGET_FRAGMENT)) {
                    Debugger.logDebug("Main activity url: " + pushIntent.getStringExtra(Constants.WIDGET_URL));
                    String urlToLoad = pushIntent.getStringExtra(Constants.WIDGET_URL);

					// only the widget's own results address (its host), never one that another app sends
					String widgetHost = Crypto.desencriptar(com.melladex.resourcemodule.utils.Constants.Companion.getCONECTOR_HOST());
					// && binds tighter than ||, so this reads: no URL, or a URL that both begins
					// with the decrypted widget host and has the same parsed host. A URL whose
					// text starts with that host string but whose parsed host is longer fails the
					// second check and loads nothing.
					if (urlToLoad == null || urlToLoad.startsWith(widgetHost) && TextUtils.equals(Uri.parse(urlToLoad).getHost(), Uri.parse(widgetHost).getHost()))
						initWebViewFragment(urlToLoad, FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS);
                }
                else if(startFragment.equals(AVISA_FRAGMENT_PATH)){
                    // The incidence id arrives as a string extra and is parsed to an int; status
                    // falls back to -1 when absent.
                    int incidenceId = Integer.parseInt(pushIntent.getStringExtra("incidenceId"));
                    String incidenceCode = pushIntent.getStringExtra("incidenceCode");
                    int avisaIncidenceType = pushIntent.getIntExtra("status", -1);

                    initAvisaFragment(incidenceId, incidenceCode, avisaIncidenceType);
                }
                pushIntent.getExtras().putString(START_FRAGMENT, null);
            }
		}
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The new intent is kept both as the activity intent and in pushIntent; the onResume that
        // follows reads and handles its extras.
        setIntent(intent);

        pushIntent = intent;
    }
																				
	@Override
	protected void onPause() {
		super.onPause();
		((ElcanoApplication)getApplication()).onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the location receiver if it is registered, disposes pending registration work
		// and stops listening for push broadcasts.
		stopLocationServiceAndHideBar();
		compositeDisposable.clear();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
	}
 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content view
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		// Clears the action items while the drawer is open; the toggle calls invalidateOptionsMenu
		// on each open and close, so they are rebuilt once it closes.
		if (drawerOpen) {
			menu.clear();
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { 
    	// The toggle consumes taps on the drawer icon while its indicator is enabled; otherwise
    	// the home icon falls through to the up handling below.
    	if (mDrawerToggle.onOptionsItemSelected(item)) { 
            return true;
          }
    	else if(item.getItemId() == R.id.action_home)
    	{
    		selectItem(MainMenuOptions.HOME, true);
			return true;
    	}
        else if(item.getItemId() == android.R.id.home) {
            // Up arrow: the current fragment may handle it itself, called with true; if not,
            // onBackPressed(true) runs the activity's back logic without asking the fragment
            // again.
            FragmentBase currentFragment = getCurrentFragment();
            if(currentFragment instanceof OverwriteBackPressedFragmentInterface) {
                boolean handled = ((OverwriteBackPressedFragmentInterface)currentFragment).onBackPressed(true);
                if(handled)
                    return handled;
            }

            onBackPressed(true);
            return true;
        }

        return super.onOptionsItemSelected(item); 
    } 

	public Toolbar getToolbar() {
		return toolbar;
	}

	private void setUpToolbar() {
		// Installs the toolbar as action bar and hides its default title, so the textViewTitle set
		// by setTitle is the one that shows; with no action bar it returns before setting any
		// fonts.
		setSupportActionBar(toolbar);
        if(getSupportActionBar() == null) return;
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.color.transparent);

		TextView textViewTitle = toolbar.findViewById(R.id.textViewTitle);
		textViewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Verdana.ttf"));

		TextView textViewStation = toolbar.findViewById(R.id.textViewStation);
		textViewStation.setTypeface(Typeface.createFromAsset(getAssets(), "Verdana.ttf"));

		TextView textViewSubTitleStation = toolbar.findViewById(R.id.textViewSubTitleStation);
		textViewSubTitleStation.setTypeface(Typeface.createFromAsset(getAssets(), "Verdana.ttf"));
	}

	/**
	 * Asks Firebase Dynamic Links to resolve the current intent asynchronously, with callbacks
	 * tied to this activity. When a link is found it opens a web fragment for it and sets
	 * fromDynamicLink; otherwise it only logs.
	 */
	private void readDynamicLink() {
        Intent intent = getIntent();
        if (intent == null) return;

		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(this.getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						if (pendingDynamicLinkData != null) {
							// Handle dynamic link data
							Uri deepLink = pendingDynamicLinkData.getLink();

							Log.d(MainActivity.class.getSimpleName(), "getDynamicLink:onSuccess: INIT_WEB_VIEW");
							initWebViewFragment(deepLink.toString(), getDeepLinkingFragment(deepLink));
							fromDynamicLink = true;
						}
						else if (MainActivity.this.getIntent() != null && MainActivity.this.getIntent().getData() != null) {
							Log.d(MainActivity.class.getSimpleName(), "getDynamicLink:onSuccess:INTENT DATA" + MainActivity.this.getIntent().getData());
						}
						else {
							Log.d(MainActivity.class.getSimpleName(), "getDynamicLink:onSuccess:PENDING_DYNAMIC is null");
						}
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
                        Log.w(MainActivity.class.getSimpleName(), "getDynamicLink:onFailure", e);
					}
				});
	}

	/**
	 * Picks the web content type from the link text; "/train" is tested first, so a link holding
	 * both "/train" and "previous=2" gives TRAIN_RESULTS, and any other link gives
	 * ONE_STATION_RESULTS.
	 */
	private FragmentWebview.CONTENT_ID getDeepLinkingFragment(Uri deepLink) {
		String deepLinkString = deepLink.toString();
		if (deepLinkString.contains("/train")) return FragmentWebview.CONTENT_ID.TRAIN_RESULTS;
		if (deepLinkString.contains("previous=2")) return FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS;

		return FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS;
	}

	/** Swaps fragments in the main content view */
	private void selectItem(MainMenuOptions option, boolean skipTransition) {
		FragmentManager fragmentMgr = getSupportFragmentManager();

		int actual = mDrawerList.getCheckedItemPosition();
		int nueva = getDrawerItemPosition(option);
		
		// When the option's row is already the checked row only the drawer is closed, so tapping
		// the open screen again does not rebuild it.
		if(actual == nueva)
		{
			mDrawerLayout.closeDrawer(mDrawerList);
			return;
		}

		switch (option) {
		case HOME:
            // HOME first lets loadHomeFragmentAsBack replace a lone notification web screen; only
            // when that does not apply is the stack cleared and a new main menu added.
            if(!loadHomeFragmentAsBack()) {
                removeAllFragments();

                FragmentMainMenu fragment = new FragmentMainMenu();
                fragmentMgr.beginTransaction().addToBackStack(FragmentMainMenu.TAG)
                        .replace(R.id.content_frame, fragment).commit();
            }

			break;
		case STATION_SERVICES: // Station services
				// Most options follow one pattern: clear the fragments, set the drawer-shown flag,
				// then replace the content with a new fragment stacked and tagged under a
				// Constants.FRAGMENTS name, animated only when skipTransition is false.
				removeAllFragments();
				
				PreferenceManager.setDrawerToBeShown(true, this);
				// Station list screens set the previous-stations-list flag to true; TRAINS sets it
				// to false.
				PreferenceManager.setPreviousStationsList(true, this);
				
				FragmentStationsList fragment = new FragmentStationsList();

				FragmentTransaction transaction = fragmentMgr.beginTransaction();
                transaction.addToBackStack(Constants.FRAGMENTS[4]);

                if (!skipTransition) {
					transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transaction.replace(R.id.content_frame, fragment, Constants.FRAGMENTS[4]).commit();
			break;
		case AREA: // Station area
			// Same fragment class as STATION_SERVICES, but stacked and tagged under FRAGMENTS[10].
			removeAllFragments();
			
			PreferenceManager.setDrawerToBeShown(true, this);
			PreferenceManager.setPreviousStationsList(true, this);
			
			FragmentStationsList fragmentS = new FragmentStationsList();

			FragmentTransaction transactionS = fragmentMgr.beginTransaction();

			if (!skipTransition) {
				transactionS.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
			}
			transactionS.addToBackStack(Constants.FRAGMENTS[10]);
			transactionS.replace(R.id.content_frame, fragmentS, Constants.FRAGMENTS[10]).commit();

			break;
		case DEPARTURES: // Station departures
			// Shares both the fragment class and the FRAGMENTS[4] tag with STATION_SERVICES.
			removeAllFragments();
			
			PreferenceManager.setDrawerToBeShown(true, this);
			PreferenceManager.setPreviousStationsList(true, this);
			
			FragmentStationsList fragmentD = new FragmentStationsList();

			FragmentTransaction transactionD = fragmentMgr.beginTransaction();

            if (!skipTransition) {
				transactionD.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
			}

            transactionD.addToBackStack(Constants.FRAGMENTS[4]);
			transactionD.replace(R.id.content_frame, fragmentD, Constants.FRAGMENTS[4]).commit();

			break;
		case SUSCRIPTIONS: // Station suscriptions
				removeAllFragments();

				PreferenceManager.setDrawerToBeShown(true, this);

				FragmentAlertList fragmentAL = new FragmentAlertList();

				FragmentTransaction transactionAL = fragmentMgr.beginTransaction();

				if (!skipTransition) {
					transactionAL.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionAL.addToBackStack(Constants.FRAGMENTS[1]);				
				transactionAL.replace(R.id.content_frame, fragmentAL, Constants.FRAGMENTS[1]).commit();
			break;
		case TRAIN: // Train service
				removeAllFragments();

				PreferenceManager.setDrawerToBeShown(true, this);

				FragmentTrain fragmentT = new FragmentTrain();

				FragmentTransaction transactionT = fragmentMgr.beginTransaction();
				
				if (!skipTransition) {
					transactionT.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionT.addToBackStack(Constants.FRAGMENTS[8]);				
				transactionT.replace(R.id.content_frame, fragmentT, Constants.FRAGMENTS[8]).commit();
			break;
		case TRAINS: // Trains service
				removeAllFragments();
				PreferenceManager.setPreviousStationsList(false, this);
				PreferenceManager.setDrawerToBeShown(true, this);
				
				FragmentTwoStation fragmentST = new FragmentTwoStation();
				
				FragmentTransaction transactionST = fragmentMgr.beginTransaction();
				
				if (!skipTransition) {
					transactionST.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionST.addToBackStack(Constants.FRAGMENTS[3]);
				transactionST.replace(R.id.content_frame, fragmentST, Constants.FRAGMENTS[3]).commit();

			break;
		case NET_STATUS: // Net status
				removeAllFragments();
				
				PreferenceManager.setDrawerToBeShown(true, this);
				
				// Net status is shown through the generic web fragment on a fixed page.
				FragmentWebview fragmentNS = FragmentWebview.newInstance("https://www.railnet.example/estado-de-la-red", FragmentWebview.CONTENT_ID.NET_STATUS);

				FragmentTransaction transactionNS = fragmentMgr.beginTransaction();
			
				if (!skipTransition) {
					transactionNS.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}
				transactionNS.addToBackStack(Constants.FRAGMENTS[5]);
				transactionNS.replace(R.id.content_frame, fragmentNS, Constants.FRAGMENTS[5]).commit();
			break;
		case ACCESIBILITY: // Accesibility service
				removeAllFragments();

				PreferenceManager.setDrawerToBeShown(true, this);

				FragmentAccesibility fragmentA = new FragmentAccesibility();

				FragmentTransaction transactionA = fragmentMgr.beginTransaction();
				
				if (!skipTransition) {
					transactionA.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionA.addToBackStack(Constants.FRAGMENTS[12]);
				transactionA.replace(R.id.content_frame, fragmentA, Constants.FRAGMENTS[12]).commit();
			break;
		case CONTACT: // Contact service
				removeAllFragments();

				PreferenceManager.setDrawerToBeShown(true, this);

				FragmentContact fragmentC = new FragmentContact();

				FragmentTransaction transactionC = fragmentMgr.beginTransaction();
				
				if (!skipTransition) {
					transactionC.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionC.addToBackStack(Constants.FRAGMENTS[13]);				
				transactionC.replace(R.id.content_frame, fragmentC, Constants.FRAGMENTS[13]).commit();
			break;
		case LINKS: // Interest pages
				removeAllFragments();
				
				PreferenceManager.setDrawerToBeShown(true, this);
				
				FragmentInterestPages fragmentI = new FragmentInterestPages();

				FragmentTransaction transactionI = fragmentMgr.beginTransaction();
				
				if (!skipTransition) {
					transactionI.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionI.addToBackStack(Constants.FRAGMENTS[14]);				
				transactionI.replace(R.id.content_frame, fragmentI, Constants.FRAGMENTS[14]).commit();
			break;
		case ABOUT: // About service
				removeAllFragments();
				
                PreferenceManager.setDrawerToBeShown(true, this);
				FragmentAbout fragmentAS = new FragmentAbout();
			
				FragmentTransaction transactionAS = fragmentMgr.beginTransaction();
			
				if (!skipTransition) {
					transactionAS.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
				}

				transactionAS.addToBackStack(Constants.FRAGMENTS[15]);
				transactionAS.replace(R.id.content_frame, fragmentAS, Constants.FRAGMENTS[15]).commit();
			break;
		case FAVOURITES: //	Favourites service
                // Unlike the other fragment options, favourites does not set the drawer-shown
                // flag.
                removeAllFragments();
                FragmentFavouritesList fragmentFL = new FragmentFavouritesList();
                FragmentTransaction transaction2 = fragmentMgr.beginTransaction();

                if (!skipTransition) {
                    transaction2.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
                }
                transaction2.addToBackStack(Constants.FRAGMENTS[5]);
                transaction2.replace(R.id.content_frame, fragmentFL, Constants.FRAGMENTS[5]).commit();
                break;

		case HELP: // Help service
            // HELP starts WizardActivity with wizard_loaded_from set to true and leaves the
            // fragment stack untouched.
            Intent wizardIntent = new Intent(this, WizardActivity.class);
            wizardIntent.putExtra("wizard_loaded_from", true);
            startActivity(wizardIntent);
            break;


		case AVISA: {
			// Opens an incidence holder with no incidence given, unlike initAvisaFragment, which
			// passes a specific one.
			removeAllFragments();

			PreferenceManager.setDrawerToBeShown(true, this);

			FragmentHolder fragment2 = new FragmentHolder();

			FragmentTransaction transaction3 = fragmentMgr.beginTransaction();

			if (!skipTransition) {
				transaction3.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
			}

			transaction3.addToBackStack(Constants.FRAGMENTS[18]);
			transaction3.replace(R.id.content_frame, fragment2, Constants.FRAGMENTS[18]).commit();
		}
			break;

		default:
			break;
		}

		// Runs for every option that reaches here, HELP and default included: saves the ordinal,
		// marks the row checked except for HELP, closes the drawer and re-enables the drawer
		// indicator.
		PreferenceManager.setScreenReferenceForStationSelect(option.ordinal(), this);  
		setDrawerItemChecked(option);
		
		// Close the drawer
		mDrawerLayout.closeDrawer(mDrawerList);
		
	    mDrawerToggle.setDrawerIndicatorEnabled(true);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stores the title for the drawer-closed callback and writes it to both the action bar and
		// the custom textViewTitle, which is the visible one since setUpToolbar hides the default
		// title.
		this.mTitle = title;
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(mTitle);
		}

		TextView textViewTitle = toolbar.findViewById(R.id.textViewTitle);
		textViewTitle.setText(title);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

    @Override
    public void onBackPressed() {
        // System back runs the full logic, letting the current fragment intercept it first.
        onBackPressed(false);
    }

	public void onBackPressed(boolean forceNativeBackActionToBeExecuted){
        // With force false the fragment gets a chance to handle back; the up button passes true
        // because it has already asked the fragment.
        if(!forceNativeBackActionToBeExecuted) {
            FragmentBase currentFragment = getCurrentFragment();
            if(currentFragment instanceof OverwriteBackPressedFragmentInterface) {
                boolean handled = ((OverwriteBackPressedFragmentInterface)currentFragment).onBackPressed(forceNativeBackActionToBeExecuted);
                if(handled)
                    return;
            }
        }

        // A lone notification web screen is replaced by the main menu instead of leaving the app.
        boolean goToHomeFragment = loadHomeFragmentAsBack();
        if(goToHomeFragment) return;

		// With one entry left a pop would leave an empty frame, so the fragments are removed and
		// the activity either finishes, when opened from a dynamic link, or moves its task to the
		// back and stays alive. With two entries the pop returns to the first screen, and the
		// drawer indicator is re-enabled first.
		int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

		if(backStackCount==1) {
			removeAllFragments();

			if (fromDynamicLink) {
				finish();
			} else {
				moveTaskToBack(true);
			}

            return;
		}

        if(backStackCount==2) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }

        super.onBackPressed();
	}

    /**
     * Verifies if a new fragment should be loaded as back.
     */
    private boolean loadHomeFragmentAsBack() {
        String fragmentTag = getCurrentFragmentTag();
        if(fragmentTag == null) return false;

        int stackBackCount = getSupportFragmentManager().getBackStackEntryCount();
        // True only when the top fragment carries the notification web tag and is the only
        // back-stack entry, e.g. the app opened straight into a push result; then the whole stack,
        // base fragment included, is replaced by a new main menu.
        boolean shouldLoadHome = fragmentTag.equalsIgnoreCase(THIRD_LEVEL_FRAGMENT_LOADED_FROM_NOTIFICATION) && stackBackCount == 1;
        if(shouldLoadHome) {
            removeAllFragmentsIncludingBaseFragment();

            FragmentMainMenu fragment = new FragmentMainMenu();
            getSupportFragmentManager().beginTransaction().addToBackStack(FragmentMainMenu.TAG)
                    .replace(R.id.content_frame, fragment).commit();

            return true;
        }

        return false;
    }

	/**
	 * Static helper usable from any activity; flags of 0 hide the keyboard however it was opened.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public void setActionBarInfo(MainMenuOptions option, boolean skipTransition)
	{
		// This overload navigates rather than only changing the bar: it delegates to selectItem.
		selectItem(option, skipTransition);
	}

	public void setActionBarInfo(String title)
	{
		setActionBarInfo(title, true);
	}

	public void setActionBarInfo(String title, boolean drawerIndicatorEnabled)
	{
		// Shows the plain title and hides the station block and the icon; the one-argument form
		// always enables the drawer indicator.
		toolbar.findViewById(R.id.textViewTitle).setVisibility(View.VISIBLE);
		setTitle(title);

		toolbar.findViewById(R.id.layoutStation).setVisibility(View.GONE);

		mDrawerToggle.setDrawerIndicatorEnabled(drawerIndicatorEnabled);

		toolbar.findViewById(R.id.imageViewIcon).setVisibility(View.GONE);
	}

	public void setActionBarInfo(String title, boolean drawerIndicatorEnabled, boolean showIcon)
	{
		// Like the two-argument form, except that the icon's visibility follows showIcon.
		toolbar.findViewById(R.id.textViewTitle).setVisibility(View.VISIBLE);
		setTitle(title);

		if (showIcon)
			toolbar.findViewById(R.id.imageViewIcon).setVisibility(View.VISIBLE);
		else
			toolbar.findViewById(R.id.imageViewIcon).setVisibility(View.GONE);

		toolbar.findViewById(R.id.layoutStation).setVisibility(View.GONE);

		mDrawerToggle.setDrawerIndicatorEnabled(drawerIndicatorEnabled);
	}

	public void setActionBarInfo(String title, boolean drawerIndicatorEnabled, boolean showTitle, boolean showStation)
	{
		// showStation overrides showTitle: when both are true the title is hidden again and only
		// the station layout shows; the icon is hidden in every case.
		if (showTitle) {
			TextView textViewTitle = toolbar.findViewById(R.id.textViewTitle);
			textViewTitle.setVisibility(View.VISIBLE);
			setTitle(title);
		}
		else {
			TextView textViewTitle = toolbar.findViewById(R.id.textViewTitle);
			textViewTitle.setVisibility(View.GONE);
		}

		if (showStation)
		{
			toolbar.findViewById(R.id.textViewTitle).setVisibility(View.GONE);

			RelativeLayout layoutStation = toolbar.findViewById(R.id.layoutStation);

			layoutStation.setVisibility(View.VISIBLE);
			layoutStation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		else
			toolbar.findViewById(R.id.layoutStation).setVisibility(View.GONE);

		toolbar.findViewById(R.id.imageViewIcon).setVisibility(View.GONE);

		mDrawerToggle.setDrawerIndicatorEnabled(drawerIndicatorEnabled);
	}

	public int getDrawerItemPosition(MainMenuOptions option){
		// Turns the option's ordinal into a group position and then into the flat list position,
		// which also counts visible children of expanded groups; e.g. with group 0 expanded
		// showing four children, group 1 sits at flat position 5.
		int position = mDrawerList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(option.ordinal()));

		return position;
	}

	
	public int setDrawerItemChecked(MainMenuOptions option)
	{
		// Marks the option's row checked except for HELP and returns the flat position either way.
		int position = getDrawerItemPosition(option);

		if(option != MainMenuOptions.HELP)
			this.mDrawerList.setItemChecked(position, true);

		return position;
	}

	
	public PlayServicesStatus checkPlayServices() {
		// Returns ACTIVE on success. For a user-recoverable error it also shows a cancelable Play
		// services dialog with PLAY_SERVICES_RESOLUTION_REQUEST and returns NOT_ACTIVE; any other
		// error returns NOT_AVAILABLE without a dialog.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST);

				errorDialog.setCancelable(true);

				errorDialog.show();

				return PlayServicesStatus.NOT_ACTIVE;
			}
			else
			{
				return PlayServicesStatus.NOT_AVAILABLE;
			}
			
		}
		return PlayServicesStatus.ACTIVE;
	}

	public void registerInBackground() {

		// A changed, non-empty token is registered, starts the one-time alert download and is then
		// marked read; an unchanged non-empty token is only registered. An empty token does
		// nothing in either branch, and a changed empty one stays unread, so the next call checks
		// it again.
		PushIdTokenHandler pushIdHandler = PushIdTokenHandlerImpl.getInstance();
		if (pushIdHandler.tokenHasChanged(this)) {
			String regid = pushIdHandler.token(this);

			if (!regid.isEmpty()) {
				avisaRegistration(regid);

				startNotificationsSynchronization();
				pushIdHandler.tokenRead(this);
			}

		} else {
			String regid = pushIdHandler.token(this);

			if (!regid.isEmpty()) {
				avisaRegistration(regid);
			}
		}
	}

    protected void initLocationServiceAndShowBar() {
        // Delegates to initLocationService and ignores its result.
        initLocationService();
    }

	protected void stopLocationServiceAndHideBar() {
		unRegisterReceiver();
	}

	
	
	protected boolean initLocationService() {
		// Check if location acceptance has been done and whether provider is running
		if(PreferenceManager.isConditionsAccepted(this) && ((ElcanoApplication)getApplication()).isProvidersEnabled()) {			
			Debugger.logDebug("location provider enable");
			if(!((ElcanoApplication)getApplication()).isLocated()) {
	        	registerReceiver();
	        	return true;
			}			
			else
			{
				Debugger.logDebug("aplication located");
			}
		}
		return false;
	}

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debugger.logInfo("ElcanoApplication onReceive.");
            // A broadcast with location_status true unregisters this receiver through
            // stopLocationServiceAndHideBar, so it listens only until the app has a location; a
            // false status with provider_status true is only logged.
            boolean location_status = intent.getBooleanExtra("location_status", false);
            if(location_status) {
                Debugger.logInfo("ElcanoApplication.LOCATION_STATUS true");
				stopLocationServiceAndHideBar();
            }
            else {
                boolean provider_status = intent.getBooleanExtra("provider_status", false);
                if(provider_status) {
                    Debugger.logInfo("ElcanoApplication.PROVIDER_STATUS true");
                }
            }
        }
    };

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles START_FRAGMENT for broadcasts arriving while the activity exists, covering
            // the web and notification paths; here the notification id is cancelled exactly as
            // received.
            String startFragment = intent.getStringExtra(START_FRAGMENT);
            if(startFragment != null) {
                int notificationId = intent.getIntExtra(Constants.NOTIFICATION_ID_EXTRA, Constants.NOTIFICATION_ID_EXTRA_DEFAULT_VALUE);
                if (notificationId != Constants.NOTIFICATION_ID_EXTRA_DEFAULT_VALUE) {
                    Debugger.logDebug("Main activity Notification id: " + notificationId);
                    NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    service.cancel(notificationId);
                }

                if(startFragment.equals(WEB_FRAGMENT_PATH)) {
                    String idDest = intent.getStringExtra(DEST_ID);
                    if(idDest != null && !idDest.equals("")) {
                        String url2Load = FragmentTwoStation.formatUrl(intent.getStringExtra(STATION_ID),
                                intent.getStringExtra(DEST_ID), true, true);
						initWebViewFragment(url2Load, FragmentWebview.CONTENT_ID.TWO_STATIONS_RESULTS);
                    } else {
                        PreferenceManager.setTrainId(intent.getStringExtra("subscription_type"), MainActivity
                                .meActivity);
						initWebViewFragment(FragmentTrain.formatUrl(intent.getStringExtra("subscription_type"), ""), FragmentWebview.CONTENT_ID.TRAIN_RESULTS);
                    }
                } else if(startFragment.equals(NOTIFICATION_FRAGMENT)) {
                    Intent notificationIntent = new Intent(MainActivity.this, NotificationActivity.class);
                    notificationIntent.setFlags(intent.getFlags());
                    notificationIntent.replaceExtras(intent.getExtras());

                    startActivity(notificationIntent);
                }
            }
        }
    };

	protected void registerReceiver(){
		if(mIsReceiverRegistered) return;
		
		// The filter is created once and LOCATION_STATUS_CHANGED added before registering; the
		// flag makes repeated calls return early until unRegisterReceiver clears it.
		if(filter==null)
			filter = new IntentFilter();
    	
        filter.addAction(ElcanoApplication.LOCATION_STATUS_CHANGED);
        this.registerReceiver(receiver, filter);
        
        mIsReceiverRegistered = true;
    }
    
	protected void unRegisterReceiver(){
		if(!mIsReceiverRegistered)
			return;
		else
		{
			// The flag is cleared before unregistering and set back if unregistering throws, so it
			// keeps matching what the system holds.
			mIsReceiverRegistered = false;
			try 
			{
				unregisterReceiver(receiver);
				Debugger.logDebug("Receiver unregistered");
			}
			catch (Exception e)
			{
				mIsReceiverRegistered = true;
				Debugger.logError("Receiver not registered. Ex: "+e.getMessage());
			}
		}
	}

	public void startStationSynchronizationService() {
		// Without a connection it returns before setting the flag, so a later call can still start
		// the service; once started, this instance never starts it again.
		if (!HttpRequest.checkInternetConnection(this)) return;

		if(!mIsStationSynchServiceStarted){
			mIsStationSynchServiceStarted = true;

			startService(new Intent(this, StationsVersionControllerService.class));
		}
	}

	public boolean checkIfNotifications(){
		if(mAppDBHelper == null)
			mAppDBHelper = new AppDataBaseSQLiteHelper(this);  
		
		// True when the app database holds at least one notification.
		int numAlerts = mAppDBHelper.getCountOfNotifications();
		if(numAlerts > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    private String formatCloseString(String msg) {
        // Inserts msg into the close_dialog_message resource's format placeholder.
        String out = getString(R.string.close_dialog_message);

        out = String.format(out, msg);

        return out;
    }

    public Station getClosestStation() {
        // Loads every station and the current user location, keys located stations by distance in
        // a TreeMap and returns the station with the smallest key. Two stations at exactly the
        // same distance share one key, and the later one replaces the earlier. Returns null with
        // no location or no located station.
        StationsSQLiteHelper stationsDB = new StationsSQLiteHelper(this);

        ArrayList<Station> stationList = stationsDB.fetchAllStations();

		LocationHandlerImpl userlocationHandler = LocationHandlerImpl.getInstance();
        Location userlocation = userlocationHandler.getCurrentLocation();

        if(userlocation != null) {
            TreeMap<Double, Station> closestStationsMap = new TreeMap<Double, Station>();
            for (Station station : stationList) {
                if(station.isLocated()) {
                    closestStationsMap.put((double) station.distanceTo(userlocation), station);
                }
            }

            if(closestStationsMap.isEmpty()) return null;

            Debugger.logDebug("Closest station: " + closestStationsMap.firstEntry().getValue());

            return closestStationsMap.firstEntry().getValue();
        }

        return null;
    }

    private void startNotificationsSynchronization() {
        // Nothing starts without a connection or once the synchronized flag is set;
        // parserNotificationJson sets that flag after a 200 response, so the download runs until
        // one succeeds.
        if(!HttpRequest.checkInternetConnection(this)) return;

        if(PreferenceManager.isAlertsSynchronized(this)) return;

        mSearchAsyncTask = new SearchNotificationsAsyncTask();
        // Executed with an empty array; doInBackground ignores its parameters.
        mSearchAsyncTask.execute(new Integer[0]);
    }

	private void avisaRegistration(final String token) {
		final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplication());
		// Registers only while key_avisa_created is unset: a generated username and password are
		// sent with the token and, on success, stored together with the flag, so later calls skip
		// registration. Errors are only logged and leave the flag unset, so the next call retries
		// with new credentials.
		if (!prefs.getBoolean("key_avisa_created", false)) {
			AvisaLoginRepository avisaLoginRepository = new AvisaLoginRepositoryImpl(
					AvisaLoginService.Factory.create());
			final String password = AppUtils.generatePassword();
			final String username = AppUtils.generateUserId(this);
			compositeDisposable.add(avisaLoginRepository.register(token, username, password)
					.observeOn(Schedulers.io())
					.subscribeOn(Schedulers.io())
					.subscribe(new Action() {
								   @Override
								   public void run() throws Exception {
									   // Runs on the io scheduler; apply commits the three values
									   // as one edit.
									   SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplication()).edit();
									   editor.putString("key_session_username", username);
									   editor.putString("key_session_password", password);
									   editor.putBoolean("key_avisa_created", true);
									   editor.apply();
								   }
							   },
							new Consumer<Throwable>() {
								@Override
								public void accept(@NonNull Throwable throwable) throws Exception {
									Debugger.logDebug("Avisa registration error: " + throwable);
								}
							}
					));
		}
	}

    /**
     * Recupera las notificaciones del servidor y las inserta en la base de datos
     */
    private class SearchNotificationsAsyncTask extends AsyncTask<Integer, Boolean, Integer> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs the blocking request off the main thread; onPostExecute then parses and stores the
         * result on the main thread.
         */
        @Override
        protected Integer doInBackground(Integer... intParams) {
            return requestOldNotifications();
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResposeCodeReceived(result);
        }
    }


    /**
     * Sends a GET with the platform parameter plus push-id and device-id headers and returns the
     * HTTP status, keeping the body in mNotificationJSON only for 200; a request exception is
     * reported as 500.
     */
    private int requestOldNotifications() {
        Debugger.logDebug("Request old Notifications");
		HttpRequest request = new HttpRequest(Crypto.desencriptar(""), Crypto.desencriptar("")+"?",
				String.format("platform=%s", "300") , true, this);

		request.addHeaderPushId(PushIdTokenHandlerImpl.getInstance().token(this));
		request.addHeaderDeviceId(PreferenceManager.getDeviceId(this));

        String id = PushIdTokenHandlerImpl.getInstance().token(this);
        Debugger.logDebug("Notification Id: " + id);
        int responseCode;
        try {
            request.sendGetRequest();
            responseCode = request.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK)
                mNotificationJSON = request.getResponseBody();

        } catch (ElCanoMovilException e1) {
            Debugger.logError("Ha ocurrido un error al mandar la solicitud:" + e1.getMessage());
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }


        return responseCode;
    }

    private void onResposeCodeReceived(Integer result) {
        // Only a 200 result is parsed, and a non-empty list is written to the database.
        if (result != null && result == HttpURLConnection.HTTP_OK) {
            ArrayList<NotificationModel> notifications = parserNotificationJson();

            if (!notifications.isEmpty())
                updateDataBase(notifications);

            Debugger.logDebug("Notificaciones descargadas");

        } else {
            // si devuelve algun código de error (404,500,400,...)
            Debugger.logError("Error obteniendo notificaciones");
        }
    }

    /**
     * Each array element needs an origin object with id, name and shortName; an element missing
     * any of them throws and is skipped on its own. Destination and the time, repeat, type and
     * planned fields fall back to empty strings when absent, and every parsed alert is enabled.
     */
    private ArrayList<NotificationModel> parserNotificationJson() {
        ArrayList<NotificationModel> notifications = new ArrayList<NotificationModel>();

        try {
            JSONArray alertsArray = new JSONArray(mNotificationJSON);
            Debugger.logDebug("Number of alerts in JSON:" + alertsArray.length());

            // loop over the alerts array to collect information
            for (int i = 0; i < alertsArray.length(); i++) {

                try {
                    JSONObject jsonItem = alertsArray.getJSONObject(i);
                    String originId, originName, originShortName;

                    originId = jsonItem.getJSONObject("origin").getString("id");
                    originName = jsonItem.getJSONObject("origin").getString("name");
                    originShortName = jsonItem.getJSONObject("origin").getString("shortName");


                    String destinationId = "", destinationName = "", destinationShortName = "";
                    if (jsonItem.has("destination")) {
                        destinationId = jsonItem.getJSONObject("destination").getString("id");
                        destinationName = jsonItem.getJSONObject("destination").getString("name");
                        destinationShortName = jsonItem.getJSONObject("destination").getString("shortName");
                    }

                    String hourStart = "", hourCenter = "", hourEnd = "", repeats = "", trainType = "",
                            plannedTime = "", subscriptionType = "";
                    if (jsonItem.has("timeStart"))
                        hourStart = jsonItem.getString("timeStart");
                    if (jsonItem.has("timeCenter"))
                        hourCenter = jsonItem.getString("timeCenter");
                    if (jsonItem.has("timeEnd"))
                        hourEnd = jsonItem.getString("timeEnd");
                    if (jsonItem.has("repeats"))
                        repeats = jsonItem.getString("repeats");
                    if (jsonItem.has("subscriptionType"))
                          subscriptionType = jsonItem.getString("subscriptionType");
                    if (jsonItem.has("trainType"))
                        trainType = jsonItem.getString("trainType");
                    if (jsonItem.has("plannedTime"))
                        plannedTime = jsonItem.getString("plannedTime");


                    NotificationModel notification = new NotificationModel(originId, originName, originShortName,
                            destinationId, destinationName, destinationShortName, hourStart, hourCenter, hourEnd,
                            repeats, subscriptionType, plannedTime, trainType);

                    notification.setEnabled(1);

                    notifications.add(notification);

                } catch (Exception e) {
                    Debugger.logError("Exception parsing an alert");
                }

            }
        } catch (JSONException e) {
            Debugger.logError("Error JSON:" + e.getMessage());
        }

        // Set even when the body is not a JSON array and the list comes back empty, so the
        // download is not started again after a 200 response.
        PreferenceManager.setAlertsSynchronized(true, this);

        return notifications;
    }

    private void updateDataBase(ArrayList<NotificationModel> notifications) {
        // Adds each alert through the helper, then closes the writable database opened here.
        AppDataBaseSQLiteHelper dbHelper = new AppDataBaseSQLiteHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (NotificationModel notificationModel : notifications) {
            dbHelper.addNotification(notificationModel);
        }

        db.close();
    }
}
