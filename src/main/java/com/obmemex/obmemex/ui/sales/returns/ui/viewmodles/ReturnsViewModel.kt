package com.obmemex.obmemex.ui.sales.returns.ui.viewmodles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obmemex.obmemex.common.base.mvvm.BaseViewModel
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.ui.sales.returns.data.ReturnsDataManager
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 * Product list of the returns screen and the number of products already in the returns cart.
 */
class ReturnsViewModel(var dataManager: ReturnsDataManager) : BaseViewModel() {
    private val products = MutableLiveData<RealmResults<Product>>()
    var loaderWorking = MutableLiveData<Boolean>()
    var cartItemsCount = MutableLiveData<Int>()

    /** Only the latest query is followed, so each search replaces the previous one. */
    private var productsDisposable: Disposable? = null
    private var countDisposable: Disposable? = null

    fun getProducts(): LiveData<RealmResults<Product>> = products

    fun loadProducts(searchTerm: String, field: String, sort: Sort) {
        // remove() also disposes the old query, so its late results cannot overwrite the new list.
        productsDisposable?.let { compositeDisposable.remove(it) }
        loaderWorking.value = true
        productsDisposable = dataManager.getProducts(searchTerm, field, sort).subscribe({
            products.value = it
            loaderWorking.value = false
        }, {
            loaderWorking.value = false
        })
        compositeDisposable.add(productsDisposable!!)
    }

    /** The count is the number of returned products, and it follows every change to them. */
    fun loadCartItemsCount() {
        // Calling this again replaces the earlier subscription instead of adding a second one.
        countDisposable?.let { compositeDisposable.remove(it) }
        countDisposable = dataManager.returnedProducts(Realm.getDefaultInstance()).subscribe {
            cartItemsCount.value = it.size
        }
        compositeDisposable.add(countDisposable!!)
    }
}
