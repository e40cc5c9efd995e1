package com.obmemex.obmemex.ui.sales.invoice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.ScreenSteps.waitFor
import com.obmemex.obmemex.ServerRule
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.CurrentVisit
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.CLIENT
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.OTHER
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.invoice
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.menu
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.openDashboard
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.payment
import com.obmemex.obmemex.ScreenSteps.rows
import com.obmemex.obmemex.ui.sales.client.BalanceSteps.text
import com.obmemex.obmemex.ui.sales.client.ClientBalanceActivity
import com.obmemex.obmemex.ui.sales.invoice.dialog.PayForOneInvoiceDialog
import com.obmemex.obmemex.utils.StringUtil
import com.google.gson.JsonObject
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** One invoice's details, opened from the client's balance, and paying it in full. */
@RunWith(RobolectricTestRunner::class)
class InvoiceDetailsActivityTest {
    @get:Rule
    val running = ServerRule()
    private val server = running.server

    private fun money(value: Double) = StringUtil.formatNumberAsCurrency(value)

    @Test
    fun paysTheInvoiceAndTheBalanceAndListShowItPaid() {
        val invoice = invoice(server, qty = 12)
        val total = invoice["details"].asJsonObject["total"].asDouble
        val dashboard = openDashboard(server)
        val balance = Robolectric.buildActivity(ClientBalanceActivity::class.java, menu(dashboard, R.id.clientBalance)).setup().get()
        val list = balance.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows(list).size == 1 }
        rows(list).single().findViewById<View>(R.id.card).performClick()
        val started = shadowOf(balance).nextStartedActivityForResult
        assertEquals(1, started.requestCode)

        val details = Robolectric.buildActivity(InvoiceDetailsActivity::class.java, started.intent).setup().get()
        val line = details.findViewById<LinearLayout>(R.id.items).getChildAt(0)
        assertEquals("Orange Juice 1L", text(line, android.R.id.text1))
        assertEquals(details.getString(R.string.invoice_total, money(total)), text(details.window.decorView, R.id.total))
        assertEquals("Unpaid", text(details.window.decorView, R.id.status))
        details.findViewById<View>(R.id.pay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pay = details.supportFragmentManager.fragments.filterIsInstance<PayForOneInvoiceDialog>().single().requireDialog()
        assertEquals(money(total), text(pay.window!!.decorView, R.id.paymentAmountShow))
        assertEquals(money(0.0), text(pay.window!!.decorView, com.obmemex.repzopro.R.id.balance))
        pay.findViewById<View>(R.id.save).performClick()
        waitFor { details.isFinishing }

        val stored = server.store().cashInvoices().single()
        assertEquals(1, stored["payment_status"].asInt)
        assertEquals(total, stored["paid_amount"].asDouble, 0.001)
        val posted = server.store().payments().single()
        assertEquals("payment", posted["type"].asString)
        assertEquals(RealmCenter.instance.currentVisit!!.visitId, posted["visit_id"].asString)
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)

        // the balance reloads when the details come back paid
        shadowOf(balance).receiveResult(started.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { text(balance.window.decorView, R.id.totalPayments) == money(total) && rows(list).size == 2 }
        assertEquals(money(0.0), text(balance.window.decorView, R.id.balance))
        assertEquals("Paid", text(rows(list).first { text(it, R.id.type) == "INVOICE" }, com.obmemex.repzopro.R.id.status))

        val invoices = Robolectric.buildActivity(InvoicesActivity::class.java, menu(dashboard, R.id.clientInvoices)).setup().get()
        waitFor { rows(invoices.findViewById(R.id.invoicesRecyclerView)).size == 1 }
        assertEquals("Paid", text(rows(invoices.findViewById(R.id.invoicesRecyclerView)).single(), com.obmemex.repzopro.R.id.status))
    }

    @Test
    fun payIsOfferedOnlyForAnInvoiceNotFullyPaidOfTheVisitedClient() {
        val open = invoice(server)
        val paid = invoice(server).also { payment(server, it["details"].asJsonObject["total"].asDouble, invoiceId = it["_id"].asString) }
        val partial = invoice(server).also { payment(server, 1.0, invoiceId = it["_id"].asString) }
        val others = invoice(server, client = OTHER)
        openDashboard(server, visitAt = CLIENT)
        fun offered(invoice: JsonObject): Boolean {
            val stored = server.store().cashInvoices().first { it["_id"] == invoice["_id"] }
            val details = Robolectric.buildActivity(InvoiceDetailsActivity::class.java,
                Intent().putExtra("invoice", stored.toString())).setup().get()
            return details.findViewById<View>(R.id.pay).visibility == View.VISIBLE
        }

        assertEquals(listOf(true, false, true, false), listOf(open, paid, partial, others).map { offered(it) })
        Realm.getDefaultInstance().executeTransaction { it.delete(CurrentVisit::class.java) }
        assertEquals(false, offered(open))
    }
}
