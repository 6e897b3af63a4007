/*
 * Shows the service tiles for the station saved as selected in preferences and sends each tap to a
 * web page or to the two-station screen. onCreateView inflates the layout and picks the options
 * menu; onActivityCreated then loads the station from the station database, builds the Favourite
 * record and wires the tiles and banner. Every later step reads mStation, so that setup must come
 * first. The favourite menu items add or remove the same Favourite record and then swap
 * mFragmentMenuId to match the database. The dialog callbacks record accepted conditions, register
 * only when Play Services is active, start station sync, or close the activity on cancel.
 */
package com.melladex.elcanomovil.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.customviews.MetroFullWidthRectangle;
import com.melladex.elcanomovil.customviews.MetroRectangle;
import com.melladex.elcanomovil.customviews.MetroSquare;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.db.StationsSQLiteHelper;
import com.melladex.elcanomovil.interfaces.ActionSelectFragmentInterface;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.StationFragmentInterface;
import com.melladex.resourcemodule.data.model.elcano.Banner;
import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.utils.AnalyticsManager;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.elcanomovil.utils.Utils;

public class FragmentStationServices extends FragmentBase implements MyDialogFragmentInterface, ActionSelectFragmentInterface, StationFragmentInterface {

    public static String TAG = "FragmentMainMenu";
    /**
     * Key passed to Utils.getOneBanner to pick the banner shown on this screen.
     */
    private static String BANNER_TIENDAS_ESTACION = "banner_tiendas_estacion";
    MetroRectangle buttonInfo;
    MetroRectangle buttonCommercialZone;
    MetroSquare buttonCustomerService;
    MetroFullWidthRectangle buttonDepartures;
    MetroSquare buttonTrains;
    AlphaAnimation buttonClick;
    /**
     * Built once in onActivityCreated. The same instance is used to add, remove and look up the
     * favourite, so the menu state and the database stay in step.
     */
    Favourite favourite;
    private StationsSQLiteHelper mStationDBHelper;
    private AppDataBaseSQLiteHelper mAppDBHelper;
    private Context mContext;
    private ImageView bannerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentTitle = "";
        actionBarUpdate(false, true, true);
        /* Set Drawer Item checked */
        ((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.HOME);
        /* Menu for this screen and menu items are going to change */
        mFragmentMenuId = R.menu.station_services_screen;
        // Enables onOptionsItemSelected. The menu id set just above is replaced by
        // prepareCheckServiceMenuIcons once the favourite state is known.
        setHasOptionsMenu(true);
        PreferenceManager.setDrawerToBeShown(true, getActivity());
        return inflater.inflate(R.layout.b_fragment_station_services, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mStationDBHelper = new StationsSQLiteHelper(getActivity());
        // The station is looked up by the selection stored in preferences. The tile listener,
        // showAvailableServices and the Favourite below all read mStation, so this lookup has to
        // run before them.
        mStation = mStationDBHelper.fetchStationbyLongStationID(PreferenceManager.getSelectedStation(getActivity()));
        mAppDBHelper = new AppDataBaseSQLiteHelper(getActivity());
        // The record carries only the station ID and the station-service favourite type; its other
        // fields are empty strings.
        favourite = new Favourite(mStation.getStationID(), "", "", getResources().getString(R.string.favourite_station_service_type), "");
        actionBarClickableOn();

        /** Services main screen buttons **/
        buttonInfo = (MetroRectangle) getView().findViewById(R.id.ButtonInfo);
        buttonInfo.setOnClickListener(onClickListenerMainOptions);

        buttonDepartures = (MetroFullWidthRectangle) getView().findViewById(R.id.ButtonDepartures);
        buttonDepartures.setOnClickListener(onClickListenerMainOptions);

        buttonTrains = (MetroSquare) getView().findViewById(R.id.ButtonTrainStations);
        buttonTrains.setOnClickListener(onClickListenerMainOptions);

        buttonCommercialZone = (MetroRectangle) getView().findViewById(R.id.ButtonCommercial);
        buttonCommercialZone.setOnClickListener(onClickListenerMainOptions);

        buttonCustomerService = (MetroSquare) getView().findViewById(R.id.ButtonCustomer);
        buttonCustomerService.setOnClickListener(onClickListenerMainOptions);

        bannerImage = (ImageView) getView().findViewById(R.id.BannerImageStation);
        // setBanner runs before showAvailableServices, so a missing service can still hide the
        // banner with GONE after setBanner has set it up.
        setBanner();

        showAvailableServices();
        prepareCheckServiceMenuIcons();
        hideSoftKeyboard(getActivity());
    }

    private void setBanner() {
        Banner banner = Utils.getOneBanner(getContext(), BANNER_TIENDAS_ESTACION);
        // Hides the banner when there is no context or resources, or no banner or image name.
        // INVISIBLE keeps its space in the layout.
        if (getContext() == null || getContext().getResources() == null || banner == null || banner.getImage() == null) {
            bannerImage.setVisibility(View.INVISIBLE);

        } else {
            // Resolves the banner's image name to a drawable id in this app's package at runtime.
            int resId = getContext().getResources().getIdentifier(
                    banner.getImage(), "drawable", getContext().getPackageName());
            // Context.getDrawable(int) exists only from API 21; older devices use
            // Resources.getDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bannerImage.setImageDrawable(getContext().getDrawable(resId));
            } else {
                bannerImage.setImageDrawable(getContext().getResources().getDrawable(resId));
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first logs the banner click, then opens the banner URL with
                    // ACTION_VIEW so the system picks the app that handles it.
                    AnalyticsManager manager = new AnalyticsManager(getContext());
                    manager.clickOnBanner(banner);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(banner.getUrl()));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onSelectAccept() {
        // The acceptance is saved before the activity check, so it is kept even when the fragment
        // is no longer attached.
        PreferenceManager.setConditionsAccepted(true, mContext);

        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Push registration runs only when Play Services reports ACTIVE; station synchronization
        // starts either way.
        if (activity.checkPlayServices() == MainActivity.PlayServicesStatus.ACTIVE) {
            activity.registerInBackground();
        }
        ((MainActivity) getActivity()).startStationSynchronizationService();
    }

    @Override
    public void onSelectCancel() {
        // Declining the conditions closes the whole host activity, not just this screen.
        getActivity().finish();
    }

    /**
     * Checking and unchecking favourites, and opening the station map
     *
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id decides the action: action_favourites removes the record and
        // action_favourites_disabled adds it. In both cases the database is checked again and the
        // menu is swapped to match.
        if (item.getItemId() == R.id.action_favourites) {
            mAppDBHelper.removeFavourite(favourite);
            prepareCheckServiceMenuIcons();
            return true;
        } else if (item.getItemId() == R.id.action_favourites_disabled) {
            mAppDBHelper.addFavourite(favourite);
            prepareCheckServiceMenuIcons();
            return true;
        } else if (item.getItemId() == R.id.action_map) {
            // The station map opens in the web view, with the station ID in the query and the
            // station's short name passed as well.
            initWebViewFragment("http://trainapp.example/map/index?station=" + mStation.getStationID() + "&isNative=true", FragmentWebview.CONTENT_ID.STATION_MAP, mStation.getmShortName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * BUTTONS
     */
    private View.OnClickListener onClickListenerMainOptions = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A new fade to 70% opacity is created on each click. It is started on the four
            // web-page tiles only; the two-station tile does not animate.
            buttonClick = new AlphaAnimation(1f, 0.7f);
            if (id == R.id.ButtonInfo) {
                // The station ID is stored for the services screens before the web view fragment
                // is opened.
                PreferenceManager.setStationIdForServices(mStation.getStationID(), getActivity());
                v.startAnimation(buttonClick);
                String url = Crypto.desencriptar("") + mStation.getStationID();
                initWebViewFragment(url, FragmentWebview.CONTENT_ID.STATION_INFO);
            } else if (id == R.id.ButtonDepartures) {
                v.startAnimation(buttonClick);
                // Builds the query part by formatting the station ID, an empty string, another
                // value and two boolean flags into a pattern. The full URL is two prefixes
                // followed by these parameters.
                String UrlParameters = String.format(Crypto.desencriptar(""), mStation.getStationID(), "", Crypto.desencriptar(""), true ,false);
                String url = Crypto.desencriptar("") + Crypto.desencriptar("") + UrlParameters;
                initWebViewFragment(url, FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS);
            } else if (id == R.id.ButtonCustomer) {
                PreferenceManager.setStationIdForServices(mStation.getStationID(), getActivity());
                v.startAnimation(buttonClick);
                String url = Crypto.desencriptar("")+ mStation.getStationID();
                initWebViewFragment(url, FragmentWebview.CONTENT_ID.STATION_CLIENT_ATTENTION);
            } else if (id == R.id.ButtonCommercial) {
                PreferenceManager.setStationIdForServices(mStation.getStationID(), getActivity());
                v.startAnimation(buttonClick);
                String url = Crypto.desencriptar("") + mStation.getStationID();
                initWebViewFragment(url, FragmentWebview.CONTENT_ID.SERVICES_COMMERCIAL_AREA);
            } else if (id == R.id.ButtonTrainStations) {
                /* Two stations screen */
                PreferenceManager.setDepartureStation(mStation.getStationID(), getActivity());
                // The departure station is stored and the drawer flag is cleared before the
                // transaction replaces this fragment.
                PreferenceManager.setDrawerToBeShown(false, getActivity());
                FragmentTwoStation twoStationFragment = new FragmentTwoStation();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
                // Adding the transaction to the back stack lets Back return to this screen; the
                // four animations cover entering, leaving and both back-stack directions.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.content_frame, twoStationFragment, Constants.FRAGMENTS[3]);
                fragmentTransaction.commit();
            }
        }
    };

