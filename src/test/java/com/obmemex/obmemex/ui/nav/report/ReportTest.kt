/*
 * Opens ReportActivity from the main toolbar's report menu item and checks today's counters once
 * they are shown. No visits are made during the test, so the visited count reads 0 over a positive
 * number of clients and the visit count reads 0.
 */
package com.obmemex.obmemex.ui.nav.report

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rep report, opened from the main screen's toolbar, for today from the server. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun reportShowsTodaysVisitedOverAllClients() {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // performIdentifierAction runs the menu item's action as a tap would, without showing the
        // menu.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.iReport, 0)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, opened.component!!.className)

        val report = Robolectric.buildActivity(ReportActivity::class.java, opened).setup().get()
        val visited = report.findViewById<TextView>(R.id.clients_count)
        // The assertions below run only once the count view has become visible.
        waitFor { visited.visibility == View.VISIBLE }
        // The pattern accepts "0/7" or "0/12" but rejects "0/0" and "0/07", so the rep must have
        // at least one client.
        assertTrue(visited.text.toString(), Regex("0/[1-9][0-9]*").matches(visited.text))
        assertEquals("0", report.findViewById<TextView>(R.id.visits_count).text.toString())
    }
}
