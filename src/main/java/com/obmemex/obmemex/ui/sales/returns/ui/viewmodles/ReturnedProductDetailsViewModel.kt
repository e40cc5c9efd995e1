package com.obmemex.obmemex.ui.sales.returns.ui.viewmodles

import androidx.lifecycle.MutableLiveData
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import io.realm.RealmList
import io.realm.RealmResults

class ReturnedProductDetailsViewModel(var dataManager: ReturnsDataManager) : BaseViewModel() {
    var details = MutableLiveData<RealmResults<ReturnedItemQuantity>>()
    var product = MutableLiveData<ReturnedProduct>()

    fun loadData(productId: String) {
        // The product lookup only starts once the quantities stream emits. Both subscriptions end
        // with the dialog, so a later change (the cart submitted) does not look the product up.
        compositeDisposable.add(dataManager.returnedItemsQuantities().subscribe {
            compositeDisposable.add(dataManager.getReturnedProduct(productId).subscribe {
                product.value = it!!
            })
        })
    }

    fun saveData(productId: String, details: RealmList<ReturnedItemQuantity>) {
        dataManager.saveProductsDetails(productId, details)
    }

    fun removeItem(returnedItem: ReturnedItemQuantity) {
        dataManager.removeQuantity(returnedItem)
    }

    /**
     * Only works after loadData has set product; otherwise the !! throws.
     */
    fun deleteReturnedProduct() {
        dataManager.removeReturnedProduct(product.value!!)
    }
}
