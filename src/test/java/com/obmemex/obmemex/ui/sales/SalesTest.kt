package com.obmemex.obmemex.ui.sales

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.model.invoice.Cart
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.ui.sales.SalesSteps.butterKnifeClick
import com.obmemex.obmemex.ui.sales.SalesSteps.idle
import com.obmemex.obmemex.ui.sales.SalesSteps.intent
import com.obmemex.obmemex.ui.sales.SalesSteps.logInAndLoad
import com.obmemex.obmemex.ui.sales.SalesSteps.row
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.sales.SalesSteps.sign
import com.obmemex.obmemex.ui.sales.SalesSteps.text
import com.obmemex.obmemex.ui.sales.cart.CartActivity
import com.obmemex.obmemex.ui.sales.dialogs.CheckoutDialog
import com.obmemex.obmemex.ui.sales.promotion.BrowsePromotionsFragment
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity
import com.obmemex.obmemex.ui.sort.SortByDialog
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The sales jobs of the credit rep, each reached from the client dashboard's sales menu item. */
@RunWith(RobolectricTestRunner::class)
class SalesTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    private val realm = Realm.getDefaultInstance()

    private fun dashboard(): ClientDashboardActivity {
        // rep2 is the credit rep; Hilltop Grocery is on the retail price tag.
        logInAndLoad(server, "rep2", "secret456")
        val open = intent(ClientDashboardActivity::class.java).putExtra("clientId", "client-hilltop")
        return Robolectric.buildActivity(ClientDashboardActivity::class.java, open).setup().get()
    }

    private fun openSales(): SalesActivity {
        val dashboard = dashboard()
        // The menu item starts SalesActivity; the test builds it from the recorded intent.
        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.salesOrder, 0)
        return Robolectric.buildActivity(SalesActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
    }

    private fun products(sales: SalesActivity) = sales.findViewById<RecyclerView>(R.id.products_list)

    private fun addToCart(sales: SalesActivity, name: String, qty: String, unit: Int) {
        row(products(sales), name).findViewById<View>(R.id.layout).performClick()
        idle()
        val dialog = (sales.supportFragmentManager.findFragmentByTag("add_simple_product") as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.qty).setText(qty)
        dialog.findViewById<Spinner>(R.id.unit_of_measure).setSelection(unit)
        dialog.findViewById<View>(R.id.ok).performClick()
        idle()
    }

    private fun openCart(sales: SalesActivity): CartActivity {
        sales.findViewById<View>(R.id.shopping_Cart).performClick()
        val opened = shadowOf(sales).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(CartActivity::class.java, opened).setup().get()
    }

    private fun lines(cart: CartActivity) = cart.findViewById<RecyclerView>(R.id.cart_list)

    private fun line(cart: CartActivity, name: String) = row(lines(cart), name)

    @Test
    fun salesMenuRemovesAnotherClientsCartThenOpensSalesForThisClient() {
        // The dashboard opens first, so the login download is done before another client's cart is
        // seeded.
        val dashboard = dashboard()
        realm.executeTransaction {
            // A cart for a different client, with one line for any product.
            it.copyToRealm(Cart().apply { client = "client-alnoor"; clientName = "Al Noor Supermarket" })
            it.copyToRealm(CartItem().apply { product = it.where(Product::class.java).findFirst(); qty = 1.0 })
        }

        dashboard.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.salesOrder, 0)
        // The prompt is an AppCompat dialog, so it is reached through ShadowDialog, not
        // ShadowAlertDialog.
        val ask = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("You have an open cart in Al Noor Supermarket please remove it and try again",
            ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming removes the other client's cart with its items, then opens sales for this
        // client.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(0, realm.where(Cart::class.java).count())
        assertEquals(0, realm.where(CartItem::class.java).count())
        val opened = shadowOf(dashboard).nextStartedActivity
        assertEquals("client-hilltop", opened.getStringExtra("client_id"))
        assertEquals("Hilltop Grocery", opened.getStringExtra("client_name"))
        val sales = Robolectric.buildActivity(SalesActivity::class.java, opened).setup().get()
        // All 5 seeded products, with no filter applied.
        assertEquals(5, products(sales).adapter!!.itemCount)
    }

    @Test
    fun catalogueFiltersSearchesSortsScansAndAddsTheQuantityAndUnitToTheCart() {
        val sales = openSales()
        val list = products(sales)
        // The juice has a retail entry, so the retail price shows.
        assertEquals("1.2", text(row(list, "Orange Juice 1L"), R.id.price_layout)) // the client's retail price list
        assertEquals("1.3", text(row(list, "Apple Juice 1L"), R.id.price_layout)) // no retail entry: base price

        // Tab 2 holds only chips and biscuits; tab 0 brings back the whole catalogue.
        sales.findViewById<TabLayout>(R.id.categories_tabs).getTabAt(2)!!.select()
        assertEquals(listOf("Salted Chips 150g", "Butter Biscuits 200g"), rows(list).map { text(it, R.id.name) })
        sales.findViewById<TabLayout>(R.id.categories_tabs).getTabAt(0)!!.select()
        // Upper-case "JUICE" matches both juices, so the search ignores case.
        sales.findViewById<EditText>(R.id.search_edit_text).setText("JUICE")
        assertEquals(2, list.adapter!!.itemCount)
        // Clears the search so the sort runs over all 5 products.
        sales.findViewById<EditText>(R.id.search_edit_text).setText("")

        sales.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.sortBy, 0)
        idle()
        val sort = sales.supportFragmentManager.fragments.filterIsInstance<SortByDialog>().single().dialog!!
        // Each dialog button is bound with ButterKnife, so each needs its own re-armed click.
        listOf(R.id.rbByName, R.id.rbDes, R.id.ok).forEach { butterKnifeClick(sort.findViewById(it)) }
        assertEquals("Salted Chips 150g", text(rows(list)[0], R.id.name))

        sales.findViewById<View>(R.id.barcode).performClick()
        val scan = shadowOf(sales).nextStartedActivityForResult
        assertEquals(ScanningBarcodeActivity::class.java.name, scan.intent.component!!.className)
        // The scanned code lands in the search box and narrows the list to the one product
        // carrying it.
        shadowOf(sales).receiveResult(scan.intent, ScanningBarcodeActivity.RESULT_BARCODE, Intent().putExtra("barcode", "6251234000028"))
        assertEquals("6251234000028", sales.findViewById<EditText>(R.id.search_edit_text).text.toString())
        assertEquals(listOf("Apple Juice 1L"), rows(list).map { text(it, R.id.name) })

        // Spinner position 1 is the carton unit.
        addToCart(sales, "Apple Juice 1L", "2", 1)
        val item = realm.where(CartItem::class.java).findAll().single()
        assertEquals("p-apple-1l", item.product.id)
        assertEquals(2.0, item.qty, 0.0)
        assertEquals("Carton", item.unitOfMeasure.name)
        val cart = realm.where(Cart::class.java).findAll().single()
        assertEquals("client-hilltop", cart.client)
        // The new cart takes the client's price tag.
        assertEquals("tag-retail", cart.priceTag.id)
        // The badge counts cart lines.
        assertEquals("1", sales.findViewById<TextView>(R.id.Badge).text.toString())
    }

    @Test
    fun refreshFetchesTheCatalogueAgainAndDropsTheCartItems() {
        val sales = openSales()
        addToCart(sales, "Orange Juice 1L", "1", 0)
        // A product deleted on the device, so the count shows whether the refresh brought it back.
        realm.executeTransaction { it.where(Product::class.java).equalTo("id", "p-water-500").findFirst()!!.deleteFromRealm() }

        sales.findViewById<View>(R.id.refresh).performClick()
        waitFor { realm.where(Product::class.java).count() == 5L }

        assertEquals(5, products(sales).adapter!!.itemCount)
        // Refreshing also empties the cart, and the badge follows.
        assertEquals(0, realm.where(CartItem::class.java).count())
        assertEquals("0", sales.findViewById<TextView>(R.id.Badge).text.toString())
    }

    @Test
    fun promotionsShowTheRulesAndAddThePiecesARuleStillNeeds() {
        val sales = openSales()
        row(products(sales), "Salted Chips 150g").findViewById<View>(R.id.promotion_click).performClick()
        idle()
        val promotions = sales.supportFragmentManager.fragments.filterIsInstance<BrowsePromotionsFragment>().single()
        val list = promotions.requireView().findViewById<RecyclerView>(R.id.promotions)
        // The larger rule comes first; each rule row's third child adds the pieces that rule still
        // needs.
        fun rules() = rows(list).single().findViewById<LinearLayout>(R.id.rules_layout).let { r -> (0 until r.childCount).map { r.getChildAt(it) as ViewGroup } }
        assertEquals(listOf("Buy 20.0 get 5.0 free.", "Buy 10.0 get 2.0 free."), rules().map { text(it, R.id.rule_desc) })
        assertEquals(listOf("Remaining 20.0 to get the offer.", "Remaining 10.0 to get the offer."), rules().map { text(it, R.id.remaining) })

        rules()[1].getChildAt(2).performClick() // the 10 pieces the smaller rule needs, into an empty cart
        assertEquals(listOf("client-hilltop"), realm.where(Cart::class.java).findAll().map { it.client })
        // 10 pieces are in the cart, so the 20-piece rule needs 10 more.
        assertEquals("Remaining 10.0 to get the offer.", text(rules()[0], R.id.remaining))
        assertEquals(View.GONE, rules()[1].findViewById<View>(R.id.remaining).visibility) // applied

        // The pieces go onto the same line: one item of 20 pieces.
        rules()[0].getChildAt(2).performClick() // the 10 more pieces the larger rule still needs
        val line = realm.where(CartItem::class.java).findAll().single()
        assertEquals(20.0, line.qty, 0.0)
        assertEquals("piece", line.unitOfMeasure.name)
    }

    @Test
    fun cartChangesQuantitiesEditsAPriceAndRemovesALine() {
        val sales = openSales()
        addToCart(sales, "Apple Juice 1L", "2", 0)
        addToCart(sales, "Orange Juice 1L", "1", 1)
        val cart = openCart(sales)
        // Unit position 0 is the piece, so the price shows per piece.
        assertEquals("1.3 JOD/piece", text(line(cart, "Apple Juice 1L"), R.id.price_layout))

        line(cart, "Apple Juice 1L").findViewById<View>(R.id.add_qty).performClick()
        line(cart, "Apple Juice 1L").findViewById<View>(R.id.add_qty).performClick()
        line(cart, "Apple Juice 1L").findViewById<View>(R.id.remove_qty).performClick()
        // 2 + 1 + 1 - 1 = 3, and the change is saved to Realm as well as shown.
        assertEquals("3", text(line(cart, "Apple Juice 1L"), R.id.qty))
        assertEquals(3.0, realm.where(CartItem::class.java).equalTo("product.id", "p-apple-1l").findFirst()!!.qty, 0.0)

        line(cart, "Orange Juice 1L").findViewById<View>(R.id.ivUpdatePrice).performClick() // the rep may edit prices
        idle()
        val edit = cart.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        edit.findViewById<EditText>(R.id.etNewPrice).setText("13.2") // a carton's price, as the row shows prices: 1.1 a piece in place of the list's 1.2
        // The OK button is bound with ButterKnife.
        butterKnifeClick(edit.findViewById(R.id.btnOK))
        // One carton at the new carton price.
        assertEquals("13.2", text(line(cart, "Orange Juice 1L"), R.id.subtotal))
        assertEquals("17.1", cart.findViewById<TextView>(R.id.total_subtotal).text.toString()) // 3 x 1.3 + 12 x 1.1

        // Removing a line takes it off the screen and out of Realm.
        line(cart, "Apple Juice 1L").findViewById<View>(R.id.remove).performClick()
        assertEquals(listOf("Orange Juice 1L"), rows(lines(cart)).map { text(it, R.id.name) })
        assertEquals(listOf("p-oj-1l"), realm.where(CartItem::class.java).findAll().map { it.product.id })
        // The edited price is saved with the line, not only shown.
        assertEquals("13.2", text(line(openCart(sales), "Orange Juice 1L"), R.id.subtotal)) // the cart opened again
    }

    @Test
    fun freeItemsChosenForALineAreSavedWithIt() {
        val sales = openSales()
        addToCart(sales, "Orange Juice 1L", "2", 1) // 24 pieces: twice the 12-piece rule
        val cart = openCart(sales)
        val header = line(cart, "Orange Juice 1L").findViewById<ViewGroup>(R.id.free_items_layout).getChildAt(0)
        // 24 pieces earn 2 free; none is chosen yet.
        assertEquals("Buy 12 get 1 free (2 items remaining)", text(header, R.id.count))

        header.findViewById<View>(R.id.edit).performClick()
        idle()
        val dialog = (cart.supportFragmentManager.findFragmentByTag("Edit Bonus Item") as DialogFragment).dialog!!
        val item = dialog.findViewById<ViewGroup>(R.id.free_items_layout).getChildAt(0)
        // Two presses choose 2 free pieces of the first offered item.
        repeat(2) { item.findViewById<View>(R.id.add_qty).performClick() }
        dialog.findViewById<View>(R.id.save).performClick()

        val free = line(cart, "Orange Juice 1L").findViewById<ViewGroup>(R.id.free_items_layout).getChildAt(1)
        assertEquals("2x Orange Juice 1L", text(free, R.id.free_item_title))
        // Counts the chosen free pieces across the cart.
        assertEquals("2", cart.findViewById<TextView>(R.id.total_free).text.toString())
        // The choice is saved on the cart item with its promotion id.
        val bonus = realm.where(CartItem::class.java).findFirst()!!.bonuses.single()
        assertEquals("promo-oj-12-1", bonus.promotionId)
        assertEquals(2.0, bonus.selectedQty, 0.0)

        // A freshly built cart screen reads the choice back from Realm.
        val again = openCart(sales)
        fun free(at: Int) = line(again, "Orange Juice 1L").findViewById<ViewGroup>(R.id.free_items_layout).getChildAt(at)
        assertEquals("Buy 12 get 1 free", text(free(0), R.id.count)) // none remaining
        assertEquals("2x Orange Juice 1L", text(free(1), R.id.free_item_title))
        free(0).findViewById<View>(R.id.edit).performClick() // a new choice: 1 free
        idle()
        val next = (again.supportFragmentManager.findFragmentByTag("Edit Bonus Item") as DialogFragment).dialog!!
        next.findViewById<ViewGroup>(R.id.free_items_layout).getChildAt(0).findViewById<View>(R.id.add_qty).performClick()
        next.findViewById<View>(R.id.save).performClick()
        assertEquals("1x Orange Juice 1L", text(free(1), R.id.free_item_title))
        // The new choice replaces the old one rather than adding to it.
        assertEquals(1.0, realm.where(CartItem::class.java).findFirst()!!.bonuses.single().freeItems.single().qty, 0.0)
    }

    @Test
    fun checkoutUploadsTheSignaturePostsTheSalesOrderAndClearsTheCart() {
        val sales = openSales()
        addToCart(sales, "Apple Juice 1L", "3", 0)
        val cart = openCart(sales)

        // As for the cash rep, checkout is a platform fragment, committed at once.
        cart.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        cart.fragmentManager.executePendingTransactions()
        val checkout = (cart.fragmentManager.findFragmentByTag("signature") as CheckoutDialog).dialog
        sign(checkout.findViewById(R.id.signature_pad))
        checkout.findViewById<EditText>(R.id.note).setText("Leave it at the back door")
        checkout.findViewById<View>(R.id.submit).performClick()
        // The post completes asynchronously, so the test polls until the cart items are gone.
        waitFor { realm.where(CartItem::class.java).count() == 0L }

        val order = server.store().salesOrders().single()
        assertEquals("client-hilltop", order["client"].asString)
        assertEquals("Hilltop Grocery", order["client_name"].asString)
        assertEquals("Leave it at the back door", order["note"].asString)
        assertEquals("pending", order["status"].asString)
        // A credit rep's order carries a delivery date, unlike the cash rep's invoice.
        assertTrue(order["delivery_date"].asLong > 0)
        // The signature is uploaded as an image, and the order holds its URL.
        assertTrue(order["signature"].asString.startsWith(server.url() + "/images/"))
        assertEquals(3.0, order["cart_items"].asJsonArray.single().asJsonObject["qty"].asDouble, 0.0)
        // The cart itself is removed along with its items.
        assertEquals(0, realm.where(Cart::class.java).count())
        val done = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Order submitted", shadowOf(done).title)
        assertEquals("The order number is " + order["serial_number"].asString, shadowOf(done).message)
    }
}
