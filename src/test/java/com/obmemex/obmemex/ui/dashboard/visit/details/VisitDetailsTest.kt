/*
 * Runs one Robolectric scenario against the stub server: it seeds a single visit with five timed
 * activities, logs in, opens the timeline and taps the form chip to open its details, then posts a
 * comment there. The server store from ServerRule is the state shared by all steps: it is written
 * directly before the app starts and read back after the app posts. The details activity is built
 * by hand from the intent the main activity started, and its result is handed back by hand so the
 * chip's comment count can be checked.
 */
package com.obmemex.obmemex.ui.dashboard.visit.details

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An activity tapped on the main screen's timeline opens its details; a comment posted there is stored and shown. */
@RunWith(RobolectricTestRunner::class)
class VisitDetailsTest {
    @get:Rule
    val running = ServerRule()
    /**
     * Initialisers run in declaration order, so the rule exists before its server is read here.
     */
    private val server = running.server

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /**
     * Forces a measure and layout pass into a fixed 2000 by 4000 box so the RecyclerView creates
     * and binds child rows for getChildAt. It returns the same list so calls can be chained, as
     * for the nested chip list.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(0, 0)
        list.layout(0, 0, 2000, 4000)
        return list
    }

    @Test
    fun tappedFormShowsItsAnswersAndTakesAComment() {
        val rep = StubServer.SEED_REP_ID
        // The visit starts one hour (3,600,000 ms) ago. Each activity below is offset from it by
        // 60, 70, 80, 120 and 180 seconds, which matches the chip order noted at the click below.
        val start = System.currentTimeMillis() - 3_600_000
        val store = server.store()
        store.startVisit(json("""{"sync_id":"v1-start","visit_id":"v1","client":"client-alnoor","client_name":"Al Noor Supermarket","user":"$rep","start_time":$start}"""), null, null)
        store.postActivity("note", json("""{"sync_id":"n1","visit_id":"v1","user":"$rep","time":${start + 60_000},"content":"Shelf is half empty"}"""), null)
        // The photo and task activities point at an image on the same stub server, so loading them
        // goes to that server.
        val image = server.url() + "/images/placeholder.png"
        store.postActivity("photo", json("""{"sync_id":"p1","visit_id":"v1","user":"$rep","time":${start + 70_000},"photo":"$image"}"""), null)
        store.postActivity("task", json("""{"sync_id":"t1","visit_id":"v1","user":"$rep","time":${start + 80_000},"start_photo":"$image","end_photo":"$image"}"""), null)
        store.postActivity("form", json("""{"sync_id":"f1","visit_id":"v1","user":"$rep","time":${start + 120_000},
            "results":{"brand":{"label":"Brand seen","value":"Acme","type":"text"}}}"""), null)
        store.postActivity("audit", json("""{"sync_id":"a1","visit_id":"v1","user":"$rep","time":${start + 180_000},
            "audits":[{"productName":"Acme Cola","inventories":[{"shelfQun":4.0,"storeQun":10.0,"shelfPrice":1.5}]}]}"""), null)

        // The login activity's next started intent is what opens MainActivity, so the main screen
        // is built from it as the app would start it.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 3
        val pager = main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment
        val visits = pager.timelineFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The one seeded visit gives exactly one row; polling lets the load from the server finish
        // first.
        waitFor { visits.adapter!!.itemCount == 1 }
        val chips = laidOut(laidOut(visits).getChildAt(0).findViewById(R.id.visit_activities))
        chips.getChildAt(3).findViewById<View>(R.id.card).performClick() // note, photo, task, form, audit

        // The chip tap starts the details screen for a result. The recorded intent builds that
        // screen here and is handed back with the result later.
        val opened = shadowOf(main).nextStartedActivityForResult
        val details = Robolectric.buildActivity(VisitDetailsActivity::class.java, opened.intent).setup().get()
        assertEquals("FORM", details.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar).title)
        assertEquals("Acme", details.findViewById<TextView>(R.id.tvForm).text.toString())

        details.findViewById<EditText>(R.id.commentContent).setText("Restock on Monday")
        details.findViewById<View>(R.id.postComment).performClick()
        val comments = details.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { comments.adapter!!.itemCount == 1 }
        // Checks that the comment reached the server's stored form activity, not only the local
        // list.
        val stored = store.activities("form")[0].getAsJsonArray("comments")
        assertEquals("Restock on Monday", stored[0].asJsonObject["comment"].asString)
        assertEquals("Restock on Monday", laidOut(comments).getChildAt(0).findViewById<TextView>(R.id.comment).text.toString())
        assertEquals("1", details.findViewById<TextView>(R.id.comments_count).text.toString())

        val pages = details.findViewById<ViewPager>(R.id.pager)
        // Walks all five pages in chip order. Idling the main looper lets each page change update
        // the toolbar title before it is read. Only the note page's body is checked inside the
        // loop.
        for ((page, title) in listOf("NOTE", "PHOTO", "TASK", "FORM", "AUDIT").withIndex()) {
            pages.currentItem = page
            shadowOf(details.mainLooper).idle()
            assertEquals(title, details.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar).title)
            if (page == 0) assertEquals("Shelf is half empty", details.findViewById<TextView>(R.id.note_content).text.toString())
        }
        // The loop leaves the pager on index 4, the audit page, whose product name is read here.
        assertEquals("Acme Cola", details.findViewById<TextView>(R.id.tvProductName).text.toString())
        details.onBackPressed()
        // Robolectric does not pass results between separately built activities, so the details
        // result is delivered to the main activity by hand.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(details).resultIntent)
        // Lays the lists out again so the rebound rows are read rather than stale children, then
        // takes the form chip at index 3.
        val form = laidOut(laidOut(visits).getChildAt(0).findViewById<RecyclerView>(R.id.visit_activities)).getChildAt(3)
        assertEquals("1", form.findViewById<TextView>(R.id.comments_count).text.toString())
    }
}
