/*
 * Keeps the returns cart in Realm: returned products, each with a list of returned quantities,
 * exposed as Flowables that emit again when the data changes. Adding a quantity creates a
 * ReturnedProduct the first time a product is returned and appends to it after that. Adding,
 * removing or replacing quantities recalculates the product's total through total() in the same
 * transaction. Catalogue products are read through realmCenter.
 */
package com.obmemex.obmemex.ui.sales.returns.data.local

import com.obmemex.obmemex.data.daos.RealmCenter
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.model.returns.ReturnedProduct
import com.obmemex.obmemex.utils.SalesUtils

import io.reactivex.Flowable
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

class ReturnsDbHelper : DbHelper {
    /**
     * Opened once per helper and used by every method except returnedProducts and saveProducts.
     * Realm instances are thread-confined, so calls must come from the thread that created the
     * helper.
     */
    internal var realm = Realm.getDefaultInstance()
    internal var realmCenter: RealmCenter = RealmCenter.instance

    override fun returnedItemsQuantities(): Flowable<RealmResults<ReturnedItemQuantity>> {
        return realm.where(ReturnedItemQuantity::class.java).findAll().asFlowable()
    }

    override fun returnedProducts(realm: Realm): Flowable<RealmResults<ReturnedProduct>> {
        // Sorted by addTime ascending, so the earliest added products come first.
        return realm.where<ReturnedProduct>(ReturnedProduct::class.java).sort("addTime").findAll().asFlowable()
    }

    override fun getReturnedProduct(productId: String): Flowable<ReturnedProduct> {
        // findFirst()!! throws a NullPointerException when no returned product has this productId.
        return realm.where<ReturnedProduct>(ReturnedProduct::class.java).equalTo("productId", productId).findFirst()!!.asFlowable()
    }

    override fun addQuantity(quantity: ReturnedItemQuantity, product: Product, client: Client) {
        // Looked up by productId, so repeat returns of the same product share one record.
        val returnedItem = realm.where<ReturnedProduct>(ReturnedProduct::class.java).equalTo("productId", product.id).findFirst()
        // First quantity for this product creates the returned product, later ones are appended to it
        if (returnedItem == null) {
            val returnedProduct = ReturnedProduct()
            returnedProduct.productId = product.id
            returnedProduct.productName = product.name
            returnedProduct.productPrice = SalesUtils.getProductPriceForClient(product, client)
            returnedProduct.discount = 0.0
            // Total uses the client's price tag times the quantity, and grows with each quantity
            // added or edited; the returned product starts with no discount.
            returnedProduct.total = product.getPriceForTag(client.priceTag) * quantity.quantity
            returnedProduct.productImage = product.productImg
            returnedProduct.tax = product.tax
            val quantityList = RealmList<ReturnedItemQuantity>()
            quantityList.add(quantity)
            returnedProduct.quantities = quantityList

            realm.executeTransaction { realm -> realm.copyToRealm(returnedProduct) }
        } else {
            // Mutating the managed record must happen inside the transaction. The recalculated
            // total is productPrice times the sum of the quantities: a price of 2.5 with
            // quantities 3 and 4 gives 17.5.
            realm.executeTransaction { realm -> returnedItem.quantities.add(quantity); total(returnedItem) }
        }
    }

    override fun addReturnedProduct(product: ReturnedProduct) {
        realm.executeTransaction { realm -> realm.copyToRealm(product) }
    }

    override fun removeQuantity(quantity: ReturnedItemQuantity) {
        realm.executeTransaction { realm ->
            val item = realm.where<ReturnedItemQuantity>(ReturnedItemQuantity::class.java).equalTo("addTime", quantity.addTime).findFirst()!!
            // The owner is found before the delete. Realm drops deleted objects from managed
            // lists, so total() then counts only the remaining quantities.
            val owner = realm.where<ReturnedProduct>(ReturnedProduct::class.java).findAll().firstOrNull { item in it.quantities }
            item.deleteFromRealm()
            owner?.let { total(it) }
        }
    }

    override fun removeReturnedProduct(product: ReturnedProduct) {
        realm.executeTransaction { product.deleteFromRealm() }
    }

    override fun removeReturns() {
        realm.executeTransaction { realm ->
            realm.where<ReturnedItemQuantity>(ReturnedItemQuantity::class.java).findAll().deleteAllFromRealm()
            realm.where<ReturnedProduct>(ReturnedProduct::class.java).findAll().deleteAllFromRealm()
        }
    }

    override fun saveProductsDetails(productId: String, itemQuantities: RealmList<ReturnedItemQuantity>) {
        realm.executeTransaction { realm ->
            val product = realm.where<ReturnedProduct>(ReturnedProduct::class.java).equalTo("productId", productId).findFirst()!!
            // The old quantity objects are deleted from Realm, not just unlinked. Adding to the
            // managed list then copies the new ones into Realm.
            product.quantities.deleteAllFromRealm()
            product.quantities.addAll(itemQuantities)
            total(product)
        }
    }

    /** The product's total: its price times all its quantities. */
    private fun total(product: ReturnedProduct) {
        product.total = product.productPrice * product.quantities.sumOf { it.quantity }
    }

    override fun getProducts(searchTerm: String, column: String, sort: Sort): Flowable<RealmResults<Product>> {
        // Search, column and sort order are passed unchanged to RealmCenter.
        return realmCenter.getProducts(searchTerm, column, sort).asFlowable()
    }

    override fun saveProducts(products: RealmList<Product>) {
        // Uses a separate default instance instead of the realm field. copyToRealmOrUpdate
        // overwrites products that share a primary key and inserts the rest.
        Realm.getDefaultInstance().executeTransaction { realm ->
            realm.copyToRealmOrUpdate(products)
        }
    }
}
