/*
 * A full-screen dialog that records a cash refund for one client and posts it to the server.
 * onCreateDialog builds the window, then loads the client from Realm by the "clientId" argument,
 * fills the views from the "totalBalance" argument, wires the buttons and binds the text-change
 * handler. As an amount is typed, the shown balance becomes the total plus that amount. Save sends
 * a JSON request; on success it runs the callback given to setOnPayListener and closes the dialog.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.Window
import android.view.WindowManager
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

class RefundDialog: BaseDialog() {

    /**
     * Called only after the server accepts a payment; it must be set through setOnPayListener
     * before then, because an unset lateinit throws when read.
     */
    private lateinit var listener: (() -> Unit)

    lateinit var mDialog: Dialog
    lateinit var client: Client
    lateinit var clientName: TextView
    lateinit var date: TextView
    lateinit var totalBalance: TextView
    lateinit var paymentAmountShow: TextView
    lateinit var balance: TextView
    lateinit var save: Button
    lateinit var cancel: Button
    lateinit var paymentAmount: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(activity)
        mDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.pay_for_invoice)
        mDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Order matters: initViews reads client, initListeners needs the views it finds, and
        // binding comes last so the text handler attaches to the inflated field.
        iniData()
        initViews()
        initListeners()
        ButterKnife.bind(this, mDialog)
        return mDialog
    }

    private fun iniData(){
        RealmCenter.instance.apply {
            // A missing "clientId" argument and an unknown client both throw NullPointerException,
            // so the dialog cannot open without a stored client.
            client = findClientById(arguments?.getString("clientId")
                ?: throw NullPointerException())
                    ?: throw NullPointerException()
        }
    }

    private fun initListeners(){
        save.setOnClickListener {
            // Payments of zero or less are ignored. Save stays disabled while the field is empty,
            // so this runs only on non-empty text.
            if (paymentAmount.text.toString().toDouble() > 0)
                sendPayment()
        }
        cancel.setOnClickListener {
            dismiss()
        }
    }


    @OnTextChanged(R.id.etPaymentAmount)
    fun paymentAmount(data: Editable?) {
        // An empty field resets the balance to the plain total, shows a zero amount and disables
        // Save.
        if (data!!.isEmpty()) {
            arguments?.getDouble("totalBalance")?.let {
                balance.text =
                        StringUtil.formatNumberAsCurrency(it)
            } ?: throw NullPointerException()
            paymentAmountShow.text = StringUtil.formatNumberAsCurrency(0.0)
            save.isEnabled = false
        } else {
            // Clearing text that does not parse fires this handler again with an empty field,
            // which runs the reset branch above.
            try {
                // For example, a total of 120.0 and typed "30" show a balance of 150.0 and an
                // amount of 30.0.
                arguments?.getDouble("totalBalance")?.let {
                    balance.text =
                            StringUtil.formatNumberAsCurrency(it + data.toString()
                                    .toDouble())
                } ?: throw NullPointerException()
                paymentAmountShow.text =
                        StringUtil.formatNumberAsCurrency(data.toString().toDouble())
                save.isEnabled = true
            } catch (e: NumberFormatException) {
                // Input that is not a number is discarded
                data.clear()
            }
        }
    }

    private fun sendPayment(){
        // The progress overlay and the disabled Save button stop a second tap from sending a
        // duplicate request while this one is pending.
        mDialog.findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.VISIBLE
        save.isEnabled = false
        compositeDisposable.add(ServiceGenerator.get().getRestService()
                .pay(AppUtils.getRequestBody(JSONObject().also {
                    it.put("battery_level", AppUtils.getBatteryLevel(context))
                    it.put("time", TimeUtils.getCurrentTimeInMillisUTC())
                    // User id and name are added only when a repo object exists in Realm.
                    RealmCenter.instance.repo?.apply {
                        it.put("user", id)
                        it.put("user_name", name)
                    }
                    it.put("client", client.id)
                    it.put("client_name", client.name)
                    it.put("amount", paymentAmount.text.toString().toDouble())
                    it.put("method", "cash")
                    // The request is fixed as a cash payment of type refund; the amount is read
                    // again from the field at send time.
                    it.put("type", "refund")
                    it.put("visit_id", RealmCenter.instance.currentVisit?.visitId)
                }.toString()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The overlay is hidden and the caller notified before dismissing, so the
                    // callback runs while the dialog is still attached.
                    mDialog.findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.GONE
                    Toast.makeText(activity, "Payment saved successfully", Toast.LENGTH_SHORT).show()
                    listener.invoke()
                    dismiss()
                }, {
                    mDialog.findViewById<RelativeLayout>(R.id.progressLayout).visibility = View.GONE
                    // On any error Save is enabled again so the same amount can be retried.
                    save.isEnabled = true
                    Toast.makeText(activity, activity?.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show()
                }))
    }

    private fun initViews(){
        mDialog.let {
            clientName = it.findViewById(R.id.clientName)
            date = it.findViewById(R.id.date)
            totalBalance = it.findViewById(R.id.totalBalance)
            paymentAmountShow = it.findViewById(R.id.paymentAmountShow)
            balance = it.findViewById(R.id.balance)
            save = it.findViewById(R.id.save)
            cancel = it.findViewById(R.id.cancel)
            paymentAmount = it.findViewById(R.id.etPaymentAmount)
        }
        clientName.text = client.name
        // The device's current date is shown for display only and is not part of the request.
        date.text = SimpleDateFormat("dd-MM-yyyy").format(Date())
        // The same total fills three views: the total line, the input hint and the starting
        // balance. Missing arguments throw instead.
        arguments?.getDouble("totalBalance")?.let {totalBalance.text = StringUtil.formatNumberAsCurrency(it)} ?: throw NullPointerException()
        paymentAmountShow.text = StringUtil.formatNumberAsCurrency(0.0)
        arguments?.getDouble("totalBalance")?.let {paymentAmount.hint = StringUtil.formatNumberAsCurrency(it)} ?: throw NullPointerException()
        arguments?.getDouble("totalBalance")?.let {balance.text = StringUtil.formatNumberAsCurrency(it)} ?: throw NullPointerException()
        save.isEnabled = false
    }

    fun setOnPayListener(listener: () -> Unit) {
        this.listener = listener
    }

}
