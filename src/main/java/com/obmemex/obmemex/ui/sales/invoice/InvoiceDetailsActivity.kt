/*
 * Shows one cash invoice read from its intent extra and lets the rep pay what is left on it.
 * onCreate parses the invoice once into the invoice field, and fillUi fills every view from that
 * copy. The pay button hands the remaining balance to PayForOneInvoiceDialog; once that dialog
 * reports a payment, the screen returns RESULT_OK and closes. Nothing is reloaded here, so the
 * screen shows the invoice only as it was passed in.
 */
package com.obmemex.obmemex.ui.sales.invoice

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.returns.CashInvoice
import com.obmemex.obmemex.ui.sales.invoice.dialog.PayForOneInvoiceDialog
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.StringUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One cash invoice, passed as JSON in the extra "invoice": its client, serial, date, status,
 * lines and totals. While a visit to the invoice's client is open, an invoice not fully paid can
 * be paid here in full; the screen then closes with RESULT_OK so the caller reloads.
 */
@SuppressLint("SimpleDateFormat")
class InvoiceDetailsActivity : BaseActivity() {

    /**
     * Set in onCreate before fillUi runs; fillUi and the pay click read only this parsed copy.
     */
    private lateinit var invoice: CashInvoice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invoice_details)
        supportActionBar?.hide()

        invoice = Gson().fromJson(intent.getStringExtra("invoice"), CashInvoice::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.invoice_details_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        fillUi()
    }

    private fun fillUi() {
        findViewById<TextView>(R.id.clientName).text = invoice.clientName
        findViewById<TextView>(R.id.invoiceNumber).text = invoice.serialNumber
        // The time is read as epoch milliseconds and shown as a day in the device's time zone.
        findViewById<TextView>(R.id.invoiceDate).text = SimpleDateFormat("dd/MM/yyyy").format(Date(invoice.time))
        findViewById<TextView>(R.id.by).text = getString(R.string.invoice_by, invoice.userName)
        // Payment status: 1 = paid, 2 = unpaid, anything else = partially paid, as in the list.
        findViewById<TextView>(R.id.status).setText(when (invoice.paymentStatus) {
            1 -> R.string.invoice_status_paid
            2 -> R.string.invoice_status_unpaid
            else -> R.string.invoice_status_partially_paid
        })

        val items = findViewById<LinearLayout>(R.id.items)
        val inflater = LayoutInflater.from(this)
        // A null line list adds no rows. Each row shows the product name over the quantity, unit
        // and line total: removeZeros shows 2.0 as 2 and 2.5 as 2.5, a missing unit becomes an
        // empty text and a missing line total shows as 0.
        invoice.cartItems?.forEach { item ->
            val row = inflater.inflate(android.R.layout.simple_list_item_2, items, false)
            row.findViewById<TextView>(android.R.id.text1).text = item.product?.name
            row.findViewById<TextView>(android.R.id.text2).text = getString(
                R.string.invoice_line,
                AppUtils.removeZeros(item.qty.toDouble()),
                item.unitOfMeasure?.name ?: "",
                StringUtil.formatNumberAsCurrency(item.details?.total ?: 0.0)
            )
            items.addView(row)
        }

        val details = invoice.details
        findViewById<TextView>(R.id.subtotal).text = getString(R.string.invoice_subtotal, StringUtil.formatNumberAsCurrency(details?.subtotal ?: 0.0))
        findViewById<TextView>(R.id.tax).text = getString(R.string.invoice_tax, StringUtil.formatNumberAsCurrency(details?.tax ?: 0.0))
        findViewById<TextView>(R.id.total).text = getString(R.string.invoice_total, StringUtil.formatNumberAsCurrency(details?.total ?: 0.0))
        findViewById<TextView>(R.id.paid).text = getString(R.string.invoice_paid, StringUtil.formatNumberAsCurrency(invoice.paidAmount))

        // This is what is still owed: a total of 100.0 with 40.0 paid leaves 60.0. Without details
        // the total counts as 0, so remaining is zero or less and the pay button stays hidden.
        val remaining = (details?.total ?: 0.0) - invoice.paidAmount
        val visit = RealmCenter.instance.currentVisit
        val pay = findViewById<Button>(R.id.pay)
        // The button shows only when the invoice is not marked paid, money is still owed, a visit
        // is open and that visit's client is the invoice's client.
        pay.visibility =
            if (invoice.paymentStatus != 1 && remaining > 0 && visit != null && visit.clientId == invoice.client) View.VISIBLE
            else View.GONE
        pay.setOnClickListener {
            val dialog = PayForOneInvoiceDialog()
            dialog.arguments = Bundle().apply {
                putString("clientId", invoice.client)
                // The dialog gets the whole remaining amount, so paying here settles the invoice
                // in full.
                putDouble("totalBalance", remaining)
                putString("invoiceId", invoice.id)
            }
            dialog.setOnPayListener {
                // RESULT_OK tells the caller to reload, since this screen keeps no updated copy of
                // the invoice.
                setResult(Activity.RESULT_OK)
                finish()
            }
            dialog.show(supportFragmentManager, "pay invoice")
        }
    }
}
