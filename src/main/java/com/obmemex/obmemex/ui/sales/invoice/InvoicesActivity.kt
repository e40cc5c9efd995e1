/*
 * Shows a filterable list of invoices fetched from the REST service, filtered by payment status, a
 * date range and an optional client. The range fields start as "this month" when the activity
 * object is built. onCreate may preselect a client from the intent and then calls init, which
 * builds the views and does a first fetch. Each filter change (status spinner, date spinner,
 * client dialog, date picker, pull-to-refresh) updates the shared fields and calls fetchInvoices.
 * fetchInvoices replaces the contents of the one list that the adapter holds.
 */
package com.obmemex.obmemex.ui.sales.invoice

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.returns.CashInvoice
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.PickClientDialog
import com.obmemex.obmemex.utils.TimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.invoices.*

import java.text.SimpleDateFormat
import java.util.Calendar

@SuppressLint("SetTextI18n", "SimpleDateFormat")
class InvoicesActivity : BaseActivity() {

    /**
     * Status spinner position, sent to getInvoices as is: 0 All, 1 Paid, 2 Unpaid, 3 Partially
     * paid.
     */
    private var status = 0

    /**
     * An empty string means no client filter, so fetchInvoices sends an empty JSON array.
     */
    var clientId: String = ""
    /**
     * Range bounds in epoch milliseconds, passed directly to getInvoices and shown in the header.
     */
    var intervalFrom: Long = 0L
    var intervalTo: Long = 0L

    /**
     * Sets the default range, which matches date spinner position 0: from the start of the first
     * of the current month to the current time.
     */
    init {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        intervalFrom = TimeUtils.getStartOfDay(calendar.timeInMillis)
        intervalTo = TimeUtils.getCurrentTimeInMillisUTC()
    }

