/*
 * Collects a station, one of that station's categories, a comment and any picked photos, and sends
 * them as one issue request. Picking a station goes through a child picker whose answer arrives in
 * onActivityResult, which resets the category and starts loading that station's categories;
 * showCategories offers only what that load has delivered. Form state lives in fields rather than
 * in views, because the view is rebuilt on return from the picker and onViewCreated redraws it
 * from them. The send subscription is held in disposables and cleared in onDestroy.
 */
package com.melladex.avisa.ui.create

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melladex.avisa.R
import com.melladex.avisa.ui.home.FragmentInteraction
import com.melladex.avisa.utils.imageHeight
import com.melladex.avisa.utils.imageWidth
import com.melladex.avisa.utils.ui.BottomSheetListView
import com.melladex.avisa.utils.ui.FullWidthButtonView
import com.melladex.resourcemodule.data.database.AvisaDatabase
import com.melladex.resourcemodule.data.model.avisa.AvisaStation
import com.melladex.resourcemodule.data.model.avisa.AvisaStationCategory
import com.melladex.resourcemodule.data.model.avisa.IssueNotificationType
import com.melladex.resourcemodule.data.model.avisa.IssueRequest
import com.melladex.resourcemodule.data.model.avisa.IssueRequestPicture
import com.melladex.resourcemodule.data.remote.Resource
import com.melladex.resourcemodule.data.usecases.issues.IssueRepository
import com.melladex.resourcemodule.data.usecases.issues.IssueRepositoryImpl
import com.melladex.resourcemodule.data.usecases.issues.IssueService
import com.melladex.resourcemodule.data.usecases.stations.AvisaStationRepositoryImpl
import com.melladex.resourcemodule.data.usecases.stations.StationRepository
import com.melladex.resourcemodule.data.usecases.stations.StationService
import com.melladex.resourcemodule.ui.STATION_RESULT_KEY
import com.melladex.resourcemodule.ui.StationSelectionScreenType
import com.melladex.resourcemodule.ui.StationSelectorFragment
import com.melladex.resourcemodule.utils.ImageUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The form of a new incident report.
 */
class NewIssueFragment : Fragment() {

    /**
     * Request codes that let onActivityResult tell a station answer from a photo answer.
     */
    companion object {
        const val STATION_REQUEST = 1
        const val PHOTO_REQUEST = 2
    }

    /** True once the report has been sent. */
    var created = false

    private lateinit var stationRepository: StationRepository<AvisaStation, AvisaStationCategory>
    private lateinit var issueRepository: IssueRepository
    /**
     * Holds the send subscription so that onDestroy can drop it and its callbacks stop running.
     */
    private val disposables = CompositeDisposable()

