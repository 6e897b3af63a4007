/*
 * Shared base for the app's screen fragments. It inflates the options menu picked by
 * mFragmentMenuId, swaps web-view, station-list and station-services screens into the activity's
 * content frame with one common set of slide animations, and passes titles to the hosting
 * MainActivity's action bar. Stations given through setStation (origin at index 0, destination at
 * index 1) appear in the toolbar's station area. Tapping that area opens the station list with
 * this fragment set as its target. Loading and error dialogs are created here with this fragment
 * as their listener, and at most one loading dialog is tracked at a time in mLoadingDialog.
 */
package com.melladex.elcanomovil.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.comm.HttpRequest;
import com.melladex.elcanomovil.fragments.dialogs.FailRequestDialogFragment;
import com.melladex.elcanomovil.fragments.dialogs.LoadingDialogFragment;
import com.melladex.elcanomovil.interfaces.ActionSelectFragmentInterface;
import com.melladex.elcanomovil.interfaces.FailDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.LoadingDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.MyDialogFragmentInterface;
import com.melladex.elcanomovil.interfaces.StationFragmentInterface;
import com.melladex.elcanomovil.interfaces.SuccessDialogFragmentInterface;
import com.melladex.elcanomovil.models.Station;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandlerImpl;

/**
 * Extender implements FragmentBase to have mStation if
 * the actionBar is clicked to show stations select Screen
 */
