/*
 * Shows the flattened inventory rows of an audit in a RecyclerView, one row per inventory record,
 * each labelled with its parent audit's product name. The adapter reads the list it was given
 * directly, so rows the owning screen adds later appear after it calls notifyDataSetChanged. Each
 * row holder fills its text views in two ways: it assigns the data-binding variable, and it sets
 * its label and value views itself through fields that ButterKnife fills. Missing values, meaning
 * an empty product name or a number whose text is "-1.0", are shown as "---".
 */
package com.obmemex.obmemex.ui.nav.timeline.audit

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.obmemex.obmemex.R
import com.obmemex.obmemex.databinding.RowAuditReviewBinding
import com.obmemex.obmemex.model.Inventory
import java.util.ArrayList

/**
 * Suppresses the lint warning about building setText strings by concatenation, which bindViews
 * does for every title.
 */
@SuppressLint("SetTextI18n")
class AuditAdapter(var inventories:ArrayList<GetInventories>):RecyclerView.Adapter<AuditAdapter.AuditViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuditViewHolder {
        return AuditViewHolder( RowAuditReviewBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun onBindViewHolder(holder: AuditViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the lookup stays within the
        // list.
        val inventory:GetInventories = inventories?.get(position)!!
        holder.bindViews(inventory)
    }

    override fun getItemCount(): Int {
        // This is the size of the same list AuditReview fills, so the count grows as that list
        // does.
        return inventories.size!!
    }


    inner class AuditViewHolder(private val binding: RowAuditReviewBinding): RecyclerView.ViewHolder(binding.root) {

        @BindView(R.id.tvProductNameTitle)
        lateinit var tvProductNameTitle: AppCompatTextView
        @BindView(R.id.tvShelfPriceTitle)
        lateinit var tvShelfPriceTitle: AppCompatTextView
        @BindView(R.id.tvShelfQtyTitle)
        lateinit var tvShelfQtyTitle: AppCompatTextView
        @BindView(R.id.tvProductName)
        lateinit var tvProductName: AppCompatTextView
        @BindView(R.id.tvStoreTitle)
        lateinit var tvStoreTitle: AppCompatTextView
        @BindView(R.id.tvShelfPrice)
        lateinit var tvShelfPrice: AppCompatTextView
        @BindView(R.id.tvShelfQty)
        lateinit var tvShelfQty: AppCompatTextView
        @BindView(R.id.tvStoreQty)
        lateinit var tvStoreQty: AppCompatTextView

        /**
         * Fills the lateinit view fields from the row; reading any of them before this would
         * throw, so bindViews depends on it having run in the constructor.
         */
        init {
            ButterKnife.bind(this, itemView)
        }
        fun bindViews(inventory:GetInventories){
            // executePendingBindings applies the layout's binding expressions now instead of on
            // the next frame, so the row is complete before it is measured.
            binding.inventory = inventory
            binding.executePendingBindings()
            // Each title gets " :" appended, so a resource "Product name" shows as "Product name
            // :".
            tvProductNameTitle.text =
                itemView.resources.getString(R.string.product_name) + " :"
            tvStoreTitle.text =
                itemView.resources.getString(R.string.store_qty) + " :"
            tvShelfPriceTitle.text =
                itemView.resources.getString(R.string.shelf_price) + " :"
            tvShelfQtyTitle.text =
                itemView.resources.getString(R.string.shelf_qty) + " :"

            tvProductName.text =
                if(inventory.productName.isNotEmpty()) inventory.productName else "---"
            // values of -1.0 are shown as "---"
            tvShelfPrice.text =
                if(inventory.inventory.shelfPrice.toString().isNotEmpty() && inventory.inventory.shelfPrice.toString()!= "-1.0") inventory.inventory.shelfPrice.toString() else "---"
            // The test is on the text form, so only a value printing exactly "-1.0" is hidden;
            // 12.5 shows as "12.5".
            tvShelfQty.text =
                if(inventory.inventory.shelfQun.toString().isNotEmpty() && inventory.inventory.shelfQun.toString()!= "-1.0") inventory.inventory.shelfQun.toString() else "---"
            tvStoreQty.text =
                if(inventory.inventory.storeQun.toString().isNotEmpty() && inventory.inventory.storeQun.toString()!= "-1.0") inventory.inventory.storeQun.toString() else "---"
        }
    }

    /**
     * Pairs one inventory record with the product name of the audit it came from, so several rows
     * can repeat the same name.
     */
    class GetInventories(
        var productName:String,
        var inventory: Inventory
    )
}
