/*
 * Tests the Clients tab of MainActivity through ClientsScreen. That helper wipes Paper's default
 * book, logs the rep in, and opens MainActivity from the intent the login screen started. It then
 * waits for the three "Updated" toasts of a first run before a test changes anything. The tests
 * cover the first-run downloads, search by name or tag text, the pull-to-refresh update that keeps
 * local rows, and the daily update gated by "last clients update" in Paper. They also cover the
 * toolbar reload, which is refused while a CurrentVisit exists and otherwise replaces the whole
 * list.
 */
package com.obmemex.obmemex.ui.clientslist.clients

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.pullDown
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.model.form.Form
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.clientslist.pager.ClientPagerFragment
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.dashboard.filter.FilterClientsByTagsDialog
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The main screen's Clients tab: the list from Realm, its search, and the updates from the server. */
@RunWith(RobolectricTestRunner::class)
class ClientsTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    /**
     * A getter, so every use calls getDefaultInstance again instead of holding one instance.
     */
    private val realm get() = Realm.getDefaultInstance()

    @Test
    fun firstRunListsTheRepsClientsAndDownloadsFormsAndProducts() {
        val main = ClientsScreen.open(server)
        // Forms and products download separately from the clients, so the test waits for both
        // kinds of rows.
        waitFor { realm.where(Form::class.java).count() > 0 && realm.where(Product::class.java).count() > 0 }

        assertEquals(listOf("Al Noor Supermarket", "City Pharmacy", "Zarqa Mini Market"), ClientsScreen.names(main).sorted())
        assertEquals(server.store().forms().size().toLong(), realm.where(Form::class.java).count())
        // Products are compared with the stub's products(true) list, not with all of its products.
        assertEquals(server.store().products(true).size().toLong(), realm.where(Product::class.java).count())
    }

    @Test
    fun searchMatchesNameOrTagTextAndARowOpensTheClientsDashboard() {
        val main = ClientsScreen.open(server)
        val search = main.findViewById<EditText>(R.id.searchEditText)
        // This client exists only locally. The list reaches four names without a refresh, so it
        // picks up Realm writes made outside the screen.
        realm.executeTransaction { it.copyToRealmOrUpdate(Client().apply { id = "client-local"; name = "Corner Kiosk" }) }
        waitFor { ClientsScreen.names(main).size == 4 }

        // "PHARM" finds "City Pharmacy", so matching ignores case.
        search.setText("PHARM")
        waitFor { ClientsScreen.names(main).size == 1 }
        assertEquals(listOf("City Pharmacy"), ClientsScreen.names(main))
        search.setText("supermarket")
        waitFor { ClientsScreen.names(main).size == 2 }
        // "Zarqa Mini Market" has no "supermarket" in its name, so it matches on its tag text.
        assertEquals(listOf("Al Noor Supermarket", "Zarqa Mini Market"), ClientsScreen.names(main).sorted())

        search.setText("zarqa mini")
        waitFor { ClientsScreen.names(main).size == 1 }
        val list = ClientsScreen.fragment(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView that was never laid out has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ClientDashboardActivity::class.java.name, opened.component!!.className)
        // The row passes its client's id to the dashboard as the "clientId" extra.
        assertEquals("client-zarqa", opened.getStringExtra("clientId"))

        // a client without an address shows none, not the address its row showed before
        search.setText("kiosk")
        waitFor { ClientsScreen.names(main) == listOf("Corner Kiosk") }
        assertEquals("", rows(list).single().findViewById<TextView>(R.id.place).text.toString())
    }

    @Test
    fun pullToRefreshBringsClientsUpdatedSinceTheLastUpdateAndDeletesNone() {
        val main = ClientsScreen.open(server)
        // The server renames a client. Locally, "client-zarqa" is deleted and a client the server
        // never sent is added.
        server.store().updateClient("client-citypharm", JsonObject().apply { addProperty("name", "City Pharmacy Plus") })
        realm.executeTransaction {
            it.where(Client::class.java).equalTo("id", "client-zarqa").findFirst()!!.deleteFromRealm()
            it.copyToRealmOrUpdate(Client().apply { id = "client-local"; name = "Kept Locally" })
        }

        ShadowToast.reset()
        ClientsScreen.pullToRefresh(main)
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(main.getString(R.string.updated), ShadowToast.getTextOfLatestToast())
        // The renamed client comes in, "client-zarqa" stays deleted because the update does not
        // bring it, and the local-only client survives.
        assertEquals(listOf("Al Noor Supermarket", "City Pharmacy Plus", "Kept Locally"), ClientsScreen.names(main).sorted())
        // a client the update did not bring keeps its job categories
        assertEquals(listOf("jc-merch", "jc-audit", "jc-display"),
            realm.where(Client::class.java).equalTo("id", "client-alnoor").findFirst()!!.jobCategory!!.map { it.id })
    }

    @Test
    fun dailyUpdateRunsOnlyWhenTheLastUpdateIsOverADayOld() {
        ClientsScreen.open(server)
        // "client-zarqa" is deleted locally, so its return shows that an update ran.
        realm.executeTransaction { it.where(Client::class.java).equalTo("id", "client-zarqa").findFirst()!!.deleteFromRealm() }

        val fresh = ClientsScreen.reopen()
        // Right after the first run the last update is fresh, so reopening starts no refresh.
        assertFalse(ClientsScreen.refreshing(fresh))
        // Backdates the last update by 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days, past the
        // one-day limit.
        Paper.book().write("last clients update", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        val stale = ClientsScreen.reopen()
        waitFor { ClientsScreen.names(stale).size == 3 }
        // Unlike the pull-to-refresh above, the daily update brings back the locally deleted
        // "client-zarqa".
        assertTrue(ClientsScreen.names(stale).contains("Zarqa Mini Market"))
    }

    @Test
    fun toolbarRefreshIsRefusedDuringAVisitElseReloadsAllAndDropsClientsNoLongerSent() {
        val main = ClientsScreen.open(server)
        realm.executeTransaction {
            it.where(Client::class.java).equalTo("id", "client-zarqa").findFirst()!!.deleteFromRealm()
            it.copyToRealmOrUpdate(Client().apply { id = "client-local"; name = "Not On The Server" })
            // Any CurrentVisit row makes a visit active.
            it.copyToRealm(CurrentVisit().apply { clientId = "client-alnoor"; clientName = "Al Noor Supermarket" })
        }
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        ShadowToast.reset()

        // performIdentifierAction runs the menu item's handler as a tap on it would.
        toolbar.menu.performIdentifierAction(R.id.iRefresh, 0)
        // Read without waiting, because the refusal toast is shown during the call itself.
        assertEquals("You cant perform this action while there is an active visit", ShadowToast.getTextOfLatestToast())

        realm.executeTransaction { it.delete(CurrentVisit::class.java) }
        ShadowToast.reset()
        toolbar.menu.performIdentifierAction(R.id.iRefresh, 0)
        waitFor { ShadowToast.getLatestToast() != null }
        // The full reload brings "client-zarqa" back and drops the client the server does not
        // send.
        assertEquals(listOf("Al Noor Supermarket", "City Pharmacy", "Zarqa Mini Market"), ClientsScreen.names(main).sorted())
        // Checks that the reload stores its "client_list_sync=" marker under "currentIsoTime".
        assertTrue(Paper.book().read("currentIsoTime", "")!!.startsWith("client_list_sync="))
    }
}

