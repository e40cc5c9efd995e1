package com.obmemex.obmemex.ui.sales.cart

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obmemex.obmemex.R
import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.invoice.UnitOfMeasure
import com.obmemex.obmemex.utils.AppUtils

/**
 * Asks for the quantity and the unit of one product. Needs the arguments "product_id" and
 * "ordered_qun" (the quantity already in the cart, 0 when none). OK hands both to the
 * InteractionListener, which dismisses the dialog.
 */
class AddToCartDialog : DialogFragment() {

    interface InteractionListener {
        fun onTakeOrder(qty: Double, unit: UnitOfMeasure)
    }

    private var interactionListener: InteractionListener? = null
    private lateinit var mDialog: Dialog
    private val units = ArrayList<UnitOfMeasure>()

    fun setInteractionListener(interactionListener: InteractionListener) {
        this.interactionListener = interactionListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mDialog = Dialog(context!!)
        mDialog.setContentView(R.layout.add_to_cart_dialog)

        val realmCenter = RealmCenter.instance
        // The product must be stored locally, and !! throws when it is not.
        val product: Product = realmCenter.getProductById(arguments!!.getString("product_id")!!)!!
        val orderedQty = arguments!!.getDouble("ordered_qun")

        // A product without units is sold by the piece.
        units.clear()
        product.unitsOfMeasures?.let { units.addAll(it) }
        if (units.isEmpty()) units.add(UnitOfMeasure("piece", 1.0))

        mDialog.findViewById<TextView>(R.id.name).text = product.name

        val unitSpinner = mDialog.findViewById<Spinner>(R.id.unit_of_measure)
        // A null name shows as empty, so spinner positions still match units one for one.
        val unitAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_spinner_item, units.map { it.name ?: "" })
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        unitSpinner.adapter = unitAdapter

        // The quantity already ordered was taken in the unit of its cart line, so that unit is
        // selected again.
        val qtyField = mDialog.findViewById<EditText>(R.id.qty)
        if (orderedQty > 0) {
            qtyField.setText(AppUtils.getNumberWithoutFractionsIfNeeded(orderedQty))
            val cartUnit = realmCenter.getCartItemByProductId(product.id!!)?.unitOfMeasure?.name
            // When the cart line's unit is not among the product's units, the spinner stays on the
            // first unit.
            val index = units.indexOfFirst { it.name == cartUnit }
            if (index >= 0) unitSpinner.setSelection(index)
        }

        mDialog.findViewById<Button>(R.id.ok).setOnClickListener {
            // Empty or non-numeric input is ignored and the dialog stays open. Any number, zero
            // included, is passed on.
            val qty = qtyField.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            // The spinner's items were built from units in the same order, so its position indexes
            // units.
            interactionListener?.onTakeOrder(qty, units[unitSpinner.selectedItemPosition])
        }
        mDialog.findViewById<Button>(R.id.cancel).setOnClickListener { dismiss() }
        return mDialog
    }
}
