/*
 * Checks the returns cart's data rules directly through ReturnsDataManager and
 * ReturnsCartViewModel, with no screens. Products and clients are parsed straight from the
 * server's store, so each rule can be exercised without syncing the catalogue first. Cart lines
 * are read back from Realm by product id to see the price and total each line keeps.
 */
package com.obmemex.obmemex.ui.sales.returns

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.obmemex.obmemex.ScreenSteps.logIn
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.ReturnsCartViewModel
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the returns cart rests on: the price a line keeps, the totals with tax, one stored return per request id. */
@RunWith(RobolectricTestRunner::class)
class ReturnsRulesTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    /**
     * Lazy, so the manager is built on first use inside a test method, after the rule has run, not
     * when the test class is constructed.
     */
    private val data by lazy { ReturnsDataManager() }

    private fun product(id: String): Product =
        Gson().fromJson(server.store().products(true).first { it.asJsonObject["_id"].asString == id }, Product::class.java)

    private fun client(id: String): Client = Gson().fromJson(server.store().client(id), Client::class.java)

    /**
     * The cart line for a product, read from Realm; the !! fails the test if adding never created
     * one.
     */
    private fun line(productId: String) =
        Realm.getDefaultInstance().where(ReturnedProduct::class.java).equalTo("productId", productId).findFirst()!!

    @Test
    fun firstQuantityFixesTheClientsPriceAndTheTotalCountsEveryQuantity() {
        val juice = product("p-oj-1l")
        data.addQuantity(ReturnedItemQuantity(2.0, 0, "good"), juice, client("client-alnoor"))
        // A different client adds to the same product, yet the line keeps the price fixed by the
        // first add.
        data.addQuantity(ReturnedItemQuantity(3.0, 0, "bad"), juice, client("client-citypharm"))
        assertEquals(1.1, line("p-oj-1l").productPrice, 1e-9) // Al Noor's wholesale price, kept for the later quantity
        // Both quantities count: (2 + 3) x 1.1 = 5.5.
        assertEquals(5.5, line("p-oj-1l").total, 1e-9) // 2 + 3 at 1.1
        assertEquals(listOf(2.0, 3.0), line("p-oj-1l").quantities.map { it.quantity })

        data.addQuantity(ReturnedItemQuantity(1.0, 0, "good"), product("p-water-500"), client("client-citypharm"))
        data.addQuantity(ReturnedItemQuantity(1.0, 0, "good"), product("p-biscuit-200"), client("client-zarqa"))
        assertEquals(0.25, line("p-water-500").productPrice, 1e-9) // no retail price for water: its base price
        assertEquals(0.9, line("p-biscuit-200").productPrice, 1e-9) // no price tag: base price
    }

    @Test
    fun cartTotalAddsEachProductsTaxOnAllItsQuantities() {
        val alNoor = client("client-alnoor")
        data.addQuantity(ReturnedItemQuantity(2.0, 0, "good"), product("p-oj-1l"), alNoor)
        data.addQuantity(ReturnedItemQuantity(3.0, 0, "bad"), product("p-oj-1l"), alNoor)
        data.addQuantity(ReturnedItemQuantity(10.0, 0, "good"), product("p-water-500"), alNoor)
        // Clearing water's tax inside a transaction checks that a line with no tax adds nothing to
        // the tax total.
        Realm.getDefaultInstance().executeTransaction { line("p-water-500").tax = null }
        val cart = ReturnsCartViewModel(data)
        cart.loadBottomSheetInfo()
        val totals = cart.bottomSheetInfo.value!!
        // 5 x 1.1 taxed 16%, 10 x 0.2 without a tax
        assertEquals(listOf(15.0, 7.5, 0.88, 8.38), listOf(totals.qty, totals.subtotal, totals.tax, totals.total).map { Math.round(it * 1000) / 1000.0 })
    }

    @Test
    fun resentCartIsStoredOncePerRequestId() {
        logIn(server)
        val alNoor = client("client-alnoor")
        val intent = Intent().putExtra("clientId", "client-alnoor").putExtra("visitId", "visit-1")
        val cart = ReturnsCartViewModel(data)
        cart.loadBottomSheetInfo()
        data.addQuantity(ReturnedItemQuantity(2.0, 0, "good"), product("p-oj-1l"), alNoor)
        shadowOf(Looper.getMainLooper()).idle() // the totals follow the cart
        // subscribeOn moves the submit off the main thread and blockingGet waits for its answer
        // before the second send.
        cart.submitCart(intent, 80).subscribeOn(Schedulers.io()).blockingGet() // its answer lost, the rep tries again
        cart.submitCart(intent, 80).subscribeOn(Schedulers.io()).blockingGet()
        // Both sends carry the same request id, so the store keeps a single return.
        assertEquals(1, server.store().returns().size)

        // Emptying the cart starts a new one, whose submit carries a different request id.
        cart.removeReturns()
        data.addQuantity(ReturnedItemQuantity(1.0, 0, "good"), product("p-water-500"), alNoor)
        shadowOf(Looper.getMainLooper()).idle()
        cart.submitCart(intent, 80).subscribeOn(Schedulers.io()).blockingGet()
        val (first, next) = server.store().returns()
        assertNotEquals(first["request_id"], next["request_id"])
        // 2 x 1.1 = 2.2 plus 16% tax 0.352.
        assertEquals(2.552, first["total"].asDouble, 1e-9) // 2 x 1.1 with 16% tax
        assertEquals(0.2, next["total"].asDouble, 1e-9)
    }
}
