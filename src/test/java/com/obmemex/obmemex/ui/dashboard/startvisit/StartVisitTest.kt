/*
 * Covers starting a visit from the client dashboard. The first test starts one, waits for the
 * queue to drain, and checks the local CurrentVisit, the server's open visit and the pager growing
 * to three pages. A second client's dashboard then sends the rep to the open visit's client
 * instead of starting another visit. The second test turns on the setting that requires location
 * and walks through the refusals in order: location off, a mock fix, and a fix outside the fence.
 * The last one opens the map screen, which starts the visit itself once the device moves inside
 * the fence.
 */
package com.obmemex.obmemex.ui.dashboard.startvisit

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.Settings
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.VisitSteps.locationManager
import com.obmemex.obmemex.ui.dashboard.VisitSteps.moveDeviceTo
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openDashboard
import com.obmemex.obmemex.ui.dashboard.VisitSteps.startVisitAt
import com.obmemex.obmemex.ui.dashboard.VisitSteps.tapStartVisit
import com.obmemex.obmemex.ui.dashboard.location.LocationShowActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starting a visit from the client dashboard's start-visit tab. */
@RunWith(RobolectricTestRunner::class)
class StartVisitTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun startedVisitIsPostedAndBecomesTheOpenVisit() {
        val dashboard = openDashboard(server, "client-alnoor")
        startVisitAt(dashboard, 31.9855, 35.8654)
        val realm = Realm.getDefaultInstance()
        waitFor { realm.where(UnSyncedRequest::class.java).count() == 0L }

        val visit = realm.where(CurrentVisit::class.java).findFirst()!!
        assertEquals("client-alnoor", visit.clientId)
        val posted = server.store().openVisit(server.repId())!!
        assertEquals(visit.visitId, posted["visit_id"].asString)
        assertEquals("client-alnoor", posted["client"].asString)
        // The pager holds three pages once the visit has started.
        assertEquals(3, dashboard.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)

        // another client's dashboard takes the rep to the open visit and starts none
        val other = Robolectric.buildActivity(ClientDashboardActivity::class.java,
            Intent(dashboard, ClientDashboardActivity::class.java).putExtra("clientId", "client-citypharm")).setup().get()
        tapStartVisit(other)
        // The started intent names the client with the open visit, not client-citypharm.
        assertEquals("client-alnoor", shadowOf(other).nextStartedActivity.getStringExtra("clientId"))
        // There is still exactly one CurrentVisit, with the first id, so no second visit was
        // created.
        assertEquals(listOf(visit.visitId), realm.where(CurrentVisit::class.java).findAll().map { it.visitId })
    }

    @Test
    fun locationOffMockFixOrDistanceStopTheStartAndTheMapScreenStartsItWithinTheFence() {
        val dashboard = openDashboard(server, "client-alnoor")
        val realm = Realm.getDefaultInstance()
        // Turning this setting on makes the location checks below apply to the start.
        realm.executeTransaction { it.where(Settings::class.java).findFirst()!!.requiredLocationToMakeVisit = true }

        shadowOf(locationManager).setLocationEnabled(false)
        tapStartVisit(dashboard)
        assertEquals(dashboard.getString(R.string.location_msg), ShadowToast.getTextOfLatestToast())
        shadowOf(locationManager).setLocationEnabled(true)

        // These are the client's own coordinates but flagged as mock, so only the mock check can
        // refuse the start.
        moveDeviceTo(31.9855, 35.8654, mock = true)
        tapStartVisit(dashboard)
        assertEquals(dashboard.getString(R.string.remove_mocking), ShadowToast.getTextOfLatestToast())

        // about 3 km south of the client, outside the 300 m fence of the seed's settings
        moveDeviceTo(31.9555, 35.8654)
        tapStartVisit(dashboard)
        val opened = shadowOf(dashboard).nextStartedActivity
        assertEquals(LocationShowActivity::class.java.name, opened.component!!.className)
        assertEquals("start_visit", opened.getStringExtra("trigger"))
        // Being sent to the map must not create a visit yet.
        assertEquals(0, realm.where(CurrentVisit::class.java).count())

        val mapScreen = Robolectric.buildActivity(LocationShowActivity::class.java, opened).setup().get()
        // 31.9865 is 0.001 degrees of latitude north of the client, about 111 m, which is inside
        // the 300 m fence.
        moveDeviceTo(31.9865, 35.8654)
        // The map screen reacts to the new fix asynchronously, finishes with RESULT_OK and leaves
        // the started visit behind.
        waitFor { mapScreen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(mapScreen).resultCode)
        assertEquals("client-alnoor", realm.where(CurrentVisit::class.java).findFirst()!!.clientId)
        waitFor { server.store().openVisit(server.repId()) != null }
    }
}
