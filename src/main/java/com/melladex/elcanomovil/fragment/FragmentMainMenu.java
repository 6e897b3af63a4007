/*
 * Runs the home screen by wiring ten tile buttons to one click listener and filling a banner
 * image. The listener turns the tapped tile into a MainActivity.MainMenuOptions value and hands it
 * to the activity. On first use a conditions dialog is shown. Accepting stores the choice,
 * registers in the background when Play Services are active, starts station synchronization and
 * asks for location access, while cancelling closes the activity. The location path runs a
 * permission request, then onRequestPermissionsResult, then enableUserLocation again, which starts
 * updates only once coarse location is granted.
 */
package com.melladex.elcanomovil.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.customviews.MetroRectangle;
import com.melladex.elcanomovil.customviews.MetroSquare;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.fragments.dialogs.ConditionsDialogFragment;
import com.melladex.elcanomovil.interfaces.ActionSelectFragmentInterface;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;
import com.melladex.resourcemodule.data.model.elcano.Banner;
import com.melladex.elcanomovil.utils.AnalyticsManager;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.elcanomovil.utils.Utils;
import com.melladex.resourcemodule.data.local.LocationHandlerImpl;

public class FragmentMainMenu extends FragmentBase implements MyDialogFragmentInterface, ActionSelectFragmentInterface {

    public static String TAG = "FragmentMainMenu";

    /**
     * Assigned in onActivityCreated before the conditions dialog can be shown, so it is already
     * set when onSelectAccept saves the acceptance.
     */
    private Context mContext;
    /**
     * Base de datos SQL.
     */
    private SQLiteDatabase mDb;
    /**
     * Proveedor de la base de datos SQL.
     */
    private AppDataBaseSQLiteHelper mAppDBHelper;
    /**
     * Replaced with a new instance on every click, fading from full opacity to 0.7, so each tapped
     * tile runs its own animation.
     */
    AlphaAnimation buttonClick;
    private MetroSquare buttonAccesibility;
    private MetroSquare buttonCommercialAreas;
    private MetroSquare buttonFavorites;
    private MetroSquare buttonNetworkStatus;
    private MetroSquare buttonSubscriptions;
    private MetroSquare buttonTimetables;
    private MetroSquare buttonTwoTrains;
    private MetroSquare buttonTrain;
    private MetroRectangle buttonDepartures;
    private MetroRectangle buttonStation;
    private ImageView networkStatusButton;
    private ImageView oneStationButton;
    private ImageView twoStationButton;
    private ImageView trainButton;

    /**
     * Request code shared by requestPermissions in enableUserLocation and the switch in
     * onRequestPermissionsResult; both must use the same value.
     */
    private final int LOCATION_PERMISSION_REQUEST = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentTitle = "";
        actionBarUpdate(true, true);

        ((MainActivity) getActivity()).setDrawerItemChecked(MainActivity.MainMenuOptions.HOME);

        // The menu resource is stored for FragmentBase before setHasOptionsMenu(true) asks the
        // framework to build an options menu for this fragment.
        mFragmentMenuId = R.menu.main_screen;
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.b_fragment_main_menu, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before mContext is assigned, which works because randomBannerUpdate reads
        // getContext() directly.
        randomBannerUpdate();

        mContext = getActivity();

        // All ten tiles share onClickListenerMainOptions, which tells them apart by view id, so a
        // new tile needs both a listener line here and a branch in that listener.
        buttonStation = (MetroRectangle) getView().findViewById(R.id.ButtonStations);
        buttonStation.setOnClickListener(onClickListenerMainOptions);

        buttonAccesibility = (MetroSquare) getView().findViewById(R.id.ButtonAccesibility);
        buttonAccesibility.setOnClickListener(onClickListenerMainOptions);

        buttonCommercialAreas = (MetroSquare) getView().findViewById(R.id.ButtonArea);
        buttonCommercialAreas.setOnClickListener(onClickListenerMainOptions);

        buttonNetworkStatus = (MetroSquare) getView().findViewById(R.id.ButtonNet);
        buttonNetworkStatus.setOnClickListener(onClickListenerMainOptions);

        buttonDepartures = (MetroRectangle) getView().findViewById(R.id.ButtonDepartures);
        buttonDepartures.setOnClickListener(onClickListenerMainOptions);

        buttonTwoTrains = (MetroSquare) getView().findViewById(R.id.ButtonTrains);
        buttonTwoTrains.setOnClickListener(onClickListenerMainOptions);

        buttonFavorites = (MetroSquare) getView().findViewById(R.id.ButtonFavourites);
        buttonFavorites.setOnClickListener(onClickListenerMainOptions);

        buttonSubscriptions = (MetroSquare) getView().findViewById(R.id.ButtonSuscriptions);
        buttonSubscriptions.setOnClickListener(onClickListenerMainOptions);

        buttonTrain = (MetroSquare) getView().findViewById(R.id.ButtonTrain);
        buttonTrain.setOnClickListener(onClickListenerMainOptions);

        buttonTimetables = (MetroSquare) getView().findViewById(R.id.ButtonTimetables);
        buttonTimetables.setOnClickListener(onClickListenerMainOptions);

