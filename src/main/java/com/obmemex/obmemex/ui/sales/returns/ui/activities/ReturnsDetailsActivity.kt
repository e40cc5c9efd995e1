/*
 * Shows one past return read from its intent extra, all within onCreate. Rows are inflated and
 * added straight to a LinearLayout, one per returned product, so every product is built up front.
 * One date format serves both the return's date and each expiry date.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.model.returns.ReturndProductBalance
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.StringUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One past return, passed as JSON in the extra "return": its client, serial, date and total, then
 * each returned product with its price, total and the quantities returned (reason and expiry).
 */
@SuppressLint("SimpleDateFormat")
class ReturnsDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.return_details)
        supportActionBar?.hide()

        // The return is read once from the extra and used only in onCreate; nothing here reloads
        // it.
        val returned = Gson().fromJson(intent.getStringExtra("return"), ReturndProductBalance::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.return_details_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // This one formatter, in the device's time zone, is reused for the header date and every
        // expiry date in the rows.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        findViewById<TextView>(R.id.clientName).text = returned.clientName
        findViewById<TextView>(R.id.invoiceNumber).text = returned.serialNumber
        findViewById<TextView>(R.id.invoiceDate).text = dateFormat.format(Date(returned.time))
        findViewById<TextView>(R.id.by).text = getString(R.string.invoice_by, returned.userName)
        findViewById<TextView>(R.id.total).text = getString(R.string.invoice_total, StringUtil.formatNumberAsCurrency(returned.total))

        val items = findViewById<LinearLayout>(R.id.items)
        val inflater = LayoutInflater.from(this)
        // A null product list leaves only the header and total. Otherwise each product gets one
        // row, added directly to the layout.
        returned.returnedProducts?.forEach { product ->
            val row = inflater.inflate(android.R.layout.simple_list_item_2, items, false)
            row.findViewById<TextView>(android.R.id.text1).text = getString(
                R.string.return_product_line,
                product.productName,
                StringUtil.formatNumberAsCurrency(product.productPrice),
                StringUtil.formatNumberAsCurrency(product.total)
            )
            // One line per quantity returned; an expiry of 0 means none was given.
            row.findViewById<TextView>(android.R.id.text2).text = product.returns?.joinToString("\n") {
                // Each quantity goes through removeZeros, so 3.0 reads as 3, and a missing reason
                // becomes an empty text. A null returns list leaves the second line empty.
                getString(
                    R.string.return_quantity_line,
                    AppUtils.removeZeros(it.quantity),
                    it.reason ?: "",
                    if (it.expDate == 0L) getString(R.string.return_no_date) else dateFormat.format(Date(it.expDate))
                )
            }
            items.addView(row)
        }
    }
}
