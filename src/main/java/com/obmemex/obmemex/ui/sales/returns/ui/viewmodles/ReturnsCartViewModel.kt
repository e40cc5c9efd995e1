/*
 * Backs the returns cart. It observes the returned products stored in Realm to publish the item
 * list and a totals summary. It removes and restores products, and builds the cart into a request
 * that it posts under a unique key. submitCart needs loadBottomSheetInfo to have emitted first,
 * because getCart reads the total from bottomSheetInfo. The key is reused across submissions until
 * removeReturns clears it together with the returns.
 */
package com.obmemex.obmemex.ui.sales.returns.ui.viewmodles

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.model.returns.ReturnsCartBottomSheetModel
import com.obmemex.obmemex.model.returns.ReturnsCartRequest
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import com.obmemex.obmemex.utils.TimeUtils
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmResults
import okhttp3.ResponseBody

class ReturnsCartViewModel(var dataManager: ReturnsDataManager) : BaseViewModel() {
    var items = MutableLiveData<RealmResults<ReturnedProduct>>()
    var bottomSheetInfo = MutableLiveData<ReturnsCartBottomSheetModel>()

    fun loadItems() {
        compositeDisposable.add(dataManager.returnedProducts(Realm.getDefaultInstance())
                .subscribe {
                    items.value = it
                }
        )
    }

    fun loadBottomSheetInfo() {
        compositeDisposable.add(dataManager.returnedProducts(Realm.getDefaultInstance())
                .subscribe {

                    // Sums every quantity entry of every product. For example, products with
                    // quantities [2,3] and [1] give 6.
                    val totalItems = it.map { product -> product.quantities.map { quantity -> quantity.quantity }.sum() }.sum()

                    // Each product's price is multiplied by the sum of its quantities. Prices 10
                    // and 4 with quantities [2,3] and [1] give 50 + 4 = 54.
                    val subTotal = it.map { product -> product.productPrice * product.quantities.map { quantity -> quantity.quantity }.sum() }.sum()

                    // each product's tax applies to its own line total
                    val tax = it.map { product -> product.tax?.let { taxItem -> (taxItem.value * (product.productPrice * product.quantities.map { quantity -> quantity.quantity }.sum())) / 100 } ?: 0.0 }.sum()

                    // Products without tax add 0. With 14% tax on the first product only, tax is 7
                    // and the total is 61.
                    bottomSheetInfo.value = ReturnsCartBottomSheetModel(totalItems, subTotal, tax, subTotal + tax)

                }
        )
    }

    fun removeItem(returnedItem: ReturnedProduct) {
        dataManager.removeReturnedProduct(returnedItem)
    }


    /**
     * The request is built when the Single is subscribed, not when it is created. A missing
     * summary throws inside create, so it reaches the subscriber as an error. Stored products are
     * copied out of Realm, sorted by addTime, so the request holds detached objects.
     */
    private fun getCart(intent: Intent, batteryLevel: Int): Single<ReturnsCartRequest> {
        return Single.create {
            val request = ReturnsCartRequest()
            request.clientId = intent.getStringExtra("clientId")
            request.clientName = intent.getStringExtra("clientName")
            request.repId = intent.getStringExtra("repId")
            request.repName = intent.getStringExtra("repName")
            request.time = TimeUtils.getCurrentTimeInMillisUTC()
            request.visitId = intent.getStringExtra("visitId")
            request.batteryLevel = batteryLevel
            request.total = bottomSheetInfo.value?.total  ?: throw NullPointerException()

            val realm = Realm.getDefaultInstance()
            request.returnedProducts.addAll(realm.copyFromRealm(realm.where(ReturnedProduct::class.java).sort("addTime").findAll()))
            it.onSuccess(request)
        }
    }

    private fun getCartUniqueKey():String{
        // An existing key is returned as is, so repeated submissions send the same key.
        return  if(dataManager.hasUniqueId()){
            dataManager.getUniqueId()!!
        }else{
             dataManager.createUniqeIdForCart()
        }
    }

    fun submitCart(intent: Intent, batteryLevel: Int): Single<ResponseBody> {
        // The key is read or created as soon as submitCart is called, before anything subscribes.
        val cartUniqueId = getCartUniqueKey()
        return getCart(intent, batteryLevel).flatMap { dataManager.postReturn(it, cartUniqueId) }
    }
    fun addItemAgain(lastDeleatedItem: ReturnedProduct) {
        // Puts back a product that was removed through removeItem.
        dataManager.addReturnedProduct(lastDeleatedItem)
    }

    fun removeReturns() {
        dataManager.removeReturns()
        // Clearing the key as well means the next cart gets a newly created key.
        dataManager.removeUniqueId()
    }


}
