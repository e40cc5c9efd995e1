/*
 * Serves as the single data access point for the returns screens by forwarding each call to one of
 * three collaborators. Realm reads come back as Flowable streams from the database helper, and the
 * helper also takes the writes for products, product details, item quantities and returned
 * products. The cart's unique id is created, checked, read and cleared through the preference
 * store. Submitting a return goes to the REST service as a Single. The manager keeps no state of
 * its own beyond these three instances.
 */
package com.obmemex.obmemex.ui.sales.returns.data

import com.obmemex.obmemex.data.network.ServiceGenerator
import com.obmemex.obmemex.data.network.ServiceManager
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.model.returns.ReturnsCartRequest
import com.obmemex.obmemex.ui.sales.returns.data.local.ReturnsDbHelper
import com.obmemex.obmemex.ui.sales.returns.data.local.ReturnsPrefImpl

import io.reactivex.Flowable
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

import okhttp3.ResponseBody

class ReturnsDataManager:DataManager {

    /**
     * Each manager creates its own helper and preference store at construction, while the REST
     * access comes from ServiceGenerator.get().
     */
    private val dbHelper = ReturnsDbHelper()
    private val serviceManager = ServiceGenerator.get()
    private val pref = ReturnsPrefImpl()

    override fun returnedItemsQuantities(): Flowable<RealmResults<ReturnedItemQuantity>> {
        return dbHelper.returnedItemsQuantities()
    }

    /**
     * Unlike the other reads, the caller supplies the Realm instance that the returned results are
     * tied to.
     */
    override fun returnedProducts(realm: Realm): Flowable<RealmResults<ReturnedProduct>> {
        return dbHelper.returnedProducts(realm)
    }

    override fun getReturnedProduct(productId: String): Flowable<ReturnedProduct> {
        return dbHelper.getReturnedProduct(productId)
    }

    /**
     * The product and client travel with the quantity so the helper can record whom and what the
     * returned amount belongs to.
     */
    override fun addQuantity(quantity: ReturnedItemQuantity,product: Product,client: Client) {
        dbHelper.addQuantity(quantity,product,client)
    }

    override fun addReturnedProduct(product: ReturnedProduct) {
        dbHelper.addReturnedProduct(product)
    }

    override fun removeQuantity(quantity: ReturnedItemQuantity) {
        dbHelper.removeQuantity(quantity)
    }

    override fun removeReturnedProduct(product: ReturnedProduct) {
        dbHelper.removeReturnedProduct(product)
    }

    /**
     * Clears the stored returns through the helper; the cart id held in preferences is untouched
     * and is removed separately by removeUniqueId.
     */
    override fun removeReturns() {
        dbHelper.removeReturns()
    }

    override fun saveProductsDetails(
        productId:String,
        itemQuantities: RealmList<ReturnedItemQuantity>
    ) {
        dbHelper.saveProductsDetails(productId,itemQuantities)
    }

    override fun getProducts(
        searchTerm: String,
        column: String,
        sort: Sort
    ): Flowable<RealmResults<Product>> {
        return dbHelper.getProducts(searchTerm, column,sort)
    }

    override fun saveProducts(products: RealmList<Product>) {
        dbHelper.saveProducts(products)
    }

    /**
     * This is the only method here that is not part of DataManager. It sends the cart request
     * together with the cart's unique id to the REST service.
     */
    fun postReturn(returnsCartRequest: ReturnsCartRequest, cartUniqueId: String): Single<ResponseBody> {
        return serviceManager.getRestService().postReturn(returnsCartRequest, cartUniqueId)
    }

    override fun createUniqeIdForCart(): String {
        return pref.createUniqeIdForCart()
    }

    override fun removeUniqueId() {
        pref.removeUniqueId()
    }

    override fun hasUniqueId(): Boolean {
        return pref.hasUniqueId()
    }

    /**
     * Reads the id property straight from the preference store and may yield null.
     */
    override fun getUniqueId(): String? {
        return pref.uniqueId
    }

}
