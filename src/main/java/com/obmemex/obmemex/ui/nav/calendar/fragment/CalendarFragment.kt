/*
 * Shows the journeys of one day in a list and lets the rep add clients to that day's schedule. The
 * picked day is held in date, which the calendar listener changes and both server calls send.
 * journeys is the one list the adapter reads, and it is refilled in place after each fetch. Adding
 * a schedule ends by fetching the day again, so the list shows what the server now holds.
 */
package com.obmemex.obmemex.ui.nav.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.databinding.CalendarHuiItemBinding
import com.obmemex.obmemex.model.AddScheduleModel
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.ui.nav.calendar.dialog.MultiSelectClientDialog
import com.obmemex.obmemex.utils.TimeUtils
import com.obmemex.obmemex.utils.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_calendar.*
import java.util.Calendar

/**
 * The rep's schedule: the journeys of the day picked on the calendar (today at first), and
 * "add schedule", which puts the clients picked in MultiSelectClientDialog on that day.
 */
class CalendarFragment : BaseFragment() {

    // Start of the picked day, in local time, as the journey endpoints expect.
    private var date = TimeUtils.getStartOfDay(System.currentTimeMillis())
    /**
     * The adapter keeps a reference to this list, so it must be cleared and refilled rather than
     * replaced.
     */
    private val journeys = ArrayList<Journey>()
    private val adapter = JourneysAdapter(journeys)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recyclerView.adapter = adapter
        calendarView.setOnDateChangeListener { _, year, month, day ->
            val calendar = Calendar.getInstance()
            // Calendar.set with year, month and day leaves the current time of day, and
            // getStartOfDay then moves it to the start of the day; month is zero-based both in the
            // listener and in Calendar.set.
            calendar.set(year, month, day)
            date = TimeUtils.getStartOfDay(calendar.timeInMillis)
            fetchJourneys()
        }
        addSchedule.setOnClickListener { pickClients() }
        // The first fetch uses the date set at construction, which is today.
        fetchJourneys()
    }

    private fun fetchJourneys() {
        progress?.visibility = View.VISIBLE
        compositeDisposable.add(
            ServiceGenerator.get().getRestService()
                .getCalendarList(RealmCenter.instance.repo?.id!!, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    progress?.visibility = View.GONE
                    // Each successful fetch replaces the whole list, so journeys of two different
                    // days are never shown together.
                    journeys.clear()
                    journeys.addAll(result)
                    adapter.notifyDataSetChanged()
                    emptyState?.visibility = if (journeys.isEmpty()) View.VISIBLE else View.GONE
                }, { error ->
                    error.printStackTrace()
                    progress?.visibility = View.GONE
                    // On failure the list from the last successful fetch stays on screen and the
                    // empty state is left as it was.
                    getString(R.string.internet_connection_error).toast(context)
                })
        )
    }

    private fun pickClients() {
        val dialog = MultiSelectClientDialog()
        // An empty pick sends nothing to the server.
        dialog.getClients = { clients ->
            if (clients.isNotEmpty())
                addSchedule(clients)
        }
        dialog.show(childFragmentManager, "multi select clients")
    }

    /**
     * Sends the picked clients with the picked day in an AddScheduleModel, together with the
     * device's time zone id.
     */
    private fun addSchedule(clients: ArrayList<String>) {
        progress?.visibility = View.VISIBLE
        compositeDisposable.add(
            ServiceGenerator.get().getRestService()
                .addSchedule(
                    RealmCenter.instance.repo?.id!!,
                    AddScheduleModel(clients, date),
                    Calendar.getInstance().timeZone.id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getString(R.string.updated).toast(context)
                    // The progress bar is not hidden here; the refetch started next hides it when
                    // it finishes.
                    fetchJourneys()
                }, { error ->
                    error.printStackTrace()
                    progress?.visibility = View.GONE
                    getString(R.string.internet_connection_error).toast(context)
                })
        )
    }

    /**
     * Binds each Journey to a row through data binding and keeps no state beyond the list it is
     * given.
     */
    class JourneysAdapter(private val journeys: List<Journey>) :
        RecyclerView.Adapter<JourneysAdapter.JourneyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JourneyViewHolder =
            JourneyViewHolder(CalendarHuiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: JourneyViewHolder, position: Int) {
            holder.binding.journey = journeys[position]
            holder.binding.executePendingBindings()
        }

        override fun getItemCount(): Int = journeys.size

        class JourneyViewHolder(val binding: CalendarHuiItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CalendarFragment = CalendarFragment()
    }
}