abstract public class FragmentBase extends Fragment
        implements MyDialogFragmentInterface, ActionSelectFragmentInterface,
        StationFragmentInterface, SuccessDialogFragmentInterface,
        FailDialogFragmentInterface, LoadingDialogFragmentInterface {

    public final static String TAG = "FragmentBase";

    public static boolean sDisableFragmentAnimations = false;

    /**
     * Origin station, set by setStation with index 0 and shown in the toolbar by
     * actionBarClickableOn.
     */
    protected Station mStation;
    /**
     * Destination station, set by setStation with index 1.
     */
    protected Station mDest;
    protected String mTrain;
    /**
     * The loading dialog currently shown, or null; showProgressDialog checks it so dialogs never
     * stack.
     */
    protected LoadingDialogFragment mLoadingDialog;
    /**
     * Title sent to the action bar; while it is null the title-based actionBarUpdate overloads do
     * nothing.
     */
    protected String mFragmentTitle;
    protected Menu mFragmentMenu;
    /**
     * Transaction handed in through setFragmentTransaction, as initWebViewFragment does for each
     * new web view before committing.
     */
    protected FragmentTransaction mFragmentTransaction;
    /**
     * Subclasses change this before the menu is created to get their own menu resource.
     */
    protected int mFragmentMenuId = R.menu.web_results_screen_default;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items inflated earlier into the same shared menu, so only this
        // fragment's items remain.
        menu.clear();
        mFragmentMenu = menu;
        inflater.inflate(mFragmentMenuId, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Replaces the content frame with a new web view and adds a back-stack entry, so Back returns
     * to the current screen. Because commit only schedules the transaction, the returned fragment
     * may not be attached yet when callers set values on it.
     */
    protected FragmentWebview initWebViewFragment(String url, FragmentWebview.CONTENT_ID contentId) {
        FragmentWebview fragment = FragmentWebview.newInstance(url, contentId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        fragment.setFragmentTransaction(transaction);
        // The last two animations play when the entry is popped, reversing the first two.
        transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
                R.anim.animation_enter_back, R.anim.animation_leave_back);
        // The same Constants.FRAGMENTS[5] string serves as both the back-stack name and, on the
        // next line, the fragment tag.
        transaction.addToBackStack(Constants.FRAGMENTS[5]);
        transaction.replace(R.id.content_frame, fragment, Constants.FRAGMENTS[5]);
        transaction.commit();
        return fragment;
    }

    /**
     * Same as the two-argument overload, except that endpointId is also passed to newInstance.
     */
    protected FragmentWebview initWebViewFragment(String url, FragmentWebview.CONTENT_ID contentId,
                                                  String endpointId) {
        FragmentWebview fragment = FragmentWebview.newInstance(url, contentId, endpointId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        fragment.setFragmentTransaction(transaction);
        transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
                R.anim.animation_enter_back, R.anim.animation_leave_back);
        transaction.addToBackStack(Constants.FRAGMENTS[5]);
        transaction.replace(R.id.content_frame, fragment, Constants.FRAGMENTS[5]);
        transaction.commit();
        return fragment;
    }

    /**
     * With removePrevious true, no back-stack entry is added, so Back skips the screen being
     * replaced. With false, it behaves exactly like the two-argument overload.
     */
    protected FragmentWebview initWebViewFragment(String url, FragmentWebview.CONTENT_ID contentId,
                                                  boolean removePrevious) {
        FragmentWebview fragment = FragmentWebview.newInstance(url, contentId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        fragment.setFragmentTransaction(transaction);
        transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
                R.anim.animation_enter_back, R.anim.animation_leave_back);
        if (!removePrevious) {
            transaction.addToBackStack(Constants.FRAGMENTS[5]);
        }
        transaction.replace(R.id.content_frame, fragment, Constants.FRAGMENTS[5]);
        transaction.commit();
        return fragment;
    }

    /**
     * Opens the page through the two-argument overload, then sets origin and destination using the
     * same 0 and 1 indices that setStation expects.
     */
    protected void initWebViewFragment(String url, FragmentWebview.CONTENT_ID contentId,
                                       Station st, Station dest) {
        FragmentWebview webViewFragment = initWebViewFragment(url, contentId);
        webViewFragment.setStation(0, st);
        webViewFragment.setStation(1, dest);
    }

    protected void actionBarUpdate() {
        actionBarUpdate(true);
    }

    /**
     * The cast requires the host activity to be a MainActivity; a different host would throw
     * ClassCastException.
     */
    protected void actionBarUpdate(boolean shown) {
        if (mFragmentTitle != null) {
            ((MainActivity) getActivity()).setActionBarInfo(mFragmentTitle, shown);
        }
    }

    protected void actionBarUpdate(boolean shown, boolean replaceBackArrow) {
        if (mFragmentTitle != null) {
            ((MainActivity) getActivity()).setActionBarInfo(mFragmentTitle, shown, replaceBackArrow);
        }
    }

    protected void actionBarUpdate(boolean shown,
                                            boolean replaceBackArrow, boolean isHome) {
        if (mFragmentTitle != null) {
            ((MainActivity) getActivity()).setActionBarInfo(mFragmentTitle, shown, replaceBackArrow, isHome);
        }
    }

    /**
     * Uses the drawer option instead of mFragmentTitle, so it works even when no title is set.
     */
    protected void actionBarUpdate(MainActivity.MainMenuOptions mainFragmentDrawerOption) {
        ((MainActivity) getActivity()).setActionBarInfo(mainFragmentDrawerOption, false);
    }

    /**
     * Clears both preference flags before the station list opens, then pushes the list under the
     * Constants.FRAGMENTS[4] tag with a back-stack entry.
     */
    protected void actionBarClicked() {
        PreferenceManager.setDrawerToBeShown(false, getActivity());
        PreferenceManager.setPreviousStationsList(false, getActivity());
        FragmentStationsList fragment = new FragmentStationsList();
        // Target with request code 0, so the list can reach back to this fragment.
        fragment.setTargetFragment(this, 0);
        getFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.animation_enter, R.anim.animation_leave,
                R.anim.animation_enter_back, R.anim.animation_leave_back)
                .addToBackStack(Constants.FRAGMENTS[4]).replace(R.id.content_frame,
                        fragment, Constants.FRAGMENTS[4]).commit();
    }

    /**
     * One listener is shared by the toolbar layout and both of its text views.
     */
    private View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionBarClicked();
        }
    };

    protected void actionBarClickableOn() {
        // getActivity is null while the fragment is detached, and the toolbar lookup below would
        // then fail.
        if (getActivity() == null) {
            return;
        }
        RelativeLayout stationLayout = (RelativeLayout) ((MainActivity) getActivity()).getToolbar()
                .findViewById(R.id.layoutStation);
        stationLayout.setVisibility(View.VISIBLE);
        TextView subTitleText = (TextView) stationLayout.findViewById(R.id.textViewSubTitleStation);
        TextView stationText = (TextView) stationLayout.findViewById(R.id.textViewStation);
        // Without a station the text view keeps whatever text it already had.
        if (mStation != null) {
            stationText.setText(mStation.getLongName());
        }
        // The listener is attached to the container and both labels so that a tap anywhere in the
        // station area opens the list.
        stationLayout.setOnClickListener(onActionClickListener);
        subTitleText.setOnClickListener(onActionClickListener);
        stationText.setOnClickListener(onActionClickListener);
    }

    /**
     * Opens, for a station chosen while browsing (the list or its map opened from a drawer option
     * or home tile), the page of the option that opened the list.
     */
    protected void openStationPage(String stationId) {
        // The stored preference is an ordinal into MainMenuOptions.values(); an out-of-range value
        // throws ArrayIndexOutOfBoundsException before the switch runs.
        MainActivity.MainMenuOptions optionSelected = MainActivity.MainMenuOptions.values()[PreferenceManager.getScreenReferenceForStationSelect(getActivity())];
        switch (optionSelected) {
            // Saves the chosen station and re-enables the drawer, pops the top entry, then pushes
            // the services screen under Constants.FRAGMENTS[9].
            case STATION_SERVICES:
                PreferenceManager.setSelectedStation(stationId, getActivity());
                PreferenceManager.setDrawerToBeShown(true, getActivity());
                FragmentStationServices f = new FragmentStationServices();
                // The pop is queued ahead of the new transaction, so the entry removed is the one
                // on top before the services screen is added.
                clearBackStack();
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
                                R.anim.animation_enter_back, R.anim.animation_leave_back)
                        .addToBackStack(Constants.FRAGMENTS[9])
                        .replace(R.id.content_frame, f, Constants.FRAGMENTS[9])
                        .commit();
                break;
            case DEPARTURES:
                clearBackStack();
                // Formats a decrypted pattern with the station id, an empty string, another
                // decrypted value, and the booleans true and false.
                String fixedHour = String.format(Crypto.desencriptar(""),
                        stationId, "", Crypto.desencriptar(""), true, false);
                // The final URL is two decrypted parts joined, followed by the formatted segment
                // from above.
                String url = Crypto.desencriptar("") + Crypto.desencriptar("") +
                        fixedHour;
                PreferenceManager.setDepartureFavoritesStation(stationId, getActivity());
                // Passing false keeps a back-stack entry for the results page.
                initWebViewFragment(url, FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, false);
                break;
            case AREA:
                clearBackStack();
                String areaRestUrl = String.format(Crypto.desencriptar(""),
                        stationId, "", Crypto.desencriptar(""), true, false);
                // Stores the station id for services, then opens a URL made of a decrypted prefix
                // followed directly by the station id.
                PreferenceManager.setStationIdForServices(stationId, getActivity());
                initWebViewFragment(Crypto.desencriptar("") + stationId, FragmentWebview.CONTENT_ID.GENERAL_COMMERCIAL_AREA);
                break;
            // Any other option leaves the screen unchanged.
            default:
                break;
        }
    }

    /**
     * Pops only the topmost entry, through the activity's support fragment manager rather than
     * getFragmentManager.
     */
    protected void clearBackStack() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    /**
     * The empty dialog callbacks here and below are hooks, so subclasses override only the ones
     * they need.
     */
    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogSuccesCancel() {

    }

    @Override
    public void onLoadingDialogCancel() {
        // Clearing the reference after dismissing lets the next showProgressDialog call create a
        // fresh dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onSelectAccept() {

    }

    @Override
    public void onSelectSuccessAccept() {

    }

    @Override
    public void onSelectFailAccept() {

    }

    @Override
    public void onSelectCancel() {

    }

    @Override
    public void mustGoOn() {

    }

    /**
     * Checks if there is an internet connection.
     * If there is none and showError is set, an error dialog is shown
     *
     * @param showError if an error dialog must be shown
     * @return true if there is an internet connection
     */
    public boolean checkAndshowInternetConnectionError(boolean showError) {
        // Returns false whenever there is no connection; showError only decides whether the dialog
        // also appears.
        if (!HttpRequest.checkInternetConnection(getActivity())) {
            if (showError) {
                // This fragment is passed as the dialog's listener, so the dialog's callbacks land
                // in the hooks of this class.
                FailRequestDialogFragment dialog = new FailRequestDialogFragment(
                        getActivity().getString(R.string.fail_dialog_title),
                        getActivity().getString(R.string.general_nointernet_message_text), this);
                dialog.show(getFragmentManager(), null);
            }
            return false;
        }
        return true;
    }

    /**
     * Method to show a custom dialog with a determined title and message
     *
     * @param titleResourceId title resource string id
     * @param messageResourceId message resource string id
     */
    public void showErrorDialog(int titleResourceId, int messageResourceId) {
        // Resource ids are resolved through the activity, so the fragment must be attached when
        // this is called.
        FailRequestDialogFragment dialog = new FailRequestDialogFragment(
                getActivity().getString(titleResourceId),
                getActivity().getString(messageResourceId), this);
        dialog.show(getFragmentManager(), null);
    }

    /**
     * Method to show the error dialog with some message but the default title
     *
     * @param messageResourceId string id of the message that wants to be displayed
     */
    public void showErrorDialog(int messageResourceId) {
        showErrorDialog(R.string.fail_dialog_title, messageResourceId);
    }

    /**
     * Method to show the error dialog with general message
     */
    public void showGenericErrorDialog() {
        showErrorDialog(R.string.fail_dialog_title, R.string.fail_dialog_general_message);
    }

    /**
     * Returns if the registration id is obtained and if it is not, a dialog error is shown
     *
     * @return if the registration id is obtained
     */
    public boolean checkAndShowRegistrationIdErrorDialog() {
        // An empty push token means notifications cannot be set up, so the user sees an error and
        // the caller gets false.
        if (PushIdTokenHandlerImpl.getInstance().token(getActivity()).isEmpty()) {
            showErrorDialog(R.string.fail_dialog_notifications_not_available_message);
            return false;
        }
        return true;
    }

    public void showProgressDialog() {
        // The default is a cancelable dialog showing R.string.loading.
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(cancelable, R.string.loading);
    }

    public void showProgressDialog(boolean cancelable, int message) {
        // A call made while a dialog is already showing is ignored, even if it asks for a
        // different message or cancelable flag.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogFragment(null, getString(message), this, cancelable);
            mLoadingDialog.show(getFragmentManager(), null);
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog is showing, so it can be called unconditionally after a
        // request completes.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void setStation(int index, Station st) {
        // Any index other than 0 or 1 is ignored and leaves both stations unchanged.
        if (index == 0) {
            mStation = st;
        } else if (index == 1) {
            mDest = st;
        }
    }

    public FragmentTransaction getFragmentTransaction() {
        return mFragmentTransaction;
    }

    public void setFragmentTransaction(FragmentTransaction mFragmentTransaction) {
        this.mFragmentTransaction = mFragmentTransaction;
    }
}
