/*
 * Shows one client's dashboard: a collapsing toolbar with the client's name, phone and verified
 * badge, a tabbed pager, and a bottom bar with a visit timer. DashboardViewModel supplies client,
 * timer and last-visit data as LiveData, plus an Rx stream of whether a visit is in progress. Each
 * emission of that stream rebuilds the shared fragments list in place and refreshes the adapter
 * that holds the same list. The "clientId" intent extra decides both which pages appear and which
 * client is queried.
 */
package com.obmemex.obmemex.ui.dashboard

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.HeadersInfo
import com.obmemex.obmemex.ui.dashboard.adapters.DashboardViewPagerAdapter
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import com.obmemex.obmemex.ui.dashboard.client.modelview.ClientDashboardViewModelFactory
import com.obmemex.obmemex.ui.dashboard.startvisit.StartVisitFragment
import com.obmemex.obmemex.ui.dashboard.viewmodels.DashboardViewModel
import com.obmemex.obmemex.ui.jobs.JobsFragment
import com.obmemex.obmemex.ui.nav.timeline.base.TimeLineFragment
import com.obmemex.obmemex.utils.TimeUtils
import com.obmemex.obmemex.utils.toast
import io.nlopez.smartlocation.SmartLocation
import kotlinx.android.synthetic.main.activity_client_dashboard.*
import java.text.SimpleDateFormat

class ClientDashboardActivity : BaseActivity() {

