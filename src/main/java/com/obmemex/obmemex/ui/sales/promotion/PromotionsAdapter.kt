/*
 * A RecyclerView adapter that lists the promotions of one product and, under each, one row per
 * promotion rule showing whether the cart already meets it. On each bind the holder reads the cart
 * item for productId from RealmCenter, turns its quantity into pieces and hands that amount out to
 * the rules from largest to smallest. Met rules get a badge; unmet rules show the missing quantity
 * and an add button whose view id carries the quantity to add. A click goes to the
 * ProductAddListener, which must be set through setProductAddListener before any click happens.
 */
package com.obmemex.obmemex.ui.sales.promotion

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import cn.nekocode.badge.BadgeDrawable

import com.google.android.material.snackbar.Snackbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.invoice.Promotion
import com.obmemex.obmemex.model.invoice.UnitOfMeasure

import io.realm.RealmList
import io.realm.Sort

import java.text.SimpleDateFormat
import java.util.Date

class PromotionsAdapter(
    var promotions: RealmList<Promotion>,
    var productId: String
) :
    RecyclerView.Adapter<PromotionsAdapter.PromotionViewHolder>() {

    interface ProductAddListener {
        /**
         * Gets the product id, the quantity to add and the unit that quantity is counted in.
         */
        fun onAdd(productId: String, toDouble: Double, unitOfMeasure: UnitOfMeasure)
    }

    /**
     * Being lateinit, this throws UninitializedPropertyAccessException on the first add click if
     * setProductAddListener was never called.
     */
    private lateinit var productAddListener: ProductAddListener

    inner class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var promotionName: TextView
        var date: TextView
        var ruleDesc: TextView
        var rulesLayout: LinearLayout

        init {
            promotionName = itemView.findViewById(R.id.promotion_name)
            date = itemView.findViewById(R.id.date)
            ruleDesc = itemView.findViewById(R.id.promo_desc)
            rulesLayout = itemView.findViewById(R.id.rules_layout)
        }

        fun bindRule(position: Int) {
            val promotion = promotions[position]
            // The cart is read again on every bind, so a rebound row shows the current cart
            // contents.
            val cartItem = RealmCenter.instance.getCartItemByProductId(productId)

            promotionName.text = promotion?.name
            // Both dates go through Date(long), so startDate and expDate are read as milliseconds
            // since the epoch. The !! throws if the list element is null.
            date.text =
                "${SimpleDateFormat("dd/MM/yyyy").format(Date(promotion!!.startDate))} - " + "${
                    SimpleDateFormat(
                        "dd/MM/yyyy"
                    ).format(Date(promotion.expDate))
                }"
            ruleDesc.text = promotion?.description
            // Recycled holders still hold the rule rows of their earlier promotion, so without
            // this step rows would pile up.
            rulesLayout.removeAllViews()
            // This is the cart amount in pieces. For example, 2 units of 12 pieces each give 24.
            var cartQty = if (cartItem == null) 0.0 else cartItem.qty * cartItem.unitOfMeasure.pieces
            // Larger rules claim the cart quantity first. With rules 20, 10 and 5 and 24 pieces,
            // 20 is met and leaves 4, and then 10 and 5 show 6 and 1 remaining.
            val rules = promotion.rules.sort("qty", Sort.DESCENDING)
            rules.map {
                val ruleItemLayout = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.rule_list_item, null).apply {
                        val remainingTV = findViewById<TextView>(R.id.remaining)
                        val ruleDesc = findViewById<TextView>(R.id.rule_desc)
                        val addItem = findViewById<TextView>(R.id.add_to_cart)
                        val promoImage = findViewById<ImageView>(R.id.promo_added)
                        ruleDesc.text =
                            "${itemView.context.getString(R.string.buy)} ${it.qty} ${itemView.context.getString(
                                R.string.get
                            )} ${it.results} ${itemView.context.getString(R.string.free)}."
                        // For a met rule, its quantity is taken from cartQty, so the smaller rules
                        // that follow only count what is left over.
                        if (cartItem != null && cartQty >= it.qty) {
                            remainingTV.visibility = View.GONE
                            addItem.visibility = View.GONE
                            val d: Drawable = BadgeDrawable.Builder()
                                .type(BadgeDrawable.TYPE_ONLY_ONE_TEXT)
                                .badgeColor(Color.parseColor("#FFD700")) // Background color
                                .text1(itemView.context.getString(R.string.applied))
                                .build()
                            promoImage.setImageDrawable(
                                d
                            )
                            cartQty -= it.qty
                        } else if (cartItem != null && cartQty < it.qty) {
                            // The shortfall is what is still left after the larger rules took
                            // their share, not the rule quantity minus the whole cart.
                            remainingTV.text =
                                "${itemView.context.getString(R.string.remaining)} ${it.qty - cartQty} ${itemView.context.getString(R.string.to_get_the_offer)}."
                            // The button id stores the shortfall cut down to an Int, for example
                            // 10 − 4.0 = 6.0 gives 6.
                            addItem.id =
                                (it.qty - cartQty).toInt()
                        } else {
                            // With no cart item, the whole rule quantity is missing.
                            remainingTV.text =
                                "${itemView.context.getString(R.string.remaining)} ${it.qty} ${itemView.context.getString(R.string.to_get_the_offer)}."
                            remainingTV.visibility = View.VISIBLE
                            addItem.visibility = View.VISIBLE
                            addItem.id = it.qty.toInt()
                        }
                        // the button id holds the quantity to add for this rule
                        addItem.setOnClickListener { view ->
                            Toast.makeText(
                                itemView.context,
                                "${view.id} ${itemView.context.getString(R.string.add_to_cart)}"
                                ,
                                Toast.LENGTH_SHORT
                            ).show()
                            // The id read back from the button becomes the quantity, counted in a
                            // unit of one piece.
                            productAddListener.onAdd(productId, view.id.toDouble(), UnitOfMeasure("piece", 1.0))
                            Snackbar.make(this,
                                "${it.qty - (cartItem?.qty ?: 0.0)} ${itemView.context.getString(R.string.added_to_cart)}",
                                Snackbar.LENGTH_SHORT
                            )
                        }
                    }
                rulesLayout.addView(ruleItemLayout)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        // The parent is passed so layout params come from the RecyclerView, but attachToRoot is
        // false because the RecyclerView attaches the view itself.
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.promotion_list_item, parent, false)
        return PromotionViewHolder(v)
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        holder.bindRule(position)
    }

    override fun getItemCount(): Int {
        return promotions.size
    }

    fun setProductAddListener(productAddListener: ProductAddListener) {
        this.productAddListener = productAddListener
    }

}
