/*
 * Tests three job screens through one helper, runJob. The helper opens the job's activity through
 * DuringVisit.job and finds the two MSL rows. It types the given figures into the fields of each
 * row, picked by the row's title, and taps fabDone. It then checks what every kind shares: job_id,
 * msl_id, the "Submitted" toast, that the screen is finishing, and that the job is done. It
 * returns the products_available entries keyed by msl_id, so each test only checks which figures
 * were parsed and sent.
 */
package com.obmemex.obmemex.ui.availability

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.UnSyncedRequest
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.availability.checkout.CheckoutDisplayActivity
import com.obmemex.obmemex.ui.availability.secoundry.SecondaryDisplayActivity
import com.obmemex.obmemex.ui.availability.shelf.ShelfShareActivity
import com.obmemex.obmemex.ui.dashboard.DuringVisit
import com.obmemex.obmemex.ui.jobs.viewmodels.JobsFragmentViewModel
import com.obmemex.obmemex.ui.main.MainActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Shelf share, secondary display and checkout display jobs: a figure set per MSL of the client. */
@RunWith(RobolectricTestRunner::class)
class DisplayJobsTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /** Opens the job's screen, types each MSL row's figures into the row's fields (by id), submits, and returns the posted entries by MSL. */
    private fun <A : Activity> runJob(screen: Class<A>, jobId: String, kind: String, tap: JobsFragmentViewModel.(MainActivity, Job, Boolean) -> Unit,
                                      figures: Map<String, Map<Int, String>>): Map<String, JsonObject> {
        val visit = DuringVisit(server, "client-alnoor")
        // The flag passed here is true, while AvailabilityTest passes false for its job.
        val intent: Intent = visit.job(jobId, true, tap)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMsl)
        // Both rows are awaited, and row 1 must already be bound, because the loop below reads
        // holders 0 and 1 with !!. A row whose title has no entry in figures is left untouched.
        waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.forEach { row ->
            figures[row.findViewById<TextView>(com.obmemex.repzopro.R.id.tvTitle).text.toString()]?.forEach { (field, text) ->
                row.findViewById<EditText>(field).setText(text)
            }
        }
        ShadowToast.reset()
        activity.findViewById<View>(R.id.fabDone).performClick()

        // Both conditions are awaited, so that the post has arrived and the job's queued request
        // has left the queue before the Realm job is read.
        waitFor { server.store().activities(kind).isNotEmpty() && Realm.getDefaultInstance().where(UnSyncedRequest::class.java).count() == 0L }
        val posted = server.store().activities(kind).single()
        assertEquals(jobId, posted.get("job_id").asString)
        // The top-level msl_id is "msl-bev" for all three kinds, even in the checkout test, where
        // only the Snacks row gets a figure.
        assertEquals("msl-bev", posted.get("msl_id").asString)
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertTrue(Realm.getDefaultInstance().where(Job::class.java).equalTo("id", jobId).findFirst()!!.done)
        // Entries are keyed by their own msl_id. If an msl_id appeared twice, associate would keep
        // the last entry.
        return posted.getAsJsonArray("products_available").associate { it.asJsonObject.get("msl_id").asString to it.asJsonObject }
    }

    @Test
    fun shelfShareSendsEachMslsLengthAndTotalLength() {
        // Beverages gets "2.5" and "10". Snacks gets "abc" for its length and nothing for its
        // total.
        val sent = runJob(ShelfShareActivity::class.java, "job-shelf-share", "shelf_share", { c, job, last -> takeShelfShare(c, job, last) },
                mapOf("Beverages MSL" to mapOf(R.id.etMslLength to "2.5", R.id.etTotalMslLength to "10"),
                        "Snacks MSL" to mapOf(R.id.etMslLength to "abc")))
        // A delta of 0.0 asks for an exact match, which 2.5 and 10 meet because both are exact in
        // binary floating point.
        assertEquals(2.5, sent.getValue("msl-bev").get("msl_length").asDouble, 0.0)
        assertEquals(10.0, sent.getValue("msl-bev").get("total_msl_length").asDouble, 0.0)
        // A length that is not a number, or none, is sent as no figure.
        assertFalse(sent.getValue("msl-snacks").has("msl_length"))
        assertFalse(sent.getValue("msl-snacks").has("total_msl_length"))
    }

    @Test
    fun secondaryDisplaySendsEachMslsCount() {
        // Both rows are filled here, with 3 and 1.
        val sent = runJob(SecondaryDisplayActivity::class.java, "job-secondary-display", "secondary_display", { c, job, last -> takeSecondary(c, job, last) },
                mapOf("Beverages MSL" to mapOf(R.id.etNum to "3"), "Snacks MSL" to mapOf(R.id.etNum to "1")))
        // asDouble reads the count whether the JSON holds it as an integer or as a decimal.
        assertEquals(3.0, sent.getValue("msl-bev").get("secondary_count").asDouble, 0.0)
        assertEquals(1.0, sent.getValue("msl-snacks").get("secondary_count").asDouble, 0.0)
    }

    @Test
    fun checkoutDisplaySendsEachMslsCount() {
        // Only the Snacks row gets a figure, and the Beverages row is left empty.
        val sent = runJob(CheckoutDisplayActivity::class.java, "job-checkout-display", "checkout_display", { c, job, last -> takeCheckout(c, job, last) },
                mapOf("Snacks MSL" to mapOf(R.id.etNum to "4")))
        assertEquals(4.0, sent.getValue("msl-snacks").get("checkout_count").asDouble, 0.0)
        // The empty Beverages row sends no "checkout_count" at all rather than a zero.
        assertFalse(sent.getValue("msl-bev").has("checkout_count"))
    }
}
