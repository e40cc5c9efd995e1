/*
 * Holds one ReturnedItemQuantity in LiveData that a dialog fills in field by field, then passes it
 * to the data manager together with the product and client. loadReturnQuantity must run first,
 * because setQty and saveReturn fail with an exception while the value is null. Every setter
 * changes the held item in place and then reassigns it, so observers are notified.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.viewmodles

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.ui.sales.returns.data.model.ReturnExtras
import java.text.SimpleDateFormat

@SuppressLint("SimpleDateFormat")
class AddReturnDialogViewModel(var dataManager: ReturnsDataManager) : BaseViewModel() {
    var returnedItem = MutableLiveData<ReturnedItemQuantity>()

    fun loadReturnQuantity() {
        // Starts from a fresh, empty quantity and discards any earlier edits.
        returnedItem.value = ReturnedItemQuantity()
    }

    fun saveReturn(product: Product, client: Client) {
        dataManager.addQuantity(returnedItem.value!!, product, client)
    }

    fun setExpDate(timeMs: Long) {
        returnedItem.value?.let {
            it.expDate = timeMs
        };
        // reassigning the same item notifies observers of the change
        returnedItem.value = returnedItem.value
    }

    fun setExpDate(date: String) {
        returnedItem.value?.let {
            // The text must be day/month/year with slashes; unparseable text throws
            // ParseException. The result is midnight of that day in the device's time zone.
            it.expDate = SimpleDateFormat("dd/MM/yyyy").parse(date)!!.time
        }
        returnedItem.value = returnedItem.value
    }

    fun setReturnExtras(extras: ReturnExtras) {
        returnedItem.value?.let {
            it.extras = extras
        }
        returnedItem.value = returnedItem.value
    }

    fun setQty(qty: Double) {
        // Throws if loadReturnQuantity has not been called.
        val item = returnedItem.value!!
        item.quantity = qty
        returnedItem.value = item
    }
}
