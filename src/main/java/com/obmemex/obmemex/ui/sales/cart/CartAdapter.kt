/*
 * Binds each line of a sales cart to a card that shows the unit price, quantity, subtotal, tax and
 * total, plus the promotion bonuses the line's quantity earns. Money values are built per piece:
 * getPrice picks the rep-edited per-piece price or the client's price-list price, and getSubTotal,
 * getTax and getTotal build on it in that order. On every bind the holder recomputes the available
 * bonuses from the product's running promotions. It then shows either placeholders or the free
 * items the line already holds. Quantity changes, removals and bonus edits go out through
 * InteractionListener and ItemEditListener. A price edit is written to the item and to its stored
 * Realm row, then triggers the fragment's totals refresh and a full rebind.
 */
package com.obmemex.obmemex.ui.sales.cart

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.invoice.BonusItem
import com.obmemex.obmemex.model.invoice.CartItem
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.invoice.Promotion
import com.obmemex.obmemex.model.invoice.Rule
import com.obmemex.obmemex.model.invoice.UnitOfMeasure
import com.obmemex.obmemex.ui.sales.dialogs.EditPriceDialog
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.JavaUtils

import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort

import java.text.DecimalFormat

/**
 * cartFragment is only used to refresh the totals after a price edit. The client is looked up once
 * from clientId, so its price tag stays fixed for the adapter's lifetime.
 */