/** Opening the main screen as the logged-in rep and reading its Clients tab. */
internal object ClientsScreen {
    /** Logs the rep in on a fresh install (Paper's books outlive a test) and waits for the first clients. */
    fun open(server: StubServer, username: String = server.username(), password: String = server.password()): MainActivity {
        // Destroying the default book also drops "last clients update", so the first run's daily
        // update runs again.
        Paper.book().destroy()
        val login = logIn(server.namespace(), username, password)
        // The login screen's next started activity is the intent MainActivity is built from.
        val main = shown(Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity))
        // A first run says "Updated" three times: the clients come with the first-run downloads and as the daily
        // update, and the journeys once. Waiting for all three keeps a late answer from undoing a test's own changes.
        val text = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
        // Counts exactly three "Updated" toasts among every toast shown so far.
        waitFor { shadowOf(main.application).shownToasts.count { text.get(shadowOf(it)) == main.getString(R.string.updated) } == 3 }
        return main
    }

    /** Opens the main screen again, as a later app start does. */
    fun reopen(): MainActivity = shown(Robolectric.buildActivity(MainActivity::class.java))

    private fun shown(controller: ActivityController<MainActivity>): MainActivity {
        val main = controller.setup().get()
        // Callers always get the screen back with at least one client listed.
        waitFor { names(main).isNotEmpty() }
        return main
    }

    /**
     * The Clients tab is the clientsFragment of the ClientPagerFragment in R.id.container.
     */
    fun fragment(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.container) as ClientPagerFragment).clientsFragment

    fun names(main: MainActivity): List<String> {
        val list = fragment(main).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Names come from the adapter's clients, not from laid-out rows, so off-screen clients
        // count too. The !! throws for a client with no name.
        return (list.adapter as ClientsAdapter).clients.map { it.name!! }
    }

    fun refreshing(main: MainActivity) =
        fragment(main).requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing

    /** What the swipe-down gesture calls. */
    fun pullToRefresh(main: MainActivity) {
        pullDown(fragment(main).requireView().findViewById(R.id.refreshLayout))
    }

    /** The tag dialog a tap just opened. */
    fun tagDialog(activity: FragmentActivity): FilterClientsByTagsDialog {
        // Waits until the fragment tagged "tags filter" exists and has a view.
        waitFor { activity.supportFragmentManager.findFragmentByTag("tags filter")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("tags filter") as FilterClientsByTagsDialog
    }

    fun tagRows(dialog: FilterClientsByTagsDialog): List<View> {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvFilterClients)
        // Lays the list out at 1000 by 2000 so that rows exist. Only the rows that fit are
        // returned, because childCount counts laid-out children.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Ticks the tags in the tag dialog a tap just opened, and confirms. */
    fun pickTags(activity: FragmentActivity, vararg tags: String) {
        val dialog = tagDialog(activity)
        // Rows are fetched again for each tag. first throws if no row shows that tag.
        tags.forEach { tag -> tagRows(dialog).first { it.findViewById<TextView>(R.id.tag).text.toString() == tag }.performClick() }
        dialog.requireView().findViewById<View>(R.id.btnOk).performClick()
        // Returns only after the dialog has been removed from the fragment manager.
        waitFor { activity.supportFragmentManager.findFragmentByTag("tags filter") == null }
    }
}
