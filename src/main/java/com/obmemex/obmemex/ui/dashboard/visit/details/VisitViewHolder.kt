/*
 * Binds one visit to a list row: client name, time since start, optional total time and a
 * horizontal list of the visit's activities. The objects list is shared with the ActivitiesAdapter
 * created in init, so bindVisit refills it and then notifies the adapter. A click on an activity
 * is forwarded with the bound visit as JSON to the listener given through setActivitiesListener,
 * which must be set before any click.
 */
package com.obmemex.obmemex.ui.dashboard.visit.details

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.model.Visit
import com.obmemex.obmemex.ui.dashboard.visit.adapters.ActivitiesAdapter
import com.obmemex.obmemex.utils.TimeAgo
import com.obmemex.obmemex.utils.TimeUtils

class VisitViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var recyclerView: RecyclerView? = null
    /**
     * The same instance is handed to the adapter, so fillObjects changes what the adapter shows
     * once it is notified.
     */
    private val objects = ArrayList<Any>()
    private var adapter: ActivitiesAdapter
    private var name: TextView
    private var startTime: TextView
    private var totalTime: TextView
    private var noActivities: TextView
    private var activitiesListener: ActivitiesListener? = null

    init {
        recyclerView = itemView.findViewById(R.id.visit_activities)
        recyclerView!!.setHasFixedSize(true)
        val layout = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.setLayoutManager(layout)
        adapter = ActivitiesAdapter(objects)
        recyclerView!!.setAdapter(adapter)
        name = itemView.findViewById(R.id.rep_name) as TextView
        startTime = itemView.findViewById(R.id.start_time) as TextView
        noActivities =
            itemView.findViewById(R.id.no_activities) as TextView
        totalTime = itemView.findViewById(R.id.total_time) as TextView
    }

    fun bindVisit(visit: Visit) {
        fillObjects(visit)
        name.text = visit.clientName
        (startTime as TextView).text = TimeAgo(itemView.context).getTimeAgo(visit.startTime)
        // A total below 1, such as 0, hides the line rather than showing a zero duration.
        if (visit.totalTime < 1){
            totalTime.visibility = View.GONE
        }else{
            totalTime.visibility = View.VISIBLE
            totalTime.text = itemView.context.getString(R.string.total_time)+" "+ TimeUtils.millilsToTime2(visit.totalTime)
        }
        // With no activities the list is removed from layout and the message is shown instead.
        if (objects.size < 1) {
            recyclerView!!.visibility = View.GONE
            noActivities.visibility = View.VISIBLE
        } else {
            recyclerView!!.visibility = View.VISIBLE
            noActivities.visibility = View.INVISIBLE
        }
        adapter.notifyDataSetChanged()
        // Replaced on every bind, so a click always carries the visit most recently bound to this
        // holder.
        adapter.setActivitiesListener(object : ActivitiesAdapter.ActivitiesListener {
            override fun onClick(position: Int, type: String) {
                activitiesListener!!.onClick(position, Gson().toJson(visit), type)
            }
        })

    }

    private fun fillObjects(visit: Visit) {
        objects.clear()
        objects.addAll(visit.notes)
        objects.addAll(visit.photos)
        objects.addAll(visit.tasks)
        objects.addAll(visit.forms)
        objects.addAll(visit.audits)
        // Unlike the details screen's list, sales orders are appended after audits here, so the
        // adapter's positions cover them too.
        objects.addAll(visit.salesOrders)
    }

    fun setActivitiesListener(activitiesListener: ActivitiesListener) {
        this.activitiesListener = activitiesListener
    }

    interface ActivitiesListener {
        fun onClick(position: Int, visit: String, type: String)
    }

}
