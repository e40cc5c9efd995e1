/*
 * Shows a Realm list of clients in a RecyclerView, one clients_item card per entry, and opens
 * ClientDashboardActivity for a tapped client. The adapter reads the list by index each time, so
 * the count and the bound rows follow whatever the list holds when RecyclerView asks.
 */
package com.obmemex.obmemex.ui.clientslist.clients

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import io.realm.RealmList

class ClientsAdapter(var clients: RealmList<Client>) : RecyclerView.Adapter<ClientsAdapter.ClientsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientsViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.clients_item, parent, false)
        return ClientsViewHolder(v)
    }

    override fun onBindViewHolder(holder: ClientsViewHolder, position: Int) {
        // The !! means a null entry at this position throws.
        holder.bindItem(clients[position]!!)

    }

    override fun getItemCount(): Int {
        return clients.size
    }

    inner class ClientsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(com.obmemex.repzopro.R.id.name)
        var place: TextView = itemView.findViewById(R.id.place)
        var layout: CardView = itemView.findViewById(R.id.layout)

        fun bindItem(client: Client) {
            name.text = client.name
            // A null address shows none, so a recycled holder drops the previous client's address;
            // an empty one shows "Unknown Road".
            place.text = if (client.formattedAddress?.isEmpty() == true) "Unknown Road" else client.formattedAddress
            // The listener is set again on every bind, so a recycled card opens the client it
            // currently shows.
            layout.setOnClickListener {
                itemView.context.startActivity(Intent(itemView.context, ClientDashboardActivity::class.java).apply {
                    // The dashboard gets the client's id under the "clientId" extra key.
                    putExtra("clientId",client.id)
                })
            }
        }


    }

}
