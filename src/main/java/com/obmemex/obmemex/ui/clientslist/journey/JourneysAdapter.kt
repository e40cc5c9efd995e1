/*
 * Binds each journey to a row showing the client name, journey name and a distance label, greying
 * out visited journeys and marking them with an icon. It reads the same RealmList the fragment
 * refills, so the fragment's notifyDataSetChanged is what refreshes the rows. Tapping a row opens
 * ClientDashboardActivity with the client and journey ids.
 */
package com.obmemex.obmemex.ui.clientslist.journey

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity

import io.realm.RealmList

class JourneysAdapter(
    private val journeys: RealmList<Journey>
) : RecyclerView.Adapter<JourneysAdapter.JourneyViewHolder>() {

    inner class JourneyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        @SuppressLint("SetTextI18n")
        fun bindItem(journey: Journey) {
            val client = journey.client
            this.clientName.text = client?.name
            name.text = journey.journeyName

            // Visited rows are disabled and greyed, and only they show the achieved icon.
            itemView.isEnabled = !journey.visited

            name.setTextColor(itemView.context.resources.getColor(if (journey.visited) R.color.light_gray else R.color.text_black))
            place.setTextColor(itemView.context.resources.getColor(if (journey.visited) R.color.light_gray else R.color.text_black))
            achieved.visibility = if (journey.visited) View.VISIBLE else View.GONE
            // Integer division truncates to whole kilometres: 999 gives 0 ("Near you"), 4500 gives
            // 4 ("4 Km from you"), and 30000 or more takes the indeterminate branch.
            val km: Int? = (journey.distance.toInt() / 1000)
            when {
                km == 0 -> place.text = "Near you"
                km!! >= 30 -> place.text = "Indeterminate distance"
                else -> place.text = "$km Km from you"
            }
            // Set on every bind, replacing the listener left by the row's previous journey.
            layout.setOnClickListener {
                itemView.context.startActivity(
                    Intent(itemView.context, ClientDashboardActivity::class.java)
                        .putExtra("clientId", journey.client?.id)
                        .putExtra("journeyId", journey.journeyId)
                )
            }


        }

        lateinit var name: TextView
        lateinit var clientName:TextView
        lateinit var place:TextView
        lateinit var layout: RelativeLayout
        lateinit var achieved:ImageView


        /**
         * Views are looked up once per holder and reused on every bind.
         */
        init {
            // These two ids come from the com.obmemex.repzopro R class, while the others use
            // com.obmemex.obmemex.R.
            name = itemView.findViewById(com.obmemex.repzopro.R.id.name)
            clientName = itemView.findViewById(com.obmemex.repzopro.R.id.clientName)
            place = itemView.findViewById(R.id.place)
            layout = itemView.findViewById(R.id.layout)
            achieved = itemView.findViewById(R.id.achieved)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JourneysAdapter.JourneyViewHolder =
        JourneyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.journey_item, parent, false)
        )

    override fun onBindViewHolder(holder: JourneysAdapter.JourneyViewHolder, position: Int) =
        holder.bindItem(journeys[position]!!)

    override fun getItemCount(): Int = journeys.size
}
