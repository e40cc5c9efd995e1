package com.obmemex.obmemex.ui.sales.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.CurrentRep
import com.williamww.silkysignature.views.SignaturePad
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Last step of a sale: the client signs, a note may be added and, for a credit order, a delivery
 * date is picked. Submit hands the delivery date, the note and the signature as a base64 JPEG to
 * the InteractionListener; the dialog stays open until the caller closes it. It is a framework
 * DialogFragment, shown through the activity's fragmentManager.
 */
class CheckoutDialog : DialogFragment() {

    interface InteractionListener {
        fun onFinish(deliveryDate: Long, note: String, signature: String)
    }

    private var listener: InteractionListener? = null
    /**
     * Starts at now, so a credit order submitted without picking a date is due at the moment of
     * checkout. A cash order sends this value too.
     */
    private var deliveryDate = System.currentTimeMillis()

    /**
     * The listener is not saved with the fragment, so it must be set again after the dialog is
     * recreated.
     */
    fun setOnSignatureUpdate(listener: InteractionListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.checkout_dialog)
        dialog.setTitle(R.string.checkout)

        val signaturePad = dialog.findViewById<SignaturePad>(R.id.signature_pad)
        val note = dialog.findViewById<EditText>(R.id.note)
        val deliveryDateView = dialog.findViewById<TextView>(R.id.delivery_date)

        // Only a credit order (a sales order) carries a delivery date; a cash invoice is
        // delivered on the spot.
        if (RealmCenter.instance.repo?.salesType == CurrentRep.CASH) {
            deliveryDateView.visibility = View.GONE
        } else {
            showDeliveryDate(deliveryDateView)
            deliveryDateView.setOnClickListener {
                val calendar = Calendar.getInstance().apply { timeInMillis = deliveryDate }
                // Calendar.MONTH and the picker's month are both zero-based, so they pass straight
                // through in both directions.
                DatePickerDialog(activity, { _, year, month, dayOfMonth ->
                    deliveryDate = Calendar.getInstance().apply {
                        // clear() zeroes the time fields so the picked date is local midnight;
                        // without it, the hour and minute of now would carry over from
                        // getInstance().
                        clear()
                        set(year, month, dayOfMonth)
                    }.timeInMillis
                    showDeliveryDate(deliveryDateView)
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        }

        dialog.findViewById<Button>(R.id.clear).setOnClickListener { signaturePad.clear() }
        dialog.findViewById<Button>(R.id.cancel).setOnClickListener { dismiss() }
        dialog.findViewById<Button>(R.id.submit).setOnClickListener {
            val stream = ByteArrayOutputStream()
            // Quality 60 of 100 keeps the image, and so the base64 text sent with the order,
            // small.
            signaturePad.signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream)
            // NO_WRAP keeps the whole base64 text on one line; DEFAULT would insert a newline
            // every 76 characters.
            val signature = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            // With no listener set, submit does nothing.
            listener?.onFinish(deliveryDate, note.text.toString(), signature)
        }
        return dialog
    }

    private fun showDeliveryDate(view: TextView) {
        view.text = getString(R.string.checkout_delivery_date, SimpleDateFormat("dd/MM/yyyy").format(Date(deliveryDate)))
    }
}
