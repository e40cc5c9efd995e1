package com.obmemex.obmemex.ui.availability.subcategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.availability.AvailabilityProducts
import io.realm.RealmList

/**
 * Lists the availability products of one MSL with their checked (available) state. Shares the
 * caller's list as [model], so the owner notifies this adapter after changing it. The filter
 * narrows the rows shown by name or barcode; clicks report the product's index in [model], so the
 * caller can use it whatever the filter shows.
 */
class SubCategoryAdapter(val model: RealmList<AvailabilityProducts>) :
    RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>(), Filterable {

    private var clickListener: ItemClickListener? = null
    private var query: String = ""
    /**
     * Starts as the shared list itself. A non-empty query replaces it with a filtered copy.
     */
    private var shown: List<AvailabilityProducts> = model

    init {
        // Every change to the shared list goes through a notify call, which re-applies the filter.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only the full-change notification re-filters. Range notifications leave shown as it
            // was.
            override fun onChanged() {
                applyFilter()
            }
        })
    }

    private fun applyFilter() {
        // An empty query shows the shared list itself, not a copy.
        shown = if (query.isEmpty()) model
        else model.filter {
            // Case-insensitive match on name or barcode. A null name or barcode never matches.
            it.name?.contains(query, true) == true || it.barcode?.contains(query, true) == true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sub_category_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = shown[position]
        holder.name.text = product.name
        holder.marker.background = product.gradientDrawable()
        holder.available.isChecked = product.isChecked
    }

    override fun getItemCount(): Int = shown.size

    override fun getFilter(): Filter = object : Filter() {
        // performFiltering runs on a worker thread, so it only passes the query on. The list is
        // filtered in applyFilter on the UI thread.
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply { values = constraint?.toString() ?: "" }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            query = results?.values as? String ?: ""
            // This reaches onChanged, which re-filters before the next layout rebinds the rows.
            notifyDataSetChanged()
        }
    }

    fun setClickListener(itemClickListener: ItemClickListener) {
        this.clickListener = itemClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val marker: View = itemView.findViewById(R.id.vMarker)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val available: CheckBox = itemView.findViewById(R.id.cbAvailable)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Reports the product's index in model, not the shown row. indexOf gives -1 if
                    // the product is no longer in model.
                    clickListener?.onItemClick(it, model.indexOf(shown[position]))
                }
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, layoutPosition: Int)
    }
}
