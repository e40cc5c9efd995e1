/*
 * Shows one client's balance: totals from one request and a list of invoices, returns and payments
 * from another, both limited to the date interval held in ClientBalanceViewModel. onCreate wires
 * the view model and an adapter that shares the mutable `details` list, then selects the all-time
 * filter, which sets the interval and starts fetchData. Pull-to-refresh, the filter menu and the
 * payment and refund dialogs all lead back to fetchData. Both requests read intervalFrom and
 * intervalTo with `!!`, so the interval must be set before any fetch. The print icon sends the
 * totals and up to ten list entries to a paired Bluetooth printer through Printooth.
 */
package com.obmemex.obmemex.ui.sales.client

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.zawadz88.materialpopupmenu.popupMenu
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.brasavia.printooth.data.DefaultPrinter
import com.brasavia.printooth.data.Printable
import com.brasavia.printooth.data.Printable.PrintableBuilder
import com.brasavia.printooth.ui.ScanningActivity
import com.brasavia.printooth.utilities.PrintingCallback
import com.brasavia.printooth.utilities.Printooth
import com.brasavia.printooth.utilities.StringUtils
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.returns.CashInvoice
import com.obmemex.obmemex.model.returns.ClientBalanceInfo
import com.obmemex.obmemex.model.returns.Payment
import com.obmemex.obmemex.model.returns.ReturndProductBalance
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.PayForInvoiceDialog
import com.obmemex.obmemex.ui.sales.returns.ui.dialogs.RefundDialog
import com.obmemex.obmemex.utils.StringUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.client_balance.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every request, dialog and printout reads the client from the "clientId" intent extra, so the
 * activity must be started with it.
 */
class ClientBalanceActivity : BaseActivity() {
    private var loadingInProgress = false
    private var hasLoadedAllItems = false
    private lateinit var adapter: ClientBalanceAdapter
    /**
     * Holds CashInvoice, ReturndProductBalance and Payment objects in server order. The same list
     * instance is handed to the adapter, so changes reach the screen only through clear/addAll
     * followed by notifyDataSetChanged.
     */
    private var details = arrayListOf<Any>()

    private lateinit var viewModel: ClientBalanceViewModel

