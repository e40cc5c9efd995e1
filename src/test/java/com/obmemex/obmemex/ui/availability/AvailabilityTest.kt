/*
 * Checks the availability screen, SubCategoryActivity, reached in two ways: from a job built by
 * DuringVisit.job, and from the availability tile through AvailabilityActivity and a tap on an MSL
 * row. On both paths the listed products start as available, a tap flips one to missing, and
 * fabDone posts one "availability" activity to the stub. postedAvailability reads that activity
 * back as a map, and Realm is checked for the job's or the MSL's done flag.
 */
package com.obmemex.obmemex.ui.availability

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.pullDown
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.availability.AvailabilityMsl
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.model.jobs.Job
import com.obmemex.obmemex.ui.availability.subcategory.SubCategoryActivity
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.dashboard.DuringVisit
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

/** MSL availability: the client's MSL products are checked off, from a job or from the availability tile. */
@RunWith(RobolectricTestRunner::class)
class AvailabilityTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server


    /**
     * Waits for the post and then requires exactly one. The products_available array becomes
     * product id to flag, so [{product_id: "p-oj-1l", available: true}] gives {"p-oj-1l" = true}.
     */
    private fun postedAvailability(): Map<String, Boolean> {
        waitFor { server.store().activities("availability").isNotEmpty() }
        return server.store().activities("availability").single().getAsJsonArray("products_available")
                .associate { it.asJsonObject.get("product_id").asString to it.asJsonObject.get("available").asBoolean }
    }

    @Test
    fun availabilityJobSendsTheMslsProductsAsCheckedAndIsDone() {
        val visit = DuringVisit(server, "client-alnoor")
        val screen = Robolectric.buildActivity(SubCategoryActivity::class.java,
                visit.job("job-availability-bev", false) { c, job, last -> takeAvailability(c, job, last) }).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvSubCategory)
        // The adapter is filled asynchronously, so rows are only read once it reports items.
        waitFor { list.adapter!!.itemCount > 0 }
        // Only the products of the job's MSL; all start as available, a tap marks one as missing.
        assertEquals(listOf("Orange Juice 1L", "Apple Juice 1L", "Mineral Water 500ml"), rows(list).map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // Row 1 is "Apple Juice 1L", which is why "p-apple-1l" is later posted as false.
        rows(list)[1].performClick()
        // Resetting here makes the latest toast after the tap the one that fabDone produced.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.fabDone).performClick()

        assertEquals(mapOf("p-oj-1l" to true, "p-apple-1l" to false, "p-water-500" to true), postedAvailability())
        val posted = server.store().activities("availability").single()
        assertEquals("msl-bev", posted.get("msl_id").asString)
        assertEquals("job-availability-bev", posted.get("job_id").asString)
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // Completing the screen also marks the job done in Realm.
        assertTrue(Realm.getDefaultInstance().where(Job::class.java).equalTo("id", "job-availability-bev").findFirst()!!.done)
    }

    @Test
    fun availabilityTileListsTheMslsAndMarksTheCheckedOneDone() {
        val visit = DuringVisit(server, "client-alnoor")
        // today's journeys, pulled down on the main screen, store their clients again
        val pager = visit.main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment
        pullDown(pager.journeyFragment.requireView().findViewById(R.id.refreshLayout))
        // Journeys must be stored before the tile is opened.
        waitFor { Realm.getDefaultInstance().where(Journey::class.java).count() > 0 }
        // The controller is kept so the MSL list can be paused and resumed after the product
        // screen closes.
        val tile = Robolectric.buildActivity(AvailabilityActivity::class.java, visit.tile(R.id.availabilityLayout)).setup()
        val msls = tile.get()
        val mslList = msls.findViewById<RecyclerView>(R.id.rvMsl)
        // Exactly two MSLs are expected for this client.
        waitFor { mslList.adapter!!.itemCount == 2 }
        assertEquals(listOf("Beverages MSL", "Snacks MSL"), rows(mslList).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        // Row 1 is "Snacks MSL". The product screen is then built from the intent that this tap
        // started.
        rows(mslList)[1].performClick()

        val screen = Robolectric.buildActivity(SubCategoryActivity::class.java, shadowOf(msls).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvSubCategory)
        // tvIsEmpty being GONE shows the MSL's product list is not empty.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvIsEmpty).visibility)
        // A search narrows the list; a tap marks the product it shows.
        waitFor { screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(com.obmemex.repzopro.R.id.search) != null }
        (screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(com.obmemex.repzopro.R.id.search).actionView as SearchView).setQuery("biscuit", false)
        // Both counts are awaited so that the single laid-out row is the filtered one, not a row
        // left from the full list.
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        // The only row shown is the biscuit, so a tap marks "p-biscuit-200" missing.
        rows(list).single().performClick()
        screen.findViewById<View>(R.id.fabDone).performClick()

        // "p-chips-salt" was hidden by the search yet is still posted as true, so the post covers
        // every product of the MSL, not just the visible ones.
        assertEquals(mapOf("p-chips-salt" to true, "p-biscuit-200" to false), postedAvailability())
        val done = Realm.getDefaultInstance().where(AvailabilityMsl::class.java).findAll().associate { it.id to it.done }
        // Only the MSL that was checked is done, and "msl-bev" stays undone.
        assertEquals(mapOf("msl-bev" to false, "msl-snacks" to true), done)
        // Back on the MSL list, the checked MSL shows as done.
        tile.pause().resume()
        // The ?. chain gives null, not an exception, while row 1 is not bound yet, so waitFor
        // keeps polling until the resumed list shows the mark.
        waitFor { mslList.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.ivDone)?.visibility == View.VISIBLE }
        // The Beverages row, which was never checked, keeps its done mark hidden.
        assertEquals(View.GONE, rows(mslList)[0].findViewById<View>(R.id.ivDone).visibility)
    }
}
