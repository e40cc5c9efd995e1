/*
 * Holds one availability record that Gson reads and writes as JSON. It carries the visit, shelf
 * list, client and user ids, the device location and battery level, and one ProductsAvailable
 * entry per product. The @SerializedName values fix the JSON keys, so renaming a Kotlin property
 * leaves the wire format unchanged.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.GeoTag
import com.obmemex.obmemex.model.Tag
import io.realm.RealmList

open class AvailabilityResult {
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
    var productsAvailable: List<ProductsAvailable>? = null

    @SerializedName("tags")
    @Expose
    var tags: RealmList<Tag>? = null

    @SerializedName("sync_id")
    @Expose
    var syncId: String? = null

    @SerializedName("job_category_id")
    var jobCategoryId: String? = null
    @SerializedName("job_id")
    var jobId: String? = null
    var job = false
}
