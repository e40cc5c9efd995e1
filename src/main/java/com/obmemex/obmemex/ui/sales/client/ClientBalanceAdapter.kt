/*
 * Shows a client's balance history as a RecyclerView list that mixes invoices, payments and
 * returns in one untyped list. onCreateViewHolder inflates client_balance_item for each row, and
 * onBindViewHolder hands the item at that position to its holder, which picks a branch by the
 * item's runtime class. Each branch fills the same views with a type label, a colour bar, the
 * amount, the serial number and the date. Invoice and return cards open their detail screens with
 * the item passed as JSON.
 */
package com.obmemex.obmemex.ui.sales.client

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
import com.obmemex.obmemex.model.returns.Payment
import com.obmemex.obmemex.model.returns.ReturndProductBalance
import com.obmemex.obmemex.ui.sales.invoice.InvoiceDetailsActivity
import com.obmemex.obmemex.ui.sales.returns.ui.activities.ReturnsDetailsActivity
import com.obmemex.obmemex.utils.StringUtil

import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * list may hold CashInvoice, Payment and ReturndProductBalance objects in any order; activity is
 * kept so that invoice clicks can start a screen for a result on it.
 */
class ClientBalanceAdapter(
    var list: ArrayList<Any>,
    var activity: ClientBalanceActivity
) : RecyclerView.Adapter<ClientBalanceAdapter.ClientBalanceViewHolder>() {
    
    inner class ClientBalanceViewHolder(
        itemView: View
    ): RecyclerView.ViewHolder(itemView) {

        /**
         * This id and status come from the com.obmemex.repzopro R class, not the R imported here, so
         * client_balance_item must carry ids from both.
         */
        private val clientName = itemView.findViewById<TextView>(com.obmemex.repzopro.R.id.clientName)!!
        /**
         * Every lookup ends in !!, so a layout missing any of these ids throws as soon as the
         * holder is built.
         */
        private val type = itemView.findViewById<TextView>(R.id.type)!!
        private val typeBar = itemView.findViewById<View>(R.id.typeBar)!!
        private val invoiceStatus = itemView.findViewById<TextView>(com.obmemex.repzopro.R.id.status)!!
        private val total = itemView.findViewById<TextView>(R.id.total)!!
        private val invoiceNumber = itemView.findViewById<TextView>(R.id.invoiceNumber)!!
        private val date = itemView.findViewById<TextView>(R.id.invoiceDate)!!
        private val card: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.card)!!
        
        /**
         * Holders are recycled, so each branch sets every text it shows, clearing the status for
         * payments and returns; an item of any other class matches no branch and leaves the
         * previous contents in place.
         */
        fun bindView(item: Any) {
            when (item) {
                is CashInvoice -> {
                    clientName.text = item.clientName
                    type.text = "INVOICE"
                    typeBar.setBackgroundColor(Color.parseColor("#73cf74"))
                    // Only 1 and 2 have their own label and colour; any other value, 0 included,
                    // counts as partially paid and is shown in grey.
                    invoiceStatus.setText(when (item.paymentStatus) {
                        1 -> "Paid"
                        2 -> "Unpaid"
                        else -> "Partially Paid"
                    })
                    invoiceStatus.setTextColor(when (item.paymentStatus) {
                        1 -> Color.parseColor("#10c243")
                        2 -> Color.parseColor("#c73647")
                        else -> Color.parseColor("#666666")
                    })
                    total.text = StringUtil.formatNumberAsCurrency(item.details.total)
                    invoiceNumber.text = item.serialNumber
                    date.text = SimpleDateFormat("dd/MM/yyyy").format(item.time)
                    card.setOnClickListener {
                        // Started through the activity with request code 1, so the result of the
                        // details screen comes back to ClientBalanceActivity.
                        activity.startActivityForResult(Intent(this.itemView.context, InvoiceDetailsActivity::class.java).apply {
                            putExtra("invoice", Gson().toJson(item))
                        }, 1)
                    }
                }
                is Payment -> {
                    clientName.text = item.clientName
                    // Only the exact lowercase string refund counts as a refund; any other type,
                    // null included, shows as a payment.
                    type.text = if (item.type == "refund") "REFUND" else "PAYMENT"
                    typeBar.setBackgroundColor(Color.parseColor(if (item.type == "refund") "#f4b846" else "#00a8f3"))
                    invoiceStatus.text = ""
                    total.text = StringUtil.formatNumberAsCurrency(item.amount)
                    invoiceNumber.text = item.serialNumber
                    date.text = SimpleDateFormat("dd/MM/yyyy").format(item.time)
                    card.setOnClickListener {

                    }
                }
                is ReturndProductBalance -> {
                    clientName.text = item.clientName
                    type.text = "RETURN"
                    typeBar.setBackgroundColor(Color.parseColor("#8f43a9"))
                    invoiceStatus.text = ""
                    total.text = StringUtil.formatNumberAsCurrency(item.total)
                    invoiceNumber.text = item.serialNumber
                    date.text = SimpleDateFormat("dd/MM/yyyy").format(item.time)
                    card.setOnClickListener {
                        // Started without a result, unlike the invoice branch, so nothing is
                        // reported back to the list screen.
                        itemView.context?.let {  ctx ->
                            ctx.startActivity( Intent(itemView.context, ReturnsDetailsActivity::class.java).apply {
                                putExtra("return", Gson().toJson(item))
                            })
                        }
                    }
                }
            }
        }
        
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientBalanceViewHolder =
        ClientBalanceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.client_balance_item, parent, false))
    
    override fun getItemCount(): Int = list.size
    
    /**
     * Reads list directly, so changes to list need a notify call before the RecyclerView shows
     * them.
     */
    override fun onBindViewHolder(holder: ClientBalanceViewHolder, position: Int) = holder.bindView(list[position])
}
