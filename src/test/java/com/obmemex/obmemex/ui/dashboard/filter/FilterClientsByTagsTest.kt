/*
 * Checks the Clients tab's tag filter. Tapping the bottom bar's filter item opens a dialog that
 * offers area tags, and picking one narrows the list. The choice is stored in Paper under
 * "selected tags for clients filter" as a map keyed by tag id. Clear empties that map and brings
 * back all three seeded clients. The second test checks that typed search text is matched only
 * within clients of the picked tag.
 */
package com.obmemex.obmemex.ui.dashboard.filter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.clientslist.clients.ClientsScreen
import com.obmemex.obmemex.ui.main.MainActivity
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The tag filter opened from the Clients tab's bottom bar. */
@RunWith(RobolectricTestRunner::class)
class FilterClientsByTagsTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun chosenAreaTagsAreKeptAndNarrowTheListAndClearEmptiesThem() {
        val main = ClientsScreen.open(server)

        tapFilter(main)
        val offered = ClientsScreen.tagRows(ClientsScreen.tagDialog(main)).map { it.findViewById<TextView>(R.id.tag).text.toString() }
        // Sorted, because the order of the dialog's rows is not part of the check.
        assertEquals(listOf("Amman West", "Zarqa"), offered.sorted())
        ClientsScreen.pickTags(main, "Zarqa")
        // The list filters asynchronously, so its size is polled before the names are compared.
        waitFor { ClientsScreen.names(main).size == 1 }
        assertEquals(listOf("Zarqa Mini Market"), ClientsScreen.names(main))
        assertEquals(setOf("tag-area-zarqa"), selected())

        tapFilter(main)
        ClientsScreen.tagDialog(main).requireView().findViewById<View>(R.id.btnClear).performClick()
        waitFor { ClientsScreen.names(main).size == 3 }
        assertEquals(emptySet<String>(), selected())
    }

    @Test
    fun searchLooksOnlyWithinTheChosenTags() {
        val main = ClientsScreen.open(server)
        tapFilter(main)
        ClientsScreen.pickTags(main, "Amman West")

        main.findViewById<EditText>(R.id.searchEditText).setText("super")
        waitFor { ClientsScreen.names(main).size == 1 }
        assertEquals(listOf("Al Noor Supermarket"), ClientsScreen.names(main))
    }

    /**
     * Reads the stored map with an empty default, so a filter that was never saved gives an empty
     * key set.
     */
    private fun selected() = Paper.book().read("selected tags for clients filter", HashMap<String, Boolean>())!!.keys

    private fun tapFilter(main: MainActivity) =
        main.findViewById<BottomNavigationView>(R.id.bnvBar).menu.performIdentifierAction(R.id.iFilter, 0)
}
