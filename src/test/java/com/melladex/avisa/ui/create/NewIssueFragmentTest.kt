/*
 * Drives the new-report form through the app's real screens against AvisaTestServer. Each test
 * creates the server first, so the app sees fresh singletons and the mock base URL. It then
 * launches MainActivity, opens the incident-report home and taps the new-report button. The first
 * test fills in station, category, photo and comment, sends, and checks both the home list and the
 * JSON the server recorded. The second checks that back on a form that was not sent asks before
 * discarding it. Each waitFor block yields null until the wanted state is reached, then returns
 * the object the next step uses.
 */
package com.melladex.avisa.ui.create

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melladex.avisa.AvisaTestServer
import com.melladex.avisa.R
import com.melladex.avisa.ui.home.AvisaHomeFragmentTest.Companion.openAvisa
import com.melladex.avisa.ui.home.AvisaHomeFragmentTest.Companion.storeAccount
import com.melladex.avisa.utils.ui.BottomSheetListView
import com.melladex.elcanomovil.MainActivity
import com.melladex.elcanomovil.MainActivityTest
import com.melladex.elcanomovil.MainActivityTest.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewIssueFragmentTest {

    @Test
    fun sendsTheReportWithStationCategoryCommentAndPhotoAndListsIt() {
        val server = AvisaTestServer()
        storeAccount(null)
        val activity = MainActivityTest.start()
        openAvisa(activity)
        val form = openNewIssue(activity)

        // Station from the picker, with the AVISA stations the home downloaded.
        form.requireView().findViewById<View>(R.id.new_issue_station).performClick()
        // The mock server returns two stations, so a count of 2 shows the home's download has
        // reached the picker.
        val stations = waitFor {
            activity.findViewById<ListView>(R.id.fragment_station_list_station_list)?.takeIf { it.adapter?.count == 2 }
        }
        // Córdoba's position (id 50500) is searched for rather than assumed.
        val cordoba = (0 until 2).first { (stations.adapter.getItem(it) as? com.melladex.resourcemodule.data.model.avisa.AvisaStation)?.stId == "50500" }
        stations.performItemClick(stations.adapter.getView(cordoba, null, stations), cordoba, 0)
        // Picking a station returns to the form, which then requests that station's categories
        // exactly once.
        waitFor { form.view?.takeIf { current(activity) === form && server.count("GET /v1/category?stationId=50500") == 1 } }
        assertEquals("Córdoba", form.requireView().findViewById<View>(R.id.new_issue_station).findViewById<TextView>(R.id.text).text)

        // Category from the bottom sheet.
        waitFor { form.requireView().findViewById<View>(R.id.new_issue_category).performClick()
            (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        val categories = ShadowDialog.getLatestDialog().findViewById<BottomSheetListView>(R.id.avisa_bottom_sheet_list)
        // Position 0 is category 4, the only one the server gives for station 50500.
        categories.performItemClick(null, 0, 0)

        // A photo as the gallery hands it back.
        val photo = File(activity.cacheDir, "photo.png")
        // A 200x150 PNG is written to the cache directory and delivered as the gallery's result.
        photo.outputStream().use { Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        form.onActivityResult(NewIssueFragment.PHOTO_REQUEST, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        form.requireView().findViewById<EditText>(R.id.new_issue_comment).setText("Grifo roto")

        // After sending, the home list must show one report, the one the server stored from the
        // POST.
        form.requireView().findViewById<View>(R.id.new_issue_send).performClick()
        waitFor { activity.findViewById<ListView>(R.id.avisa_home_list)?.takeIf { it.adapter.count == 1 } }
        // body takes the last recorded POST, so the checks read what this send put on the wire.
        val sent = JSONObject(server.body("POST /v1/incidence"))
        assertEquals("50500", sent.getString("stationId"))
        assertEquals("4", sent.getString("categoryId"))
        assertEquals("Grifo roto", sent.getString("description"))
        // 5 is also the notificationTypeId that the mock server writes on every report it builds.
        assertEquals("5", sent.getString("notificationTypeId"))
        val picture = sent.getJSONArray("photos").getJSONObject(0)
        // The PNG that was picked goes out with type image/jpeg and non-blank content.
        assertEquals("image/jpeg", picture.getString("type"))
        assertTrue(picture.getString("content").isNotBlank())
    }

    @Test
    fun backBeforeSendingAsksToDiscard() {
        AvisaTestServer()
        storeAccount(null)
        val activity = MainActivityTest.start()
        openAvisa(activity)
        val form = openNewIssue(activity)

        // Back on a form that was not sent must open the discard dialog and leave the form on
        // screen.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(com.melladex.elcanomovil.R.string.create_issue_discard_title),
            dialog.findViewById<TextView>(R.id.dialog_title).text)
        assertTrue(current(activity) === form)

        // Accepting the dialog discards the form and returns to the home list.
        dialog.findViewById<View>(R.id.dialog_accept).performClick()
        waitFor { activity.findViewById<ListView>(R.id.avisa_home_list) }
    }

    /**
     * The fragment inside the current screen's child container, which is where the form and the
     * home are shown.
     */
    private fun current(activity: MainActivity): Fragment? =
        MainActivityTest.screen(activity)?.childFragmentManager?.findFragmentById(com.melladex.elcanomovil.R.id.fragment_container)

    private fun openNewIssue(activity: MainActivity): NewIssueFragment {
        // Waits until the button exists and is enabled before tapping it.
        val button = waitFor { activity.findViewById<View>(R.id.avisa_home_new_issue)?.takeIf { it.isEnabled } }
        button.performClick()
        return waitFor { current(activity) as? NewIssueFragment }
    }
}
