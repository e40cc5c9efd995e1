/*
 * Displays a report of counts and durations fetched from the REST service for the time range held
 * in ReportViewModel's from and to fields. The spinner, the chained date pickers, pull-to-refresh
 * and the retry snackbar all set or reuse that range and then call getReport. getReport loads on
 * an IO thread and writes the result into reportLiveData. An observer on that LiveData passes each
 * non-null report to updateFields, which also hides the progress bar and so enables the
 * visited-clients row. Tapping that row hands client names from the latest report to a
 * ClientsVisitFragment that replaces the activity's container.
 */
package com.obmemex.obmemex.ui.nav.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.report_old.RepReport
import com.obmemex.obmemex.ui.nav.report.visited_unvisited.ClientsVisitFragment
import com.obmemex.obmemex.utils.TimeUtils

import com.google.android.material.snackbar.Snackbar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

/**
 * The lint suppression covers updateFields, which builds the visited count by joining strings in
 * code, as in "3/10".
 */
@SuppressLint("SetTextI18n")
class ReportFragment : BaseFragment() {

    /**
     * Kept across onCreateView calls, so the inflated layout, listeners and field values outlive
     * view recreation while the fragment instance lives.
     */
    private lateinit var rootView: View
    private lateinit var reportViewModel: ReportViewModel
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var toolbar: Toolbar
    private lateinit var timeChooser: Spinner
    private lateinit var timeChooserAdapter: ArrayAdapter<String>
    private lateinit var visitsCount: TextView
    private lateinit var tasksCount: TextView
    private lateinit var notesCount: TextView
    private lateinit var photosCount: TextView
    private lateinit var daysCount: TextView
    private lateinit var hoursCount: TextView
    private lateinit var clientTime: TextView
    private lateinit var travelTime: TextView
    private lateinit var visitedClients: TextView
    private lateinit var sentCount: TextView
    private lateinit var approvedCount: TextView
    private lateinit var cancelledCount: TextView
    private lateinit var visitedClientsLayout: View
    /**
     * Visible from inflation until the first report reaches updateFields; the visited-clients
     * click handler treats it as "no report yet".
     */
    private lateinit var clientsVisitProgress: ProgressBar

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflation and setUp run only on the first call; later calls return the same view.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_report, container, false)
            setUp()
        }
        return rootView
    }

    /**
     * The order matters: the adapter must exist before initViews attaches it to the spinner, views
     * must be bound before listeners use them, and the LiveData observer must be registered before
     * fillUi starts the first fetch so that result is shown.
     */
    private fun setUp() {
        initAdapters()
        initViews()
        initListeners()
        fillUi()
    }

    private fun initAdapters() {
        timeChooserAdapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                resources.getStringArray(R.array.time_chooser)
        )
        timeChooserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    private fun initViews() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        reportViewModel = ViewModelProviders.of(this).get(ReportViewModel::class.java)
        visitsCount = rootView.findViewById(R.id.visits_count)
        tasksCount = rootView.findViewById(R.id.tasks_count)
        notesCount = rootView.findViewById(R.id.notes_count)
        photosCount = rootView.findViewById(R.id.photos_count)
        daysCount = rootView.findViewById(R.id.days_count)
        hoursCount = rootView.findViewById(R.id.hours_count)
        clientTime = rootView.findViewById(R.id.client_time)
        travelTime = rootView.findViewById(R.id.travel_time)
        sentCount = rootView.findViewById(R.id.sent_count)
        approvedCount = rootView.findViewById(R.id.approved_count)
        cancelledCount = rootView.findViewById(R.id.cancelled_count)
        visitedClients = rootView.findViewById(R.id.clients_count)
        clientsVisitProgress = rootView.findViewById(R.id.clients_visit_progress)
        visitedClientsLayout = rootView.findViewById(R.id.visited_clients_layout)
        // The toolbar id comes from a different R class than the rest of the layout ids.
        toolbar = rootView.findViewById(com.obmemex.repzopro.R.id.toolbar)
        timeChooser = rootView.findViewById(R.id.time_chooser)
        timeChooser.adapter = timeChooserAdapter
    }

    private fun initListeners() {
        refreshLayout.setOnRefreshListener { getReport() }
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        // The observer is tied to the hosting activity's lifecycle rather than the fragment's.
        // activity!! throws if the fragment is not attached at this point.
        reportViewModel.reportLiveData.observe(activity!!, Observer { data ->
            if (data == null) return@Observer
            updateFields(data)
        })

        visitedClientsLayout.setOnClickListener {
            // Ignores taps until a report has been shown, because updateFields is what hides the
            // progress bar.
            if (clientsVisitProgress.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            val clientsVisitFragment = ClientsVisitFragment.newInstance()
            val args = Bundle()
            val visitedClients = ArrayList<String>()
            val unVisitedClients = ArrayList<String>()
            // Any null link in the chain leaves the list empty, so the next fragment still gets
            // both keys, possibly with empty lists.
            reportViewModel.reportLiveData.value?.usefulInfo?.clientVisits?.visitedClients?.forEach {
                visitedClients.add(it.name)
            }
            reportViewModel.reportLiveData.value?.usefulInfo?.clientVisits?.unvisitedClients?.forEach {
                unVisitedClients.add(it.name)
            }
            args.putStringArrayList("visitedClients", visitedClients)
            args.putStringArrayList("unvisitedClients", unVisitedClients)
            clientsVisitFragment.arguments = args
            // The list screen replaces the activity's container and goes on the back stack, so
            // Back returns here.
            activity!!.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, clientsVisitFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack("visited Clients Fragment")
                    .commit()
        }

        timeChooser.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Positions 0 to 3 give today, yesterday, the current week and the current month.
                // Any other position opens the pickers and keeps the old from. The new range is
                // applied when the picker callback runs.
                reportViewModel.from = (
                        when (position) {
                            0 -> TimeUtils.getStartOfDay(
                                    System.currentTimeMillis()
                            )
                            // Calendar.add rolls over month and year, so on 1 March of a non-leap
                            // year this gives the start of 28 February.
                            1 -> {
                                val calendar = Calendar.getInstance()
                                calendar.add(Calendar.DAY_OF_MONTH, -1)
                                TimeUtils.getStartOfDay(calendar.timeInMillis)
                            }
                            2 -> {
                                val calendar = Calendar.getInstance()
                                // Week start depends on the device locale: firstDayOfWeek is the
                                // locale's first day, and setting it moves within the current week
                                // as the Calendar defines it.
                                calendar.set(
                                        Calendar.DAY_OF_WEEK,
                                        calendar.firstDayOfWeek
                                )
                                TimeUtils.getStartOfDay(calendar.timeInMillis)
                            }
                            3 -> {
                                val calendar = Calendar.getInstance()
                                // getActualMinimum is 1 for every month, so from is midnight on
                                // the 1st.
                                calendar.set(
                                        Calendar.DAY_OF_MONTH,
                                        calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                                )
                                TimeUtils.getStartOfDay(calendar.timeInMillis)
                            }
                            else -> {
                                pickDateFromPicker()
                                reportViewModel.from
                            }
                        }
                )

                reportViewModel.to = (
                        when (position) {
                            // Each case here matches the case of the same position for from, and
                            // together they form one whole-day range.
                            0 -> TimeUtils.getEndOfDay(System.currentTimeMillis())
                            1 -> {
                                val calendar = Calendar.getInstance()
                                calendar.add(Calendar.DAY_OF_MONTH, -1)
                                TimeUtils.getEndOfDay(calendar.timeInMillis)
                            }
                            2 -> {
                                val calendar = Calendar.getInstance()
                                // The locale's first day of week plus six days gives the last day
                                // of the current week; getEndOfDay then moves to its end.
                                calendar.set(
                                        Calendar.DAY_OF_WEEK,
                                        calendar.firstDayOfWeek
                                )
                                // Six days after the first day of the week is the week's last day;
                                // for a Sunday-first locale, Sunday 9th gives Saturday 15th.
                                calendar.add(Calendar.DAY_OF_MONTH, 6)
                                TimeUtils.getEndOfDay(calendar.timeInMillis)
                            }
                            3 -> {
                                val calendar = Calendar.getInstance()
                                // getActualMaximum follows the month's length; on 14 February of a
                                // non-leap year it gives 28, so the range ends on the 28th.
                                calendar.set(
                                        Calendar.DAY_OF_MONTH,
                                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                                )
                                TimeUtils.getEndOfDay(calendar.timeInMillis)
                            }
                            else -> reportViewModel.to
                        }
                )

                // Also runs for the picker case, so one fetch uses the previous range at once; the
                // pickers fetch again once both dates are chosen.
                getReport()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Toast.makeText(
                        context,
                        "no item selected ${timeChooser.firstVisiblePosition}",
                        Toast.LENGTH_SHORT
                ).show()
                // Falls back to the custom range pickers, which set both from and to when they
                // finish.
                pickDateFromPicker()
            }
        }
    }

    // Two pickers in a row: the first chosen date starts the range, the second one ends it.
    private fun pickDateFromPicker() {
        val dpd = DatePickerDialog()
        dpd.setDateTime(System.currentTimeMillis())
        dpd.setInteractionListener(object : DatePickerDialog.InteractionListener {
            override fun onChooseDate(day: Int, month: Int, year: Int) {
                // clear() resets the time fields, so the result is 00:00:00.000 in the default
                // time zone on the chosen day. month goes straight into Calendar.MONTH, which
                // counts January as 0.
                val calender = Calendar.getInstance().apply {
                    clear()
                    set(Calendar.DAY_OF_MONTH, day)
                    set(Calendar.MONTH, month)
                    set(Calendar.YEAR, year)
                }
                // The first dialog is dismissed before the second is shown, so the shared
                // "datePicker" tag is never held by two open dialogs.
                dpd.dismiss()
                val startTimeDPD = DatePickerDialog()
                startTimeDPD.run {
                    setDateTime(System.currentTimeMillis())
                    setInteractionListener(object : DatePickerDialog.InteractionListener {
                        override fun onChooseDate(day: Int, month: Int, year: Int) {
                            // from must be read before calender is cleared and reused for the end
                            // date below. Nothing orders the two dates: a second date earlier than
                            // the first leaves to before from.
                            reportViewModel.from = (
                                    calender.timeInMillis
                            )
                            calender.clear()
                            calender.set(Calendar.DAY_OF_MONTH, day)
                            calender.set(Calendar.MONTH, month)
                            calender.set(Calendar.YEAR, year)
                            // The end is pushed to the end of the chosen day, so picking the same
                            // date twice covers that whole day.
                            reportViewModel.to = (
                                    TimeUtils.getEndOfDay(calender.timeInMillis)
                            )
                            startTimeDPD.dismiss()
                            getReport()
                        }
                    })
                    show(
                            this@ReportFragment.activity?.supportFragmentManager!!,
                            "datePicker"
                    )

                }
            }
        })
        // activity?.supportFragmentManager!! throws if the fragment has no activity when the
        // spinner or onNothingSelected calls this.
        dpd.show(activity?.supportFragmentManager!!, "datePicker")
    }

    private fun fillUi() {
        toolbar.title = activity?.resources?.getString(R.string.reports)
        getReport()
    }

    /**
     * Every reload path comes through here: first display, pull-to-refresh, spinner selection, the
     * date pickers and the snackbar retry. Each call reads the current from and to at call time.
     */
    internal fun getReport() {
        // Returns without fetching when the fragment is not attached, for example when a retry tap
        // arrives after it was removed.
        if (!isAdded) {
            return
        }
        refreshLayout.isRefreshing = true
        // The subscription goes into the base class's compositeDisposable, so it can be disposed
        // together with others. The repo and its id are required; either being null throws at the
        // !! before any request starts.
        compositeDisposable.add(
                ServiceGenerator.get().getRestService()
                        .getMockReport(
                                RealmCenter.instance.repo!!.id!!,
                                reportViewModel.from,
                                reportViewModel.to
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { responseBody ->
                            refreshLayout.isRefreshing = false
                            // Setting the value on the main thread triggers the observer
                            // registered in initListeners, which calls updateFields.
                            reportViewModel.reportLiveData.value = responseBody
                        }, Consumer { throwable ->
                            refreshLayout.isRefreshing = false
                            throwable?.printStackTrace()
                            // The snackbar stays until dismissed or its action is tapped. Retry
                            // calls getReport again with whatever range is current at that moment.
                            Snackbar.make(
                                    rootView,
                                    getString(R.string.something_wrong),
                                    Snackbar.LENGTH_INDEFINITE
                            ).setAction(
                                    R.string.try_again
                            ) {
                                getReport()
                            }.show()
                        })
        )

    }

    /**
     * Called only from the LiveData observer with a non-null report. Durations from the report go
     * through TimeUtils.millilsToTime before display.
     */
    private fun updateFields(repReport: RepReport) {
        visitsCount.text = repReport.getActivities().getVisitsCount().toString()
        tasksCount.text = repReport.getActivities().getTasksCount().toString()
        notesCount.text = repReport.getActivities().getNotesCount().toString()
        photosCount.text = repReport.getActivities().getPhotosCount().toString()

        daysCount.text = repReport.getUsefulInfo().getWorkingDays().toString()
        hoursCount.text = TimeUtils.millilsToTime(repReport.getUsefulInfo().getWorkingTime())
        clientTime.text = TimeUtils.millilsToTime(repReport.getUsefulInfo().getTimeAtClient())
        travelTime.text = TimeUtils.millilsToTime(repReport.getUsefulInfo().getTimeAtTravel())

        // Shown as visited over total; 3 visited of 10 clients reads "3/10".
        visitedClients.text = repReport.getUsefulInfo().getClientVisits().getVisited().toString() +
                "/" + repReport.getUsefulInfo().getClientVisits().getTotal().toString()
        visitedClients.visibility = View.VISIBLE
        rootView.findViewById<AppCompatImageView>(R.id.ivClientsCount).visibility = View.VISIBLE
        // Hiding the progress bar is what unlocks the visited-clients click handler.
        clientsVisitProgress.visibility = View.GONE

        sentCount.text = repReport.getSalesInfo().getSent().toString()
        approvedCount.text = repReport.getSalesInfo().getAccepted().toString()
        cancelledCount.text = repReport.getSalesInfo().getCancelled().toString()

    }

    companion object {
        @JvmStatic
        fun newInstance(): ReportFragment {
            val reportFragment = ReportFragment()
            return reportFragment
        }
    }
}
