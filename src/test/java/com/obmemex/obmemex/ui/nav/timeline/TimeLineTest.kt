/*
 * Puts visits straight into the stub server's store, each made of a start, one note and an end. It
 * then checks the timeline in three places: the main screen's timeline tab with its date-range
 * spinner, a client dashboard's timeline, and the timeline's client filter. Each test logs in only
 * after the visits are stored, so the app's first load already sees them. The range checks rely on
 * the spinner's positions 5, 7 and 8, and on the order in which the custom range's two date
 * pickers are held.
 */
package com.obmemex.obmemex.ui.nav.timeline

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ui.nav.timeline.base.TimeLineFragment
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
import java.text.SimpleDateFormat
import java.util.Date

/** The timeline tab of the main screen: the rep's visits in the chosen date range, with their activities. */
@RunWith(RobolectricTestRunner::class)
class TimeLineTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /** Paper's books outlive the test's app in this JVM; a fresh install has none. */
    @Before
    fun freshInstall() = Paper.book().destroy()

    /** A visit the rep made at the client, ended a second later, with one note. */
    private fun visit(id: String, client: String, name: String, start: Long, note: String) {
        val store = server.store()
        // Local helper that parses a JSON literal into an object; a malformed literal throws from
        // Gson's parser.
        fun json(s: String) = JsonParser.parseString(s).asJsonObject
        // Arguments are pasted into the JSON text unescaped, so ids, names and notes must contain
        // no quotes or backslashes.
        store.startVisit(json("""{"sync_id":"start-$id","visit_id":"$id","client":"$client","client_name":"$name",
            "user":"${server.repId()}","start_time":$start}"""), null, null)
        // The note is timed 500 ms after the start and the end 1000 ms after it, so the note falls
        // inside the visit.
        store.postActivity("note", json("""{"sync_id":"note-$id","visit_id":"$id","client":"$client","content":"$note",
            "user":"${server.repId()}","time":${start + 500}}"""), null)
        store.endVisit(json("""{"sync_id":"end-$id","visit_id":"$id","end_time":${start + 1000}}"""), null, null)
    }

    @Test
    fun timelineTabShowsTheVisitsOfTheChosenRangeWithTheirNotes() {
        // A single clock reading anchors both the stored visit times and the expected subtitle.
        val now = System.currentTimeMillis()
        visit("visit-today", "client-alnoor", "Al Noor Supermarket", now - 2_000, "Shelf restocked")
        // 40 days is 40 × 24 × 3600 × 1000 = 3,456,000,000 ms, which is more than Int can hold, so
        // the product is computed as Long via 40L.
        visit("visit-old", "client-citypharm", "City Pharmacy", now - 40L * 24 * 3600 * 1000, "Asked for samples")
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // Tab index 3 is the timeline page of the client pager.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        val page = (main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment).timelineFragment.requireView()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        // Not sorted: the visit from today must come before the one from 40 days ago.
        assertEquals(listOf("Al Noor Supermarket", "City Pharmacy"), rows(list).map { it.findViewById<TextView>(R.id.rep_name).text.toString() })

        page.findViewById<Spinner>(R.id.dateSpinner).setSelection(7) // today
        waitFor { list.adapter!!.itemCount == 1 }
        // Formatted with the default locale and time zone, the same date shown at both ends of the
        // subtitle.
        val today = SimpleDateFormat("dd/MM/yyyy").format(Date(now))
        assertEquals("$today - $today", page.findViewById<Toolbar>(R.id.toolbar).subtitle)
        // single() also fails if the older visit is still listed.
        val card = rows(list).single()
        assertEquals("Al Noor Supermarket", card.findViewById<TextView>(R.id.rep_name).text.toString())
        // The card's nested list holds the visit's activities, and its first row is the stored
        // note.
        assertEquals("Shelf restocked", rows(card.findViewById(R.id.visit_activities))[0].findViewById<TextView>(R.id.content).text.toString())

        page.findViewById<Spinner>(R.id.dateSpinner).setSelection(5) // last week: no visits
        waitFor { list.adapter!!.itemCount == 0 }
        // An empty adapter is not enough: the empty-state view must be shown too.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.emptyState).visibility)

        page.findViewById<Spinner>(R.id.dateSpinner).setSelection(8) // custom, from today to today: the whole end day counts
        // Idling the main looper lets the custom option show its date pickers before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The destructuring depends on the order in the fragment manager: the "to" picker comes
        // first and the "from" picker second.
        val (toPicker, fromPicker) = main.supportFragmentManager.fragments.filterIsInstance<DatePickerDialog>()
        // No date is changed, so each picker confirms its preset day. The "from" picker goes
        // first, and the looper is idled after each click.
        for (picker in listOf(fromPicker, toPicker)) {
            (picker.dialog as android.app.DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("Al Noor Supermarket", rows(list).single().findViewById<TextView>(R.id.rep_name).text.toString())
    }

    @Test
    fun clientDashboardTimelineShowsOnlyThatClientsVisits() {
        val now = System.currentTimeMillis()
        // Three days back is 3 × 86,400,000 = 259,200,000 ms, and the dashboard still has to list
        // this visit.
        visit("visit-alnoor", "client-alnoor", "Al Noor Supermarket", now - 3L * 24 * 3600 * 1000, "Shelf restocked")
        visit("visit-citypharm", "client-citypharm", "City Pharmacy", now - 2_000, "Asked for samples")
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // Tab index 1 is the journey list, whose rows open a client's dashboard.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val journeys = (main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment).journeyFragment
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { journeys.adapter!!.itemCount == 2 }
        rows(journeys).first { it.findViewById<TextView>(R.id.clientName).text.toString() == "Al Noor Supermarket" }.performClick()

        // Built from the intent the row click started, so the dashboard opens for the clicked
        // client.
        val dashboard = Robolectric.buildActivity(ClientDashboardActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        dashboard.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        // first throws NoSuchElementException if the dashboard's fragment manager holds no
        // TimeLineFragment.
        val list = dashboard.supportFragmentManager.fragments.first { it is TimeLineFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount > 0 }
        // single() shows that the other client's visit is filtered out, even though it is newer.
        val card = rows(list).single()
        assertEquals("Al Noor Supermarket", card.findViewById<TextView>(R.id.rep_name).text.toString())
        assertEquals("Shelf restocked", rows(card.findViewById(R.id.visit_activities))[0].findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun choosingAClientKeepsItsVisitsAndClearingBringsBackAll() {
        val now = System.currentTimeMillis()
        visit("visit-alnoor", "client-alnoor", "Al Noor Supermarket", now - 2_000, "Shelf restocked")
        visit("visit-citypharm", "client-citypharm", "City Pharmacy", now - 5_000, "Asked for samples")
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // The wait makes sure clients are stored in Realm before the client picker is opened
        // below.
        waitFor { Realm.getDefaultInstance().where(Client::class.java).count() > 0 }
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        val page = (main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment).timelineFragment.requireView()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }

        page.findViewById<View>(R.id.clientSpinner).performClick()
        // The picker dialog is looked up by an empty tag, and waiting for its view means it has
        // been created.
        waitFor { main.supportFragmentManager.findFragmentByTag("")?.view != null }
        val dialog = main.supportFragmentManager.findFragmentByTag("")!!.requireView()
        // These ids come from com.obmemex.repzopro.R, a different R class. The search text must
        // narrow the list to one row, which single() enforces.
        dialog.findViewById<EditText>(com.obmemex.repzopro.R.id.search).setText("pharm")
        rows(dialog.findViewById(com.obmemex.repzopro.R.id.recyclerView)).single().performClick()
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("City Pharmacy", page.findViewById<TextView>(R.id.clientSpinner).text.toString())
        assertEquals("City Pharmacy", rows(list).single().findViewById<TextView>(R.id.rep_name).text.toString())

        // Clearing must bring back both visits without reopening the picker.
        page.findViewById<View>(R.id.clearClient).performClick()
        waitFor { list.adapter!!.itemCount == 2 }
    }
}
