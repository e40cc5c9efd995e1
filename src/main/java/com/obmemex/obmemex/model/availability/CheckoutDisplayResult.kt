/*
 * Holds one checkout-display record for a visit in the JSON shape Gson reads and writes. It pairs
 * the visit, client, user, location and battery details with one MslCheckout per shelf list entry.
 * Comments and tags are untyped lists, so Gson fills them with whatever JSON values arrive, such
 * as strings or maps.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.GeoTag

open class CheckoutDisplayResult {
    @SerializedName("time")
    @Expose
    var time: Long? = null

    @SerializedName("visit_id")
    @Expose
    var visitId: String? = null

    @SerializedName("msl_id")
    @Expose
    var mslId: String? = null

    @SerializedName("client")
    @Expose
    var client: String? = null

    @SerializedName("client_name")
    @Expose
    var clientName: String? = null

    @SerializedName("user")
    @Expose
    var user: String? = null

    @SerializedName("user_name")
    @Expose
    var userName: String? = null

    @SerializedName("geo_tag")
    @Expose
    var geoTag: GeoTag? = null

    @SerializedName("battery_level")
    @Expose
    var batteryLevel: Int? = null

    @SerializedName("products_available")
    @Expose
    var productsAvailable: List<MslCheckout>? = null

    @SerializedName("comments")
    @Expose
    var comments: List<Any>? = null

    @SerializedName("tags")
    @Expose
    var tags: List<Any>? = null

    @SerializedName("sync_id")
    @Expose
    var syncId: String? = null

    @SerializedName("job_category_id")
    var jobCategoryId: String? = null

    @SerializedName("job_id")
    var jobId: String? = null
    var job: Boolean = false
}
