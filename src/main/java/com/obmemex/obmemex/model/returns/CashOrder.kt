/*
 * Gson turns this object into the JSON body of a cash invoice. Each property maps to one
 * snake_case key through @SerializedName, and all of them carry @Expose, so a Gson set to write
 * only exposed fields still writes every key.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.invoice.CartItem
import io.realm.RealmList

/**
 * Body of a cash invoice (POST /api/v2/activity/cash-invoice). Same keys as CartRequest, without
 * delivery_date and status; note is a plain public property here.
 */
class CashOrder {
    @Expose
    @SerializedName("sync_id")
    var syncId: String? = null

    /**
     * A primitive, so an unset time is written as 0 rather than left out; batteryLevel behaves the
     * same.
     */
    @Expose
    @SerializedName("time")
    var time: Long = 0

    @Expose
    @SerializedName("visit_id")
    var visitId: String? = null

    @Expose
    @SerializedName("signature")
    var signature: String? = null

    @Expose
    @SerializedName("client")
    var client: String? = null

    @Expose
    @SerializedName("user")
    var user: String? = null

    @Expose
    @SerializedName("client_name")
    var clientName: String? = null

    @Expose
    @SerializedName("user_name")
    var userName: String? = null

    @Expose
    @SerializedName("price_tag")
    var priceTag: Tag? = null

    @Expose
    @SerializedName("battery_level")
    var batteryLevel: Int = 0

    @Expose
    @SerializedName("note")
    var note: String? = null

    /**
     * Nullable, so with Gson's default settings a null tag list is left out of the JSON, while
     * cartItems starts empty and is written as [].
     */
    @Expose
    @SerializedName("tags")
    var tags: RealmList<Tag>? = null

    @Expose
    @SerializedName("cart_items")
    var cartItems: RealmList<CartItem> = RealmList()
}
