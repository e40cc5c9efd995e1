/*
 * Client dashboard screen whose buttons (photo, task, note, audit, form, sales, returns,
 * availability) each forward a tap to a DashboardActivitiesFragmentViewModel built over a
 * DashboardDbHelper. The client and rep ids arrive through newInstance's arguments and are read in
 * onCreate. The view model is created in onCreateView, and onActivityCreated then loads the
 * client, observes the current task and wires the buttons, so the view model exists before any of
 * these use it. Camera permission results retry the photo or task action.
 */
package com.obmemex.obmemex.ui.dashboard.client

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.percentlayout.widget.PercentRelativeLayout

import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.source.dashboard.DashboardDbHelper
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.ui.dashboard.client.modelview.ClientDashboardActivitiesViewModelFactory
import com.obmemex.obmemex.ui.dashboard.viewmodels.DashboardActivitiesFragmentViewModel

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val CLIENT_ID = "clientId"
private const val REP_ID = "repId"

class ClientDashboardActivitiesFragment : Fragment() {

    /**
     * Stays null until onCreate reads the arguments; init dereferences it with !!, so a fragment
     * created without a clientId argument throws there.
     */
    private var clientId: String? = null
    private var repId: String? = null
    lateinit var rootView: View
    lateinit var viewModel: DashboardActivitiesFragmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            clientId = it.getString(CLIENT_ID)
            repId = it.getString(REP_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.fragment_client_dashborad_activities, container, false)
        // ViewModelProviders scopes the view model to this fragment, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProviders.of(
            this,
            ClientDashboardActivitiesViewModelFactory(
                DashboardDbHelper()
            )
        ).get(DashboardActivitiesFragmentViewModel::class.java)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // init runs before initListeners; both call requireView(), which works here because
        // onCreateView has already returned the view.
        init()
        initListeners()
    }

    private fun initListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.takePhoto).setOnClickListener {
            viewModel.takePhoto(activity as BaseActivity)
        }
        requireView().findViewById<AppCompatImageView>(R.id.takeTask).setOnClickListener {
            viewModel.takeTask(activity as BaseActivity)
        }
        requireView().findViewById<AppCompatImageView>(R.id.takeNote).setOnClickListener {
            viewModel.takeNote(activity as BaseActivity)
        }
        requireView().findViewById<AppCompatImageView>(R.id.takeAudit).setOnClickListener {
            // Only takeAudit is given a non-null context via !!; the form, sales, return and
            // availability actions get the nullable context.
            viewModel.takeAudit(context!!)
        }
        requireView().findViewById<AppCompatImageView>(R.id.takeForm).setOnClickListener {
            viewModel.takeForm(context)
        }
        requireView().findViewById<AppCompatImageView>(R.id.takeSales).setOnClickListener {
            viewModel.takeSales(context)
        }
        requireView().findViewById<AppCompatImageView>(R.id.takeReturn).setOnClickListener {
            viewModel.takeReturns(context)
        }

        // The safe call skips wiring the listener when the layout has no availabilityLayout view.
        requireView().findViewById<PercentRelativeLayout>(R.id.availabilityLayout)?.setOnClickListener {
            viewModel.availabilityLayout(context)
        }
    }

    fun init() {
        viewModel.getClient(clientId!!)

        viewModel.getCurrentTask().observe(this, Observer {

            // The task button is highlighted only for a current task that is non-null, still valid
            // and belongs to this client; a task for another client leaves it circle_primary.
            if (it != null && it.isValid && it.clientId == clientId) {
                requireView().findViewById<AppCompatImageView>(R.id.takeTask)
                    .setBackgroundResource(R.drawable.circle_active)
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.takeTask)
                    .setBackgroundResource(R.drawable.circle_primary)
            }
        })

        val repObj = RealmCenter.instance.repo
        // A rep with the cash sales type gets cash invoice and cash return titles with the returns
        // layout shown; any other or missing rep gets sales order and credit return titles with
        // returns hidden.
        if (repObj != null && repObj.salesType == CurrentRep.CASH) {
            requireView().findViewById<TextView>(R.id.salesTitle).text =
                getString(R.string.cash_invoice)
            requireView().findViewById<TextView>(R.id.returnTitle).text =
                getString(R.string.cash_return)
            requireView().findViewById<PercentRelativeLayout>(R.id.returnLayout)
                .setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.salesTitle).text =
                getString(R.string.sales_order)
            requireView().findViewById<TextView>(R.id.returnTitle).text =
                getString(R.string.credit_return)
            requireView().findViewById<PercentRelativeLayout>(R.id.returnLayout).setVisibility(View.GONE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // 113: photo capture, 112: task capture
        if (requestCode == 113 || requestCode == 112) {
            // An empty grantResults array is treated as a denial and shows the camera toast.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                when {
                    // On a grant the same action is run again, so the user does not have to tap it
                    // a second time.
                    requestCode == 113 -> viewModel.takePhoto(activity as BaseActivity)
                    else -> viewModel.takeTask(activity as BaseActivity)
                }
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.please_give_camera_permission),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Request codes other than 112 and 113 go straight to the base handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The returned value is not observed here; only the observer registered in init reacts to
        // the current task.
        viewModel.getCurrentTask()
    }

    companion object {
        @JvmStatic
        fun newInstance(clientId: String, repId: String) =
            ClientDashboardActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putString(CLIENT_ID, clientId)
                    putString(REP_ID, repId)
                }
            }
    }
}
