/*
 * Holds one shelf-share record for a visit as exchanged through Gson. msl_length and
 * total_msl_length arrive as top-level lists of strings, while each MslLength in productsAvailable
 * holds the values for one list. These sit alongside the usual visit, client, user, location and
 * battery fields.
 */
package com.obmemex.obmemex.model.availability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obmemex.obmemex.model.GeoTag

open class ShelfShareResult {
    @SerializedName("msl_length")
    @Expose
    var mslLength: List<String>? = null

    @SerializedName("time")
    @Expose
    var time: Long? = null

    @SerializedName("total_msl_length")
    @Expose
    var totalMslLength: List<String>? = null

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

    @SerializedName("products_available")
    @Expose
    var productsAvailable: List<MslLength>? = null

    @SerializedName("battery_level")
    @Expose
    var batteryLevel: Int? = null

    @SerializedName("sync_id")
    @Expose
    var syncId: String? = null

    @SerializedName("comments")
    @Expose
    var comments: List<Any>? = null

    @SerializedName("tags")
    @Expose
    var tags: List<Any>? = null

    @SerializedName("job")
    var job =false
    @SerializedName("job_category_id")
    var jobCategoryId: String? = null

    @SerializedName("job_id")
    var jobId: String? = null
}