    /**
     * Order matters: the adapter must exist before initViews attaches it, and the view model must
     * exist before the observer and the first filter call, which fetches data and touches the
     * adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.client_balance)

        // The factory supplies a ReturnsDataManager, and ViewModelProviders returns the same view
        // model across configuration changes, so the selected interval survives rotation.
        viewModel =
            ViewModelProviders.of(this, ClientBalanceViewModelFactory(ReturnsDataManager()))
                .get(ClientBalanceViewModel::class.java)
        adapter = ClientBalanceAdapter(details, this)

        initViews()

        initListeners()
        listenOnViewModelChanges()
        handelFilterItemClick(-1)
    }

    private fun initViews() {
        // When there is no current visit, the pay button keeps the visibility set in the layout.
        val visit = RealmCenter.instance.currentVisit
        if (visit != null) {
            val payButton = findViewById<FloatingActionButton>(R.id.pay)
            // The button is shown only when the visit belongs to this client and settings allow
            // partial payments. Example: visit for client A, screen for client B gives GONE
            // whatever the setting is.
            payButton.visibility =
                if(intent.getStringExtra("clientId")==visit.clientId)
                // `settings!!` throws if the visit exists but no settings are stored.
                if (RealmCenter.instance.settings!!.isPartialPaymentAllowed) {
                    View.VISIBLE
                } else {
                    View.GONE
                } else View.GONE

        }
        recyclerView.setHasFixedSize(true)

        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    private fun initListeners() {

        filter.setOnClickListener(this::onFilterClicked)

        back.setOnClickListener { onBackPressed() }

        // A manual refresh refetches both totals and list for the current interval.
        refreshLayout.setOnRefreshListener {
            fetchData()
        }


        // The dialog gets the client and current balance. After a successful payment, both
        // requests are rerun 700 ms later on the main thread.
        pay.setOnClickListener {
            val dialog = PayForInvoiceDialog()
            val arg = Bundle()
            arg.putString("clientId", intent.getStringExtra("clientId"))
            // Until the totals request has loaded, the tap is ignored. The
            // RefundDialog handler below has the same requirement.
            arg.putDouble("totalBalance",viewModel.info.value?.totalBalance ?: return@setOnClickListener)
            dialog.arguments = arg
            dialog.setOnPayListener {
                Handler().postDelayed({ fetchData() }, 700)

            }
            dialog.show(supportFragmentManager, "")
        }

        // Refunds are offered only during an active visit; with no visit the tap does nothing.
        totalFundsLayout.setOnClickListener {

            if (!RealmCenter.instance.haveCurrentVisit()) {
                return@setOnClickListener
            }
            val dialog = RefundDialog()
            val arg = Bundle()
            arg.putString("clientId", intent.getStringExtra("clientId"))
            arg.putDouble("totalBalance",viewModel.info.value?.totalBalance ?: return@setOnClickListener)
            dialog.arguments = arg
            dialog.setOnPayListener {
                Handler().postDelayed({ fetchData() }, 700)
            }
            dialog.show(supportFragmentManager, "")
        }

        ivPrint.setOnClickListener {
            printInvoice()
        }
        listenOnViewModelChanges()
        handelFilterItemClick(-1)
    }

    /**
     * A from-value of -1 is the all-time marker; any other pair is shown as "dd/MM/yyyy -
     * dd/MM/yyyy" using the default locale. Both values are read with `!!`, so the view model must
     * hold them.
     */
    private fun setIntervals() {
        dates.text = when {
            viewModel.intervalFrom.value == -1L -> "All Time"
            else -> "${SimpleDateFormat("dd/MM/yyyy").format(Date(viewModel.intervalFrom.value!!))} - ${SimpleDateFormat(
                "dd/MM/yyyy"
            ).format(
                Date(viewModel.intervalTo.value!!)
            )}"
        }
    }


    /**
     * Each new ClientBalanceInfo posted by fetchInfo fills the five total fields as currency text.
     * The `!!` throws if a null value is ever posted.
     */
    private fun listenOnViewModelChanges() {

        viewModel.info.observe(this,androidx.lifecycle.Observer<ClientBalanceInfo> { balanceInfo ->
            totalInvoices.text = StringUtil.formatNumberAsCurrency(balanceInfo?.totalCashOrders!!)
            totalPayments.text = StringUtil.formatNumberAsCurrency(balanceInfo.totalPayment)
            totalReturns.text = StringUtil.formatNumberAsCurrency(balanceInfo.totalReturns)
            totalFunds.text = StringUtil.formatNumberAsCurrency(balanceInfo.totalRefund)
            balance.text = StringUtil.formatNumberAsCurrency(balanceInfo.totalBalance)
        })


    }

    /**
     * Positions follow the popup menu: -1 all time, 0 to 6 the preset ranges, 7 custom. Printing
     * is offered only for the all-time view.
     */
    fun handelFilterItemClick(position: Int) {
        if (position == -1) {
            findViewById<AppCompatImageView>(R.id.ivPrint).visibility = View.VISIBLE
        }else{
            findViewById<AppCompatImageView>(R.id.ivPrint).visibility = View.GONE
        }
        // Passed to setIntervalTo so the view model can refetch and relabel when it finishes
        // later. It also receives the fragment manager, which a custom range would need to show a
        // picker.
        fun callChangeAction() {
            fetchData()
            setIntervals()
        }

        // The interval is set before fetchData and setIntervals because both read intervalFrom and
        // intervalTo.
        viewModel.setIntervalTo(position, supportFragmentManager, ::callChangeAction)
        viewModel.setIntervalFrom(position, supportFragmentManager)
        fetchData()
        setIntervals()
    }

    /**
     * Only request code 1 with RESULT_OK triggers a refresh, delayed by one second.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Handler().postDelayed({ fetchData() }, 1000)
        }
    }
    /**
     * Each item maps to the position code that handelFilterItemClick passes to the view model. The
     * menu is anchored to the tapped filter view.
     */
    private fun onFilterClicked(view: View) {
        popupMenu {
            section {
                item {
                    label = "All Time"
                    callback = { handelFilterItemClick(-1) }
                }

                item {
                    label = "This Month"
                    callback = { handelFilterItemClick(0) }
                }
                item {
                    label = "This Week"
                    callback = { handelFilterItemClick(1) }
                }
                item {
                    label = "This Year"
                    callback = { handelFilterItemClick(2) }
                }
                item {
                    label = "Last Month"
                    callback = { handelFilterItemClick(3) }
                }
                item {
                    label = "Last Week"
                    callback = { handelFilterItemClick(4) }
                }
                item {
                    label = "Last Year"
                    callback = { handelFilterItemClick(5) }
                }
                item {
                    label = "Today"
                    callback = { handelFilterItemClick(6) }
                }
                item {
                    label = "Custom"
                    callback = { handelFilterItemClick(7) }
                }
            }

        }.show(this, view)

    }

    /**
     * Starts both requests asynchronously, then empties the list at once, so the old entries
     * disappear until the new response arrives.
     */
    fun fetchData() {
        // allows network and disk access on the main thread
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        // The totals and the list come from separate requests. Either can finish first, and a
        // failure in one leaves the other's result on screen.
        fetchInfo()
        fetchInvoices()


        details.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the refresh spinner until the request succeeds or fails; both callbacks run on the
     * main thread and turn it off.
     */
    private fun fetchInvoices() {
        refreshLayout.isRefreshing = true

        // An unbounded start becomes 0 and an unbounded end becomes a fixed far-future millisecond
        // value, so the server always gets a concrete range. The subscription is added to the base
        // class's composite disposable.
        getCompositeDisposable().add(
            ServiceGenerator.get().getRestService()
                .getClientBalanceDitails(
                    intent.getStringExtra("clientId"),
                    if (viewModel.intervalFrom.value!! != -1L) viewModel.intervalFrom.value!!.toLong() else 0,
                    if (viewModel.intervalTo.value!! != -1L) viewModel.intervalTo.value!!.toLong() else 3155752800000
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe({ orders ->
                    details.clear()
                    // Each raw item is turned back into JSON and re-read as a concrete type by
                    // searching the text. Any occurrence of "cart_items" gives CashInvoice,
                    // otherwise "returned_products" gives ReturndProductBalance, and everything
                    // else becomes Payment. An item matching both strings is treated as an
                    // invoice.
                    details.addAll(orders.map { order ->
                        val json = Gson().toJson(order)
                        if (json.contains("cart_items"))
                            Gson().fromJson(json, CashInvoice::class.java)
                        else if (json.contains("returned_products"))
                            Gson().fromJson(json, ReturndProductBalance::class.java)
                        else Gson().fromJson(json, Payment::class.java)
                    })

                    // An empty response marks the list as fully loaded.
                    hasLoadedAllItems = orders.size == 0
                    loadingInProgress = false
                    adapter.notifyDataSetChanged()
                    refreshLayout.isRefreshing = false

                    // The empty-state text appears only when the response held no items.
                    findViewById<TextView>(R.id.emptyState).visibility = if (details.size > 0) View.GONE else View.VISIBLE
                },
                    {
                        // On failure the list stays empty, because fetchData has already cleared
                        // it.
                        it.printStackTrace()
                        refreshLayout.isRefreshing = false
                        Toast.makeText(this, "Failed to load balance", Toast.LENGTH_SHORT).show()
                    }
                )
        )
    }

    /**
     * Uses the same interval rules as fetchInvoices. Setting info.value on the main thread
     * triggers the observer registered in listenOnViewModelChanges.
     */
    private fun fetchInfo() {
        getCompositeDisposable().add(
            ServiceGenerator.get().getRestService()
                .getClientBalanceInfo(
                    intent.getStringExtra("clientId"),
                    if (viewModel.intervalFrom.value!! != -1L) viewModel.intervalFrom.value!!.toLong() else 0,
                    if (viewModel.intervalTo.value!! != -1L) viewModel.intervalTo.value!!.toLong() else 3155752800000
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ balanceInfo ->
                    viewModel.info.value = balanceInfo
                },
                    {
                        // On failure the previous totals stay on screen and in viewModel.info.
                        Toast.makeText(this, "Failed To Load Info's", Toast.LENGTH_SHORT).show()
                    })
        )
    }

    /**
     * Without a paired printer, the scanning screen is opened for pairing and nothing is printed;
     * the user taps print again afterwards. Otherwise a list of printables is built and sent in
     * one print call.
     */
    @SuppressLint("SimpleDateFormat")
    private fun printInvoice() {

        // The scanning screen is started with request code 115.
        if (!Printooth.hasPairedPrinter()) {
            startActivityForResult(Intent(this, ScanningActivity::class.java), 115)
        } else {
            Printooth.printer()
                .apply {
                    // Progress and errors are reported only as short toasts; onMessage is ignored.
                    setPrintingCallback(object : PrintingCallback {
                        override fun connectingWithPrinter() {
                            Toast.makeText(this@ClientBalanceActivity, "Connecting to printer..", Toast.LENGTH_SHORT).show()
                        }

                        override fun connectionFailed(error: String) {
                            Toast.makeText(this@ClientBalanceActivity, "Can't connect to printer", Toast.LENGTH_SHORT).show()
                        }

                        override fun onError(error: String) {
                            Toast.makeText(this@ClientBalanceActivity, "Printing failed, $error", Toast.LENGTH_SHORT).show()
                        }

                        override fun onMessage(message: String) {
                        }

                        override fun printingOrderSentSuccessfully() {
                            Toast.makeText(this@ClientBalanceActivity, "Print order sent successfully.", Toast.LENGTH_SHORT).show()
                        }

                    })
                }
                .print(ArrayList<Printable>().apply {
                    // The receipt must be built on the main thread because it reads Realm data and
                    // the shared details list.
                    val settings = RealmCenter.instance.settings
                    // The `!!` throws if the client id is not found in local storage, and the
                    // repository name is also read with `!!`.
                    val clientName = RealmCenter.instance.findClientById(intent.getStringExtra("clientId"))?.name!!
                    val repName = RealmCenter.instance.repo!!.name

                    /*add receipt header here*/
                    add(
                        PrintableBuilder()
                            .setText("Customer Balance Details")
                            .setEmphasizedMode(DefaultPrinter.EMPHASISED_MODE_BOLD)
                            .setAlignment(DefaultPrinter.ALLIGMENT_CENTER)
                            .setNewLinesAfter(1)
                            .build()
                    )

                    // Names detected as Arabic switch the printer to the Arabic code page; all
                    // others use CP437.
                    add(
                        PrintableBuilder()
                            .setText(clientName)
                            .setEmphasizedMode(DefaultPrinter.EMPHASISED_MODE_BOLD)
                            .setAlignment(DefaultPrinter.ALLIGMENT_CENTER)
                            .setCharacterCode(if (StringUtils.isProbablyArabic(clientName)) DefaultPrinter.CHARACTER_CODE_ARABIC_FARISI else DefaultPrinter.CHARACTER_CODE_USA_CP437)
                            .setNewLinesAfter(1)
                            .build()
                    )

                    // If totals have not loaded, this `return` leaves printInvoice itself: the
                    // callback is already set, but print is never called and nothing is sent.
                    add(
                        PrintableBuilder()
                            .setText("Client Balance: ${
                                StringUtil.formatNumberAsCurrency(viewModel.info.value?.totalBalance ?: return)
                            }")
                            .setAlignment(DefaultPrinter.ALLIGMENT_CENTER)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    add(
                        PrintableBuilder()
                            .setText("________________________________________________")
                            .setEmphasizedMode(DefaultPrinter.EMPHASISED_MODE_BOLD)
                            .setNewLinesAfter(1)
                            .build()
                    )

                    // The totals below are printed as raw numbers, without currency formatting.
                    // They are non-null here, because the balance line above would already have
                    // returned.
                    add(
                        PrintableBuilder()
                            .setText("Total Invoices: ${viewModel.info.value?.totalCashOrders}" )
                            .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                            .setNewLinesAfter(1)
                            .build()
                    )

                    add(
                        PrintableBuilder()
                            .setText("Total Returns: ${viewModel.info.value?.totalReturns}" )
                            .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                            .setNewLinesAfter(1)
                            .build()
                    )

                    add(
                        PrintableBuilder()
                            .setText("Total Payments: ${viewModel.info.value?.totalPayment}" )
                            .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    add(
                        PrintableBuilder()
                            .setText("Total Refunds: ${viewModel.info.value?.totalRefund}" )
                            .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    add(
                        PrintableBuilder()
                            .setText("________________________________________________")
                            .setEmphasizedMode(DefaultPrinter.EMPHASISED_MODE_BOLD)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    add(
                        PrintableBuilder()
                            .setText("Last 10 transactions")
                            .setAlignment(DefaultPrinter.ALLIGMENT_CENTER)
                            .setNewLinesAfter(1)
                            .build()
                    )

                    // Counts every entry and skips all after the tenth, so the first ten items in
                    // server order are printed. Example: 25 entries print items 1 to 10.
                    var i = 0
                    for (order in details) {
                        i++
                        if (10 < i)
                            continue
                        // Each entry prints as a left-aligned label with its serial number, a
                        // right-aligned amount, and a right-aligned date in US-locale dd/MM/yyyy.
                        if (order is CashInvoice) {
                            add(
                                PrintableBuilder()
                                    .setText("Invoice(${order.serialNumber})")
                                    .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                                    .build()
                            )
                            add(
                                PrintableBuilder()
                                    .setText(order.details.total.toString())
                                    .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                                    .setNewLinesAfter(1)
                                    .build()
                            )
                            add(
                                PrintableBuilder()
                                    .setText(
                                        SimpleDateFormat(
                                            "dd/MM/yyyy",
                                            Locale.US
                                        ).format(order.time)
                                    )
                                    .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                                    .build()
                            )
                        } else if (order is Payment) {
                            // Payments print their amount field in place of an invoice total.
                            add(
                                PrintableBuilder()
                                    .setText("Payment(${order.serialNumber})")
                                    .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                                    .build()
                            )
                            add(
                                PrintableBuilder()
                                    .setText(order.amount.toString())
                                    .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                                    .setNewLinesAfter(1)
                                    .build()
                            )
                            add(
                                PrintableBuilder()
                                    .setText(
                                        SimpleDateFormat(
                                            "dd/MM/yyyy",
                                            Locale.US
                                        ).format(order.time)
                                    )
                                    .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                                    .build()
                            )
                        } else if (order is ReturndProductBalance) {
                            // Returns print their own total field.
                            add(
                                PrintableBuilder()
                                    .setText("Return(${order.serialNumber})")
                                    .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                                    .build()
                            )
                            add(
                                PrintableBuilder()
                                    .setText(order.total.toString())
                                    .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                                    .setNewLinesAfter(1)
                                    .build()
                            )
                            add(
                                PrintableBuilder()
                                    .setText(
                                        SimpleDateFormat(
                                            "dd/MM/yyyy",
                                            Locale.US
                                        ).format(order.time)
                                    )
                                    .setAlignment(DefaultPrinter.ALLIGMENT_REGHT)
                                    .build()
                            )
                        }

                    }

                    add(
                        PrintableBuilder()
                            .setText("________________________________________________")
                            .setEmphasizedMode(DefaultPrinter.EMPHASISED_MODE_BOLD)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    // Stamps the local print time in 12-hour format with AM/PM.
                    add(
                        PrintableBuilder()
                            .setText("Printed on ${SimpleDateFormat(
                                "dd/MM/yyyy - hh:mm a",
                                Locale.US
                            ).format(System.currentTimeMillis())}")
                            .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    // The rep name gets the same Arabic code-page check as the client name.
                    add(
                        PrintableBuilder()
                            .setText("Printed by $repName")
                            .setAlignment(DefaultPrinter.ALLIGMENT_LEFT)
                            .setCharacterCode(if (StringUtils.isProbablyArabic(repName!!)) DefaultPrinter.CHARACTER_CODE_ARABIC_FARISI else DefaultPrinter.CHARACTER_CODE_USA_CP437)
                            .setNewLinesAfter(1)
                            .build()
                    )
                    // The footer from settings is printed only when it is non-null and not empty.
                    if (!settings?.invoiceFooter.isNullOrEmpty())
                        add(
                            PrintableBuilder()
                                .setText(settings?.invoiceFooter!!)
                                .setNewLinesAfter(1)
                                .setAlignment(DefaultPrinter.ALLIGMENT_CENTER)
                                .setEmphasizedMode(DefaultPrinter.EMPHASISED_MODE_BOLD)
                                .build()
                        )
                    // A trailing empty line feeds the paper past the last text.
                    add(
                        PrintableBuilder()
                            .setNewLinesAfter(1)
                            .build()
                    )
                })
        }
    }

}