    /**
     * MENU AND DATA ACTION
     */
    private void showAvailableServices() {
        // A flag of "0" hides the customer service tile and also removes the banner. The tile is
        // made INVISIBLE, so it keeps its place in the grid.
        if (mStation.getCustomerService().equals("0")) {
            buttonCustomerService.setVisibility(View.INVISIBLE);
            bannerImage.setVisibility(View.GONE);
        } else {
            buttonCustomerService.setVisibility(View.VISIBLE);

        }

        // A commercial zone flag of "0" hides the tile the same way and removes the banner.
        if (mStation.getCommercialZone().equals("0")) {
            buttonCommercialZone.setVisibility(View.INVISIBLE);
            bannerImage.setVisibility(View.GONE);

        } else if (mStation.getCommercialZone().equals("")) {
            buttonCommercialZone.setVisibility(View.VISIBLE);
            ImageView ImageCommercial = (ImageView) getActivity().findViewById(R.id.ImageCommercial);
            ImageCommercial.setImageResource(R.drawable.areacomercial_estacion_t);
        } else if (mStation.getCommercialZone().equals("")) {
            buttonCommercialZone.setVisibility(View.VISIBLE);
            ImageView ImageCommercial = (ImageView) getActivity().findViewById(R.id.ImageCommercial);
            ImageCommercial.setImageResource(R.drawable.areacomercial_estacion_v);
            bannerImage.setVisibility(View.GONE);
        } else if (mStation.getCommercialZone().equals("")) {
            buttonCommercialZone.setVisibility(View.VISIBLE);
            ImageView ImageCommercial = (ImageView) getActivity().findViewById(R.id.ImageCommercial);
            ImageCommercial.setImageResource(R.drawable.areacomercial_estacion);
            bannerImage.setVisibility(View.GONE);
        }

    }

    private void prepareCheckServiceMenuIcons() {
        /* checking if the station is already stored as a favourite */
        if (getActivity() != null) {
            // The stored-favourite check selects which menu resource is used.
            // invalidateOptionsMenu rebuilds the menu so the new id takes effect. The
            // getActivity() guard covers calls made while the fragment is detached.
            if (mAppDBHelper.isFavouritePrevStored(favourite)) {
                mFragmentMenuId = R.menu.station_services_screen;
                getActivity().invalidateOptionsMenu();
            } else {
                mFragmentMenuId = R.menu.station_services_screen_fav_disabled;
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * KEYBOARD
     */
    private static void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that focused view.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
