/*
 * Gson request body for a returns cart that uses the same JSON keys as the returns balance record.
 * String fields stay null until set, and numbers start at zero.
 */
package com.obmemex.obmemex.model.returns

import com.google.gson.annotations.SerializedName

import io.realm.RealmList

class ReturnsCartRequest {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("client")
    var clientId: String? = null

    @SerializedName("client_name")
    var clientName: String? = null

    @SerializedName("time")
    var time: Long = 0

    @SerializedName("total")
    var total = 0.0

    @SerializedName("user")
    var repId: String? = null

    @SerializedName("user_name")
    var repName: String? = null

    @SerializedName("visit_id")
    var visitId: String? = null

    @SerializedName("battery_level")
    var batteryLevel = 0

    /**
     * This non-empty default text is serialized whenever the caller never assigns a note.
     */
    @SerializedName("note")
    var note = "PLEASE FIX EMPTY NOTE ISSUE ON SERVER"

    @SerializedName("returned_products")
    var returnedProducts = RealmList<ReturnedProduct>()
}
