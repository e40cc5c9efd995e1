/*
 * Drives the returns cart as a rep does. It puts three products in the cart and removes one line
 * by swiping it, then raises one entry's quantity in the product details dialog and swipes another
 * entry away there. It then submits and checks the posted return and the cleared local state.
 * Errors that RxJava routes to its global handler are collected for the whole test and checked at
 * the end.
 */
package com.obmemex.obmemex.ui.sales.returns

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsCartActivity
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.ReturnProductDetailsDialog
import io.paperdb.Paper
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The returns cart opened from the returns screen: a line removed, a line's quantity edited, totals with tax, and the cart submitted. */
@RunWith(RobolectricTestRunner::class)
class ReturnsCartTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server
    /**
     * Filled by the RxJava error handler set in the test; stopCatching resets the plugins so the
     * handler does not outlive this test.
     */
    private val crashes = mutableListOf<Throwable>()

    @After
    fun stopCatching() = RxJavaPlugins.reset()

    /**
     * Drags from x 900 to x 100 along the row's vertical middle in eight 100-pixel moves 10 ms
     * apart. It then idles the main looper for two seconds so the swipe animation and any removal
     * callbacks finish.
     */
    private fun swipeLeft(list: RecyclerView, position: Int) {
        val row = rows(list)[position]
        val y = (row.top + row.bottom) / 2f
        val start = SystemClock.uptimeMillis()
        // Every event shares the same down time; at is the offset of this event after the
        // ACTION_DOWN.
        fun touch(action: Int, x: Float, at: Long) = list.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 900f, 0)
        for (step in 1..8) touch(MotionEvent.ACTION_MOVE, 900f - step * 100, step * 10L)
        touch(MotionEvent.ACTION_UP, 100f, 90)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun text(cart: ReturnsCartActivity, id: Int) = cart.findViewById<TextView>(id).text.toString()

    @Test
    fun editedCartShowsTotalsWithTaxAndIsSubmitted() {
        RxJavaPlugins.setErrorHandler { crashes += it }
        val returns = ReturnSteps.openReturns(server, "client-alnoor")
        val data = ReturnsDataManager()
        val client = RealmCenter.instance.getClientById("client-alnoor")!!
        // entries added at different milliseconds, as a rep adds them: an entry is found by its add time
        fun add(productId: String, qty: Double, reason: String) {
            // Two milliseconds apart, so no two entries share an add time.
            Thread.sleep(2)
            data.addQuantity(ReturnedItemQuantity(qty, 0, reason), RealmCenter.instance.getProductById(productId)!!, client)
        }
        // Both orange juice entries go under one line, so the cart shows three lines for four
        // entries.
        add("p-oj-1l", 2.0, "good")
        add("p-oj-1l", 3.0, "bad")
        add("p-water-500", 10.0, "good")
        add("p-apple-1l", 1.0, "good")

        returns.findViewById<View>(R.id.rlCart).performClick()
        val cart = Robolectric.buildActivity(ReturnsCartActivity::class.java, shadowOf(returns).nextStartedActivity).setup().get()
        val list = cart.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 3 }
        // 5 x 1.1 with 16% tax, 10 x 0.2 untaxed, 1 x 1.15 with 16% tax
        assertEquals(listOf("16", "8.65", "1.064", "9.714"), listOf(text(cart, R.id.totalQty), text(cart, R.id.totalSubtotal), text(cart, R.id.totalTax), text(cart, R.id.totalOfTotals)))

        // Position 2 is the apple line, added last; dropping its 1.15 and 0.184 tax leaves 8.38.
        swipeLeft(list, 2)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("8.38", text(cart, R.id.totalOfTotals))

        // the first line's details, opened from its card, with its two entries listed
        fun openDetails(): Dialog {
            rows(list)[0].findViewById<View>(R.id.card).performClick()
            // The dialog fragment is added asynchronously after the tap, so the lookup by its
            // "details" tag is retried until it is attached.
            waitFor { cart.supportFragmentManager.findFragmentByTag("details")?.isAdded == true }
            val details = (cart.supportFragmentManager.findFragmentByTag("details") as ReturnProductDetailsDialog).requireDialog()
            waitFor { details.findViewById<RecyclerView>(R.id.returns_list).adapter!!.itemCount == 2 }
            return details
        }
        val details = openDetails()
        val entries = details.findViewById<RecyclerView>(R.id.returns_list)
        // The first entry goes from 2 to 4. That makes juice 7 x 1.1 = 7.7 with tax 1.232, so
        // subtotal 9.7, total 10.932 and quantity 17.
        rows(entries)[0].findViewById<TextInputLayout>(R.id.qty).editText!!.setText("4")
        details.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        waitFor { text(cart, R.id.totalQty) == "17" }
        assertEquals(listOf("9.7", "1.232", "10.932"), listOf(text(cart, R.id.totalSubtotal), text(cart, R.id.totalTax), text(cart, R.id.totalOfTotals)))
        // an entry swiped away in the reopened details leaves the product's total at the other entry
        val reopened = openDetails()
        val kept = reopened.findViewById<RecyclerView>(R.id.returns_list)
        // Row 1 is the quantity 3 entry, so juice keeps only its 4 and the cart quantity drops
        // from 17 to 14.
        swipeLeft(kept, 1)
        waitFor { kept.adapter!!.itemCount == 1 }
        val bar = reopened.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick() // back arrow
        waitFor { text(cart, R.id.totalQty) == "14" }

        cart.findViewById<Toolbar>(com.obmemex.repzopro.R.id.toolbar).menu.performIdentifierAction(R.id.submit, 0)
        waitFor { cart.isFinishing }
        assertEquals("Cart Submitted", ShadowToast.getTextOfLatestToast())
        val posted = server.store().returns().single()
        // 4 x 1.1 = 4.4 plus 16% tax 0.704, plus the untaxed 2.0 for water, is 7.104.
        assertEquals(7.104, posted["total"].asDouble, 1e-9)
        assertTrue(posted.has("request_id"))
        val oj = posted.getAsJsonArray("returned_products")[0].asJsonObject
        assertEquals(listOf(4.0), oj.getAsJsonArray("returns").map { it.asJsonObject["quantity"].asDouble })
        assertEquals(4.4, oj["total"].asDouble, 1e-9) // the kept quantity at 1.1
        // After submitting, no cart line is left in Realm and the cart's id key is gone from Paper
        // storage.
        assertEquals(0, Realm.getDefaultInstance().where(ReturnedProduct::class.java).count())
        assertFalse(Paper.book().contains("returns cart unique id"))
        // Runs anything still queued on the main thread, so a late error from the closed dialog
        // reaches the crash list before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Throwable>(), crashes) // nothing still following the closed details dialog
    }
}
