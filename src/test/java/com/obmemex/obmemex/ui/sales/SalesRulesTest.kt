/*
 * Checks pricing, tax, promotions and checkout in the sales screens against the seed's products
 * and clients. Before each test the cash rep logs in through SalesSteps.logInAndLoad. cart()
 * writes a Cart and its CartItems straight into Realm, as the product list would, and opens
 * CartActivity for that client, so the tests read computed values from the rendered cart rows and
 * the totals sheet. The last test goes through the checkout dialog and expects a cash invoice, and
 * no sales order, in the stub store.
 */
package com.obmemex.obmemex.ui.sales

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Cart
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.sales.SalesSteps.intent
import com.obmemex.obmemex.ui.sales.SalesSteps.logInAndLoad
import com.obmemex.obmemex.ui.sales.SalesSteps.row
import com.obmemex.obmemex.ui.sales.SalesSteps.sign
import com.obmemex.obmemex.ui.sales.SalesSteps.text
import com.obmemex.obmemex.ui.sales.cart.CartActivity
import com.obmemex.obmemex.ui.sales.dialogs.CheckoutDialog
import com.obmemex.obmemex.utils.SalesUtils
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The sales rules, for the seed's cash rep and the clients of its three price tags (wholesale, retail, none). */
@RunWith(RobolectricTestRunner::class)
class SalesRulesTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    /**
     * One Realm instance per test object; the lookups read from it and cart() writes through it.
     */
    private val realm = Realm.getDefaultInstance()

    /**
     * Runs before each test, ahead of any Realm lookup below.
     */
    @Before
    fun logInTheCashRep() = logInAndLoad(server, server.username(), server.password())

    /**
     * The !! turns an id missing from Realm into an immediate NullPointerException.
     */
    private fun client(id: String) = realm.where(Client::class.java).equalTo("id", id).findFirst()!!

    private fun product(id: String) = realm.where(Product::class.java).equalTo("id", id).findFirst()!!

    /** Puts the lines in the cart as the product list does (product, qty, unit name) and opens the cart for the client. */
    private fun cart(clientId: String, vararg lines: Triple<String, Double, String>): CartActivity {
        val client = client(clientId)
        // The cart and its lines are written in one transaction that commits before the activity
        // is built.
        realm.executeTransaction { r ->
            r.copyToRealm(Cart().apply { this.client = clientId; clientName = client.name; priceTag = client.priceTag })
            for ((id, qty, unit) in lines) {
                val product = product(id)
                // The unit is matched by name among the product's units, and an unknown name
                // throws NoSuchElementException.
                r.copyToRealm(CartItem().apply { this.product = product; this.qty = qty; unitOfMeasure = product.unitsOfMeasures!!.first { it.name == unit } })
            }
        }
        // The client's id and name go in as extras, and the activity reads the cart already
        // committed for that client.
        val open = intent(CartActivity::class.java).putExtra("client_id", clientId).putExtra("client_name", client.name)
        return Robolectric.buildActivity(CartActivity::class.java, open).setup().get()
    }

    private fun line(cart: CartActivity, name: String) = row(cart.findViewById(R.id.cart_list), name)

    private fun sheet(cart: CartActivity, id: Int) = cart.findViewById<TextView>(id).text.toString()

    @Test
    fun thePriceIsTheEntryOfTheClientsPriceTagElseTheBasePrice() {
        val juice = product("p-oj-1l")
        // Wholesale, retail and no tag, in that order: 1.1 and 1.2 come from the tag entries, and
        // 1.25 is the base price used when the client has no tag.
        for ((clientId, price) in listOf("client-alnoor" to 1.1, "client-citypharm" to 1.2, "client-zarqa" to 1.25)) {
            assertEquals(price, juice.getPriceForTag(client(clientId).priceTag?.id), 0.0) // the cart's choice
            assertEquals(price, SalesUtils.getProductPriceForClient(juice, client(clientId)), 0.0) // a return line's price
            // Given the tag object rather than its id, the lookup must return the same price.
            assertEquals(price, juice.getPriceForTag(client(clientId).priceTag), 0.0) // a return line's total
        }

        val open = intent(SalesActivity::class.java).putExtra("client_id", "client-alnoor").putExtra("client_name", "Al Noor Supermarket")
        val list = Robolectric.buildActivity(SalesActivity::class.java, open).setup().get().findViewById<RecyclerView>(R.id.products_list)
        assertEquals("1.1", text(row(list, "Orange Juice 1L"), R.id.price_layout))
        assertEquals("0.6", text(row(list, "Salted Chips 150g"), R.id.price_layout)) // a retail entry only
        assertEquals("0.9", text(row(list, "Butter Biscuits 200g"), R.id.price_layout)) // no price list
    }

    @Test
    fun aLineIsPriceTimesPiecesPlusItsTaxAndTheSheetSumsTheLines() {
        val cart = cart("client-alnoor", Triple("p-oj-1l", 2.0, "Carton"), Triple("p-water-500", 1.0, "Pack"))

        val juice = line(cart, "Orange Juice 1L") // 2 x 12 pieces at 1.1, VAT 16%
        assertEquals("(Wholesale)", text(juice, R.id.price_tag))
        // 2 × 12 × 1.1 = 26.4; tax is 16% of 26.4 = 4.224; total is 26.4 + 4.224 = 30.624.
        assertEquals("26.4", text(juice, R.id.subtotal))
        assertEquals("4.224 (16%)", text(juice, R.id.tax))
        assertEquals("30.624 JOD", text(juice, R.id.total))
        val water = line(cart, "Mineral Water 500ml") // 6 pieces at 0.2, exempt
        assertEquals("1.2", text(water, R.id.subtotal))
        assertEquals("0 (0%)", text(water, R.id.tax))
        assertEquals("3", sheet(cart, R.id.total_qty)) // in cart units
        // 26.4 + 1.2 = 27.6 subtotal; tax 4.224 + 0 = 4.224; total 27.6 + 4.224 = 31.824.
        assertEquals("27.6", sheet(cart, R.id.total_subtotal))
        assertEquals("4.224", sheet(cart, R.id.total_tax))
        assertEquals("31.824", sheet(cart, R.id.total_total))
    }

    @Test
    fun theLargestRuleThatFitsRepeatsAndOnlyTheProductsOwnPromotionsCount() {
        // Quantities are given in single pieces, so the rule thresholds apply to them directly.
        val cart = cart("client-zarqa", Triple("p-chips-salt", 45.0, "piece"), Triple("p-oj-1l", 11.0, "piece"))

        // 45 pieces against 20 -> 5 and 10 -> 2: 20 and 20 give 10 free, the 5 left earn nothing
        val chips = line(cart, "Salted Chips 150g").findViewById<ViewGroup>(R.id.free_items_layout)
        assertEquals("Chips: 10+2, 20+5 (10 items remaining)", text(chips.getChildAt(0), R.id.count))
        // 11 pieces are short of the juice's 12; the chips' rules are not the juice's
        assertEquals(0, line(cart, "Orange Juice 1L").findViewById<ViewGroup>(R.id.free_items_layout).childCount)
    }

    @Test
    fun aCashRepPostsACashInvoiceWithoutADeliveryDate() {
        // One carton for the wholesale client, so the invoice below carries the wholesale tag.
        val cart = cart("client-alnoor", Triple("p-oj-1l", 1.0, "Carton"))
        assertEquals(View.GONE, line(cart, "Orange Juice 1L").findViewById<View>(R.id.ivUpdatePrice).visibility) // no price edits for this rep

        // The toolbar id comes from com.obmemex.repzopro.R, and the item id from the app's own R.
        cart.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        // The dialog goes through the framework fragment manager, and running pending transactions
        // makes it findable by its "signature" tag at once.
        cart.fragmentManager.executePendingTransactions()
        val checkout = (cart.fragmentManager.findFragmentByTag("signature") as CheckoutDialog).dialog
        assertEquals(View.GONE, checkout.findViewById<View>(R.id.delivery_date).visibility)
        sign(checkout.findViewById(R.id.signature_pad))
        checkout.findViewById<EditText>(R.id.note).setText("Paid in cash")
        checkout.findViewById<View>(R.id.submit).performClick()
        // The wait ends once the cart's lines are gone from Realm, and the server checks follow.
        waitFor { realm.where(CartItem::class.java).count() == 0L }

        // No sales order at all: this checkout only produces a cash invoice.
        assertTrue(server.store().salesOrders().isEmpty())
        val invoice = server.store().cashInvoices().single()
        assertEquals("client-alnoor", invoice["client"].asString)
        // The invoice carries the client's price tag as an object with its _id.
        assertEquals("tag-wholesale", invoice["price_tag"].asJsonObject["_id"].asString)
        assertEquals("Paid in cash", invoice["note"].asString)
        assertFalse(invoice.has("delivery_date"))
        val done = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Invoice submitted", shadowOf(done).title)
        // The confirmation must quote the serial number stored with the invoice on the server.
        assertEquals("The invoice number is " + invoice["serial_number"].asString, shadowOf(done).message)
    }
}
