/*
 * Declares the local storage contract for returns. It offers reactive Flowable queries over
 * returned item quantities, returned products and a product list that can be searched by a column
 * and sorted. It also offers unit-returning calls that save products and per-product details, add
 * or remove quantities and returned products, and clear all returns. The query results are Realm
 * types, so they stay bound to the Realm they were read from.
 */
package com.obmemex.obmemex.ui.sales.returns.data.local

import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.returns.ReturnedItemQuantity
import com.obmemex.obmemex.model.returns.ReturnedProduct

import io.reactivex.Flowable
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

interface DbHelper {
    fun returnedItemsQuantities(): Flowable<RealmResults<ReturnedItemQuantity>>
    fun returnedProducts(realm: Realm): Flowable<RealmResults<ReturnedProduct>>
    fun getReturnedProduct(productId: String): Flowable<ReturnedProduct>
    fun saveProducts(
        products: RealmList<Product>
    )
    /**
     * searchTerm and column pick which products match, and sort sets the order of the results.
     */
    fun getProducts(
        searchTerm: String,
        column: String,
        sort: Sort
    ): Flowable<RealmResults<Product>>

    fun saveProductsDetails(
        productId: String,
        itemQuantities: RealmList<ReturnedItemQuantity>
    )
    /**
     * Adding a quantity also takes its product and client, not only the quantity record.
     */
    fun addQuantity(quantity: ReturnedItemQuantity,product:Product,client:Client)
    fun removeQuantity(quantity: ReturnedItemQuantity)

    fun addReturnedProduct(product: ReturnedProduct)

    fun removeReturnedProduct(product: ReturnedProduct)
    fun removeReturns()

}