        // Only the accepted branch starts the services immediately. enableUserLocation is reached
        // only from onSelectAccept or a granted permission result, so on later launches this
        // method does not ask for location.
        if (!PreferenceManager.isConditionsAccepted(mContext)) {
            // This fragment is the dialog's listener and receives onSelectAccept and
            // onSelectCancel. A re-created screen finds its dialog re-created too.
            if (getFragmentManager().findFragmentByTag(ConditionsDialogFragment.class.getName()) == null) {
                ConditionsDialogFragment conditionsDialogFragment = new ConditionsDialogFragment(getString(R.string.conditions_dialog_title), getString(R.string.conditions_dialog_message), this);
                conditionsDialogFragment.show(getFragmentManager(), ConditionsDialogFragment.class.getName());
            }
        }
        else {
            MainActivity mainActivity = (MainActivity) getActivity();
            // Background registration is skipped when Play Services are not active, but station
            // synchronization starts either way.
            if (mainActivity.checkPlayServices() == MainActivity.PlayServicesStatus.ACTIVE) {
                mainActivity.registerInBackground();
            }
            mainActivity.startStationSynchronizationService();
        }
    }

    @Override
    public void onSelectAccept() {
        // Acceptance is stored first, so a later onActivityCreated takes the accepted branch and
        // skips the dialog.
        PreferenceManager.setConditionsAccepted(true, mContext);

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.checkPlayServices() == MainActivity.PlayServicesStatus.ACTIVE) {
            mainActivity.registerInBackground();
        }
        ((MainActivity) getActivity()).startStationSynchronizationService();
        // Runs last, after the services have started, and may open the system permission prompt.
        enableUserLocation();

    }

    @Override
    public void onSelectCancel() {
        // Declining the conditions closes the activity, so the menu cannot be used without
        // accepting.
        getActivity().finish();
    }

    private View.OnClickListener onClickListenerMainOptions = new View.OnClickListener() {

        public void onClick(View v) {
            int buttonId = v.getId();
            MainActivity.MainMenuOptions menuOption = null;

            buttonClick = new AlphaAnimation(1.0f, 0.7f);

            // Each of the ten ids registered in onActivityCreated has a branch here. For example,
            // ButtonTimetables plays the fade and selects AVISA, while ButtonTrain and
            // ButtonTrains map to TRAIN and TRAINS respectively.
            if (buttonId == R.id.ButtonStations) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.STATION_SERVICES;
            } else if (buttonId == R.id.ButtonFavourites) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.FAVOURITES;
            } else if (buttonId == R.id.ButtonArea) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.AREA;
            } else if (buttonId == R.id.ButtonDepartures) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.DEPARTURES;
            } else if (buttonId == R.id.ButtonSuscriptions) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.SUSCRIPTIONS;
            } else if (buttonId == R.id.ButtonTrain) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.TRAIN;
            } else if (buttonId == R.id.ButtonTrains) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.TRAINS;
            } else if (buttonId == R.id.ButtonNet) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.NET_STATUS;
            } else if (buttonId == R.id.ButtonAccesibility) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.ACCESIBILITY;
            } else if (buttonId == R.id.ButtonTimetables) {
                v.startAnimation(buttonClick);
                menuOption = MainActivity.MainMenuOptions.AVISA;
            }

            // ejecutamos la opción pulsada
            ((MainActivity) getActivity()).setActionBarInfo(menuOption, false);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gestiona la respuesta del usuario a la solicitud de permisos del dispositivo.
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the location request code is handled here; any other code goes straight to the base
        // class.
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST:
                // An empty result array means the request was interrupted, so it is treated like a
                // denial and passed to super. grantResults[0] is the coarse permission because
                // enableUserLocation lists it first; for example {GRANTED, DENIED} still starts
                // location updates.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    enableUserLocation();
                    // Returning here skips the super call once a grant has been handled.
                    return;
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void randomBannerUpdate() {
        // Guards against being called while the fragment has no view; from onActivityCreated the
        // view already exists.
        if (getView() == null) return;

        final ImageView bannerImage = (ImageView) getView().findViewById(R.id.BannerImage);
        // When SHOW_BANNER_PRE is set, a fixed drawable is shown with no click handler, so no
        // analytics event is sent and no URL is opened.
        if (Constants.SHOW_BANNER_PRE) {
            bannerImage.setImageResource(R.drawable.ban_img_pre);
        } else {
            final Banner banner = Utils.randomBanner(getContext());
            // INVISIBLE rather than GONE keeps the banner's space in the layout when there is no
            // context, banner or image name.
            if (getContext() == null || (getContext().getResources() == null) || banner == null || banner.getImage() == null) {
                bannerImage.setVisibility(View.INVISIBLE);
                return;
            }

            // The banner stores a drawable name, which is resolved at runtime to a resource id in
            // this app's package.
            int id = getContext().getResources().getIdentifier(banner.getImage(), "drawable", getContext().getPackageName());
            // Context.getDrawable exists from API 21; older devices use the Resources method
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bannerImage.setImageDrawable(getContext().getDrawable(id));
            } else {
                bannerImage.setImageDrawable(getContext().getResources().getDrawable(id));
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The click is logged before an ACTION_VIEW intent opens the banner's URL.
                    new AnalyticsManager(getContext()).clickOnBanner(banner);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(banner.getUrl()));
                    startActivity(intent);
                }
            });
        }

    }

    private void enableUserLocation() {
        // A null context means the fragment is detached, so nothing is checked or requested.
        if (getContext() != null) {
            // Only coarse location is checked, but both coarse and fine are requested. The answer
            // arrives in onRequestPermissionsResult, which calls this method again after a grant.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION )
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions( new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST);
                return;
            } else {
                // Reached once coarse location is held; updates start on the shared
                // LocationHandlerImpl instance.
                LocationHandlerImpl.getInstance().startLocationUpdates();
            }
        }
    }

}
