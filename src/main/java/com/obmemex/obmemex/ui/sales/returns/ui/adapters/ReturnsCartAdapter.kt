/*
 * Shows each returned product of a Realm list as a card in a RecyclerView, with its summed
 * quantity, subtotal, tax and total. onCreateViewHolder inflates the item layout, and
 * onBindViewHolder hands the product and its position to bindItem, which computes the figures and
 * loads the image. Tapping a card calls the listener given to setOnPickProductListener, which must
 * be set before any tap.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.utils.GlideUtils
import com.obmemex.obmemex.utils.JavaUtils

import io.realm.RealmList

import java.text.DecimalFormat

@SuppressLint("SetTextI18n")
class ReturnsCartAdapter(
    var returnedProducts: RealmList<ReturnedProduct>
) :
    RecyclerView.Adapter<ReturnsCartAdapter.ReturnedProductViewHolder>() {
    /**
     * Lateinit, so a card tap before setOnPickProductListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: (Int) -> Unit

    inner class ReturnedProductViewHolder(
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {

        private val image = itemView.findViewById<ImageView>(R.id.image)
        private val name = itemView.findViewById<TextView>(com.obmemex.repzopro.R.id.name)
        private val entries = itemView.findViewById<TextView>(R.id.entries)
        private val qtyTextView = itemView.findViewById<TextView>(R.id.qty)
        private val subTotalTextView = itemView.findViewById<TextView>(R.id.subtotal)
        private val taxTextView = itemView.findViewById<TextView>(R.id.tax)
        private val total = itemView.findViewById<TextView>(R.id.total)

        fun bindItem(returnedProduct: ReturnedProduct, position: Int) {
            // Quantity is the sum over all entries: entries of 2 and 1.5 give 3.5, and at price 10
            // the subtotal is 35.
            val qty = returnedProduct.quantities.map { it.quantity }.sum()
            val subTotal = returnedProduct.productPrice * qty
            // The tax value is a percentage of the subtotal: 15 on 35 gives 5.25, and a product
            // with no tax gets 0.0.
            val tax = returnedProduct.tax?.let { it.value * subTotal / 100 } ?: 0.0
            name.text = returnedProduct.productName
            entries.text = "Entries: " + returnedProduct.quantities.size.toString()
            // The "#.###" pattern keeps at most three decimals and drops trailing zeros, so 3.5
            // shows as "3.5".
            qtyTextView.text = "Qty: " + JavaUtils.arabicToenglish(DecimalFormat("#.###").format(qty))
            subTotalTextView.text =
                "Subtotal: " + JavaUtils.arabicToenglish(DecimalFormat("#.###").format(subTotal))
            taxTextView.text = "Tax: " + JavaUtils.arabicToenglish(DecimalFormat("#.###").format(tax))
            total.text =
                "Total: " + JavaUtils.arabicToenglish(DecimalFormat("#.###").format(subTotal + tax))
            // A null image is replaced by an empty string. The placeholder shows while loading,
            // and no_image_found shows on failure.
            GlideApp.with(itemView.context).load(returnedProduct.productImage ?: "")
                .placeholder(GlideUtils().circularProgressDrawable(itemView.context))
                .error(R.mipmap.no_image_found).into(image)
            // The listener is reattached on every bind, so it reports the position captured when
            // this holder was last bound.
            itemView.findViewById<View>(R.id.card).setOnClickListener {
                listener(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReturnedProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.returnd_list_item, parent, false)
        return ReturnedProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return returnedProducts.size
    }

    override fun onBindViewHolder(
        holder: ReturnedProductViewHolder,
        position: Int
    ) {
        // The non-null assertion throws if the Realm list holds null at this index.
        holder.bindItem(returnedProducts[position]!!, position)

    }

    fun setOnPickProductListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
