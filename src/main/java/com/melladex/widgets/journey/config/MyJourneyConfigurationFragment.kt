/*
 * Lets the user configure a journey widget by choosing departure and arrival stations, a train
 * type, or a past search. State lives in an activity-scoped view model, and the views observe its
 * LiveData. Station choice runs through a separate selector fragment, opened via the parent
 * activity, whose result comes back in onActivityResult under REQUEST_CODE. isDeparture remembers
 * which end was being chosen. Submitting, either with the search button or by tapping a recent
 * search, sends the request with the parent's widget id and then calls taskDone.
 */
package com.melladex.widgets.journey.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.ui.STATION_RESULT_KEY
import com.melladex.resourcemodule.ui.StationSelectionScreenType
import com.melladex.resourcemodule.ui.StationSelectorFragment
import com.melladex.resourcemodule.ui.adapter.RecentSearchTwoStationListAdapter
import com.melladex.widgets.journey.ConfigActivityParent
import com.applanticstudio.widgets.R

class MyJourneyConfigurationFragment : Fragment() {

    private lateinit var viewModel: MyJourneyConfigurationViewModel
    internal var listener: ConfigActivityParent? = null
    private lateinit var recentSearchesListAdapter: RecentSearchTwoStationListAdapter
    /**
     * Set just before each selector launch and read when the result arrives, so the chosen station
     * goes to the end whose button was pressed.
     */
    private var isDeparture: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the hosting activity, so any fragment of that activity gets the same instance
        // and its state outlives this fragment's lifecycle.
        val vm = activity?.let { ViewModelProviders.of(it).get(MyJourneyConfigurationViewModel::class.java) }
        // Throws when the fragment has no activity yet, because every later step needs the view
        // model.
        viewModel = vm ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.journey_configuration, container, false)
        setupClickListeners(view)
        bindViews(view)
        setHasOptionsMenu(true)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement ConfigActivityParent, listener stays null: every
        // listener call is skipped and the widget id is passed as null.
        if (this.activity is ConfigActivityParent) {
            listener = this.activity as ConfigActivityParent
        }
    }



    /**
     * Only a RESULT_OK reply to REQUEST_CODE carrying a non-null ElcanoStation updates the view
     * model; every other case goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            REQUEST_CODE -> {
                if(resultCode == Activity.RESULT_OK){
                    // The safe cast gives null when the extra is missing or has another type.
                    val selectedStation = data?.getSerializableExtra(STATION_RESULT_KEY) as? ElcanoStation
                    if (selectedStation != null) {
                        viewModel.setStation(selectedStation, isDeparture)
                    }else{
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                }else{
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Removes every options item, so the activity's menu shows nothing while this screen is
        // up.
        menu.clear()
    }

    private fun setupClickListeners(view: View){
        view.findViewById<Button>(R.id.journey_search_button).setOnClickListener {
            Toast.makeText(context, "Widget configuration completed",Toast.LENGTH_SHORT).show()
            viewModel.submitWidgetRequest(viewModel.isHighSpeed,listener?.widgetId())
            listener?.taskDone()
        }

        view.findViewById<Button>(R.id.journey_arrival_stations_button).setOnClickListener {
            isDeparture = false
            goToStationSelectionScreen()
        }

        view.findViewById<Button>(R.id.journey_departure_stations_button).setOnClickListener {
            isDeparture = true
            goToStationSelectionScreen()
        }

        // Treats each child of the group as a ToggleButton and leaves only the one with checkedId
        // checked.
        view.findViewById<RadioGroup>(R.id.train_type_radio_group).setOnCheckedChangeListener{ group, checkedId ->
            for(i in 0 until group.childCount){
                val btn = group.getChildAt(i) as ToggleButton
                btn.isChecked = btn.id == checkedId
            }
        }

        view.findViewById<ToggleButton>(R.id.journey_toggle_train_type_localtrain).setOnClickListener {
            // A click flips the toggle itself. If local is already chosen (isHighSpeed false), the
            // click has just unchecked it, so it is forced back on. Otherwise the group is
            // switched and the flag cleared.
            if (viewModel.isHighSpeed) {
                onToggle(it)
                viewModel.isHighSpeed = false
            } else (it as ToggleButton).isChecked = true
        }

        view.findViewById<ToggleButton>(R.id.journey_toggle_train_type_others).setOnClickListener {
            // Mirror of the local toggle: if high speed is already chosen, the self-unchecked
            // button is re-checked. Otherwise the group switches and the flag is set.
            if (viewModel.isHighSpeed) (it as ToggleButton).isChecked = true
            else {
                onToggle(it)
                viewModel.isHighSpeed = true
            }
        }
    }

    /**
     * check() fires the group's change listener, which unchecks the other toggles.
     */
    private fun onToggle(view: View){
        (view.parent as RadioGroup).check(view.id)
    }

    private fun goToStationSelectionScreen(){
        val selector = StationSelectorFragment.newInstance(StationSelectionScreenType.WIDGET)
        // The target fragment and REQUEST_CODE let the selector's reply reach onActivityResult
        // here.
        selector.setTargetFragment(this, REQUEST_CODE)
        listener?.goToNextFragment(selector)
    }

    private fun bindViews(view: View){
        recentSearchesListAdapter = RecentSearchTwoStationListAdapter(activity, emptyList())
        view.findViewById<ListView>(R.id.fragment_two_station_recent_list).adapter = recentSearchesListAdapter
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.destStationName.observe(viewLifecycleOwner, Observer { station ->
            view.findViewById<Button>(R.id.journey_arrival_stations_button).text = station
        })
        viewModel.initialStationName.observe(viewLifecycleOwner, Observer { station ->
            view.findViewById<Button>(R.id.journey_departure_stations_button).text = station
        })

        viewModel.submitButtonEnabled.observe(viewLifecycleOwner, Observer { state ->
            state?.let { view.findViewById<Button>(R.id.journey_search_button).isEnabled = it }
        })

        viewModel.recentSearches.observe(viewLifecycleOwner, Observer { recentSearches ->
            recentSearches?.let {
                // A non-empty list fills the adapter and shows the list. A null value shows the
                // empty text. A non-null empty list leaves visibility unchanged.
                if(it.isNotEmpty()) {
                    recentSearchesListAdapter.setContentList(it)
                    view.findViewById<ListView>(R.id.fragment_two_station_recent_list).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_two_station_list_empty).visibility = View.GONE
                }
            } ?: run {
                view.findViewById<ListView>(R.id.fragment_two_station_recent_list).visibility = View.GONE
                view.findViewById<TextView>(R.id.fragment_two_station_list_empty).visibility = View.VISIBLE
            }
        })

        // Indexes the view model's current list by the tapped position and submits that stored
        // search directly.
        view.findViewById<ListView>(R.id.fragment_two_station_recent_list).setOnItemClickListener { parent, v, position, id ->
            viewModel.recentSearches.value?.let { viewModel.submitWidgetRequest(it[position], listener?.widgetId())
                listener?.taskDone()

            }
        }
        // Called after the observers are registered, so the loaded searches reach them.
        viewModel.loadRecentSearches()
    }

}
