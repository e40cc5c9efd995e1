/*
 * Shows one row per action key of a map of unsynced requests: the reformatted key as the title,
 * and the group's size as the count. Rows index parallel copies of the map's keys and values, so
 * row n pairs the nth key with the nth list. Each holder passes taps to the listener set through
 * setClickListener.
 */
package com.obmemex.obmemex.ui.nav.unsync

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.UnSyncedRequest

class UnSyncAdapter(val model: MutableMap<String, List<UnSyncedRequest>>?) : RecyclerView.Adapter<UnSyncAdapter.ViewHolder>() {

    private var context: Context? = null
    /**
     * Lazy copies are taken on first use and are not refreshed when the map changes; the sheet
     * builds a new adapter for each change of the queue.
     */
    private val keys by lazy { model?.keys?.toMutableList() }
    /**
     * Copied from the same map as keys, so both lists iterate in the same order and each index
     * pairs a key with its own list.
     */
    private val values by lazy { model?.values?.toMutableList() }
    private var mClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.un_sync_row, parent, false)
        this.context = parent.context
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list: List<UnSyncedRequest>? = values?.get(position)
        val key = keys?.get(position)
        // For example, "sync_action" becomes "sync action" and then "sync ", keeping the trailing
        // space. A null key gives "null".
        holder.tvTitle.text = key?.replace("_", " ")?.replace("action", "").toString()
        // A null list also shows as "null".
        holder.tvSyncCount.text = list?.size.toString()
    }


    override fun getItemCount(): Int {
        // Row count comes from the map itself. While the map is unchanged it equals the size of
        // the copies, and a null map gives zero rows.
        return model?.size ?: 0
    }

    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { view ->
                val position = adapterPosition
                // NO_POSITION means the row no longer has an adapter position, so that tap is
                // dropped.
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(view, position)
                }
            }
        }

        @BindView(R.id.tvTitle)
        lateinit var tvTitle: AppCompatTextView

        @BindView(R.id.tvSyncCount)
        lateinit var tvSyncCount: AppCompatTextView
    }

    interface ItemClickListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the key and value copies.
         */
        fun onItemClick(view: View, layoutPosition: Int)
    }
}