    private var station: AvisaStation? = null
    private var category: AvisaStationCategory? = null
    private var categories: List<AvisaStationCategory> = listOf()
    private var categoriesSource: LiveData<Resource<List<AvisaStationCategory>>>? = null
    /**
     * photos and thumbnails grow together, one entry each per picked image: photos holds the full
     * image for the request, thumbnails the scaled copy that is redrawn whenever the view is
     * rebuilt.
     */
    private val photos = mutableListOf<IssueRequestPicture>()
    private val thumbnails = mutableListOf<Bitmap>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both repositories share the database obtained here and are ready before any view
        // callback uses them.
        val database = AvisaDatabase.getDatabase(requireContext())
        stationRepository = AvisaStationRepositoryImpl(StationService.Factory.create(), database.stationDao())
        issueRepository = IssueRepositoryImpl(IssueService.Factory.create(), database.issueDao())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_avisa_new_issue, container, false)

    // The view is made again on coming back from the station picker: it shows what is chosen.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val stationButton = view.findViewById<FullWidthButtonView>(R.id.new_issue_station)
        // station outlives the view, so its name is put back on the rebuilt button.
        station?.let { stationButton.setText(it.name) }
        stationButton.setOnClickListener {
            val picker = StationSelectorFragment.newInstance(StationSelectionScreenType.AVISA)
            // Ties the picker to this fragment with STATION_REQUEST so its answer can be matched
            // in onActivityResult. The cast below requires the parent fragment to implement
            // FragmentInteraction, or the click throws.
            picker.setTargetFragment(this, STATION_REQUEST)
            (parentFragment as FragmentInteraction).showChildFragment(picker,
                StationSelectorFragment::class.java.name, true, false, getString(R.string.avisa_new_issue_station))
        }
        category?.let { view.findViewById<FullWidthButtonView>(R.id.new_issue_category).setText(it.title) }
        view.findViewById<View>(R.id.new_issue_category).setOnClickListener { showCategories() }
        view.findViewById<View>(R.id.new_issue_add_photo).setOnClickListener {
            // Any content of an image type may be picked; the reply comes back under
            // PHOTO_REQUEST.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PHOTO_REQUEST)
        }
        // A new view starts with an empty photo row, so every kept thumbnail is added again in the
        // order it was picked.
        thumbnails.forEach { addThumbnail(it) }
        view.findViewById<Button>(R.id.new_issue_send).setOnClickListener { send() }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or a reply with no data, leaves the form as it was for both request
        // codes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == STATION_REQUEST) {
            val picked = data.getSerializableExtra(STATION_RESULT_KEY) as AvisaStation
            // Picking the same station again keeps the chosen category; a different one clears it,
            // because categories belong to a station.
            if (picked != station) {
                station = picked
                category = null
                loadCategories(picked)
            }
        } else if (requestCode == PHOTO_REQUEST) {
            // A missing URI, a stream that can't be opened or an image that can't be decoded each
            // give null and end here with nothing added.
            val bitmap = data.data?.let { uri ->
                requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            } ?: return
            // The full-size bitmap goes into the request as Base64; only the display uses the
            // scaled copy made below.
            photos.add(IssueRequestPicture(ImageUtils.IMAGE_TYPE, ImageUtils.bitmapToBase64(bitmap)))
            val thumbnail = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true)
            thumbnails.add(thumbnail)
            addThumbnail(thumbnail)
        }
    }

    private fun loadCategories(station: AvisaStation) {
        // Clearing first means showCategories can't offer the previous station's categories while
        // the new ones load.
        categories = listOf()
        // The previous station's source loses its observers, so a late answer for it can't
        // overwrite categories for the new station.
        categoriesSource?.removeObservers(this)
        // A resource with no data, such as one still loading, leaves categories as they are, so
        // the list stays empty until data arrives.
        categoriesSource = stationRepository.fetchStationCategories(station.stId).also { source ->
            source.observe(this) { resource -> resource.data?.let { categories = it } }
        }
    }

    private fun showCategories() {
        // With no station the user is told fields are missing; with a station but nothing loaded
        // yet, or no categories at all, the no-categories message is shown.
        if (categories.isEmpty()) {
            Toast.makeText(context, if (station == null) R.string.avisa_new_issue_missing_fields
                else R.string.avisa_new_issue_no_categories, Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = BottomSheetDialog(requireContext())
        val list = layoutInflater.inflate(R.layout.bottom_sheet_avisa_list, null) as BottomSheetListView
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, categories.map { it.title })
        // The position indexes categories directly because the adapter was built from its titles
        // in the same order.
        list.setOnItemClickListener { _, _, position, _ ->
            category = categories[position]
            view?.findViewById<FullWidthButtonView>(R.id.new_issue_category)?.setText(categories[position].title)
            dialog.dismiss()
        }
        dialog.setContentView(list)
        dialog.show()
    }

    private fun addThumbnail(bitmap: Bitmap) {
        // Does nothing if there is no view at the time; the bitmap is still kept in thumbnails,
        // and onViewCreated draws it later.
        val container = view?.findViewById<LinearLayout>(R.id.new_issue_photos) ?: return
        container.addView(ImageView(context).apply {
            setImageBitmap(bitmap)
            setPadding(4, 4, 4, 4)
        })
    }

    private fun send() {
        // Local copies let the null checks hold for the rest of the method, since the fields are
        // mutable.
        val station = station
        val category = category
        if (station == null || category == null) {
            Toast.makeText(context, R.string.avisa_new_issue_missing_fields, Toast.LENGTH_SHORT).show()
            return
        }
        val sendButton = requireView().findViewById<Button>(R.id.new_issue_send)
        // Disabled while the request runs to stop a second send; only the error path turns it back
        // on.
        sendButton.isEnabled = false
        // photos.toList() gives the request its own list, so photos picked during the send don't
        // change it.
        val request = IssueRequest(category.catId, requireView().findViewById<EditText>(R.id.new_issue_comment).text.toString(),
            IssueNotificationType.NOTIFICATION_TYPE_PUSH, station.stId, photos.toList())
        disposables.add(issueRepository.createIssue(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success, created is marked, a confirmation is shown and the form is left
                // through the activity's back handling.
                created = true
                Toast.makeText(context, R.string.avisa_new_issue_sent, Toast.LENGTH_SHORT).show()
                activity?.onBackPressed()
            }, {
                sendButton.isEnabled = true
                Toast.makeText(context, R.string.avisa_new_issue_error, Toast.LENGTH_SHORT).show()
            }))
    }
}
