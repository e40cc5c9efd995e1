/*
 * Records a returned product for a client. The product and client are loaded by the ids in the
 * fragment arguments, and each user edit goes into AddReturnDialogViewModel: quantity, expiry
 * date, good/bad reason and QR scan. The view model's returnedItem LiveData drives the screen, so
 * every change redraws the reason button and the expiry text. Setup must run in order: dialog
 * content, then the data and view model, then views, listeners and the observer. OK saves through
 * saveReturn only when the quantity is above zero.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputLayout
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.views.DatePickerDialog
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.ui.sales.returns.AddReturnsViewModelFactory
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.data.model.ReturnExtras
import com.obmemex.obmemex.ui.sales.returns.ui.viewmodles.AddReturnDialogViewModel
import com.obmemex.obmemex.ui.scanner.ScanningBarcodeActivity

import io.reactivex.Single

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AddReturnDialog : DialogFragment() {
    private lateinit var d: Dialog

    private lateinit var product: Product

    private lateinit var qty: TextInputLayout

    private lateinit var expDate: TextInputLayout
    private lateinit var returnType: Button
    private lateinit var ok: Button
    private lateinit var cancel: Button
    private lateinit var viewModel: AddReturnDialogViewModel
    private lateinit var client: Client
    private lateinit var returnedItem: MutableLiveData<ReturnedItemQuantity>
    private lateinit var dataManager: ReturnsDataManager

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 0, which matches the scan launch in initListeners, combined with
        // result code 2 is handled; any other result is ignored.
        if (requestCode == 0 && resultCode == 2) {
            val qrCode = data?.getStringExtra("qrcode")

            // Space-separated QR fields: [0] expiry date, [1] type, [8] serial number
            Single.just(qrCode)
                .map {
                    val returnExtras = ReturnExtras()
                    // A code with fewer than nine space-separated fields throws an index error
                    // inside map, and the error callback shows the toast instead of crashing.
                    returnExtras.reefSerialNumber = qrCode?.split(" ")!![8]
                    returnExtras.reefType = qrCode!!.split(" ")[1]
                    viewModel.setExpDate(qrCode.split(" ")[0])

                    return@map returnExtras
                }
                .subscribe(
                    {
                        viewModel.setReturnExtras(it)
                        viewModel.setQty(1.0)
                        qty.editText?.setText("1")
                        // A scan always means one unit, so the field is locked; setText also fires
                        // the text watcher, which sets quantity to 1.0 again.
                        qty.editText?.isEnabled = false;

                    }, {
                        Toast.makeText(context, "Invalid QrCode", Toast.LENGTH_SHORT).show()
                    }
                )
        }
    }


    /**
     * setupWindow assigns d, so it must run before d is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setupWindow()
        return d
    }

    private fun setupWindow() {
        d = Dialog(activity!!)
        // Android requires requestFeature before setContentView, otherwise it throws.
        d.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.add_return_dialog)
        d.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        d.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A missing argument or an id not found in Realm throws here through the non-null
        // assertions.
        product = RealmCenter.instance.getProductById(arguments?.getString("productId")!!)!!
        client = RealmCenter.instance.getClientById(arguments?.getString("clientId")!!)!!

        dataManager = ReturnsDataManager()

        viewModel = ViewModelProviders.of(
            this,
            AddReturnsViewModelFactory(dataManager)
        ).get(AddReturnDialogViewModel::class.java)

        // Kept as a field so pickExpDate can read the current item.
        returnedItem = viewModel.returnedItem

        initViews()
        initListeners()
        fillUi()
    }

    private fun fillUi() {
        // Reason "good" shows GOOD in green; any other reason shows in red #BF4A4A. An expDate of
        // 0 shows "No date", and any other value is formatted as dd/MM/yyyy. A null item throws at
        // the expDate assertion.
        viewModel.returnedItem.observe(this, Observer {
            returnType.text = it?.reason?.toUpperCase()
            returnType.setTextColor(if (it?.reason == "good") Color.GREEN else Color.parseColor("#BF4A4A"))
            returnType.background = getButtonBackground(it?.reason == "good")
            expDate.editText?.setText(
                if (it != null && it.expDate == 0L) "No date" else SimpleDateFormat("dd/MM/yyyy").format(
                    Date(
                        it?.expDate!!
                    )
                )
            )
        })

        // Called after the observer is registered, so the loaded item is drawn once it is posted.
        viewModel.loadReturnQuantity()
    }

    private fun getButtonBackground(isGood: Boolean): Drawable {
        val shape = GradientDrawable()
        shape.cornerRadius = 3f
        shape.setStroke(4, if (isGood) Color.GREEN else Color.parseColor("#BF4A4A"))
        return shape
    }

    private fun initListeners() {
        ok.setOnClickListener {
            // A null item or null quantity throws. A quantity of zero or below leaves the dialog
            // open with nothing saved.
            if (viewModel.returnedItem.value?.quantity!! <= 0) return@setOnClickListener
            viewModel.saveReturn(product, client)
            Toast.makeText(context, "Added to cart", Toast.LENGTH_SHORT).show()
            this.dismiss()
        }

        cancel.setOnClickListener {
            this.dismiss()
        }

        d.findViewById<View>(R.id.exp_date_overlay)
            .setOnClickListener { pickExpDate() }

        returnType.setOnClickListener {
            // Mutates the same object and then reassigns it so observers fire. It toggles good to
            // bad and bad to good, and any other reason becomes "good".
            viewModel.returnedItem.value = viewModel.returnedItem.value!!.apply {
                reason = if (this.reason == "good") "bad" else "good"
            }
        }

        qty.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text becomes 0.0, which blocks OK. For example, "2.5" gives
                // 2.5 and "abc" gives 0.0.
                viewModel.setQty(if (s.toString().isEmpty()) 0.0 else s.toString().toDoubleOrNull() ?: 0.0)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // not implemented
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // not implemented
            }
        })

        d.findViewById<ImageView>(R.id.captureQrcode).setOnClickListener {
            val intent = Intent(context, ScanningBarcodeActivity::class.java)
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0)
        }


    }

    private fun pickExpDate() {
        val dialog = DatePickerDialog()
        // With no stored date (0), the picker opens at the current time; otherwise it opens at the
        // stored date. A null item throws.
        dialog.setDateTime(if (returnedItem.value != null && returnedItem.value!!.expDate == 0L) System.currentTimeMillis() else returnedItem.value?.expDate!!)
        dialog.setInteractionListener(object : DatePickerDialog.InteractionListener {
            override fun onChooseDate(dayOfMonth: Int, month: Int, year: Int) {
                val calendar = Calendar.getInstance()
                // clear() zeroes the time fields, so the stored value is local midnight of the
                // chosen day. The month is zero-based, as Calendar expects.
                calendar.clear()
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                viewModel.setExpDate(calendar.timeInMillis)
            }
        })
        dialog.show(activity?.supportFragmentManager!!, "date picker")
    }

    private fun initViews() {
        qty = d.findViewById(R.id.qty)
        expDate = d.findViewById(R.id.exp_date)
        returnType = d.findViewById(R.id.return_type)
        ok = d.findViewById(R.id.ok)
        cancel = d.findViewById(R.id.cancel)
        // The QR button is shown only when the repo namespace, compared in lower case, is "alreef"
        // or "generalco"; otherwise it is GONE.
        d.findViewById<ImageButton>(R.id.captureQrcode)
            .visibility = if (RealmCenter.instance.repo?.nameSpace?.toLowerCase() == "alreef") View.VISIBLE else if (RealmCenter.instance.repo?.nameSpace?.toLowerCase() == "generalco") View.VISIBLE else View.GONE


    }
}
