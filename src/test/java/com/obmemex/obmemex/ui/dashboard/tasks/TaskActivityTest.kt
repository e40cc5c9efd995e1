/*
 * Runs a before/after task through TaskActivity. The task tile starts it and two pictures are
 * taken; the submit item turns on only after the second. Submit opens a tag dialog where a tag and
 * a comment are set. As in the photo and note tests, the server store's monitor is held across the
 * dialog's submit, so the queued action_task row can be seen before sync. The posted task must
 * hold the client, comment, tag and two distinct uploaded images. Afterwards the local CurrentTask
 * is cleared and the screen finishes.
 */
package com.obmemex.obmemex.ui.dashboard.tasks

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.dashboard.VisitSteps.CLIENT
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openVisit
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.dashboard.VisitSteps.takePicture
import com.obmemex.obmemex.ui.dashboard.before.BeforeAfterDialog
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** A before/after task during a visit. */
@RunWith(RobolectricTestRunner::class)
class TaskActivityTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun twoPicturesThenTheTaskIsQueuedAndPostedWithBothImages() {
        val dashboard = openVisit(server).get()
        val realm = Realm.getDefaultInstance()
        dashboard.supportFragmentManager.fragments.filterIsInstance<ClientDashboardActivitiesFragment>().single()
            .requireView().findViewById<View>(R.id.takeTask).performClick()
        // screen is kept for takePicture, which is given it; task is the activity it built.
        val screen = Robolectric.buildActivity(TaskActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup()
        val task = screen.get()
        val submit = task.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.submit)

        takePicture(screen)
        // After the first picture the second camera view is shown while submit stays disabled.
        assertEquals(View.VISIBLE, task.findViewById<View>(R.id.camera2).visibility)
        assertFalse(submit.isEnabled)
        task.findViewById<View>(R.id.camera2).performClick()
        takePicture(screen)
        // Idled so the menu item's enabled state is refreshed before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(submit.isEnabled)

        task.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The tag dialog is found under the tag "Choose photo tags" once the looper has committed
        // it.
        val dialog = (task.supportFragmentManager.findFragmentByTag("Choose photo tags") as BeforeAfterDialog).requireView()
        rows(dialog.findViewById(R.id.recyclerView)).single { it.findViewById<TextView>(R.id.tag).text == "Promo display" }
            .findViewById<View>(R.id.container).performClick()
        dialog.findViewById<TextInputLayout>(R.id.notes).editText!!.setText("End cap rebuilt")
        synchronized(server.store()) {
            dialog.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
            // the server waits while the task sits in the queue
            waitFor { realm.where(UnSyncedRequest::class.java).count() > 0 }
            assertEquals("action_task", realm.where(UnSyncedRequest::class.java).findFirst()!!.action)
        }
        waitFor { server.store().activities("task").isNotEmpty() && realm.where(UnSyncedRequest::class.java).count() == 0L }

        val posted = server.store().activities("task").single()
        assertEquals(CLIENT, posted["client"].asString)
        assertEquals("End cap rebuilt", posted["comments"].asJsonArray.single().asJsonObject["comment"].asString)
        assertTrue(posted["tags"].asJsonArray.any { it.asJsonObject["_id"].asString == "tag-photo-display" })
        val before = posted["start_photo"].asString
        val after = posted["end_photo"].asString
        // Different URLs show that the before and after pictures were uploaded separately.
        assertNotEquals(before, after)
        for (image in listOf(before, after)) {
            assertTrue(image, image.startsWith(server.url() + "/images/"))
            assertTrue(URL(image).readBytes().isNotEmpty())
        }
        // Posting clears the CurrentTask row, which would otherwise block ending the visit, as
        // EndVisitTest checks.
        assertEquals(0, realm.where(CurrentTask::class.java).count())
        assertTrue(task.isFinishing)
    }
}