    /**
     * Built at the end of onCreate. endVisit shows it while the delayed location re-check waits.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var viewModel: DashboardViewModel
    private lateinit var adapter: DashboardViewPagerAdapter
    /**
     * Read from RealmCenter when the activity object is constructed, before onCreate. The
     * haveCurrentVisit() stream overwrites it later, and initFragments reads it.
     */
    private var haveCurrentVisit = RealmCenter.instance.haveCurrentVisit()
    /**
     * The adapter keeps this same list, so initFragments has to clear and refill it rather than
     * assign a new one.
     */
    private val fragments: ArrayList<androidx.fragment.app.Fragment> = ArrayList()
    /**
     * A Handler created without a Looper binds to the constructing thread, normally the main
     * thread, so the delayed end-visit check runs on the UI thread.
     */
    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_dashboard)
        viewModel = ViewModelProviders.of(this, ClientDashboardViewModelFactory(DashboardDbHelper()))
                .get(DashboardViewModel::class.java)
        // init must run before initListeners because init inflates the toolbar menu and creates
        // the adapter.
        init()
        initListeners()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setTitle(getString(R.string.please_wait))
        progressDialog!!.setMessage(getString(R.string.acquiring_gps_msg))
        progressDialog!!.setCancelable(false)
    }

    private fun initListeners() {
        endVisit.setOnClickListener {
            // This first check decides whether the dialog and the delay start at all; without
            // location services and GPS, only a toast appears.
            if (SmartLocation.with(this).location().state().locationServicesEnabled()
                    && SmartLocation.with(this).location().state().isGpsAvailable) {
                endVisit()

            } else
                toast(getString(R.string.location_msg), this)

        }

        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Returning true marks every menu click as handled, including ids no branch matches.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.showMap -> viewModel.showMapDialog(supportFragmentManager)
                R.id.editClient -> viewModel.editClient(this)
                R.id.navigateToClient -> viewModel.navigateToClient(this)
                R.id.salesOrder -> viewModel.takeSales(this)
                R.id.huaweiForm -> viewModel.serviceForm(this)
                R.id.clientBalance -> viewModel.clientBalance(this)
                R.id.clientInvoices -> viewModel.clientInvoices(this)
                else -> {
                }
            }

            true
        }
        // ACTION_DIAL opens the dialer with the number filled in and places no call. "Call" does
        // nothing when the phone text is empty.
        clientPhone?.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.choose_option)
                    .setPositiveButton(R.string.call) { dialog, _ ->
                        if (clientPhone.text.toString().isNotEmpty())
                            startActivity(Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:" + clientPhone.text.toString())
                            })
                    }
                    .setNegativeButton(R.string.copy) { dialog, which ->
                        val clipboard: ClipboardManager? =
                                getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        // The safe cast gives null if the service is not a ClipboardManager. In
                        // that case nothing is copied, but the toast still shows.
                        if (clipboard != null) {
                            clipboard.setText(clientPhone.text.toString())
                        }
                        toast("Copied to clipboard", this)

                    }
                    .create().show()
        }
    }

    /**
     * Shows the dialog, waits 1000 ms and checks location again. The dialog is dismissed on both
     * branches, so it never stays open after the check.
     */
    private fun endVisit() {
        progressDialog?.show()
        // give the location provider a moment before checking GPS again
        handler.postDelayed({
            if (SmartLocation.with(this).location().state().locationServicesEnabled()
                    && SmartLocation.with(this).location().state().isGpsAvailable) {
                viewModel.endVisit(this@ClientDashboardActivity)
            } else
                toast(getString(R.string.location_msg), this)
            progressDialog?.dismiss()
        }, 1000)
    }

    private fun init() {
        initFragments()
        initAdapter()

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.inflateMenu(R.menu.client_dashboard)
        // Sales order appears only when the rep's salesType equals CurrentRep.CREDIT. A null repo
        // makes the comparison false and hides it.
        toolbar.menu.findItem(R.id.salesOrder).isVisible = RealmCenter.instance.repo?.salesType == CurrentRep.CREDIT
        collapsingToolbar.setExpandedTitleColor(resources.getColor(android.R.color.transparent))
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)
        // The form item appears only when the rep's nameSpace is exactly "huawei" or "generalco".
        toolbar?.menu?.let { it.findItem(R.id.huaweiForm)?.let { it.isVisible = RealmCenter.instance.repo?.nameSpace?.let { nameSpace -> nameSpace == "huawei" || nameSpace == "generalco" }!! } }
        viewpager.adapter = adapter
        // A limit of 2 keeps two pages on each side alive, so all pages of the two- or three-page
        // layouts stay in memory.
        viewpager.offscreenPageLimit = 2
        val clientId = intent.getStringExtra("clientId")
        viewModel.getClient(clientId).observe(this, Observer { client ->
            collapsingToolbar.title = client?.name
            clientNameTv.text = client?.name
            clientPhone.text = client?.phone
            // The verified badge is shown only when the client's location is verified; otherwise
            // it is removed from the layout.
            ivVerified.visibility = if (client?.isLocationVerified!!) View.VISIBLE else View.GONE
        })

        // On each emission: store the flag, rebuild the pages, notify the adapter. The bottom bar
        // shows only when a visit exists and its clientId equals this screen's extra. Stream
        // errors are only printed.
        compositeDisposable.add(viewModel.haveCurrentVisit().subscribe({ haveVisit ->
            haveCurrentVisit = haveVisit
            initFragments()
            adapter.notifyDataSetChanged()
            if (haveCurrentVisit)
                if (viewModel.getCurrentVisit().value?.clientId == intent.getStringExtra("clientId")) {
                    viewModel.getTimer()
                    bottomBar.visibility = View.VISIBLE
                } else bottomBar.visibility = View.GONE
            else
                bottomBar.visibility = View.GONE
        }, {
            it.printStackTrace()
        }))
        viewModel.getTimer().observe(this, Observer {
            timer.text = it
        })
        viewModel.getLastVisit(HeadersInfo(this)).observe(this, Observer {
            // A value of -1 is shown as the "never" string; any other value is formatted as
            // dd-MM-yyyy.
            lastVisit.text = getString(R.string.last_visited) + " : " + if (it?.toLong() != -1.toLong()) SimpleDateFormat("dd-MM-yyyy").format(it) else getString(R.string.never)

        })
        // Links the tabs to the pager after the adapter is set.
        tabs.setupWithViewPager(viewpager)
    }

    /**
     * If the current visit belongs to this client, there are three pages: activities, timeline and
     * jobs. Otherwise there are two: start visit and timeline. The timeline covers 0 to the
     * current UTC time in milliseconds.
     */
    private fun initFragments() {
        val clientId = intent?.getStringExtra("clientId")
        val repoId = RealmCenter.instance.repo?.id!!
        val currentVisit = RealmCenter.instance.currentVisit
        fragments.clear()
        if (haveCurrentVisit && currentVisit?.clientId == clientId) {
            fragments.addAll(arrayOf(
                    ClientDashboardActivitiesFragment.newInstance(clientId!!, repoId),
                    TimeLineFragment.newInstance(0, TimeUtils.getCurrentTimeInMillisUTC(), clientId),
                    JobsFragment.newInstance(clientId, repoId)))

        } else {
            fragments.addAll(arrayOf(
                    StartVisitFragment.newInstance(),
                    TimeLineFragment.newInstance(0, TimeUtils.getCurrentTimeInMillisUTC(), clientId!!)))

        }

    }

    private fun initAdapter() {
        adapter = DashboardViewPagerAdapter(this, fragments)

    }

    override fun onResume() {
        super.onResume()
        // Re-requests the current task each time the screen returns to the foreground.
        viewModel.getCurrentTask()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 3 with RESULT_OK re-queries the current visit and timer; other
            // results are ignored.
            3 ->
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.getCurrentVisit()
                    viewModel.getTimer()
                }
        }
    }
}
