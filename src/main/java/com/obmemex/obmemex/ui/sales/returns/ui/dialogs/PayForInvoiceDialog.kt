/*
 * Shows a full-screen dialog that records a cash payment from a client against an outstanding
 * balance and posts it to the server. onCreateDialog loads the client from Realm using the
 * "clientId" argument, looks up the views and fills them from the "totalBalance" argument, then
 * wires the buttons and binds the amount-field text watcher through ButterKnife. Each edit of the
 * amount recomputes the remaining balance and toggles the save button. Save sends a JSON body
 * through the REST service on a background thread; on success it invokes the callback set by
 * setOnPayListener and dismisses.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.ButterKnife
import butterknife.OnTextChanged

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

class PayForInvoiceDialog : BaseDialog() {
    lateinit var client: Client
    lateinit var clientName: TextView
    lateinit var date: TextView
    lateinit var totalBalance: TextView
    lateinit var balance: TextView
    lateinit var paymentAmountShow: TextView
    lateinit var paymentAmount: EditText
    lateinit var save: Button
    lateinit var cancel: Button
    /**
     * Stays unset until setOnPayListener is called; a successful payment before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: () -> Unit
    lateinit var mDialog: Dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(activity)
        mDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.pay_for_invoice)

        mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The order matters: iniData sets client, which initViews reads, and initViews assigns
        // save and cancel, which initListeners uses.
        iniData()
        initViews()
        initListeners()
        // Binding comes after the views exist and is what attaches the paymentAmount text handler
        // below.
        ButterKnife.bind(this, mDialog)
        return mDialog
    }


    private fun iniData() {
        val clientId = arguments?.getString("clientId")

        // A missing clientId, or one with no stored client, throws NullPointerException here.
        client = RealmCenter.instance.findClientById(clientId!!)!!
    }

    private fun initListeners() {
        save.setOnClickListener {
            // Zero or negative amounts are ignored without feedback; only positive values are
            // sent.
            if (paymentAmount.text.toString().toDouble() > 0) {
                sendPayment()
            }
        }
        cancel.setOnClickListener {
            dismiss()
        }
    }


    /**
     * Runs on every edit, for example totalBalance 100 and input "30" shows balance 70.00 and
     * payment 30.00, formatted by StringUtil.
     */
    @OnTextChanged(R.id.etPaymentAmount)
    fun paymentAmount(s: Editable?) {
        val isEmpty = s!!.isEmpty()
        // A missing "totalBalance" key yields 0.0, and the !! fails only when the dialog has no
        // arguments at all.
        val totalAmount = arguments?.getDouble("totalBalance")!!
        if (!isEmpty) {
            try {
                balance.text = StringUtil.formatNumberAsCurrency(totalAmount - s.toString().toDouble())
                paymentAmountShow.text = StringUtil.formatNumberAsCurrency(s.toString().toDouble())
                save.isEnabled = true
            } catch (e: NumberFormatException) {
                // Text that cannot be parsed, such as a lone ".", is cleared, which fires this
                // handler again with empty text and resets the display.
                s.clear()
            }
        } else {
            balance.text = StringUtil.formatNumberAsCurrency(totalAmount)
            paymentAmountShow.text = StringUtil.formatNumberAsCurrency(0.0)
            save.isEnabled = false
        }
    }

    private fun sendPayment() {
        // Showing the progress overlay and disabling save block a second submission until the
        // request finishes.
        mDialog.findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.VISIBLE
        save.isEnabled = false
        compositeDisposable.add(ServiceGenerator.get().getRestService().pay(AppUtils.getRequestBody(JSONObject().apply {
            put("battery_level", AppUtils.getBatteryLevel(context))
            put("time", TimeUtils.getCurrentTimeInMillisUTC())
            val user = RealmCenter.instance.repo
            put("user", user?.id)
            put("user_name", user?.name)
            put("client", client.id)
            put("client_name", client.name)
            // The amount is parsed again from the field at send time rather than cached from the
            // text handler.
            put("amount", paymentAmount.text.toString().toDouble())
            put("method", "cash")
            put("type", "payment")
            put("visit_id", RealmCenter.instance.currentVisit?.visitId)

        }.toString())).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // On success the callback runs before dismiss, so the caller can refresh while the
            // dialog is still attached.
            mDialog.findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.GONE
            Toast.makeText(activity, "Payment saved successfully", Toast.LENGTH_SHORT).show()
            listener()
            dismiss()
        }, {
            // On failure save is re-enabled so the user can retry with the same amount.
            mDialog.findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.GONE
            save.isEnabled = true
            Toast.makeText(activity, activity?.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show()
        }))
    }


    private fun initViews() {
        clientName = mDialog.findViewById(R.id.clientName)
        date = mDialog.findViewById(R.id.date)
        totalBalance = mDialog.findViewById(R.id.totalBalance)
        paymentAmountShow = mDialog.findViewById(R.id.paymentAmountShow)
        balance = mDialog.findViewById(R.id.balance)
        save = mDialog.findViewById(R.id.save)
        cancel = mDialog.findViewById(R.id.cancel)
        paymentAmount = mDialog.findViewById(R.id.etPaymentAmount)

        clientName.text = client.name
        // Shows today's local date for display only; the request carries UTC milliseconds instead.
        date.text = SimpleDateFormat("dd-MM-yyyy").format(Date())
        totalBalance.text = StringUtil.formatNumberAsCurrency(arguments?.getDouble("totalBalance")!!)
        paymentAmountShow.text = StringUtil.formatNumberAsCurrency(0.0)
        paymentAmount.hint = StringUtil.formatNumberAsCurrency(arguments?.getDouble("totalBalance")!!)
        balance.text = StringUtil.formatNumberAsCurrency(arguments?.getDouble("totalBalance")!!)


        // Save stays disabled until a non-empty, parseable amount is typed.
        save.isEnabled = false
    }

    fun setOnPayListener(listener: () -> Unit) {
        this.listener = listener
    }
}
