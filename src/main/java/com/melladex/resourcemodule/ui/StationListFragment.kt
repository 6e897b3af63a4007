/*
 * Shows a searchable station list that can be sorted either alphabetically or by location, and
 * offers a menu action that opens the map. onCreate builds a StationListViewModel through a
 * factory, using the fragment argument to choose its data source. onCreateView inflates the layout
 * and wires the search box keys, the sort toggles, the list view and the text watcher. It then
 * calls bindViewModel, which starts the loading and observes location status. Station selections
 * and the map action go to the parent through callback, and onResume asks the view model to
 * refresh the location.
 */
package com.melladex.resourcemodule.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.ToggleButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.melladex.resourcemodule.R
import com.melladex.resourcemodule.data.local.LocationHandler
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.ui.adapter.StationsListAdapter
import com.melladex.resourcemodule.ui.dialogs.DialogFactory
import com.melladex.resourcemodule.utils.Debugger

/**
 * Boolean argument key passed to StationListViewModel; when the key is absent the value defaults
 * to true.
 */
const val STATION_VIEWMODEL_TYPE_KEY = "Station_ViewModel_Type"

class StationListFragment : ChildFragment() {

    private lateinit var stationsListAdapter: StationsListAdapter
    private lateinit var stationListView: ListView
    private lateinit var emptyView: View
    private lateinit var viewModel: StationListViewModel
    /**
     * Set by the parent; while it is null, station clicks and the map action do nothing.
     */
    internal var callback: StationSelectorParent? = null

    //region ================ Lifecycle Methods ================

