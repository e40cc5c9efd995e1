/*
 * Robolectric tests of the audit screen, both run during a visit that DuringVisit opens at
 * client-alnoor. shown waits until the fragment last added to the container has a view, then
 * returns it, so each step reads the screen that is currently on top. The first test checks that
 * submit stays disabled when nothing is counted, and that tapping it queues and posts nothing. The
 * second opens the audit from job-audit-bev and fills a three-row form with gaps. It then checks
 * the posted figures, the job's done flag and the cleared Paper keys.
 */
package com.obmemex.obmemex.ui.dashboard.audit

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.ui.dashboard.DuringVisit
import com.obmemex.obmemex.ui.dashboard.audit.form.FormFragment
import io.paperdb.Paper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** When an audit can be submitted, what an audit job starts with, and how its rows are read. */
@RunWith(RobolectricTestRunner::class)
class AuditRulesTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /**
     * The audit screen swaps fragments in R.id.container; the last one with that id is the one on
     * top.
     */
    private fun AuditsActivity.shown(): View {
        // Fragment transactions commit asynchronously, so the view can be null just after a swap.
        waitFor { supportFragmentManager.fragments.lastOrNull { it.id == R.id.container }?.view != null }
        return supportFragmentManager.fragments.last { it.id == R.id.container }.requireView()
    }

    @Test
    fun withNoCountedProductSubmitIsOffAndNothingIsSent() {
        val visit = DuringVisit(server, "client-alnoor")
        // tile taps the takeAudit tile on the client's dashboard and returns the intent it sent;
        // the audit screen is built from that intent.
        val audits = Robolectric.buildActivity(AuditsActivity::class.java, visit.tile(R.id.takeAudit)).setup().get()
        val menu = audits.shown().findViewById<Toolbar>(R.id.toolbar).menu
        // The test waits until submit reads as disabled, then invokes it through the menu anyway.
        waitFor { !menu.findItem(R.id.submit).isEnabled }
        menu.performIdentifierAction(R.id.submit, 0)
        // Running the main looper lets any work the tap posted finish before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(menu.findItem(R.id.submit).isEnabled)
        // Nothing may be queued locally, nothing may reach the server, and the screen must stay
        // open.
        assertEquals(0, Realm.getDefaultInstance().where(UnSyncedRequest::class.java).count())
        assertTrue(server.store().activities("audit").isEmpty())
        assertFalse(audits.isFinishing)
    }

    @Test
    fun auditJobStartsWithItsProductAndEmptyFiguresAreSentAsMinusOne() {
        val visit = DuringVisit(server, "client-alnoor")
        // the audit is the last job of its sequence, so finishing it ends the sequence
        Realm.getDefaultInstance().executeTransaction { it.where(JobCategory::class.java).equalTo("id", "jc-audit").findFirst()!!.jobs!!.removeAll { job -> job.id != "job-audit-bev" } }
        // isLast is true, which makes this audit the end of its sequence.
        val audits = Robolectric.buildActivity(AuditsActivity::class.java,
                visit.job("job-audit-bev", true) { c, job, last -> takeAudit(c, job, last) }).setup().get()
        val list = audits.shown().findViewById<ListView>(R.id.listView)
        // An audit started from a job already holds that job's one product.
        waitFor { list.adapter.count == 1 }
        assertTrue(list.adapter.getView(0, null, list).findViewById<TextView>(com.obmemex.repzopro.R.id.name).text.startsWith("Orange Juice 1L"))
        // The add button is hidden in a job audit, so no other product can be added.
        assertEquals(View.GONE, audits.shown().findViewById<View>(R.id.add).visibility)

        shadowOf(list).performItemClick(0)
        waitFor { audits.supportFragmentManager.fragments.last { it.id == R.id.container } is FormFragment }
        val entry = audits.shown()
        // The form starts with one row, and two taps on add make three, indexed 0 to 2.
        entry.findViewById<View>(R.id.add).performClick()
        entry.findViewById<View>(R.id.add).performClick()
        // the middle row is left empty
        val rows = entry.findViewById<ViewGroup>(R.id.formLayout)
        // Row 0 gets only a shelf quantity of 2, and row 2 gets a store quantity of 7 and a price
        // of 1.1.
        rows.getChildAt(0).findViewById<TextInputLayout>(R.id.shelf_qun).editText!!.setText("2")
        rows.getChildAt(2).findViewById<TextInputLayout>(R.id.store_qun).editText!!.setText("7")
        rows.getChildAt(2).findViewById<TextInputLayout>(R.id.shelf_price).editText!!.setText("1.1")
        entry.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        val menu = audits.shown().findViewById<Toolbar>(R.id.toolbar).menu
        waitFor { menu.findItem(R.id.submit).isEnabled }
        menu.performIdentifierAction(R.id.submit, 0)

        waitFor { server.store().activities("audit").isNotEmpty() }
        val posted = server.store().activities("audit").single()
        assertEquals("job-audit-bev", posted.get("job_id").asString)
        assertTrue(posted.get("job").asBoolean)
        val counted = posted.getAsJsonArray("audits").single().asJsonObject.getAsJsonArray("inventories").map {
            it.asJsonObject.let { row -> listOf(row.get("shelfQun").asDouble, row.get("storeQun").asDouble, row.get("shelfPrice").asDouble) }
        }
        // The empty middle row is not posted, and each blank field of the other rows is sent as
        // -1: row 0 becomes [2, -1, -1] and row 2 becomes [-1, 7, 1.1].
        assertEquals(listOf(listOf(2.0, -1.0, -1.0), listOf(-1.0, 7.0, 1.1)), counted)
        // Finishing the last job of the sequence marks the job done and removes both sequence keys
        // from Paper.
        assertTrue(Realm.getDefaultInstance().where(Job::class.java).equalTo("id", "job-audit-bev").findFirst()!!.done)
        assertFalse(Paper.book().contains("current job category"))
        assertFalse(Paper.book().contains("current audit"))
    }
}
