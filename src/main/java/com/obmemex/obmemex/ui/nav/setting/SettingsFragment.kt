/*
 * Shows settings: device id, paired printer, backend connection status, current language and app
 * version. Once the activity exists, setup fills the views and wires the click handlers. It then
 * starts a health-check request and registers a connectivity receiver that repeats this check on
 * each network broadcast. Health-check subscriptions go into compositeDisposable from the base
 * class. The language toggle passes a language code to onLanguageChangeListener and restarts
 * MainActivity, and onPause unregisters the receiver.
 */
package com.obmemex.obmemex.ui.nav.setting

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasavia.printooth.utilities.Printooth
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseFragment
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.ui.main.MainActivity
import com.obmemex.obmemex.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_settings.*
import retrofit2.HttpException

class SettingsFragment : BaseFragment() {
    private var receiver: BroadcastReceiver? = null
    var onLanguageChangeListener: ((String) -> Unit)? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setup()
    }

    private fun setup() {
        initViews()
        setListeners()
        checkConnectionStatus()
        setupNetworkListener()
        fillUi()
        fillAppVersion()
    }

    private fun fillUi() {
        deviceId.text = AppUtils.getDeviceId(activity!!)
        val offPrinter = Printooth.getPairedPrinter()
        // A paired printer with an empty name counts as no printer, so the label shows "No
        // Printer" and the reset button is hidden.
        if (offPrinter != null && offPrinter.name!!.isNotEmpty()) {
            printerName.text = offPrinter.name
            resetPrinter.visibility = View.VISIBLE
        } else {
            printerName.text = "No Printer"
            resetPrinter.visibility = View.GONE
        }

    }


    @SuppressLint("CheckResult")
    private fun checkConnectionStatus() {
        // Any successful response shows green connected text. An HttpException means the server
        // did answer, but with a non-2xx status, so it shows connection failed. Any other error,
        // such as no network or a timeout, shows disconnected.
        compositeDisposable.add(
            ServiceGenerator.get().getRestService()
                .healthCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        connectionStatus.setTextColor(resources.getColor(android.R.color.holo_green_light ));
                    connectionStatus.setText(R.string.connected)
                    },
                    { error ->
                        if (error is HttpException) {

                            connectionStatus.setTextColor(resources.getColor(android.R.color.holo_red_light ));
                            connectionStatus.setText(R.string.connection_failed)

                        }else
                        {
                            connectionStatus.setTextColor(resources.getColor(android.R.color.holo_red_light ));
                            connectionStatus.setText(R.string.disconnected)
                        }
                    }
                )
        )


    }

    private fun setListeners() {
        toolbar?.setNavigationOnClickListener { onBackPressed() }
        languageView.setOnClickListener {
            val config = resources.configuration
            val lang = config.locale
            // isO3Language returns the three-letter code. An English locale therefore switches to
            // Arabic, and any other locale, Arabic included, switches to English.
            if (lang.isO3Language == "eng"){
                onLanguageChangeListener?.invoke("ar")
            }else{
                onLanguageChangeListener?.invoke("en")
            }
            // This fragment changes no locale itself; it only hands the code to
            // onLanguageChangeListener. If that listener is null, the restart happens with no
            // language change.
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
        }
        resetPrinter.setOnClickListener {
            Printooth.removeCurrentPrinter()
            // Re-running fillUi refreshes the label and button visibility from whatever
            // getPairedPrinter now returns.
            fillUi()
        }
    }

    private fun setupNetworkListener() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                checkConnectionStatus()
            }
        }

        val intentFilter = IntentFilter()
        // Each delivery of this broadcast runs on the main thread and starts a new health check,
        // so the status text follows network changes.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        activity!!.registerReceiver(receiver, intentFilter)
    }

    private fun initViews() {
        val config = resources.configuration
        val lang = config.locale
        languageTextView.text = lang.getDisplayName(lang)
    }

    override fun onPause() {
        super.onPause()
        // Only an IllegalArgumentException whose message says the receiver is not registered gets
        // logged and ignored, so pausing without a registered receiver does not crash. Any other
        // IllegalArgumentException is rethrown.
        try {
            activity!!.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.w(
                    "network",
                    "Tried to unregister the reciver when it's not registered"
                )

            } else {
                throw e
            }
        }
    }

    companion object {

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    private fun fillAppVersion() {
        tvVersion?.apply {
            // The label is the version string resource followed directly by the app version, with
            // no separator. For example, a resource "v" and version "1.2" give "v1.2". The ?.
            // skips this when tvVersion is absent.
            text = String.format("%s%s", getString(R.string.version), AppUtils.getAppVersion(this@SettingsFragment.context!!))
        }
    }
}
