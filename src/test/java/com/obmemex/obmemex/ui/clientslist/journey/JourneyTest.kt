/*
 * Robolectric tests of the journeys tab on the main screen, run against the stub server that
 * ServerRule starts. Each test opens the tab through openJourneys and compares rows with shown.
 * openJourneys builds MainActivity from the intent that logIn starts, selects the second tab, and
 * waits until today's two journeys are listed. The device's position is set with moveDeviceTo,
 * before or after opening, and drives both the sort order and the distance text of each row. The
 * tests also check the Realm copy of the journeys, the dashboard a row opens, and a refresh that
 * picks up a schedule added on the server.
 */
package com.obmemex.obmemex.ui.clientslist.journey

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.pullDown
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.VisitSteps.moveDeviceTo
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.main.MainActivity
import io.paperdb.Paper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Today's journey on the main screen's journeys tab, nearest client first. */
@RunWith(RobolectricTestRunner::class)
class JourneyTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule and its own
     * server.
     */
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /** Paper's books outlive the test's app in this JVM; a fresh install has none. */
    @Before
    fun freshInstall() = Paper.book().destroy()

    /**
     * This is kept as a field so the first test can read the activity a row click starts from it.
     */
    private lateinit var main: MainActivity

    /** Logs in, opens the journeys tab and waits for today's two journeys of the rep. */
    private fun openJourneys(): RecyclerView {
        // The activity gets the intent, and so the extras, that the login step's screen started
        // with.
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // Tab index 1 is the journeys tab; the !! fails the test if fewer than two tabs exist.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val pager = main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment
        val list = pager.journeyFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously, so this polls until both of the seed's journeys for today
        // are in the adapter.
        waitFor { list.adapter!!.itemCount == 2 }
        return list
    }

    /** Each row as "client / distance". */
    private fun shown(list: RecyclerView) = rows(list).map {
        "${it.findViewById<TextView>(R.id.clientName).text} / ${it.findViewById<TextView>(R.id.place).text}"
    }

    @Test
    fun todaysJourneyIsStoredAndListedNearestFirstAndOpensTheClient() {
        moveDeviceTo(31.9710, 35.8480) // at City Pharmacy, 2.3 km from Al Noor
        val list = openJourneys()

        // The device is at City Pharmacy, so that row is first with "Near you"; Al Noor is 2.3 km
        // away and shows as "2 Km from you".
        assertEquals(listOf("City Pharmacy / Near you", "Al Noor Supermarket / 2 Km from you"), shown(list))
        // The same two journeys are also stored in Realm under these ids.
        assertEquals(setOf("journey-today-1", "journey-today-2"),
            Realm.getDefaultInstance().where(Journey::class.java).findAll().map { it.journeyId }.toSet())
        // A tap on the nearest row must start the client dashboard with that client's id as the
        // clientId extra.
        rows(list)[0].performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ClientDashboardActivity::class.java.name, opened.component!!.className)
        assertEquals("client-citypharm", opened.getStringExtra("clientId"))
    }

    @Test
    fun walkingToTheOtherClientPutsItFirst() {
        moveDeviceTo(31.9710, 35.8480)
        val list = openJourneys()

        moveDeviceTo(31.9855, 35.8654) // at Al Noor
        // The list re-sorts after the location update arrives, so the test waits for the new first
        // row before it compares.
        waitFor { shown(list)[0].startsWith("Al Noor") }
        // With the device at Al Noor the two rows swap places, and the 2 Km text moves to City
        // Pharmacy.
        assertEquals(listOf("Al Noor Supermarket / Near you", "City Pharmacy / 2 Km from you"), shown(list))
    }

    @Test
    fun pullToRefreshBringsAJourneyScheduledSinceAndWithoutAFixNoDistanceIsClaimed() {
        // No moveDeviceTo here, so the app has no fix when it lists the journeys.
        val list = openJourneys()
        // A schedule dated now, for the logged-in rep and with client-zarqa, is added on the
        // server only after the first load.
        server.store().addSchedule(server.repId(),
            JsonParser.parseString("""{"date":${System.currentTimeMillis()},"clients":["client-zarqa"]}""").asJsonObject)

        // The cast needs the list's parent to be the SwipeRefreshLayout; the pull starts a new
        // download.
        pullDown(list.parent as SwipeRefreshLayout)
        waitFor { list.adapter!!.itemCount == 3 }

        // Without a fix every row reads "Indeterminate distance" and there is no distance order,
        // so the rows are compared as sets.
        assertEquals(setOf("Al Noor Supermarket", "City Pharmacy", "Zarqa Mini Market").map { "$it / Indeterminate distance" }.toSet(),
            shown(list).toSet())
        // After the reload the list still has exactly one item decoration.
        assertEquals(1, list.itemDecorationCount)
    }
}
