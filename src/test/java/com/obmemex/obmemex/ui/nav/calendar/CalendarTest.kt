/*
 * Drives the calendar from the main screen. The pager moves to its second page, and the add button
 * then opens CalendarFragment, whose list should hold the two clients scheduled for today. The
 * test then opens the multi-select client picker, checks one more client and submits. It expects a
 * third row both on screen and in the stub store's journeys for today. pickerRow clicks the add
 * button again on every call, so the last assertion checks that the picker opens again with no
 * client checked.
 */
package com.obmemex.obmemex.ui.nav.calendar

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ui.nav.calendar.dialog.MultiSelectClientDialog
import com.obmemex.obmemex.ui.nav.calendar.fragment.CalendarFragment
import com.obmemex.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** The calendar, opened by the FAB off the clients tab: today's scheduled clients, and a schedule added for a picked client. */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    /**
     * Returns the client names of the rows the list has laid out. A RecyclerView creates no child
     * views until it is measured and laid out, so the 4000-pixel height is what lets every row
     * exist at once.
     */
    private fun names(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvClientName).text.toString() }
    }

    @Test
    fun showsTodaysClientsAndSchedulesAPickedOne() {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        waitFor { main.findViewById<View>(R.id.bar).visibility == View.GONE } // the FAB turns to the calendar
        main.findViewById<View>(R.id.addClient).performClick()
        waitFor { main.supportFragmentManager.findFragmentById(R.id.container) is CalendarFragment }
        val calendar = main.supportFragmentManager.findFragmentById(R.id.container) as CalendarFragment
        val list = calendar.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits on the adapter count, not on children, because rows appear only once names() lays
        // the list out.
        waitFor { list.adapter!!.itemCount == 2 }
        // Sorted, so the order of the rows is not part of what is checked.
        assertEquals(listOf("Al Noor Supermarket", "City Pharmacy"), names(list).sorted())

        val zarqa = pickerRow(calendar, "Zarqa Mini Market")
        zarqa.performClick()
        // rootView reaches the picker's whole view tree, where the submit button sits outside the
        // list of rows.
        zarqa.rootView.findViewById<View>(R.id.btMultiSelectSubmitClients).performClick()

        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("Al Noor Supermarket", "City Pharmacy", "Zarqa Mini Market"), names(list).sorted())
        // Looks up the seed rep's journeys on the current day in the device time zone, so a count
        // of 3 means the pick reached the server and not only the local list.
        val stored = server.store().journeys(StubServer.SEED_REP_ID, System.currentTimeMillis(), TimeZone.getDefault().id)
        assertEquals(3, stored.size())
        // the picker opens again with nothing picked
        assertFalse(pickerRow(calendar, "Zarqa Mini Market").findViewById<CheckBox>(R.id.cb).isChecked)
    }

    /** Opens the client picker from the calendar's add button and returns the named client's row. */
    private fun pickerRow(calendar: CalendarFragment, name: String): View {
        calendar.requireView().findViewById<View>(R.id.addSchedule).performClick()
        waitFor { calendar.childFragmentManager.fragments.any { it is MultiSelectClientDialog && it.isResumed } }
        // last picks the most recently added picker when the child fragment manager holds more
        // than one.
        val dialog = calendar.childFragmentManager.fragments.last { it is MultiSelectClientDialog } as MultiSelectClientDialog
        val clients = dialog.requireView().findViewById<RecyclerView>(R.id.rvMultiSelectClientDialog)
        waitFor { clients.adapter!!.itemCount > 0 }
        clients.measure(0, 0)
        clients.layout(0, 0, 1000, 4000)
        // first throws NoSuchElementException if no laid-out row shows the named client.
        return (0 until clients.childCount).map { clients.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvClientName).text == name }
    }
}
