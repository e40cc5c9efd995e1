/*
 * Opens a visit, taps the note tile and works the resulting dialog. An empty submit gives a toast
 * and keeps the dialog up. A written note is queued locally as an UnSyncedRequest and then posted.
 * Holding the server store's monitor during the submit lets the queued row be seen before sync
 * removes it. The posted note must carry the client, the current visit id and the client's tags.
 */
package com.obmemex.obmemex.ui.dashboard.note

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.ui.dashboard.VisitSteps.CLIENT
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openVisit
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A note written during a visit. */
@RunWith(RobolectricTestRunner::class)
class TakeNoteDialogTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun emptyNoteIsRefusedAndANoteWithTheClientTagsIsQueuedThenPosted() {
        val dashboard = openVisit(server).get()
        val realm = Realm.getDefaultInstance()
        dashboard.supportFragmentManager.fragments.filterIsInstance<ClientDashboardActivitiesFragment>().single()
            .requireView().findViewById<View>(R.id.takeNote).performClick()
        // Idled so the dialog fragment's transaction commits before findFragmentByTag looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (dashboard.supportFragmentManager.findFragmentByTag("Take note") as TakeNoteDialog).dialog!!

        dialog.findViewById<View>(R.id.submit).performClick()
        assertEquals("Please write a note", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.notes).setText("Competitor price cut on juice")
        synchronized(server.store()) {
            dialog.findViewById<View>(R.id.submit).performClick()
            // the server waits while the note sits in the queue
            assertEquals("action_note", realm.where(UnSyncedRequest::class.java).findFirst()!!.action)
        }
        // Polled after the monitor is released: the note must reach the server and the queue must
        // be empty.
        waitFor { server.store().activities("note").isNotEmpty() && realm.where(UnSyncedRequest::class.java).count() == 0L }

        val note = server.store().activities("note").single()
        assertEquals("Competitor price cut on juice", note["content"].asString)
        assertEquals(CLIENT, note["client"].asString)
        assertEquals(RealmCenter.instance.currentVisit!!.visitId, note["visit_id"].asString)
        // Compared as a set, since tag order is not checked; the three ids are the visited
        // client's tags.
        assertEquals(setOf("tag-supermarket", "tag-wholesale", "tag-area-amman"), note["tags"].asJsonArray.map { it.asJsonObject["_id"].asString }.toSet())
        assertEquals(0, realm.where(UnSyncedRequest::class.java).count())
    }
}
