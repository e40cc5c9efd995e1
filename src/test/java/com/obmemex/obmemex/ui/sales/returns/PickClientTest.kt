package com.obmemex.obmemex.ui.sales.returns

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.PickClientDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The client picker off the timeline's client filter: clients searched by name, one picked. */
@RunWith(RobolectricTestRunner::class)
class PickClientTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun searchedClientIsPicked() {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        // The page is switched before the container lookup below, which expects the client pager
        // fragment there.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 3
        val timeline = (main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment).timelineFragment
        val filter = timeline.requireView().findViewById<TextView>(R.id.clientSpinner)
        filter.performClick()
        waitFor { main.supportFragmentManager.fragments.any { it is PickClientDialog } }
        val picker = main.supportFragmentManager.fragments.first { it is PickClientDialog }.requireView()
        val clients = picker.findViewById<RecyclerView>(com.obmemex.repzopro.R.id.recyclerView)
        // All four clients are listed first, so the count of one below comes from the search and
        // not from a list still loading.
        waitFor { clients.adapter!!.itemCount == 4 }

        // The upper-case query still matches "City Pharmacy", so the search ignores case.
        picker.findViewById<EditText>(com.obmemex.repzopro.R.id.search).setText("PHARM")
        waitFor { clients.adapter!!.itemCount == 1 }
        // The rows are laid out by hand, so getChildAt(0) is not null.
        clients.measure(0, 0)
        clients.layout(0, 0, 1000, 4000)
        val row = clients.getChildAt(0)
        assertEquals("City Pharmacy", row.findViewById<TextView>(com.obmemex.repzopro.R.id.name).text.toString())
        row.findViewById<View>(R.id.layout).performClick()

        // The filter shows the picked name at once, before the dialog has finished closing.
        assertEquals("City Pharmacy", filter.text.toString())
        waitFor { main.supportFragmentManager.fragments.none { it is PickClientDialog } }
        assertTrue(main.supportFragmentManager.fragments.none { it is PickClientDialog }) // closed on the pick
    }
}