class CartAdapter(
    private val cartFragment: CartFragment,
    private val cartItems: List<CartItem>?,
    clientId: String
) : RecyclerView.Adapter<CartAdapter.CartItemHolder>() {

    /**
     * Both listeners stay null until their setters run, and every click handler dereferences them
     * with !!. So they must be set before the user can tap a card.
     */
    private var interactionListener: InteractionListener? = null
    private var itemEditListener: ItemEditListener? = null
    val client: Client? = RealmCenter.instance.findClientById(clientId)
    /**
     * Its id selects the price-list price in getPrice. If the client has no tag, getPriceForTag
     * receives a null id.
     */
    private val tag: Tag?
    private val currency: String

    init {
        // The client must exist; the price tag is read once.
        tag = client!!.priceTag
        // A missing default currency leaves the currency suffix blank in the price and total
        // texts.
        currency = RealmCenter.instance.settings!!.defaultCurrency ?: ""
        cartItems?.forEach {
            // Every product starts at its base price when the adapter is built; a price the rep
            // edited is kept in the line's qualifiedPrice.
            it.product.uiPrice= it.product.basePrice
        }
    }

    /**
     * onQtyChange receives the new absolute quantity, not a delta. Both callbacks get the adapter
     * position the card was bound with.
     */
    interface InteractionListener {
        fun onQtyChange(cartItemPosition: Int, newQty: Double)
        fun onRemoveItem(position: Int)
    }

    interface ItemEditListener {
        /**
         * Receives the holder's whole list of available bonuses, the index of the tapped promotion
         * in it, and the cart position of the line.
         */
        fun onEdit(availableBonuses: RealmList<BonusItem>, bonusItemPosition: Int, cartItemPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemHolder =
        CartItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cart_orderes_card, parent, false)
        )

    override fun onBindViewHolder(holder: CartItemHolder, position: Int) {
        holder.bindItem(position)
    }

    /**
     * The quantity is in units of measure, so it is turned into pieces before the per-piece price
     * applies. For example, 2.5 per piece, 3 boxes and 12 pieces per box gives 2.5 × 36 = 90.
     */
    fun getSubTotal(cartItem: CartItem): Double =
        getPrice(cartItem) * (getQtyInCart(cartItem) * cartItem.unitOfMeasure.pieces)

    /** The per-piece price the rep entered for the line, else the client's price-list price. */
    private fun getPrice(cartItem: CartItem): Double =
        cartItem.qualifiedPrice ?: cartItem.product.getPriceForTag(tag?.id)

    fun getQtyInCart(cartItem: CartItem): Double {
        return cartItem.qty
    }

    /**
     * The product's tax value is a percentage, and no tax counts as 0. With the subtotal of 90 and
     * 14%, the tax is 12.6.
     */
    fun getTax(cartItem: CartItem): Double =
        getSubTotal(cartItem) * (cartItem.product.tax?.value ?: 0.0) / 100.0

    /**
     * Continuing the example, 90 + 12.6 = 102.6.
     */
    private fun getTotal(cartItem: CartItem): Double = getSubTotal(cartItem) + getTax(cartItem)


    /**
     * The #.### pattern keeps at most three fractional digits and drops trailing zeros, so 12.6
     * stays "12.6" and 1/3 becomes "0.333". The formatted text is passed through
     * JavaUtils.arabicToenglish before it is shown.
     */
    private fun getNumberWith3SignificantDigits(number: Double): String {
        val df = DecimalFormat("#.###")
        return JavaUtils.arabicToenglish(df.format(number))
    }

    fun getItem(position: Int): CartItem? = cartItems?.get(position);
    /**
     * A null cart list throws here. Once the list is displayed it must be non-null, and getItem
     * callers also use !! on its result.
     */
    override fun getItemCount(): Int = cartItems!!.size

    fun setOnItemEditListener(itemEditListener: ItemEditListener) {
        this.itemEditListener = itemEditListener
    }

    fun setInteractionListener(interactionListener: InteractionListener) {
        this.interactionListener = interactionListener
    }

    inner class CartItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(com.obmemex.repzopro.R.id.name)
        var qty: TextView = itemView.findViewById(R.id.qty)
        private var unitOfMeasure: TextView = itemView.findViewById(R.id.unit_of_measure)
        private var ivUpdatePrice: AppCompatImageView = itemView.findViewById(R.id.ivUpdatePrice)
        var price: TextView = itemView.findViewById(R.id.price_layout)
        var priceTag: TextView = itemView.findViewById(R.id.price_tag)
        var subtotal: TextView = itemView.findViewById(R.id.subtotal)
        var tax: TextView = itemView.findViewById(R.id.tax)
        var total: TextView = itemView.findViewById(R.id.total)
        var remove: ImageButton = itemView.findViewById(R.id.remove)
        var linearLayout: LinearLayout = itemView.findViewById(R.id.free_items_layout)
        var inflater: LayoutInflater = LayoutInflater.from(itemView.context)
        /**
         * Rebuilt from scratch on every bind. The same list instance is passed to onEdit, so its
         * indexes match the indexes sent with each click.
         */
        private var availableBonuses = RealmList<BonusItem>()
        private val addQty: Button = itemView.findViewById(R.id.add_qty)
        private val removeQty: Button = itemView.findViewById(R.id.remove_qty)

        init {
            // The free-items container fills its parent and stacks the promotion headers and item
            // rows vertically from the start edge.
            linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            linearLayout.orientation = LinearLayout.VERTICAL
            linearLayout.setVerticalGravity(Gravity.START)
            linearLayout.gravity = Gravity.START

        }

        @SuppressLint("SetTextI18n")
        fun bindItem(position: Int) {
            val item: CartItem = getItem(position)!!
            val unitOfMeasure: UnitOfMeasure = item.unitOfMeasure
            val product: Product = item.product
            // Runs first so the minus button reflects the current quantity before anything else is
            // drawn.
            refreshButtons(position)
            // Holders are recycled, so the bonus rows and bonus list from an earlier line must be
            // cleared before this line's are added.
            linearLayout.removeAllViewsInLayout()
            availableBonuses.clear()

            name.text = product.name
            if (client!!.priceTag != null) {
                // The shown price is per unit of measure, not per piece. Per-piece 2.5 with 12
                // pieces gives "30.0", then the currency and the unit name.
                price.text = (getPrice(item) *
                        unitOfMeasure.pieces).toString() + " " + currency + "/" + unitOfMeasure.name

                // The tag label is shown only when the product has a name for the client's tag.
                if (product.getPriceTagName(client!!.priceTag.id) != null) {
                    priceTag.text = String.format("(%s)", client!!.priceTag.tag)
                    priceTag.visibility = View.VISIBLE
                }
            } else {
                price.text = String.format(
                    "%s/%s",
                    (getPrice(item) * unitOfMeasure.pieces).toString() + " " + currency,
                    unitOfMeasure.name
                )
                priceTag.visibility = View.GONE
            }

            qty.text = AppUtils.getNumberWithoutFractionsIfNeeded(getQtyInCart(item))
            this.unitOfMeasure.text = String.format("(%s)", item.unitOfMeasure.name)
            // This builds text like "12.6 (14%)". The part from the first "(" to the end is styled
            // below.
            val s =
                getNumberWith3SignificantDigits(getTax(item)) + " (" + AppUtils.getNumberWithoutFractionsIfNeeded(
                    if (product.tax == null) 0.0 else product.tax!!.value
                ) + "%)"


            val spannable: Spannable = SpannableString(s)
            val color = Color.parseColor("#4183D7")
            // Only the bracketed percentage is recoloured. The tax amount keeps the default
            // colour.
            spannable.setSpan(
                ForegroundColorSpan(color),
                (s).indexOf("("),
                s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The same bracketed part is shrunk to 70% of the text size.
            spannable.setSpan(
                RelativeSizeSpan(0.7f),
                (s as CharSequence).indexOf("("),
                s.length,
                0
            ) // set size

            tax.text = spannable
            total.text =
                getNumberWith3SignificantDigits(getTotal(item)) + " " + currency
            subtotal.text = getNumberWith3SignificantDigits(getSubTotal(item))
            // The bonus rows are cleared at once, and then the removal is handed to the listener
            // with the position this card was bound with.
            remove.setOnClickListener {
                linearLayout.removeAllViewsInLayout()
                interactionListener!!.onRemoveItem(position)
            }

            this.unitOfMeasure.setOnClickListener {}

            // The button sends the current quantity plus one. removeQty sends minus one and is
            // only enabled above 1, as set in refreshButtons.
            addQty.setOnClickListener {
                interactionListener!!.onQtyChange(position, (getQtyInCart(item) + 1.0))

            }
            removeQty.setOnClickListener {
                interactionListener!!.onQtyChange(position, (getQtyInCart(item) - 1.0))
            }

            // promotions must be non-null here, and an empty list skips the bonus calculation.
            if (product.promotions!!.size > 0) {
                // currently running promotions
                val promotions = RealmList<Promotion>()
                // The product's own promotions whose startDate is before now and whose expDate
                // is after now.
                promotions.addAll(
                    product.promotions!!.where()
                        ?.greaterThan("expDate", System.currentTimeMillis())
                        ?.lessThan("startDate", System.currentTimeMillis())
                        ?.findAll()!!
                )
                for (promotion in promotions) {
                    // Promotion rules count pieces, so the quantity is converted first. For
                    // example, 2 boxes of 12 give a count of 24.
                    var count = getQtyInCart(item) * item.unitOfMeasure.pieces
                    var bonusCount = 0.0
                    val rules = RealmList<Rule>()
                    rules.addAll(promotion.rules!!.sort("qty", Sort.ASCENDING))
                    // The loop greedily applies the largest rule that still fits and restarts from
                    // the top after each match. Take rules 5→1 and 12→3 with a count of 17. The 12
                    // rule matches, leaving 5 and a bonus of 3. The restart skips 12 and the 5
                    // rule matches, leaving 0 and a bonus of 4. No rule fits after that, so the
                    // index falls below 0.
                    var index = rules.size - 1
                    while (index >= 0) {
                        val rule = rules[index]
                        if (count >= rule!!.qty) {
                            count -= rule.qty
                            bonusCount += rule.results
                            index = rules.size
                        }
                        index--
                    }

                    // A promotion whose thresholds are not reached earns nothing and gets no row.
                    if (bonusCount < 1) continue
                    val bonusItem = BonusItem()
                    bonusItem.maxAllowedQty = bonusCount
                    // freeItems starts as the promotion's bundle. Its quantities count toward what
                    // is already allocated when the remaining figure is computed.
                    bonusItem.freeItems = promotion.bundle
                    bonusItem.promotionId = promotion.id
                    bonusItem.promotionName = promotion.name
                    availableBonuses.add(bonusItem)
                }
            }

            // When the line holds no chosen bonuses, each earned promotion gets a header and a
            // tappable "no bonus selected" placeholder.
            if (item.bonuses.isEmpty()) {
                // A bonus is skipped only when its promotion id equals the one just rendered. The
                // initial "-1" lets the first bonus through.
                var lastid = "-1";
                for (bonusItem in availableBonuses) {
                    if (lastid == bonusItem.promotionId) continue
                    val promotionHeader =
                        inflater.inflate(R.layout.promotion_header_layout, null, false) as ViewGroup
                    val promotionName =
                        promotionHeader.findViewById<TextView>(R.id.count)

                    // Remaining = maxAllowedQty minus the allocated quantity. For example, 4
                    // earned and 1 allocated shows "(3 …)" with the items-remaining string. Zero
                    // or less shows just the name.
                    val sum = bonusItem.freeItems.sumOf { it.qty }
                    if (bonusItem.maxAllowedQty - sum > 0)
                        promotionName.text =
                            String.format(
                                "%s (%s %s)",
                                bonusItem.promotionName,
                                AppUtils.removeZeros(bonusItem.maxAllowedQty - sum),
                                itemView.context.getString(R.string.items_remaining)
                            )
                    else
                        promotionName.text = bonusItem.promotionName
                    // Both the header's edit control and the placeholder title open the bonus
                    // editor for this promotion.
                    promotionHeader.findViewById<View>(R.id.edit).setOnClickListener {
                        itemEditListener!!.onEdit(availableBonuses, availableBonuses.indexOf(bonusItem), position)
                    }
                    linearLayout.addView(promotionHeader)

                    val bonusHolder =
                        inflater.inflate(R.layout.no_bounus_item_selected, null, false) as ViewGroup
                    bonusHolder.findViewById<View>(R.id.title).setOnClickListener {
                        itemEditListener!!.onEdit(availableBonuses, availableBonuses.indexOf(bonusItem), position)
                    }
                    linearLayout.addView(bonusHolder)
                    lastid = bonusItem.promotionId!!
                }
            } else {
                // Padding is only applied in this branch, when the line already holds chosen
                // bonuses.
                linearLayout.setPadding(16, 32, 16, 32)
                var lastid = "-1";
                for (bonusItem in availableBonuses) {
                    if (lastid == bonusItem.promotionId) continue
                    // This looks for the bonus the line already stores for the same promotion.
                    // That decides between the placeholder and the list of chosen free items.
                    val chosen = getCartBonusItemIfExists(bonusItem.promotionId!!, item)
                    if (chosen == null) {

                        val promotionHeader =
                            inflater.inflate(R.layout.promotion_header_layout, null, false) as ViewGroup
                        val promotionName =
                            promotionHeader.findViewById<TextView>(R.id.count)

                        val sum = bonusItem.freeItems.sumOf { it.qty }
                        if (bonusItem.maxAllowedQty - sum > 0)
                            promotionName.text =
                                String.format(
                                    "%s (%s %s)",
                                    bonusItem.promotionName,
                                    AppUtils.removeZeros(bonusItem.maxAllowedQty - sum),
                                    itemView.context.getString(R.string.items_remaining)
                                )
                        else
                            promotionName.text = bonusItem.promotionName
                        promotionHeader.findViewById<View>(R.id.edit).setOnClickListener {
                            itemEditListener!!.onEdit(availableBonuses, availableBonuses.indexOf(bonusItem), position)
                        }
                        linearLayout.addView(promotionHeader)

                        // For a promotion with no stored choice in this branch, only the header's
                        // edit control is given a click handler.
                        val bonusHolder =
                            inflater.inflate(R.layout.no_bounus_item_selected, null, false) as ViewGroup
                        linearLayout.addView(bonusHolder)
                    } else {
                        val promotionHeader =
                            inflater.inflate(R.layout.promotion_header_layout, null, false) as ViewGroup
                        val promotionName =
                            promotionHeader.findViewById<TextView>(R.id.count)

                        // Here the allocated sum comes from the stored choice, but the maximum
                        // still comes from the freshly computed bonus. With 6 earned and 4 chosen,
                        // 2 are shown as remaining.
                        val sum = chosen.freeItems.sumOf { it.qty }
                        if (bonusItem.maxAllowedQty - sum > 0)
                            promotionName.text =
                                String.format(
                                    "%s (%s %s)",
                                    bonusItem.promotionName,
                                    AppUtils.removeZeros(bonusItem.maxAllowedQty - sum),
                                    itemView.context.getString(R.string.items_remaining)
                                )
                        else
                            promotionName.text = bonusItem.promotionName
                        promotionHeader.findViewById<View>(R.id.edit).setOnClickListener {
                            itemEditListener!!.onEdit(availableBonuses, availableBonuses.indexOf(bonusItem), position)
                        }
                        linearLayout.addView(promotionHeader)


                        var added = false

                        for (fItem in chosen.freeItems) {
                            // Free items below one unit are hidden, so a choice with every
                            // quantity at 0 falls back to the placeholder.
                            if (fItem.qty < 1) continue
                            added = true
                            val itemHolder =
                                inflater.inflate(R.layout.free_item_layout, null, false) as ViewGroup
                            itemHolder.findViewById<TextView>(R.id.free_item_title).text =
                                String.format("%sx %s", AppUtils.removeZeros(fItem.qty), fItem.name)
                            linearLayout.addView(itemHolder)
                        }

                        // A placeholder is added only if no free item row was added, so it stays
                        // open for editing.
                        if (!added) {
                            val bonusHolder =
                                inflater.inflate(R.layout.no_bounus_item_selected, null, false) as ViewGroup
                            bonusHolder.findViewById<View>(R.id.title).setOnClickListener {
                                itemEditListener!!.onEdit(availableBonuses, availableBonuses.indexOf(bonusItem), position)
                            }
                            linearLayout.addView(bonusHolder)
                        }
                    }
                    lastid = bonusItem.promotionId!!
                }

            }
            // The edit-price icon follows the rep's permission. The !! requires that permission
            // value to be non-null at bind time.
            ivUpdatePrice.visibility = if (RealmCenter.instance.repo?.repPermissions?.isRepCanEditProductPrice!!) View.VISIBLE else View.GONE
            // Product names longer than 15 characters are cut to 15 and get "..." for the dialog
            // title.
            val maxLength = 15
            val truncatedString = StringBuilder(name.text)
            if (truncatedString.length > maxLength) {
                truncatedString.setLength(maxLength)
                truncatedString.append("...")
            }
            ivUpdatePrice.setOnClickListener {

                // Show the EditPriceDialog
                val dialog = EditPriceDialog()
                val bundle = Bundle()
                bundle.putString("currentPrice", "Current Price: " + price.text.toString())
                bundle.putString("product", "Edit the $truncatedString price")
                dialog.arguments = bundle
                dialog.listener = { itListener ->
                    item.product.uiPrice = itListener.toDouble() / unitOfMeasure.pieces
                    item.qualifiedPrice = itListener.toDouble() / unitOfMeasure.pieces
                    // and in its stored row, so the price outlives this screen
                    Realm.getDefaultInstance().executeTransaction { RealmCenter.instance.cartItems[position]!!.qualifiedPrice = item.qualifiedPrice }
                    price.text = itListener
                    cartFragment.refreshTotals()
                    notifyDataSetChanged()
                }

                // Show the dialog fragment
                dialog.show((itemView.context as BaseActivity).supportFragmentManager, "")
            }
        }

        /**
         * Returns the first stored bonus for the promotion id, or null if the line has none for
         * it.
         */
        private fun getCartBonusItemIfExists(promotionId: String, cartItem: CartItem): BonusItem? {
            for (bi in cartItem.bonuses) {
                if (bi.promotionId == promotionId) return bi
            }
            return null
        }

        /**
         * A line at quantity 1 or less cannot be decremented here. The disabled button also gets
         * the gray circle background.
         */
        private fun refreshButtons(position: Int) {
            // remove qty button logic
            if (getQtyInCart(getItem(position)!!) > 1) {
                removeQty.isEnabled = true
                removeQty.background =
                    itemView.context.resources.getDrawable(R.drawable.add_bonus_item_circle)
            } else {
                removeQty.isEnabled = false
                removeQty.background =
                    itemView.context.resources.getDrawable(R.drawable.circle_gray)
            }

        }
    }
}
