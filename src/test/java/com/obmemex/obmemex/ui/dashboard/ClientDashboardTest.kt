/*
 * Opens a client's dashboard through VisitSteps.openDashboard, which logs in, waits for the stored
 * settings, feedback and clients, and taps the client's row. The tests then check what the screen
 * shows for client-alnoor. A private helper opens the map dialog from the toolbar and fetches its
 * GoogleMap so the tests can read its markers, circles and camera target. The two map tests differ
 * only in whether fine location is granted before the map opens, and the camera must land on the
 * client either way.
 */
package com.obmemex.obmemex.ui.dashboard

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openDashboard
import com.obmemex.obmemex.ui.dashboard.map.MapDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The client dashboard, opened from the client's row, and its map, navigate and call actions. */
@RunWith(RobolectricTestRunner::class)
class ClientDashboardTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun dashboardShowsTheClientNeverVisitedAndTheStartVisitTabs() {
        val dashboard = openDashboard(server, "client-alnoor")
        val lastVisit = dashboard.findViewById<TextView>(R.id.lastVisit)
        // The last-visit line fills in only after the dashboard's data loads, so the test waits
        // for any text before reading it.
        waitFor { lastVisit.text.isNotEmpty() }

        assertEquals("Al Noor Supermarket", dashboard.findViewById<TextView>(R.id.clientNameTv).text.toString())
        assertEquals("+96264000001", dashboard.findViewById<TextView>(R.id.clientPhone).text.toString())
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.ivVerified).visibility)
        assertEquals("Last visited : Never", lastVisit.text.toString())
        val tabs = dashboard.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Activities", "History"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // With no open visit, the start-visit button shows and the visit's bottom bar stays gone.
        // VisitSteps.startVisitAt waits for that bar to become visible once a visit starts.
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.takeAction).visibility)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.bottomBar).visibility)
    }

    /** Opens the map from the toolbar and returns the map it shows once ready. */
    private fun openMap(dashboard: ClientDashboardActivity): GoogleMap {
        // performIdentifierAction runs the menu item's handler as a tap would. The dialog fragment
        // is only added once the main looper is idled.
        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.showMap, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val mapDialog = dashboard.supportFragmentManager.findFragmentByTag("Map") as MapDialog
        var map: GoogleMap? = null
        // getMapAsync hands over its map through the looper, so map stays null until the next
        // idle. The !! makes a map that never arrived fail here.
        mapDialog.dialog!!.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    @Test
    fun mapNavigateAndCallUseTheClientsPlaceAndPhone() {
        val dashboard = openDashboard(server, "client-alnoor")
        // Granting fine location before the map opens is what sets this test apart from the one
        // without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val menu = dashboard.findViewById<Toolbar>(R.id.toolbar).menu

        val map = openMap(dashboard)
        val marker = map.markers.single()
        assertEquals("Al Noor Supermarket", marker.title)
        // A zero delta means the marker must carry the client's stored coordinates exactly,
        // unrounded.
        assertEquals(31.9855, marker.position.latitude, 0.0)
        assertEquals(35.8654, marker.position.longitude, 0.0)
        assertEquals(300.0, map.circles.single().radius, 0.0)
        assertEquals(31.9855, map.cameraTarget.latitude, 0.0)

        menu.performIdentifierAction(R.id.navigateToClient, 0)
        val navigate = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigate.action)
        // The destination in the maps URL is the client's latitude, then longitude, the same
        // values the marker shows.
        assertEquals("http://maps.google.com/maps?daddr=31.9855,35.8654", navigate.dataString)

        // Tapping the phone asks first. Only the dialog's positive button leads to the dial
        // intent, and the idle runs whatever that button queued before the started activity is
        // read.
        dashboard.findViewById<View>(R.id.clientPhone).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val call = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+96264000001", call.dataString)
    }

    @Test
    fun withoutLocationPermissionTheMapStillCentresOnTheClient() {
        // No location permission is granted here, yet the camera is still expected on the client's
        // coordinates.
        val map = openMap(openDashboard(server, "client-alnoor"))
        assertEquals(31.9855, map.cameraTarget.latitude, 0.0)
        assertEquals(35.8654, map.cameraTarget.longitude, 0.0)
    }
}
