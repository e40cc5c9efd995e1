/*
 * Pairs one shelf list id with its checkout count inside CheckoutDisplayResult.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class MslCheckout(
    @SerializedName("msl_id")
    @Expose
    var mslId: String? = null,
    @SerializedName("checkout_count")
    @Expose
    var checkoutCount: Any? = null
)
