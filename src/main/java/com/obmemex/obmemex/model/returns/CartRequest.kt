/*
 * Defines the cart submission body that Gson writes under the snake_case keys. It carries the
 * visit, client and user context, the device battery level and the cart items, plus a sync id and
 * time.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.invoice.CartItem
import io.realm.RealmList

class CartRequest {
    @Expose
    @SerializedName("sync_id")
    var syncId: String? = null

    /**
     * Both time and deliveryDate stay 0 when they are never set.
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
    @SerializedName("delivery_date")
    var deliveryDate: Long = 0

    @Expose
    @SerializedName("battery_level")
    var batteryLevel: Int = 0

    @SerializedName("note")
    private var note: String? = null

    @SerializedName("tags")
    var tags: RealmList<Tag>? = null

    /**
     * The list starts empty, not null, so items can be added at once.
     */
    @Expose
    @SerializedName("cart_items")
    var cartItems: RealmList<CartItem> = RealmList()

    /**
     * Each new request starts with status "pending".
     */
    @Expose
    @SerializedName("status")
    var status: String = "pending"

    /**
     * This is the only way to set the note from outside, because the field is private and has no
     * getter.
     */
    fun setNote(note: String) {
        this.note = note
    }
}