    // Initializes the viewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Create the view model, its type chosen by the fragment arguments
        val application = activity?.application ?: return
        val isAvisa = arguments?.getBoolean(STATION_VIEWMODEL_TYPE_KEY, true) ?: return
        // A custom factory is needed because the view model takes constructor arguments. The
        // provider calls create only when no StationListViewModel is stored for this fragment yet.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return StationListViewModel(application, isAvisa) as T
            }
        })[StationListViewModel::class.java]
    }

    // Refreshes the location each time the fragment resumes
    override fun onResume() {
        super.onResume()
        viewModel.refreshLocation()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu?.run {
            clear() //Remove default menu options defined in Host Activity
            inflater!!.inflate(R.menu.menu_station_list, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_stations_list, container, false)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)

        view.findViewById<EditText>(R.id.fragment_station_list_search).setOnKeyListener(
            object : View.OnKeyListener{
                // Back hides the keyboard and is passed on to the activity, and Enter only hides
                // the keyboard; both return true to consume the key. Any other key returns false,
                // so the EditText handles it as usual.
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    when (keyCode){
                        KeyEvent.KEYCODE_BACK -> {
                            hideSoftKeyboard()
                            activity?.onBackPressed()
                            Debugger.logDebug("back button")
                            return true
                        }
                        KeyEvent.KEYCODE_ENTER -> {
                            hideSoftKeyboard()
                            Debugger.logDebug("hide keyboard")
                            return true
                        }
                    }
                    return false
                }
            }
        )

        //Setup all content
        setupSortingSelector(view)
        initListView(view)
        implementTextWatcher(view)
        // Called last, after the list observer and toggles exist, because it starts loading
        // stations and begins updating the location button.
        bindViewModel()
        return view
    }

    private fun hideSoftKeyboard() {
        val activity = activity!!
        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of whichever view currently has focus in the activity.
        imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        hideSoftKeyboard()

        // The map action hands a new MapFragment to the parent instead of replacing fragments
        // here.
        if ((item != null) && (item.itemId == R.id.action_map)) {
            callback?.onMenuItemClicked(MapFragment())
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    //region ================ Help Methods ================

    // Implements the sorting toggle buttons logic and asks to enable location when needed
    private fun setupSortingSelector(view: View) {

        // The children are ToggleButtons, not RadioButtons, so the group does not uncheck them
        // itself. On each change every child is checked only if its id equals the checked id.
        view.findViewById<RadioGroup>(R.id.sorting_radiogroup).setOnCheckedChangeListener { radioGroup, checkedId ->
            (0 until radioGroup.childCount).forEach { i ->
                (radioGroup.getChildAt(i) as ToggleButton).run {
                    isChecked = (id == checkedId)
                }
            }
        }

        view.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val status = viewModel.locationStatus().value
                // Any status other than LOCATED first unchecks the button, and that includes null
                // when no status has been posted yet. DISABLED and NOT_ALLOWED then show a dialog
                // that leads to the location settings and leave the sort order unchanged.
                if (status != LocationHandler.Status.LOCATED || status == LocationHandler.Status.NOT_LOCATED) {
                    (view as ToggleButton).isChecked = false
                    if (status == LocationHandler.Status.DISABLED || status == LocationHandler.Status.NOT_ALLOWED) {
                        DialogFactory.showConfirmationButtonDialog(context!!,
                                getString(R.string.location_dialog_title),
                                getString(R.string.location_dialog_message),
                                getString(R.string.location_setting_button),
                                getString(R.string.location_cancel_button),
                                { activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) })

                        return
                    }
                }
                // Switches to location order only when the list is currently alphabetical and
                // location is not still being searched. For example, with NOT_LOCATED the button
                // is unchecked above and then checked again here, and the sort order stays the
                // same.
                if (viewModel.isAlphIndexed() && status != LocationHandler.Status.NOT_LOCATED) {
                    onToggle(view!!)
                } else
                    (view as ToggleButton?)!!.isChecked = true
            }
        })

        view.findViewById<ToggleButton>(R.id.fragment_station_list_alph_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A click on a ToggleButton flips its checked state, so an already alphabetical
                // list has its button re-checked instead of being toggled off.
                if (viewModel.isAlphIndexed())
                    (view as ToggleButton?)!!.isChecked = true
                else onToggle(view!!)
            }
        })

        // Sets the initial toggle states from the sort order already held by the view model, so
        // they match after the view is recreated.
        if(viewModel.isAlphIndexed()) {
            view.findViewById<ToggleButton>(R.id.fragment_station_list_alph_button).isChecked = true
            view.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button).isChecked = false
        } else {
            view.findViewById<ToggleButton>(R.id.fragment_station_list_alph_button).isChecked = false
            view.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button).isChecked = true
        }
    }

    //Create the listView with station values, using a special Adapter
    private fun initListView(view: View) {
        stationListView = view.findViewById(R.id.fragment_station_list_station_list)
        emptyView = view.findViewById(R.id.empty_view)
        stationsListAdapter = StationsListAdapter(context!!)

        stationsListAdapter.setEnabledSections(true)
        stationListView.adapter = stationsListAdapter

        // A non-empty list is loaded into the adapter and shown; a null or empty list switches to
        // the empty view.
        viewModel.stations().observe(this, object : Observer<List<StationBase>> {
            override fun onChanged(stationBases: List<StationBase>?) {
                if (!stationBases.isNullOrEmpty()){
                    stationsListAdapter.setStationsValues(stationBases)
                    emptyStatus(false)
                } else
                    emptyStatus(true)
            }
        })

        stationListView.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(adapterView: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // The clicked position indexes the view model's current list, so the adapter must
                // show the stations in that same order.
                viewModel.stations().value?.get(position)?.run {
                    callback?.stationSelected(this)
                }
            }
        }
    }

    private fun bindViewModel() {
        // Loading starts before the location status observer is registered.
        viewModel.loadStations()
        viewModel.locationStatus().observe(this, object : Observer<LocationHandler.Status> {
            override fun onChanged(status: LocationHandler.Status?) {
                status?.let {
                    updateLocationButtonStatus(it)
                }
            }
        })
    }

    private fun updateLocationButtonStatus(status: LocationHandler.Status) {
        // Only NOT_LOCATED shows the searching label; the other three statuses show the plain
        // location label.
        when (status) {
            LocationHandler.Status.DISABLED -> {
                view?.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button)?.text = getString(R.string.stations_list_location)
            }
            LocationHandler.Status.NOT_ALLOWED -> {
                view?.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button)?.text = getString(R.string.stations_list_location)
            }
            LocationHandler.Status.NOT_LOCATED -> {
                view?.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button)?.text = getString(R.string.stations_list_location_searching)
            }
            LocationHandler.Status.LOCATED -> {
                view?.findViewById<ToggleButton>(R.id.fragment_station_list_loc_button)?.text = getString(R.string.stations_list_location)
            }
        }
    }

    private fun implementTextWatcher(view: View) {
        view.findViewById<EditText>(R.id.fragment_station_list_search).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change filters the list again, using the lowercased search text.
                s?.let { searchText ->
                    viewModel.filterResults(searchText.toString().lowercase())
                }
            }


            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    /**
     * Changes the sort order in the view model and then checks this button in its parent group,
     * which fires the group listener so that the other toggle is unchecked. The view's parent must
     * be that RadioGroup.
     */
    internal fun onToggle(view: View) {
        viewModel.changeStationSortOrder()
        (view.parent as RadioGroup).check(view.id)
    }

    private fun emptyStatus(isVisible: Boolean){
        // The empty state hides the list, fills the not-found title and message, and hides the
        // retry button; otherwise only the list is visible.
        if (isVisible){
            stationListView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            (emptyView.findViewById(R.id.empty_title_textview) as TextView).setText(context!!.getString(R.string.stations_stations_not_found_title))
            (emptyView.findViewById(R.id.empty_message_textview) as TextView).setText(context!!.getString(R.string.stations_stations_not_found_message))
            (emptyView.findViewById(R.id.action_button_retry) as Button).setVisibility(View.GONE)
        } else {
            stationListView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    //endregion
}
