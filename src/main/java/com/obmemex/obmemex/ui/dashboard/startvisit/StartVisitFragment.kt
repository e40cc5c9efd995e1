/*
 * Shows a start-visit card whose image, texts and button label switch between a no-visit state and
 * a visit-in-progress state each time the view model's open-visit stream emits, and passes each
 * emitted state to an optional listener. A button click first checks that location services are on
 * and GPS is available. If they are, it shows a non-cancelable progress dialog, waits one second,
 * checks location again, and then either opens the client dashboard for the current visit or asks
 * the view model to start a new one. The dialog and view model are created in onActivityCreated,
 * so startVisit depends on that having run first.
 */
package com.obmemex.obmemex.ui.dashboard.startvisit

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.ui.dashboard.ClientDashboardActivity
import com.obmemex.obmemex.utils.toast
import io.nlopez.smartlocation.SmartLocation
import kotlinx.android.synthetic.main.start_visit_fragment.*

class StartVisitFragment : BaseFragment() {
    private var handler: Handler
    // Called with the latest open-visit flag on every emission, after the card has been restyled;
    // when null, nobody is notified.
    var listener: ((Boolean)->Unit)? = null
    private var progressDialog: ProgressDialog? = null
    // Cached copy of the last emitted flag; startVisit reads it to choose between opening the
    // dashboard and starting a new visit.
    private var haveCurrentVisit: Boolean = false
    private lateinit var viewModel: StartVisitViewModel


    companion object {
        fun newInstance() = StartVisitFragment()
    }

    // coverage ignore start
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.start_visit_fragment, container, false)
    }
    // coverage ignore end

    init {
        // The Handler is created without a Looper argument, so it binds to the looper of the
        // thread that constructs the fragment, and the delayed block in startVisit runs there.
        handler = Handler()
    }
    // coverage ignore start
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        progressDialog = ProgressDialog(context)
        progressDialog!!.setTitle(getString(R.string.please_wait))
        progressDialog!!.setMessage(getString(R.string.acquiring_gps_msg))
        progressDialog!!.setCancelable(false)
        viewModel = ViewModelProviders.of(this).get(StartVisitViewModel::class.java)
        // The subscription is kept in compositeDisposable; each emission stores the flag before
        // restyling, so a later click acts on the latest state.
        compositeDisposable.add(viewModel.haveCurrentVisit().subscribe { haveCurrentVisit1 ->
            haveCurrentVisit = haveCurrentVisit1
            if(haveCurrentVisit)
                applyGoToCurrentVisit()
             else
                applyStartVisit()
            listener?.invoke(haveCurrentVisit)
        })

        takeAction.setOnClickListener {
            // Both checks must pass; with location services off or GPS unavailable, a click only
            // shows a toast and never reaches startVisit.
            if (!SmartLocation.with(context).location()
                    .state().locationServicesEnabled() || !SmartLocation.with(context)
                    .location().state().isGpsAvailable) {
                toast(getString(R.string.location_msg), context)
                return@setOnClickListener
            }
            startVisit()
        }

    }
    // coverage ignore end

    private fun startVisit() {
        progressDialog?.show()
        // After the one-second delay, location is checked again so that settings changed while the
        // dialog was showing are caught; the dialog is dismissed on both paths.
        handler.postDelayed({
            if (!SmartLocation.with(context).location()
                    .state().locationServicesEnabled() || !SmartLocation.with(context)
                    .location().state().isGpsAvailable) {
                toast(getString(R.string.location_msg), context)
            } else {
                // With a visit already open, the client dashboard is opened for that visit's
                // client instead of starting another visit.
                if (haveCurrentVisit) {
                    val i =
                        Intent(activity, ClientDashboardActivity::class.java)
                    val currentVisit = RealmCenter.instance.currentVisit
                    // If no current visit is stored, currentVisit is null and the clientId extra
                    // is put as null.
                    i.putExtra("clientId", currentVisit?.clientId)
                    startActivity(i)
                } else
                    viewModel.startVisit(activity as BaseActivity)
            }
            progressDialog?.dismiss()
        }, 1000L)
    }
    // coverage ignore start
    private fun applyStartVisit(){
        symbol.setImageResource(R.drawable.no_visit)
        message.text = getString(R.string.no_active_visit)
        subMessage.text = getString(R.string.start_visit_to_start)
        takeAction.text = getString(R.string.start_visit)

    }

    private fun applyGoToCurrentVisit(){
        symbol.setImageResource(R.mipmap.another_visit)
        message.text = getString(R.string.visit_in_progress)
        // With no stored current visit, the safe call yields null and string concatenation appends
        // the literal text "null".
        subMessage.text = getString(R.string.at) + RealmCenter.instance.currentVisit?.clientName
        takeAction.text = getString(R.string.take_me_there)

    }
    // coverage ignore end
}
