/*
 * Shows device names in a RecyclerView and filters them by a search string. models holds the full
 * list, and historyModelFiltered is the list actually displayed, which the filter rewrites in
 * place with the matches. Row taps are forwarded with their adapter position to the
 * ItemClickListener set through setClickListener, and those positions refer to the filtered list.
 */
package com.obmemex.obmemex.ui.huawei.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Device

class DeviceModelDialogAdapter(val models: MutableList<Device>?) : RecyclerView.Adapter<DeviceModelDialogAdapter.ViewHolder>(), Filterable {
    /**
     * Backs getItemCount and onBindViewHolder, and the owning dialog reads it to resolve clicked
     * positions and to toggle its empty label.
     */
    var historyModelFiltered: MutableList<Device>? = mutableListOf()
    private var mClickListener: ItemClickListener? = null
    private lateinit var context: Context

    init {
        // Keep a separate copy so filtering never modifies the original models
        historyModelFiltered?.addAll(models!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_device_model, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = historyModelFiltered?.get(position)
        holder.tvName.text = item?.name
    }

    override fun getItemCount() = historyModelFiltered?.size ?: 0


    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the main thread and keeps names containing the query, ignoring case, so
             * "pro" keeps "P30 Pro". A null or empty query returns models unchanged, which
             * restores the full list.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val results = FilterResults()
                if (charSequence != null && charSequence.isNotEmpty()) {
                    results.values = models?.filter { it?.name?.contains(charSequence, true) ?: false }
                } else {
                    results.values = models
                }
                return results
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Clears and refills the same list object instead of replacing it, so the
                // reference the dialog reads stays current.
                historyModelFiltered?.clear()
                historyModelFiltered?.addAll(filterResults.values as MutableList<Device>)
                notifyDataSetChanged()
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.tvName)
        lateinit var tvName: AppCompatTextView

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // NO_POSITION occurs when the row was removed or the data changed before the next
                // layout, so such taps are ignored.
                val adapterPosition = adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION)
                    mClickListener?.onItemClick(it, adapterPosition)
            }
        }
    }


    interface ItemClickListener {
        fun onItemClick(view: View, layoutPosition: Int)
    }

    fun setClickListener(itemClickListener: ItemClickListener) {
        this.mClickListener = itemClickListener
    }

}
