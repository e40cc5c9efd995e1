/*
 * Shows the visit timeline under a toolbar that filters it by date range and by client. Once the
 * activity is created, the spinner is filled with nine range labels and then the listeners are
 * attached. Each filter change writes the inherited fields dateFrom, dateTo or clientId and then
 * calls fetchVisits to reload. The toolbar subtitle mirrors the chosen range and shows the
 * all-time label when dateFrom is 0. The companion builders put a starting range and client into
 * the fragment's arguments bundle.
 */
package com.obmemex.obmemex.ui.nav.timeline.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.common.views.NDSpinner
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.PickClientDialog
import com.obmemex.obmemex.utils.TimeUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * The range and client fields and fetchVisits come from TimeLineFragment; this subclass only adds
 * the toolbar filters that set them.
 */
class TimeLineFragmentWithToolbar : TimeLineFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain toolbar, dateSpinner, clientSpinner and clearClient, since the
        // setup methods look these up by id through requireView.
        return inflater.inflate(R.layout.timeline_with_toolbar, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Filters come first, so the spinner has its adapter before initListeners attaches the
        // selection listener. Both run here because requireView needs the view built in
        // onCreateView.
        initFilters()
        initListeners()
    }

    private fun initFilters() {
        val toolbar= requireView().findViewById<Toolbar>(R.id.toolbar)
        // Starts on the all-time label, so the subtitle agrees with spinner position 0 before any
        // selection arrives.
        toolbar.subtitle=getString(R.string.toolbar_all_time)
            val spinner =
            requireView().findViewById<NDSpinner>(R.id.dateSpinner)
        val list =
            ArrayList<String>()
        // The order of these labels is the index i used by both when blocks in onItemSelected: 0
        // all time, 1 this month, 2 this week, 3 this year, 4 last month, 5 last week, 6 last
        // year, 7 today, 8 custom. Adding or moving a label needs the same change there.
        list.add(getString(R.string.toolbar_all_time))
        list.add(getString(R.string.this_month))
        list.add(getString(R.string.this_week))
        list.add(getString(R.string.this_year))
        list.add(getString(R.string.last_month))
        list.add(getString(R.string.last_week))
        list.add(getString(R.string.last_year))
        list.add(getString(R.string.today))
        list.add(getString(R.string.custom_time))
        // context!! throws if the fragment is not attached to a context at this point.
        val adapter = ArrayAdapter(
            context!!,
            android.R.layout.simple_spinner_item,
            list
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.clientSpinner).setOnClickListener { view ->
            val dialog = PickClientDialog()
            // When a client is chosen, its id becomes the filter and the label shows the client's
            // name from RealmCenter, or null if the lookup finds nothing. The clear button then
            // appears and the visits are reloaded.
            dialog.setOnPickClientListener { clientId ->
                this.clientId = clientId
                (view as TextView).text =
                    RealmCenter.instance.findClientById(clientId)?.name
                requireView().findViewById<ImageButton>(R.id.clearClient).visibility = View.VISIBLE
                dialog.dismiss()
                fetchVisits()
            }
            // show needs the activity's fragment manager; if the fragment has no activity, this
            // throws a NullPointerException.
            dialog.show(activity?.supportFragmentManager ?: throw NullPointerException(), "")
        }

        val spinner = requireView().findViewById<NDSpinner>(R.id.dateSpinner)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // dateTo is worked out before dateFrom, so the custom branch opens the end-date
                // dialog first and then the start-date dialog.
                dateTo =
                    when (i) {
                        // For all time, this month, this week and this year, the range ends at the
                        // current moment in UTC milliseconds from TimeUtils.
                        0 -> {
                            TimeUtils.getCurrentTimeInMillisUTC()
                        }
                        1 -> {
                            TimeUtils.getCurrentTimeInMillisUTC()
                        }
                        2 -> {
                            TimeUtils.getCurrentTimeInMillisUTC()
                        }
                        3 -> {
                            TimeUtils.getCurrentTimeInMillisUTC()
                        }
                        4 -> {
                            // Example: on 15 March, stepping back one month gives 15 February, and
                            // the day becomes the last of that month, 28 or 29. Calendar.add
                            // clamps the day, so 31 March also lands in February instead of
                            // rolling over into March.
                            val calendar = Calendar.getInstance()
                            calendar.add(Calendar.MONTH, -1)
                            calendar[Calendar.DATE] = calendar.getActualMaximum(Calendar.DATE)
                            TimeUtils.getEndOfDay(calendar.timeInMillis)
                        }
                        5 -> {
                            val calendar = Calendar.getInstance()
                            calendar.add(Calendar.WEEK_OF_MONTH, -1)
                            // This goes to the locale's first day of the previous week, then six
                            // days on, which lands on the last day of that week.
                            calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                            calendar.add(Calendar.DATE, 6)
                            TimeUtils.getEndOfDay(calendar.timeInMillis)
                        }
                        6 -> {
                            val calendar = Calendar.getInstance()
                            // Stepping back a year and then taking the actual maximum day of that
                            // year gives its last day, 365 or 366 in a leap year, which is 31
                            // December.
                            calendar.add(Calendar.YEAR, -1)
                            calendar[Calendar.DAY_OF_YEAR] = calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                            TimeUtils.getEndOfDay(calendar.timeInMillis)
                        }
                        7 -> {
                            // Today ends at the end of the current day, not at the current moment
                            // as in cases 0 to 3.
                            TimeUtils.getEndOfDay(System.currentTimeMillis())
                        }
                        else -> {
                            // Custom range: the end date is applied when the user picks it
                            val dialog =
                                DatePickerDialog()
                            // The picker opens on the current time.
                            dialog.setDateTime(System.currentTimeMillis())
                            dialog.setInteractionListener(object :
                                DatePickerDialog.InteractionListener {
                                override fun onChooseDate(day: Int, month: Int, year: Int) {
                                    val calendar = Calendar.getInstance()
                                    // clear resets every field, including the time of day, so only
                                    // the picked year, month and day remain before getEndOfDay
                                    // moves the value to the end of that day.
                                    calendar.clear()
                                    calendar[Calendar.YEAR] = year
                                    calendar[Calendar.MONTH] = month
                                    calendar[Calendar.DATE] = day
                                    dateTo = TimeUtils.getEndOfDay(calendar.timeInMillis)
                                    // This listener redraws the subtitle and refetches by itself,
                                    // because onItemSelected has already returned by the time a
                                    // date is picked.
                                    requireView().findViewById<Toolbar>(R.id.toolbar).subtitle=SimpleDateFormat("dd/MM/yyyy").format(dateFrom) + " - " +
                                            SimpleDateFormat("dd/MM/yyyy").format(
                                                dateTo
                                            )
                                    fetchVisits()
                                }
                            })
                            dialog.show(
                                activity?.supportFragmentManager
                                    ?: throw NullPointerException(), "datePicker"
                            )
                            // Until a date is picked, this branch keeps the previous dateTo, so
                            // the subtitle and the fetch below run with the old end.
                            dateTo
                        }
                    }
                dateFrom =
                    when (i) {
                        0 -> {
                            // 0 marks an unbounded start; the subtitle code below treats exactly
                            // 0L as all time.
                            0
                        }
                        1 -> {
                            val calendar = Calendar.getInstance()
                            // Setting DATE to 1 gives the first of the current month, so 15 March
                            // becomes 1 March and then the start of that day.
                            calendar[Calendar.DATE] = 1
                            TimeUtils.getStartOfDay(calendar.timeInMillis)
                        }
                        2 -> {
                            val calendar = Calendar.getInstance()
                            // "This week" starts on the locale's first day of the current
                            // calendar week.
                            calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                            TimeUtils.getStartOfDay(calendar.timeInMillis)
                        }
                        3 -> {
                            val calendar = Calendar.getInstance()
                            // Day 1 of the year is 1 January of the current year.
                            calendar[Calendar.DAY_OF_YEAR] = 1
                            TimeUtils.getStartOfDay(calendar.timeInMillis)
                        }
                        4 -> {
                            val calendar = Calendar.getInstance()
                            calendar.add(Calendar.MONTH, -1)
                            // The minimum day of the month is 1, so this is the first day of the
                            // previous month, which pairs with the end computed in case 4.
                            calendar[Calendar.DATE] = calendar.getActualMinimum(Calendar.DATE)
                            TimeUtils.getStartOfDay(calendar.timeInMillis)
                        }
                        5 -> {
                            val calendar = Calendar.getInstance()
                            calendar.add(Calendar.WEEK_OF_MONTH, -1)
                            // firstDayOfWeek is the locale's first day of the week one week
                            // back.
                            calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                            TimeUtils.getStartOfDay(calendar.timeInMillis)
                        }
                        6 -> {
                            val calendar = Calendar.getInstance()
                            calendar.add(Calendar.YEAR, -1)
                            // The minimum day of the year is 1, giving 1 January of the previous
                            // year, which pairs with the 31 December end in case 6.
                            calendar[Calendar.DAY_OF_YEAR] = calendar.getActualMinimum(Calendar.DAY_OF_YEAR)
                            TimeUtils.getStartOfDay(calendar.timeInMillis)
                        }
                        7 -> {
                            // Today starts at the start of the current day.
                            TimeUtils.getStartOfDay(System.currentTimeMillis())
                        }
                        else -> {
                            val dialog =
                                DatePickerDialog()
                            dialog.setDateTime(System.currentTimeMillis())
                            dialog.setInteractionListener(object : DatePickerDialog.InteractionListener {
                                // The start-date listener only stores the picked day's midnight,
                                // without redrawing the subtitle or fetching. The new start is
                                // used by the next subtitle update or fetch, for example when the
                                // end date is picked.
                                override fun onChooseDate(day: Int, month: Int, year: Int) {
                                    val calendar = Calendar.getInstance()
                                    calendar.clear()
                                    calendar[Calendar.YEAR] = year
                                    calendar[Calendar.MONTH] = month
                                    calendar[Calendar.DATE] = day
                                    // No getStartOfDay here, because calendar.clear already left
                                    // the time at midnight.
                                    dateFrom = calendar.timeInMillis
                                }
                            })
                            dialog.show(
                                activity?.supportFragmentManager ?: throw NullPointerException(),
                                "datePicker"
                            )
                            // Until a date is picked, this keeps the previous dateFrom.
                            dateFrom
                        }
                    }
                // Any nonzero start is shown as a range of two dates formatted as dd/MM/yyyy in
                // the default time zone.
                requireView().findViewById<Toolbar>(R.id.toolbar).subtitle=
                    when(dateFrom) {
                        0L -> getString(R.string.toolbar_all_time)
                        else->SimpleDateFormat("dd/MM/yyyy").format(dateFrom) + " - " +
                                SimpleDateFormat("dd/MM/yyyy").format(
                                    dateTo
                                )
                    }

                // Every selection reloads the visits once here, including the custom one before
                // its dialogs answer.
                fetchVisits()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        })

        requireView().findViewById<ImageButton>(R.id.clearClient).setOnClickListener {
            // Clearing reverses the pick: it hides the button, sets the client filter back to
            // null, restores the placeholder text and reloads.
            requireView().findViewById<ImageButton>(R.id.clearClient).visibility = View.GONE
            clientId = null
            requireView().findViewById<TextView>(R.id.clientSpinner).text = getString(R.string.clients_spinner_title)
            fetchVisits()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(dateFrom: Long, dateTo: Long, clientId: String): TimeLineFragmentWithToolbar {
            return TimeLineFragmentWithToolbar().apply {
                arguments = Bundle().apply {
                    putLong("from", dateFrom)
                    putLong("to", dateTo)
                    putString("client id", clientId)
                }
            }
        }

        @JvmStatic
        fun newInstance(): TimeLineFragmentWithToolbar {
            return TimeLineFragmentWithToolbar().apply {
                arguments = Bundle().apply {
                    putLong("from", 0)
                    putLong("to", System.currentTimeMillis())
                    putString("client id", null)
                }
            }
        }
    }
}
