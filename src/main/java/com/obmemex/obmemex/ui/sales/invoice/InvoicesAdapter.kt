/*
 * Shows cash invoices in a RecyclerView, one row per invoice, and opens a details screen when a
 * row's card is tapped. onCreateViewHolder inflates each row, then onBindViewHolder hands the
 * invoice at that position to the holder's bindItem, which fills the texts and styles the payment
 * status. The adapter reads the invoices list directly, so changes to it only show once the
 * adapter is notified.
 */
package com.obmemex.obmemex.ui.sales.invoice

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.returns.CashInvoice

import java.text.SimpleDateFormat

@SuppressLint("SetTextI18n", "SimpleDateFormat")
class InvoicesAdapter(var invoices: ArrayList<CashInvoice>) :
    RecyclerView.Adapter<InvoicesAdapter.InvoiceViewHolder>() {
    /**
     * Views are looked up once per holder, so rebinding a recycled row only sets values.
     */
    inner class InvoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clientName: TextView = itemView.findViewById(com.obmemex.repzopro.R.id.clientName)
        var price: TextView = itemView.findViewById(R.id.price)
        var by: TextView = itemView.findViewById(R.id.by)
        var status: TextView = itemView.findViewById(com.obmemex.repzopro.R.id.status)
        var invoiceNumber: TextView = itemView.findViewById(R.id.invoiceNumber)
        var invoiceDate: TextView = itemView.findViewById(R.id.invoiceDate)
        var card: RelativeLayout = itemView.findViewById(R.id.card)

        fun bindItem(position: Int, invoice: CashInvoice) {
            clientName.text = invoice.clientName
            price.text = "${invoice.details.total} JOD"
            by.text = "By: " + invoice.userName
            invoiceNumber.text = invoice.serialNumber
            invoiceDate.text = SimpleDateFormat("dd/MM/yyyy").format(invoice.time)

            // Payment status: 1 = paid, 2 = unpaid, anything else = partially paid
            status.text = when (invoice.paymentStatus) {
                1 -> "Paid"
                2 -> "Unpaid"
                else -> "Partially Paid"
            }

            // The icon and colour repeat the same three-way split on paymentStatus as the text, so
            // a new status value must be added to all three when blocks.
            val resource = when (invoice.paymentStatus) {
                1 -> R.drawable.ic_check_circle_green_18dp
                2 -> R.drawable.ic_cancel_red_18dp
                else -> R.drawable.ic_partially_paid_18dp
            }
            // The icon goes at the start of the text; the zeros leave the top, end and bottom
            // empty.
            status.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0)

            val textColor = when (invoice.paymentStatus) {
                1 -> Color.parseColor("#10c243")
                2 -> Color.parseColor("#c73647")
                else -> Color.parseColor("#666666")
            }
            status.setTextColor(textColor)


            // The listener is set again on each bind, so a recycled row opens the invoice it now
            // shows.
            card.setOnClickListener {
                itemView.context?.let {
                    val intent =
                        Intent(itemView.context, InvoiceDetailsActivity::class.java)
                    // The details screen receives the invoice as a JSON string under the "invoice"
                    // key and must read that same key.
                    intent.putExtra("invoice", Gson().toJson(invoice))

                    it.startActivity(intent)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.invoice_list_item, parent, false)
        return InvoiceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return invoices.size
    }

    override fun onBindViewHolder(holder: InvoiceViewHolder, position: Int) {
        // Position is always below getItemCount(), so the lookup stays in range.
        holder.bindItem(position, invoices[position])
    }
}
