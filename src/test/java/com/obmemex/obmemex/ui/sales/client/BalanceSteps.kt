package com.obmemex.obmemex.ui.sales.client

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.stubserver.StubServer
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.util.UUID

/** Steps of the invoice and balance tests: the back office's invoices and payments, and the client dashboard's menu. */
object BalanceSteps {
    const val CLIENT = "client-alnoor"
    const val OTHER = "client-citypharm"
    private val names = mapOf(CLIENT to "Al Noor Supermarket", OTHER to "City Pharmacy")

    /** A cash invoice of [qty] pieces of orange juice for [client] at [time], stored as the checkout posts one. */
    fun invoice(server: StubServer, client: String = CLIENT, qty: Int = 10, time: Long = System.currentTimeMillis()): JsonObject =
        server.store().createCashInvoice(JsonParser.parseString("""{"client": "$client", "client_name": "${names[client]}",
            "user_name": "Sami Haddad", "sync_id": "${UUID.randomUUID()}", "time": $time, "signature": "",
            "cart_items": [{"product": {"_id": "p-oj-1l", "name": "Orange Juice 1L", "sku": "OJ-1L"}, "qty": $qty,
            "unit_of_measure": {"name": "Piece", "piece": 1}}]}""").asJsonObject, null)

    /** A cash payment ("payment" or "refund") of [amount] from [client], against [invoiceId] when given. */
    fun payment(server: StubServer, amount: Double, type: String = "payment", invoiceId: String? = null, client: String = CLIENT): JsonObject =
        server.store().createPayment(JsonParser.parseString("""{"client": "$client", "client_name": "${names[client]}",
            "user_name": "Sami Haddad", "amount": $amount, "method": "cash", "type": "$type"}""").asJsonObject, invoiceId, null)

    /**
     * Logs in, stores an open visit at [visitAt] (if any) as the start-visit screen does, and opens
     * [CLIENT]'s dashboard as a client row does.
     */
    fun openDashboard(server: StubServer, visitAt: String? = CLIENT): ClientDashboardActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(logIn(server)).nextStartedActivity).setup().get()
        val realm = Realm.getDefaultInstance()
        waitFor { realm.where(Client::class.java).equalTo("id", OTHER).count() > 0 && RealmCenter.instance.settings != null }
        visitAt?.let { DashboardDbHelper().setCurrentVisit(realm.where(Client::class.java).equalTo("id", it).findFirst()!!, null) }
        val intent = Intent(main, ClientDashboardActivity::class.java).putExtra("clientId", CLIENT)
        return Robolectric.buildActivity(ClientDashboardActivity::class.java, intent).setup().get()
    }

    /** Picks [menuItem] in the dashboard's toolbar menu: the intent of the screen it starts. */
    fun menu(dashboard: ClientDashboardActivity, menuItem: Int): Intent {
        while (shadowOf(dashboard).nextStartedActivity != null) Unit
        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(menuItem, 0)
        return shadowOf(dashboard).nextStartedActivity
    }

    /** The text of the view [id] in [view]. */
    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /** Picks the item labelled [label] in the popup menu last shown. */
    fun pickPopupItem(label: String) {
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == label }.itemId, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