    private var invoices = arrayListOf<CashInvoice>()
    /**
     * The adapter wraps this exact list instance, so fetchInvoices must change the list in place
     * rather than assign a new one.
     */
    private var adapter = InvoicesAdapter(invoices)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invoices)

        // A "clientId" extra preselects that client. If no stored client matches, the label shows
        // nothing, but the id still filters.
        if (intent.hasExtra("clientId")) {
            clientId = intent.getStringExtra("clientId")!!
            clientSpinner.text = RealmCenter.instance.findClientById(clientId)?.name
        }

        init()
    }

    /**
     * Adapters are set before the listeners, and the first fetch runs last, once every view is
     * ready.
     */
    fun init() {
        initStatusBar()
        initHeader()
        initSpinners()
        initRecyclerView()
        initListeners()
        fetchInvoices()
    }

    private fun initStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // statusBarColor exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) window.statusBarColor = Color.parseColor("#f9f9f9")
    }

    private fun initHeader() {
        // Formats both bounds in the device's default time zone. For positions 0 to 2 the end is
        // "now", so the header ends on today's date.
        dates.text = "${SimpleDateFormat("dd/MM/yyyy").format(intervalFrom)} - ${SimpleDateFormat("dd/MM/yyyy").format(intervalTo)}"
    }

    private fun initRecyclerView() {
        invoicesRecyclerView.setHasFixedSize(false)
        invoicesRecyclerView.layoutManager = LinearLayoutManager(this@InvoicesActivity, RecyclerView.VERTICAL, false)
        invoicesRecyclerView.adapter = adapter
    }

    private fun initSpinners() {
        // The list order defines the status codes, so reordering these labels changes what status
        // is sent.
        val statusAdapter = ArrayAdapter<String>(this@InvoicesActivity, android.R.layout.simple_spinner_item, ArrayList<String>().apply {
            add("All")
            add("Paid")
            add("Unpaid")
            add("Partially paid")
        })
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        statusSpinner.adapter = statusAdapter

        // Positions 0 to 6 and the else branch in the date listener depend on this order. "Custom"
        // is position 7.
        val dateAdapter = ArrayAdapter<String>(this@InvoicesActivity, android.R.layout.simple_spinner_item, ArrayList<String>().apply {
            add("This month")
            add("This week")
            add("This year")
            add("Last month")
            add("Last week")
            add("Last year")
            add("Today")
            add("Custom")
        })
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        dateSpinner.adapter = dateAdapter
    }

    private fun initListeners() {
        back.setOnClickListener {
            onBackPressed()
        }

        refreshLayout.setOnRefreshListener { fetchInvoices() }

        filter.setOnClickListener {
            filterBar.visibility = if (filterBar.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        // The picked id replaces the filter, updates the label and refetches. The dialog is
        // dismissed from its own callback.
        clientSpinner.setOnClickListener {
            val pickClientDialog = PickClientDialog()
            pickClientDialog.setOnPickClientListener {
                clientId = it
                clientSpinner.text = RealmCenter.instance.findClientById(it)?.name
                pickClientDialog.dismiss()
                fetchInvoices()
            }
            pickClientDialog.show(supportFragmentManager, "")
        }

        statusSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                status = position
                fetchInvoices()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Computes the end bound first and the start bound second. The header and the
                // fetch run only after both are set.
                intervalTo = when (position) {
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
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.MONTH, -1)
                        // Example: on 31 March, subtracting one month gives the last day of
                        // February (28 or 29), because Calendar clamps the day. The actual maximum
                        // of that month then gives the last day.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                        TimeUtils.getEndOfDay(calendar.timeInMillis)
                    }
                    4 -> {
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.WEEK_OF_MONTH, -1)
                        // Picks the weekday just before firstDayOfWeek. If the week starts on
                        // SUNDAY (1), (1+5)%7+1 is 7, SATURDAY. If it starts on MONDAY (2), 7%7+1
                        // is 1, SUNDAY. So the range ends on the last day of the previous week.
                        calendar.set(Calendar.DAY_OF_WEEK, (calendar.firstDayOfWeek + 5) % 7 + 1)
                        TimeUtils.getEndOfDay(calendar.timeInMillis)
                    }
                    5 -> {
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.YEAR, -1)
                        // Example: in 2024, going back a year and taking the maximum DAY_OF_YEAR
                        // gives 31 December 2023 (day 365).
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR))
                        TimeUtils.getEndOfDay(calendar.timeInMillis)
                    }
                    6 -> {
                        TimeUtils.getEndOfDay(System.currentTimeMillis())
                    }
                    else -> {
                        // For "Custom", a picker for the end date opens. Its callback sets
                        // intervalTo, redraws the header and fetches.
                        val datePickerDialog = DatePickerDialog()
                        datePickerDialog.setDateTime(System.currentTimeMillis())
                        datePickerDialog.setInteractionListener(object : DatePickerDialog.InteractionListener {
                            override fun onChooseDate(day: Int, month: Int, year: Int) {
                                val calendar = Calendar.getInstance()
                                // clear() zeroes every field first, so the picked date has no
                                // leftover time of day, and the range ends at the end of that day.
                                // month goes straight into Calendar.MONTH, which counts from 0.
                                calendar.clear()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                intervalTo = TimeUtils.getEndOfDay(calendar.timeInMillis)
                                initHeader()
                                fetchInvoices()
                            }
                        })
                        datePickerDialog.show(supportFragmentManager, "datePicker")
                        // Keeps the current end bound for now. The picked date arrives later
                        // through the callback above.
                        intervalTo
                    }
                }

                intervalFrom = when (position) {
                    0 -> {
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.DAY_OF_MONTH, 1)
                        TimeUtils.getStartOfDay(calendar.timeInMillis)
                    }
                    1 -> {
                        val calendar = Calendar.getInstance()
                        // "This week" starts on the locale's first weekday, so the start never
                        // falls after today.
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                        TimeUtils.getStartOfDay(calendar.timeInMillis)
                    }
                    2 -> {
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.DAY_OF_YEAR, 1)
                        TimeUtils.getStartOfDay(calendar.timeInMillis)
                    }
                    3 -> {
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.MONTH, -1)
                        // The actual minimum DAY_OF_MONTH is 1, so this is the first day of the
                        // previous month.
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
                        TimeUtils.getStartOfDay(calendar.timeInMillis)
                    }
                    4 -> {
                        val calendar = Calendar.getInstance()
                        // Steps back one week, then moves to that week's first weekday. This pairs
                        // with the end bound that position 4 computes above.
                        calendar.add(Calendar.WEEK_OF_MONTH, -1)
                        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                        TimeUtils.getStartOfDay(calendar.timeInMillis)
                    }
                    5 -> {
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.YEAR, -1)
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR))
                        TimeUtils.getStartOfDay(calendar.timeInMillis)
                    }
                    6 -> {
                        TimeUtils.getStartOfDay(System.currentTimeMillis())
                    }
                    else -> {
                        // A second picker, for the start date, opens alongside the end-date
                        // picker. Its callback only stores the value. Nothing is refetched until
                        // the end-date callback runs.
                        val datePickerDialog = DatePickerDialog()
                        datePickerDialog.setDateTime(System.currentTimeMillis())
                        datePickerDialog.setInteractionListener(object : DatePickerDialog.InteractionListener {
                            override fun onChooseDate(day: Int, month: Int, year: Int) {
                                val calendar = Calendar.getInstance()
                                calendar.clear()
                                calendar.set(Calendar.YEAR, year)
                                calendar.set(Calendar.MONTH, month)
                                calendar.set(Calendar.DAY_OF_MONTH, day)
                                // Stores midnight of the picked day, built by clear(), in local
                                // time.
                                intervalFrom = calendar.timeInMillis
                            }
                        })
                        datePickerDialog.show(supportFragmentManager, "datePicker")
                        // Keeps the current start bound until the picker's callback replaces it.
                        intervalFrom
                    }
                }

                // For the preset positions, both bounds are already final here. For "Custom" they
                // still hold their old values at this point.
                initHeader()
                fetchInvoices()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    fun fetchInvoices() {
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)


        // Shows the refresh spinner and hides the empty state until the response arrives.
        refreshLayout.isRefreshing = true
        emptyState.visibility = View.GONE

        // The request is added to compositeDisposable, which is held by BaseActivity. It runs on a
        // new thread, and its results are handled on the main thread.
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .getInvoices(intervalFrom, intervalTo, Gson().toJson(ArrayList<String>().apply {
                    // The client filter is sent as a JSON array with zero or one id. For example,
                    // an empty clientId gives "[]". Otherwise the id is taken from the stored
                    // client record.
                    if (clientId.isNotEmpty()) add(RealmCenter.instance.getClientById(clientId)?.id!!)
                }), status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is cleared and refilled in place, so the adapter, which holds the
                    // same list, sees the new rows.
                    invoices.clear()
                    invoices.addAll(it)
                    adapter.notifyDataSetChanged()

                    refreshLayout.isRefreshing = false
                    // The empty state appears only when the server returns no invoices.
                    emptyState.visibility = if (invoices.size > 0) View.GONE else View.VISIBLE
                }, {
                    // On failure the previous rows stay on screen, and the empty state stays
                    // hidden.
                    Toast.makeText(this@InvoicesActivity, "Failed to load invoices", Toast.LENGTH_SHORT).show()
                    refreshLayout.isRefreshing = false
                }))
    }

}
