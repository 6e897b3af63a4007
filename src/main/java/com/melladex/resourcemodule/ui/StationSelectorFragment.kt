/*
 * Hosts the station-picking screen: a container that shows either a station list or a map child,
 * and hands the chosen station back to whichever fragment set itself as target. newInstance stores
 * the screen type, onCreate reads it back, gets the activity-scoped ViewModel and starts the
 * location check, and onCreateView puts the list child in the container. onAttachFragment makes
 * this fragment the callback of each child, so selections and menu clicks return through
 * StationSelectorParent. Location permission is requested if missing; a grant starts location
 * updates, and a denial shows a dialog that can open the system location settings.
 */
package com.melladex.resourcemodule.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.melladex.resourcemodule.R
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.ui.dialogs.DialogFactory

/**
 * Key under which stationSelected puts the chosen station in the result Intent sent to the target
 * fragment.
 */
const val STATION_RESULT_KEY = "Station result key"
const val ARG_TYPE = "station_selection_screen_type"

class StationSelectorFragment : Fragment(), StationSelectorParent {

    companion object {
        /**
         * The type is stored as a Serializable argument so that onCreate can read it back,
         * including when the system recreates the fragment from its saved arguments.
         */
        fun newInstance(type: StationSelectionScreenType): StationSelectorFragment {
            val args = Bundle()
            args.putSerializable(ARG_TYPE, type)
            val fragment = StationSelectorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var screenType: StationSelectionScreenType? = null
    private lateinit var viewModel: StationSelectorViewModel
    /**
     * Request code checked in onRequestPermissionsResult to tell this fragment's location request
     * apart from any other.
     */
    private val LOCATION_PERMISSION_REQUEST = 100


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the host activity, so anything else getting it from that
        // activity shares the same instance; with no activity attached, creation fails with an
        // exception.
        viewModel = activity?.let {
            ViewModelProviders.of(it).get(StationSelectorViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        arguments?.let {
            if (it.containsKey(ARG_TYPE)) {
                // If the key is absent, screenType stays null, which startFragmentTransaction
                // treats the same as any type other than AVISA.
                screenType = it.getSerializable(ARG_TYPE) as StationSelectionScreenType
            }
        }
        enableUserLocation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_station_selector, container, false)
        // Each time the view is created, the container starts again from a new list child,
        // replacing whatever it held.
        startFragmentTransaction(StationListFragment())

        if (activity is AppCompatActivity && (activity as AppCompatActivity).supportActionBar != null) {
            (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.station_list_view_title)
        }
        return view
    }

    /**
     * Runs as each child attaches, so list and map children get this fragment as callback before
     * they can report a selection or a menu click.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is StationListFragment) {
            childFragment.callback = this
        } else if (childFragment is MapFragment) {
            childFragment.callback = this
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Index 0 is coarse location, the first permission in the request array. An
            // interrupted request brings no results and counts as not granted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) enableUserLocation()
            else showLocationDisabledDialog()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * Sends the station, which may be null, to the target fragment as a RESULT_OK result, then
     * triggers back navigation to leave this screen; the caller must have set a target fragment
     * beforehand.
     */
    override fun stationSelected(station: StationBase?) {
        targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra(STATION_RESULT_KEY, station))
        activity?.onBackPressed()
    }

    override fun onMenuItemClicked(fragment: Fragment) {
        startFragmentTransaction(fragment)
    }

    /**
     * Any arguments the given fragment already had are replaced by this new bundle.
     */
    private fun startFragmentTransaction(fragment: Fragment) {
        // Child fragments read the selected screen type from this flag
        val args = Bundle()
        // True only for AVISA; a null screenType gives false.
        args.putBoolean(STATION_VIEWMODEL_TYPE_KEY, screenType == StationSelectionScreenType.AVISA)
        fragment.arguments = args

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave,
                R.anim.animation_enter_back, R.anim.animation_leave_back)
        fragmentTransaction.commit()
    }

    /**
     * Only the coarse permission is checked, but coarse and fine are requested together; the
     * answer comes to onRequestPermissionsResult, which calls back here on a grant, so the second
     * pass reaches startLocationNotifications. With no context attached, nothing happens.
     */
    private fun enableUserLocation() {
        context?.let {
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION_REQUEST)
            } else {
                viewModel.startLocationNotifications()
            }
        }
    }

    /**
     * The positive button opens the system location settings; the cancel button only closes the
     * dialog.
     */
    private fun showLocationDisabledDialog() {
        DialogFactory.showConfirmationButtonDialog(context!!,
                getString(R.string.location_dialog_title),
                getString(R.string.location_dialog_message),
                getString(R.string.location_setting_button),
                getString(R.string.location_cancel_button),
                {
                    activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                })
    }
}
