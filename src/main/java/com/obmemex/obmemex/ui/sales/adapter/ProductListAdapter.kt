/*
 * Binds a Realm-backed list of products to rows that show an image, a name, a client-specific
 * price and a badge with the count of active promotions. The adapter takes the product list and a
 * client id, and each view holder reads its product by position during binding. Taps on the row or
 * on the promotion area are forwarded to an InteractionListener, which must be set through
 * setInteractionListener before any row is tapped. Each bind opens a default Realm instance to
 * copy the product's price list before choosing a price.
 */
package com.obmemex.obmemex.ui.sales.adapter

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nekocode.badge.BadgeDrawable
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.GlideApp
import com.obmemex.obmemex.common.views.FullImageViewActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.invoice.PriceItem
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.GlideUtils
import io.realm.Realm
import io.realm.RealmList

class ProductListAdapter(private val products: RealmList<Product>, private val clientId: String) : RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {

    /**
     * Callbacks receive the adapter position that was captured when the row was last bound.
     */
    interface InteractionListener {
        fun onChooseProduct(position: Int)
        fun onPromotionBadgeClick(position: Int)
    }

    /**
     * Stays null until setInteractionListener is called, and the click handlers dereference it
     * with !!, so a tap before then throws.
     */
    private var interactionListener: InteractionListener? = null

    var product: Product? = null
        private set

    fun setInteractionListener(interactionListener: InteractionListener) {
        this.interactionListener = interactionListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductListAdapter.ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.product_list_item, parent, false)
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ProductListAdapter.ProductViewHolder, position: Int) {

        holder.bindItem(position)

    }

    /**
     * Looks up its child views once in init, and bindItem refreshes them from the product at the
     * given position each time the row is recycled.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var image: ImageView
        private var name: TextView
        private var price: TextView
        private var layout: RelativeLayout
        private var promotionsBadge: ImageView
        private var promotionClick: View

        init {
            image = itemView.findViewById(R.id.image)
            promotionsBadge = itemView.findViewById(R.id.promotions_badge)
            name = itemView.findViewById(com.obmemex.repzopro.R.id.name)
            price = itemView.findViewById(R.id.price_layout)
            layout = itemView.findViewById(R.id.layout)
            promotionClick = itemView.findViewById(R.id.promotion_click)
        }

        fun bindItem(position: Int) {
            val product = products[position]
            GlideApp.with(itemView.context).load(product?.productImg)
                    .placeholder(GlideUtils().circularProgressDrawable(itemView.context))
                    .error(R.mipmap.no_image_found)
                    .timeout(20000)
                    .into(image)
            // Rows are reused, so the click handler is set or cleared on every bind; otherwise a
            // row without an image could still open the previous product's image.
            if (product?.productImg != null) {
                image.setOnClickListener {
                    itemView.context.startActivity(Intent(itemView.context,
                            FullImageViewActivity::class.java).putExtra("image_url", product.productImg))
                }
            } else {
                image.setOnClickListener(null)
            }
            val orgStr = product?.name
            val strBuilder = StringBuilder(orgStr!!)
            val spanTxt = SpannableString(strBuilder.toString())
            val orderColor = Color.parseColor("#4183D7")
            spanTxt.setSpan(ForegroundColorSpan(orderColor), product!!.name!!.length, strBuilder.toString().length, 33)
            spanTxt.setSpan(RelativeSizeSpan(.7f), product.name!!.length, strBuilder.toString().length, 0)

            name.text = spanTxt

            // The client is looked up once per bind, and its price tag decides which entry of the
            // price list applies.
            val client = RealmCenter.instance.findClientById(clientId)

            // Starts from the base price, so a client with no price tag, or with no matching
            // entry, sees the base price.
            var cost = product.basePrice.toString()

            val prices = ArrayList<PriceItem>()

            // The price items are copied into plain objects inside a transaction, and use closes
            // the Realm instance when the block ends.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    prices.addAll(it.copyFromRealm(product.priceList))
                }
            }

            // The first item whose tag equals the client's price tag id wins; for example, with a
            // base price of 10.0 and items (A, 8.0) and (B, 9.0), a client tagged B sees "9.0".
            for (item in prices){
                if (client!!.priceTag == null) continue
                if (item.tag == client.priceTag.id){
                    cost = item.price.toString()
                    break
                }
            }

            price.text = cost
            initListeners(position)

            //Get Promotions Count
            val promotionsCount = product.promotions!!.where().greaterThan("expDate", System.currentTimeMillis())
                    .lessThan("startDate", System.currentTimeMillis()).findAll().size
            // Only promotions whose startDate is before now and whose expDate is after now are
            // counted, and that count is shown as the badge's second text.
            promotionsBadge.setImageDrawable(BadgeDrawable.Builder()
                    .type(8)
                    .badgeColor(-3368653)
                    .text1(this.itemView.context.getString(R.string.promos))
                    .text2(promotionsCount.toString())
                    .padding(AppUtils.convertDpToPx(4), AppUtils.convertDpToPx(4),
                            AppUtils.convertDpToPx(4), AppUtils.convertDpToPx(4), AppUtils.convertDpToPx(4))
                    .strokeWidth(AppUtils.convertDpToPx(1))
                    .build())
            // With a count of 0, both the badge and its tap area are hidden, so no promotion click
            // can fire for that row.
            promotionsBadge.visibility = if (promotionsCount < 1) View.GONE else View.VISIBLE
            promotionClick.visibility = if (promotionsCount < 1) View.GONE else View.VISIBLE

        }

        /**
         * The lambdas capture the position passed to bindItem, so they report the position the row
         * had when it was last bound.
         */
        private fun initListeners(position: Int) {
            layout.setOnClickListener {
                interactionListener!!.onChooseProduct(position)
            }
            promotionClick.setOnClickListener {
                interactionListener!!.onPromotionBadgeClick(position)
            }
        }
    }
}
