/*
 * Drives the activities fragment of an open visit under Robolectric, against the test server the
 * rule starts, clicking each tile in turn and checking which screen or dialog it leads to. The
 * local opened helper clicks a tile and drains the main looper so posted click work and fragment
 * transactions run. It then pops the next started activity recorded by the dashboard's shadow.
 * Popping consumes that activity, so each assertion sees only what its own click started.
 */
package com.obmemex.obmemex.ui.dashboard.client

import android.os.Looper
import android.view.View
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.availability.AvailabilityActivity
import com.obmemex.obmemex.ui.camera.CameraActivity
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openVisit
import com.obmemex.obmemex.ui.dashboard.audit.AuditsActivity
import com.obmemex.obmemex.ui.dashboard.note.TakeNoteDialog
import com.obmemex.obmemex.ui.dashboard.photo.TakePhotoDialog
import com.obmemex.obmemex.ui.dashboard.tasks.TaskActivity
import com.obmemex.obmemex.ui.dashboard.visit.form.FormActivity
import com.obmemex.obmemex.ui.sales.SalesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The activities tab of a visit: each tile opens its screen for the visited client. */
@RunWith(RobolectricTestRunner::class)
class ClientDashboardActivitiesFragmentTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun tilesOpenPhotoNoteTaskFormAuditAvailabilityAndSales() {
        val dashboard = openVisit(server).get()
        // single() fails the test unless exactly one activities fragment is attached to the
        // dashboard.
        val tiles = dashboard.supportFragmentManager.fragments.filterIsInstance<ClientDashboardActivitiesFragment>().single().requireView()
        fun opened(tile: Int): String? {
            tiles.findViewById<View>(tile).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(dashboard).nextStartedActivity?.component?.className
        }

        assertEquals(TaskActivity::class.java.name, opened(R.id.takeTask))
        assertEquals(FormActivity::class.java.name, opened(R.id.takeForm))
        assertEquals(AuditsActivity::class.java.name, opened(R.id.takeAudit))
        assertEquals(AvailabilityActivity::class.java.name, opened(R.id.availabilityLayout))
        assertEquals(SalesActivity::class.java.name, opened(R.id.takeSales))
        // the photo dialog goes straight on to the camera
        assertEquals(CameraActivity::class.java.name, opened(R.id.takePhoto))
        // The same photo click that started the camera also left a dialog under the tag "Take
        // Photo", so the dialog is checked after the camera intent has been consumed.
        assertTrue(dashboard.supportFragmentManager.findFragmentByTag("Take Photo") is TakePhotoDialog)
        // The returned class name is not asserted here; only the dialog found by its tag is
        // checked.
        opened(R.id.takeNote)
        assertTrue(dashboard.supportFragmentManager.findFragmentByTag("Take note") is TakeNoteDialog)
    }
}
