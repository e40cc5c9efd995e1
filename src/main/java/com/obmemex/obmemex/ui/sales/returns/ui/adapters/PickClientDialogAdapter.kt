/*
 * Shows clients in a RecyclerView, one card each with the name and address. When a card is tapped,
 * its adapter position is passed to onPickClient, which the host sets after construction.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Client

import io.realm.RealmList

class PickClientDialogAdapter(var clients: RealmList<Client?>) :
    RecyclerView.Adapter<PickClientDialogAdapter.ClientsViewHolder>() {

    /**
     * Receives the position of the tapped card; while it is null, taps do nothing.
     */
    var onPickClient: ((Int) -> Unit)? = null

    inner class ClientsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(com.obmemex.repzopro.R.id.name)
        var place: TextView = itemView.findViewById(R.id.place)
        var layout: CardView = itemView.findViewById(R.id.layout)

        @SuppressLint("SetTextI18n")
        fun bindItem(client: Client) {
            name.text = client.name
            // An empty address shows "Unknown Road"; a null one leaves the place text as it was.
            if (client.formattedAddress != null)
                place.text =
                    if (client.formattedAddress!!.isNotEmpty()) client.formattedAddress else "Unknown Road"
            layout.setOnClickListener {
                // adapterPosition is read at click time, so it gives the item's current position
                // rather than the one it had at bind.
                onPickClient?.invoke(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.clients_item, parent, false)
        return ClientsViewHolder(view)
    }

    override fun onBindViewHolder(holder: ClientsViewHolder, position: Int) {
        // Every entry must be non-null, because a null entry throws here.
        holder.bindItem(clients[position]!!)
    }

    override fun getItemCount(): Int {
        return clients.size
    }
}
