/*
 * Shows a full-screen dialog that records a cash payment of one invoice's whole balance for the
 * client named in the arguments. onCreateDialog sets up the window, loads the client from Realm,
 * fills the views from the "clientId" and "totalBalance" arguments, and wires the two buttons.
 * Save posts the payment for the "invoiceId" argument through the REST service using RxJava. On
 * success the dialog calls the listener from setOnPayListener and closes. On failure it re-enables
 * save so the user can retry.
 */
package com.obmemex.obmemex.ui.sales.invoice.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseDialog
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.utils.AppUtils
import com.obmemex.obmemex.utils.StringUtil
import com.obmemex.obmemex.utils.TimeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class PayForOneInvoiceDialog : BaseDialog() {
  private lateinit var mDialog: Dialog
  lateinit var clientName: TextView
  lateinit var date: TextView
  lateinit var totalBalance: TextView
  lateinit var paymentAmount: TextView
  lateinit var paymentAmountShow: TextView
  lateinit var balance: TextView
  lateinit var save: Button
  lateinit var cancel: Button
  lateinit var client: Client
  /**
   * Set through setOnPayListener; being lateinit, it must be assigned before a payment succeeds or
   * invoking it throws.
   */
  private lateinit var listener: () -> Unit

  /**
   * The order matters: initViews reads client, which iniData loads, and initListeners uses the
   * save and cancel fields that initViews assigns.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    mDialog = Dialog(context)
    // Window features must be requested before setContentView, so this line has to stay above the
    // layout call.
    mDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
    mDialog.setContentView(R.layout.pay_for_one_invoice)
    mDialog.window!!.apply {
      // Match-parent size with a transparent background leaves the layout's own views as the only
      // visible drawing.
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    iniData()
    initViews()
    initListeners()
    return mDialog
  }

  private fun iniData() {
    val clientId = arguments?.getString("clientId")
    // Throws if the "clientId" argument is absent or Realm has no client with that id, so callers
    // must pass a valid id.
    client = clientId?.let { RealmCenter.instance.findClientById(it) }!!
  }

  private fun initListeners() {
    save.setOnClickListener {
      save.isEnabled = false
      sendPayment()
    }
    cancel.setOnClickListener {
      dismiss()
    }
  }

  /**
   * A tap on save disables the button until the request fails or the dialog closes, so a second
   * click does not send another request while one is pending.
   */
  private fun sendPayment() {
    //call api and then close the dialog
    mDialog.findViewById<RelativeLayout>(com.obmemex.repzopro.R.id.progressLayout).visibility = View.VISIBLE
    // The subscription goes into compositeDisposable, which comes from BaseDialog.
    compositeDisposable.add(
      ServiceGenerator.get().getRestService().payInvoice(
        AppUtils.getRequestBody(JSONObject().apply {
          put("battery_level", AppUtils.getBatteryLevel(context))
          put("time", TimeUtils.getCurrentTimeInMillisUTC())
          val currentRep = RealmCenter.instance.repo
          // If no rep is stored, the value is null, and JSONObject.put with a null value leaves
          // the key out of the request.
          put("user", currentRep?.id)
          put("user_name", currentRep?.name)
          put("client", client.id)
          put("client_name", client.name)
          // The amount is always the full "totalBalance" argument. Bundle.getDouble returns 0.0
          // when the key is missing, so a missing balance sends 0.0.
          put("amount", arguments?.getDouble("totalBalance"))
          put("method", "cash")
          put("type", "payment")
          val currentVisit = RealmCenter.instance.currentVisit
          put("visit_id", currentVisit?.visitId)
        }.toString()), arguments?.getString("invoiceId")!!
      )
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          mDialog.findViewById<RelativeLayout>(com.obmemex.repzopro.R.id.progressLayout).visibility = View.GONE
          Toast.makeText(
            activity,
            "Payment saved successfully",
            Toast.LENGTH_SHORT
          ).show()
          // The listener runs before dismiss, so the caller is notified while the dialog is still
          // attached.
          listener.invoke()
          dismiss() // Close the dialog
        }, {
          mDialog.findViewById<RelativeLayout>(com.obmemex.repzopro.R.id.progressLayout).visibility = View.GONE
          // Re-enabling save here undoes the disable from the click handler, so the user can try
          // again.
          save.isEnabled = true
          Toast.makeText(
            activity,
            activity?.getString(R.string.internet_connection_error),
            Toast.LENGTH_SHORT
          ).show()
        })
    )
  }

  private fun initViews() {
    clientName = mDialog.findViewById(com.obmemex.repzopro.R.id.clientName) as TextView;
    date = mDialog.findViewById(R.id.date) as TextView;
    totalBalance = mDialog.findViewById(R.id.totalBalance) as TextView
    paymentAmount = mDialog.findViewById(R.id.paymentAmount) as TextView
    paymentAmountShow = mDialog.findViewById(R.id.paymentAmountShow) as TextView
    balance = mDialog.findViewById(com.obmemex.repzopro.R.id.balance) as TextView
    save = mDialog.findViewById(R.id.save) as Button
    cancel = mDialog.findViewById(R.id.cancel) as Button
    clientName.text = client.name
    // Shows the device's current date as day-month-year with dashes.
    date.text = SimpleDateFormat("dd-MM-yyyy").format(Date())
    totalBalance.text =
      StringUtil.formatNumberAsCurrency(arguments?.getDouble("totalBalance")!!)

    // The payment fields show the whole balance and the remaining balance shows zero, matching the
    // amount that sendPayment sends.
    paymentAmountShow.text =
      StringUtil.formatNumberAsCurrency(arguments?.getDouble("totalBalance")!!)

    paymentAmount.text =
      StringUtil.formatNumberAsCurrency(arguments?.getDouble("totalBalance")!!)

    balance.text =
      StringUtil.formatNumberAsCurrency(0.0)

  }

  /**
   * Call before the dialog is shown, since the success path invokes the listener unconditionally.
   */
  fun setOnPayListener(listener: () -> Unit) {
    this.listener = listener
  }

}
