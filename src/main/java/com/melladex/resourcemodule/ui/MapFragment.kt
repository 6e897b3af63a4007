/*
 * Shows stations on a Google map and passes a tapped station to a parent through `callback`. A
 * boolean argument picks the kind of `MapViewModel` that supplies the stations. `onCreate` builds
 * the view model, and `onCreateView` asks for the map and starts observing stations. `onMapReady`
 * keeps the map, centres the camera, and on every camera move asks the view model for the stations
 * inside the visible bounds. The observer then adds markers for the stations that arrive. The
 * `markers` map is state shared by the observer, the info window adapter and the click listener.
 * Because the map arrives asynchronously, station emissions that come before `onMapReady` are
 * skipped by the `googleMap?.let` check.
 */
package com.melladex.resourcemodule.ui

import android.annotation.SuppressLint
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.view.Display
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melladex.resourcemodule.R
import com.melladex.resourcemodule.data.local.LocationHandlerImpl
import com.melladex.resourcemodule.data.model.StationBase
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.elcano.ElcanoStation
import com.melladex.resourcemodule.utils.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale

class MapFragment : ChildFragment(), OnMapReadyCallback {

    /**
     * Null until `onMapReady` runs; the station observer does nothing while it stays null.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var viewModel: MapViewModel
    /**
     * Set from outside; while it is null, the menu switch and station selection are silently
     * dropped.
     */
    var callback: StationSelectorParent? = null
    /**
     * Links each station marker to its station. The untitled current-position marker is never put
     * in here. It is cleared together with the map in `onMapReady`, so it only holds markers that
     * are on the current map.
     */
    private var markers: HashMap<Marker, StationBase> = hashMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.application?.let { app ->
            arguments?.let {
                // A missing key defaults to true.
                val isAvisa = it.getBoolean(STATION_VIEWMODEL_TYPE_KEY, true)
                // The factory passes the application and the flag into `MapViewModel`.
                // `ViewModelProviders` reuses an existing instance for this fragment, so the
                // factory only runs when none exists yet, and a later flag value does not replace
                // it.
                viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return MapViewModel(app, isAvisa) as T
                    }
                }).get(MapViewModel::class.java)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stations_map, container, false)
        // Needed so that `onCreateOptionsMenu` and `onOptionsItemSelected` are called for this
        // fragment.
        setHasOptionsMenu(true)

        // The map is a nested fragment declared in the inflated layout. `getMapAsync` later calls
        // `onMapReady` with the map instance.
        val mapFragment = childFragmentManager.findFragmentById(R.id.globalMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // This runs before the map is ready, so the observer must tolerate a null `googleMap`.
        bindViewModel(view)

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu?.let {
            // Existing items are removed first, so only the entries from `menu_station_map` are
            // shown.
            it.clear()
            inflater!!.inflate(R.menu.menu_station_map, it)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The `action_map` item asks the parent to switch to a new `StationListFragment`; any
        // other item goes to the default handling.
        return if (item != null && item.itemId == R.id.action_map) {
            callback?.onMenuItemClicked(StationListFragment())
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(gm: GoogleMap) {
        gm?.let {
            googleMap = it
            googleMap?.uiSettings?.isMyLocationButtonEnabled = false
            googleMap?.isMyLocationEnabled = false
            googleMap?.clear()
            // The map's markers are gone after `clear()`, so the lookup table is emptied as well
            // to keep it in step.
            markers.clear()

            // The screen width in pixels, together with 10, is passed to
            // `Utils.calculateZoomLevel` to set the starting zoom. If there is no display, the
            // size stays 0×0.
            val display: Display? = activity?.windowManager?.defaultDisplay
            val size = Point()
            display?.getSize(size)
            val width = size.x

            // With a known current location, the camera centres on it; otherwise the `run` branch
            // uses a fixed fallback point and keeps the location button off.
            LocationHandlerImpl.getInstance().getCurrentLocation()?.let {

                val currentLatLng = LatLng(it.latitude, it.longitude)

                // The own-position marker gets an azure default icon and no title. An empty title
                // is what the info window and click listener use to recognise it.
                gm.addMarker(MarkerOptions().position(currentLatLng))?.setIcon(
                    BitmapDescriptorFactory.defaultMarker(
                        BitmapDescriptorFactory.HUE_AZURE
                    )
                )

                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        it.latitude,
                        it.longitude
                    ), Utils.calculateZoomLevel(width, 10).toFloat()
                )
                gm.animateCamera(cameraUpdate)
                // The location button is only enabled when a current location was found.
                gm.uiSettings.isMyLocationButtonEnabled = true

            } ?: run {
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        40.43675671753991,
                        -3.695697784423828
                    ), Utils.calculateZoomLevel(width, 10).toFloat()
                )
                gm.animateCamera(cameraUpdate)
                gm.uiSettings.isMyLocationButtonEnabled = false
            }

            googleMap?.let { gMap ->
                gMap.setOnCameraMoveListener {
                    val projection = gm.projection
                    val visibleRegion = projection.visibleRegion
                    val bounds = visibleRegion.latLngBounds
                    viewModel.loadStationInsideBounds(bounds)
                }
            }
        }
    }

    private fun bindViewModel(view: View) {
        // Markers are only added here, one per station: a station that already has one from an
        // earlier emission keeps it. Observed for the view's life, so a new view adds no second
        // observer.
        viewModel.stations().observe(viewLifecycleOwner, Observer { results ->

            googleMap?.let { map ->

                results?.let { stations ->

                    for (station in stations) {

                        // `containsValue` scans every stored station and compares with `equals`.
                        // An emitted station equal to one that already has a marker is skipped, so
                        // moving the camera back over an area adds no duplicates.
                        if (station.isLocated && !markers.containsValue(station)) {

                            // The title depends on the station type: `name` for `AvisaStation`,
                            // `shortName` for `ElcanoStation`, and `stId` otherwise. A non-empty
                            // title is what later marks it as a station in the info window and
                            // click handler.
                            val stationMarker = when (station) {
                                is AvisaStation -> {
                                    map.addMarker(
                                        MarkerOptions().position(
                                            LatLng(
                                                station.latitude,
                                                station.longitude
                                            )
                                        )
                                            .title(station.name)
                                    )
                                }
                                is ElcanoStation -> {
                                    map.addMarker(
                                        MarkerOptions().position(
                                            LatLng(
                                                station.latitude,
                                                station.longitude
                                            )
                                        )
                                            .title(station.shortName)
                                    )
                                }

                                else -> {
                                    map.addMarker(
                                        MarkerOptions().position(
                                            LatLng(
                                                station.latitude,
                                                station.longitude
                                            )
                                        ).title(station.stId)
                                    )
                                }
                            }

                            // Station markers replace the default pin with the `ic_map_marker`
                            // drawable, unlike the azure own-position marker.
                            stationMarker!!
                                .setIcon(
                                    BitmapDescriptorFactory.fromResource(
                                        R.drawable.ic_map_marker
                                    )
                                )

                            // remember which station each marker belongs to for the info window
                            markers[stationMarker] = station

                            // The adapter is set again for every new marker. Each time it replaces
                            // the previous one, and one adapter serves all markers, including the
                            // own-position marker.
                            map.setInfoWindowAdapter(
                                object : GoogleMap.InfoWindowAdapter {
                                    // Because `getInfoWindow` always returns a view, these
                                    // contents are not used.
                                    override fun getInfoContents(marker: Marker): Nothing? {
                                        return null
                                    }

                                    override fun getInfoWindow(mapMarker: Marker): View {
                                        // A fresh view is inflated each time a window is shown, so
                                        // no visibility state carries over between markers.
                                        val v = LayoutInflater.from(context)
                                            .inflate(R.layout.marker_window_map, null)
                                        // A null or empty title means the own-position marker.
                                        // That case shows only `mePosition`, filled with the
                                        // location's `toString()`; station markers show their
                                        // title, the distance and the arrow instead.
                                        mapMarker?.let { marker ->
                                            if (marker.title == null || marker.title == "") {
                                                v.findViewById<TextView>(R.id.textViewFar).visibility =
                                                    View.GONE
                                                v.findViewById<TextView>(R.id.stationTextView).visibility =
                                                    View.GONE
                                                v.findViewById<ImageView>(R.id.map_marker_icon_arrow).visibility =
                                                    View.GONE
                                                v.findViewById<TextView>(R.id.mePosition).visibility =
                                                    View.VISIBLE
                                                v.findViewById<TextView>(R.id.mePosition).text =
                                                    LocationHandlerImpl.getInstance().getCurrentLocation()
                                                        .toString()

                                            } else {
                                                v.findViewById<TextView>(R.id.stationTextView).text =
                                                    marker.title
                                                v.findViewById<TextView>(R.id.textViewFar).visibility =
                                                    View.VISIBLE
                                                v.findViewById<TextView>(R.id.stationTextView).visibility =
                                                    View.VISIBLE
                                                v.findViewById<ImageView>(R.id.map_marker_icon_arrow).visibility =
                                                    View.VISIBLE
                                                v.findViewById<TextView>(R.id.mePosition).visibility =
                                                    View.GONE
                                            }

                                            // The distance is measured from the current location
                                            // to the marker. With no current location, the
                                            // distance view is hidden for both kinds of marker.
                                            LocationHandlerImpl.getInstance().getCurrentLocation()
                                                ?.let {

                                                    val endPoint = Location("location")
                                                    endPoint.latitude =
                                                        mapMarker.position.latitude
                                                    endPoint.longitude =
                                                        mapMarker.position.longitude

                                                    // `distanceTo` returns metres as a float, which is
                                                    // widened to a double for formatting.
                                                    val distanceInMeters =
                                                        endPoint.distanceTo(it).toDouble()

                                                    // Under 1000 m, whole metres are shown, for example
                                                    // 850.4 becomes "850 m". From 1000 up, kilometres
                                                    // with two decimals in the default locale are shown,
                                                    // for example 1234.5 becomes "1.23 km" or "1,23 km".
                                                    if (distanceInMeters < 1000) {
                                                        val d = java.lang.String.format(
                                                            "%.0f",
                                                            distanceInMeters
                                                        )
                                                        v.findViewById<TextView>(R.id.textViewFar).text =
                                                            "$d m"
                                                    } else {
                                                        val d = java.lang.String.format(
                                                            Locale.getDefault(),
                                                            "%.2f",
                                                            distanceInMeters / 1000
                                                        )
                                                        v.findViewById<TextView>(R.id.textViewFar).text =
                                                            "$d km"
                                                    }
                                                } ?: run {
                                                v.findViewById<TextView>(R.id.textViewFar).visibility =
                                                    View.GONE
                                            }
                                        }
                                        return v
                                    }

                                }
                            )

                            // Also set again for each new marker. Untitled markers (own position)
                            // are ignored, and a titled marker whose station is not in `markers`
                            // does nothing.
                            map.setOnInfoWindowClickListener { marker ->
                                if (marker.title != null && marker.title != "") {
                                    markers[marker]?.stId?.let { stId ->
                                        Thread(Runnable {
                                            val station =
                                                viewModel.filterStationById(stId)
                                            activity?.runOnUiThread {
                                                // The station looked up by id is what the parent
                                                // receives, not the instance stored in `markers`.
                                                callback?.stationSelected(station)
                                            }
                                        }).start()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

}
