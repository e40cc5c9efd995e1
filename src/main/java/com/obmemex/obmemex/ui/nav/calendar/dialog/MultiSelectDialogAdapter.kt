/*
 * Adapts the caller's RealmList of clients to data-bound rows and forwards row taps to one
 * listener. The list is not copied, so its owner fills it and calls the notify methods; taps
 * before a listener is set are ignored.
 */
package com.obmemex.obmemex.ui.nav.calendar.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.databinding.RowMultiSelectClientsBinding
import com.obmemex.obmemex.model.Client
import io.realm.RealmList

class MultiSelectDialogAdapter(private val clients: RealmList<Client>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mClickListener: ItemClickListener? = null


    /**
     * Returns the backing list itself, so callers edit the rows shown.
     */
    fun getClients(): RealmList<Client>{
        return clients
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: RowMultiSelectClientsBinding = RowMultiSelectClientsBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val client = clients[position]
        holder as ViewHolder
        // executePendingBindings applies the client now, not on a later frame.
        holder.binding.client = client
        holder.binding.executePendingBindings()

    }

    override fun getItemCount(): Int {
        return clients.size
    }

    inner class ViewHolder(val binding: RowMultiSelectClientsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // A row being removed or not yet laid out reports NO_POSITION and is skipped.
                if (position != RecyclerView.NO_POSITION) {
                    mClickListener?.onItemClick(it, position)
                }
            }
        }
    }

    fun setClickListener(itemClickListener: ItemClickListener) {
        this.mClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, layoutPosition: Int)
    }
}
