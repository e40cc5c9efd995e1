/*
 * productIds holds a single product id string, and isActive is null when the JSON has no available
 * key.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ProductsAvailable(
    @SerializedName("product_id")
    @Expose
    var productIds: String?= null,
    @SerializedName("available")
    @Expose
    var isActive: Boolean?= null
)
