/*
 * Base activity that applies a Verdana font override, finds the fragment on top of the support
 * back stack and forwards error, connectivity and progress dialog requests to it. The top fragment
 * is looked up by using the newest back stack entry's name as a fragment tag, so fragments must be
 * pushed with a back stack name equal to their tag. Resume and pause are reported to the
 * application object, which must be an ElcanoApplication.
 */
package com.melladex.elcanomovil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.melladex.elcanomovil.fragment.FragmentBase;
import com.melladex.elcanomovil.utils.FontsOverride;

public class ActivityBase extends AppCompatActivity {


    /**
     * Maps the regular, monospace and sans-serif typeface slots to Verdana.ttf and the bold slot
     * to VerdanaBold.ttf through FontsOverride.
     */
    protected void setCustomAdifFont()
    {
        FontsOverride.setDefaultFont(this, "DEFAULT", "Verdana.ttf");
        FontsOverride.setDefaultFont(this, "DEFAULT_BOLD", "VerdanaBold.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "Verdana.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "Verdana.ttf");
    }

    /**
     * Returns the name of the newest back stack entry, or null on an empty stack; that name is the
     * fragment's tag only if both were given the same string.
     */
    protected String getCurrentFragmentTag()
    {
        final FragmentManager manager = getSupportFragmentManager();

        if( manager.getBackStackEntryCount() == 0 ) {
            return null;
        } else {
            return manager.getBackStackEntryAt(manager.getBackStackEntryCount()-1).getName();
        }
    }

    protected FragmentBase getCurrentFragment()
    {
        final FragmentManager manager = getSupportFragmentManager();

        if( manager.getBackStackEntryCount() == 0 ) {
            return null;
        }
        // The cast throws ClassCastException if the top fragment is not a FragmentBase, and the
        // result is null when no fragment carries that tag.
        return (FragmentBase) manager.findFragmentByTag(manager.getBackStackEntryAt(manager.getBackStackEntryCount()-1).getName());
    }

    public void removeAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count read in the condition does not change during
        // the loop; with 3 entries, 2 pops are queued and the bottom entry stays.
        for(int i = 0; i < fm.getBackStackEntryCount() - 1; ++i){
            fm.popBackStack();
        }
    }

    public void removeAllFragmentsIncludingBaseFragment(){
        FragmentManager fm = getSupportFragmentManager();
        // Queues one pop per entry, so 3 entries give 3 pops and the stack ends empty.
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i){
            fm.popBackStack();
        }
    }

    /**
     * Returns true when no fragment is on top, so callers carry on as if the check passed;
     * otherwise the fragment's own answer is returned.
     */
    public boolean checkAndshowInternetConnectionError( boolean isEnableWifi )
    {
        FragmentBase fragment = getCurrentFragment();
        if( fragment != null ) {
            return fragment.checkAndshowInternetConnectionError( isEnableWifi );
        } else {
            return true;
        }
    }

    /**
     * This and the other dialog helpers below do nothing on an empty back stack, since there is no
     * fragment to show the dialog.
     */
    public void showErrorDialog( int title_id, int message_id )
    {
        FragmentBase fragment = getCurrentFragment();
        if( fragment != null ) {
            fragment.showErrorDialog( title_id, message_id );
        }
    }

    public void showErrorDialog( int message_id )
    {
        FragmentBase fragment = getCurrentFragment();
        if( fragment != null ) {
            fragment.showErrorDialog( message_id );
        }
    }

    public void showGenericErrorDialog()
    {
        FragmentBase fragment = getCurrentFragment();
        if( fragment != null ) {
            fragment.showGenericErrorDialog();
        }
    }

    protected void showProgressDialog()
    {
        FragmentBase fragment = getCurrentFragment();
        if( fragment != null ) {
            fragment.showProgressDialog();
        }
    }

    protected void hideProgressDialog()
    {
        FragmentBase fragment = getCurrentFragment();
        if( fragment != null ) {
            fragment.hideProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast fails unless the application class is ElcanoApplication; this call is paired
        // with activityPaused in onPause.
        ElcanoApplication myApplication = (ElcanoApplication) getApplication();
        myApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ElcanoApplication myApplication = (ElcanoApplication) getApplication();
        myApplication.activityPaused();
    }
}
