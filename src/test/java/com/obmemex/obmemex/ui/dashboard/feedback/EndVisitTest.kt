/*
 * Drives ending a visit from the dashboard. The first test starts a visit, confirms the end
 * dialog, picks a feedback option and submits. It then checks that the dashboard finishes, the
 * local CurrentVisit row is gone, the queued requests drain, and the server's stored visit carries
 * the visit id and the chosen option id. The second test adds an open task, then an open audit,
 * then a required job, one at a time. It checks that each blocks the end with its own message,
 * leaving the visit open locally and on the server.
 */
package com.obmemex.obmemex.ui.dashboard.feedback

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentTask
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.audit.CurrentAudit
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.ui.dashboard.VisitSteps.openDashboard
import com.obmemex.obmemex.ui.dashboard.VisitSteps.startVisitAt
import com.obmemex.obmemex.ui.dashboard.VisitSteps.tapEndVisit
import io.paperdb.Paper
import io.realm.RealmList
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Ending the open visit from the dashboard's bottom bar. */
@RunWith(RobolectricTestRunner::class)
class EndVisitTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun endingWithAFeedbackClosesTheVisitOnTheServer() {
        val dashboard = openDashboard(server, "client-zarqa")
        startVisitAt(dashboard, 32.0728, 36.0880)
        val realm = Realm.getDefaultInstance()
        // Read before ending, since ending removes the CurrentVisit row.
        val visitId = realm.where(CurrentVisit::class.java).findFirst()!!.visitId

        tapEndVisit(dashboard)
        // The positive button confirms the end; the feedback dialog appears only after the looper
        // runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val feedback = ShadowDialog.getLatestDialog()
        val options = feedback.findViewById<RecyclerView>(R.id.rvFeedback)
        // The RecyclerView creates its rows only after a measure and layout pass, so one is forced
        // with a fixed size before its children are searched by label.
        options.measure(0, 0)
        options.layout(0, 0, 1080, 2000)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.label).text == "Manager not available" }.performClick()
        feedback.findViewById<View>(R.id.btnSubmit).performClick()

        assertTrue(dashboard.isFinishing)
        assertEquals(0, realm.where(CurrentVisit::class.java).count())
        // Both conditions are polled together: the sync queue must be empty and the server must no
        // longer have an open visit for the rep.
        waitFor { realm.where(UnSyncedRequest::class.java).count() == 0L && server.store().openVisit(server.repId()) == null }
        // The range 0 to Long.MAX_VALUE takes every visit of this rep and client, and single()
        // requires exactly one.
        val ended = server.store().visits(listOf(server.repId()), listOf("client-zarqa"), 0, Long.MAX_VALUE)
            .single().asJsonObject
        assertEquals(visitId, ended["visit_id"].asString)
        assertEquals("fb-manager-away", ended["option_id"].asString)
    }

    @Test
    fun endingIsRefusedWhileATaskAnAuditOrARequiredJobIsOpen() {
        val dashboard = openDashboard(server, "client-alnoor")
        startVisitAt(dashboard, 31.9855, 35.8654)
        val realm = Realm.getDefaultInstance()

        // Each blocker is added, checked and removed before the next one, so each message can only
        // come from that single blocker.
        realm.executeTransaction { it.copyToRealm(CurrentTask().apply { clientId = "client-alnoor" }) }
        tapEndVisit(dashboard)
        assertEquals(dashboard.getString(R.string.task_in_progress), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        realm.executeTransaction { it.delete(CurrentTask::class.java) }

        // The open audit lives in Paper under the key "current audit", not in Realm.
        Paper.book().write("current audit", CurrentAudit())
        tapEndVisit(dashboard)
        assertEquals(dashboard.getString(R.string.audit_in_progress), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        Paper.book().delete("current audit")

        realm.executeTransaction {
            // A required job is added to the client's job categories inside a transaction, so the
            // end check sees it on the next tap.
            it.where(Client::class.java).equalTo("id", "client-alnoor").findFirst()!!.jobCategory?.add(JobCategory().apply {
                id = "jc-required"
                jobs = RealmList(Job().apply { id = "job-required"; isRequired = true })
            })
        }
        tapEndVisit(dashboard)
        assertTrue(ShadowToast.showedToast("You have required jobs"))
        // Besides the toast, a refused end with required jobs moves the pager to page index 2.
        assertEquals(2, dashboard.findViewById<ViewPager>(R.id.viewpager).currentItem)

        assertFalse(dashboard.isFinishing)
        assertEquals(1, realm.where(CurrentVisit::class.java).count())
        // The server's open visit is polled, since the start request may still be in flight.
        waitFor { server.store().openVisit(server.repId()) != null }
    }
}
