/*
 * Seeds the server's store with one past return for Al Noor, then follows the rep's path to it.
 * The path is: log in, open the client's dashboard, choose client balance in the toolbar menu, tap
 * the one return row, and open the details screen from the intent that tap started. The checks
 * read the header and the single product row. That row's second line lists each returned entry
 * with its reason and expiry.
 */
package com.obmemex.obmemex.ui.sales.returns

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.ui.sales.client.ClientBalanceActivity
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsDetailsActivity
import com.obmemex.obmemex.utils.StringUtil.Companion.formatNumberAsCurrency as money
import com.obmemex.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

/** A past return, tapped in the client's balance off the dashboard menu, shows its products and the quantities returned. */
@RunWith(RobolectricTestRunner::class)
class ReturnDetailsTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    @Test
    fun tappedReturnShowsItsProductsAndQuantities() {
        // A day before now in milliseconds (86,400,000 ms is 24 hours), so the return reads as a
        // past one.
        val time = System.currentTimeMillis() - 86_400_000
        val expiry = SimpleDateFormat("dd/MM/yyyy").parse("20/11/2027")!!.time
        // One product with two entries: quantity 2 with exp_date 0, and quantity 3 with the parsed
        // expiry. The 6.38 and 2.2 totals are stored as given, so the checks show them displayed,
        // not recomputed.
        server.store().createReturn(JsonParser.parseString("""{"client":"client-alnoor","client_name":"Al Noor Supermarket",
            "user":"${StubServer.SEED_REP_ID}","user_name":"Sami Haddad","time":$time,"total":6.38,"visit_id":"visit-1",
            "returned_products":[{"product":"p-oj-1l","product_name":"Orange Juice 1L","product_price":1.1,"total":2.2,"discount":0,
            "returns":[{"quantity":2.0,"reason":"good","exp_date":0},{"quantity":3.0,"reason":"bad","exp_date":$expiry}]}]}""").asJsonObject, "req-1", null)

        val dashboard = ReturnSteps.openDashboard(server, "client-alnoor")
        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.clientBalance, 0)
        // The menu action only records an intent on the dashboard; building the balance screen
        // from that intent passes its extras on.
        val balance = Robolectric.buildActivity(ClientBalanceActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val rows = balance.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter?.itemCount == 1 }
        // Under Robolectric a RecyclerView creates no child rows until it is measured and laid
        // out, so without these calls getChildAt(0) would find nothing.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 4000)
        rows.getChildAt(0).findViewById<View>(R.id.card).performClick()

        val details = Robolectric.buildActivity(ReturnsDetailsActivity::class.java, shadowOf(balance).nextStartedActivity).setup().get()
        assertEquals("Al Noor Supermarket", details.findViewById<TextView>(R.id.clientName).text.toString())
        assertEquals("Total: ${money(6.38)}", details.findViewById<TextView>(R.id.total).text.toString())
        assertEquals("By: Sami Haddad", details.findViewById<TextView>(R.id.by).text.toString())
        val product = details.findViewById<LinearLayout>(R.id.items).getChildAt(0)
        assertEquals("Orange Juice 1L, price ${money(1.1)}, total ${money(2.2)}", product.findViewById<TextView>(android.R.id.text1).text.toString())
        // Quantities 2.0 and 3.0 show without decimals, one entry per line, and the entry whose
        // exp_date is 0 reads as having no date.
        assertEquals("2 (good, expires no date)\n3 (bad, expires 20/11/2027)", product.findViewById<TextView>(android.R.id.text2).text.toString())
    }
}
